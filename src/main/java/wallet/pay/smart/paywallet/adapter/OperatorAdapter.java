/*
 * Feeds an array of strings to a drop-down widget such as a Spinner, with one row per element. The
 * closed view and the open list rows use two different layouts, item_spin and spin_item_dropdown.
 * Both put the string at the given position into the tv_spinner text view. getCount follows the
 * array length, and getItem and getItemId both return the position itself.
 */
package wallet.pay.smart.paywallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import wallet.pay.smart.paywallet.R;

public final class OperatorAdapter extends BaseAdapter {

    private String[] items;
    private LayoutInflater inflater = null;

    public OperatorAdapter(Context context, String[] values) {
        this.items = values;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi;
        // Each call inflates a fresh View and leaves convertView unused; with a null root the
        // layout's root parameters are not applied.
        vi = inflater.inflate(R.layout.item_spin, null);
        TextView txt = (TextView) vi.findViewById(R.id.tv_spinner);
        txt.setText(items[position]);
        return vi;
    }
    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        View vi;
        vi = inflater.inflate(R.layout.spin_item_dropdown, null);
        TextView txt = (TextView) vi.findViewById(R.id.tv_spinner);
        txt.setText(items[position]);
        return vi;
    }
}
