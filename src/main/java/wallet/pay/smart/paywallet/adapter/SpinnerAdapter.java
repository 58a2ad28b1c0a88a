/*
 * Backs a spinner with a fixed array of strings. The closed spinner uses item_spin and the open
 * list uses spin_item_dropdown, and both put items[position] into tv_spinner.
 */
package wallet.pay.smart.paywallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import wallet.pay.smart.paywallet.R;

/**
 * Class Description Spinner Adapter
 */
public final class SpinnerAdapter extends BaseAdapter {

    private String[] items;
    private LayoutInflater inflater = null;

    public SpinnerAdapter(Context context, String[] items) {
        this.items = items;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final int getCount() {
        // The count is the array length, so every position from 0 up to length - 1 is valid for
        // both views.
        return items.length;
    }

    public final View getDropDownView(int position, View convertView,
                                      ViewGroup parent) {
        convertView = inflater.inflate(R.layout.spin_item_dropdown, null);
        TextView names = (TextView) convertView.findViewById(R.id.tv_spinner);
        names.setText(items[position]);

        return convertView;
    }

    @Override
    public final Object getItem(int position) {

        // getItem returns the position as an Integer, not the string, so callers look the text up
        // in their own array.
        return position;
    }

    @Override
    public final long getItemId(int position) {

        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so no text carries
        // over from a recycled view.
        convertView = inflater.inflate(R.layout.item_spin, null);
        TextView names = (TextView) convertView.findViewById(R.id.tv_spinner);
        names.setText(items[position]);
        return convertView;
    }
}
