/*
 * Feeds a list of payment options to a Spinner-style widget. Both the closed view and each
 * dropdown row inflate a fresh layout, show the option text and attach the option's mode as the
 * view tag for later lookup.
 */
package wallet.pay.smart.paywallet.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import wallet.pay.smart.paywallet.R;
import wallet.pay.smart.paywallet.model.PaymentOptionModel;

public final class PaymentOptionAdapter extends BaseAdapter {
    private ArrayList<PaymentOptionModel> options;
    private LayoutInflater inflater = null;

    public PaymentOptionAdapter(Context context, ArrayList<PaymentOptionModel> arrayList) {
        options = arrayList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The list must be non-null, because size() is called on it with no check.
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the model, so callers that need the option index into
        // their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint({"ViewHolder", "InflateParams"})
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new view is inflated on every call. Because the root is
        // null, the layout's root params are not resolved against a parent.
        convertView = inflater.inflate(R.layout.item_spin, null);
        TextView option = convertView.findViewById(R.id.tv_spinner);
        option.setText(options.get(position).option);
        // Storing mode as the tag lets a listener read it straight from the displayed view.
        option.setTag(options.get(position).mode);
        return convertView;
    }

    @Override
    @SuppressLint({"ViewHolder", "InflateParams"})
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The dropdown uses its own layout, which must also contain tv_spinner, or findViewById
        // returns null and setText throws.
        convertView = inflater.inflate(R.layout.spin_item_dropdown, null);
        TextView option = convertView.findViewById(R.id.tv_spinner);
        option.setText(options.get(position).option);
        option.setTag(options.get(position).mode);
        return convertView;
    }

}
