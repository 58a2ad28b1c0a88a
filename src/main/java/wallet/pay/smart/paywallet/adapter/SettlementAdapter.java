/*
 * Shows settlement records in a RecyclerView, one item_recharge_history row per SettlementModel.
 * onCreateViewHolder inflates a row, has the holder look up its views once and attaches a click
 * listener. onBindViewHolder then fills those views for a position: code strings become labels,
 * icons and colours, and dates become dd-MM-yyyy. Selection state is shared by clicks and binds,
 * since clicks store both the marked View and its position. Each bind works the mark out again
 * from that position, because RecyclerView hands one View to different rows.
 */
package wallet.pay.smart.paywallet.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import wallet.pay.smart.paywallet.R;
import wallet.pay.smart.paywallet.util.AppHelper;
import wallet.pay.smart.paywallet.model.SettlementModel;

public final class SettlementAdapter extends RecyclerView.Adapter<SettlementAdapter.SettlementViewHolder> {

    /**
     * The caller's list is kept by reference, so later changes to it appear only after the adapter
     * is notified.
     */
    private List<SettlementModel> settlements;
    /**
     * The View now marked selected, or null before the first click; a click unmarks it first, and
     * a bind re-points it when the selected row lands in another View.
     */
    View selectedView;
    /** The adapter position of the row clicked last, so a bind marks a reused View only for that row. */
    int selectedPosition = RecyclerView.NO_POSITION;
    AppHelper fonts;
    /**
     * Used during binding to look up drawables and colours.
     */
    Activity activity;

    public SettlementAdapter(Activity activity, List<SettlementModel> settlementModelList) {
        settlements = settlementModelList;
        fonts = new AppHelper(activity);
        this.activity=activity;
    }

    @Override
    public SettlementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recharge_history, parent, false);
        SettlementViewHolder holder = new SettlementViewHolder(view);
        holder.itemView.setClickable(true);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the old mark before setting the new one keeps the selection to a single
                // row. The clicked position is kept too, since the View is reused for other rows.
                if (selectedView != null) {
                    selectedView.setSelected(false);
                }
                v.setSelected(true);
                selectedView = v;
                // getAdapterPosition is NO_POSITION while a layout change is pending, and then no
                // row matches on later binds.
                selectedPosition = holder.getAdapterPosition();

            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(SettlementViewHolder holder, int position) {
        // The selected state is set to true or false on every bind, so a reused View loses a stale
        // mark. With selectedPosition 3, a View moved from row 3 to row 10 is unmarked, while
        // whichever View now shows row 3 is marked and becomes selectedView.
        holder.itemView.setSelected(position == selectedPosition);
        if (position == selectedPosition) selectedView = holder.itemView;
        // Codes "0" to "4" each pick a label and a matching drawable; any other code sets neither,
        // so the row keeps what its View showed before.
        if (settlements.get(position).payment_type.equalsIgnoreCase("0")) {
            holder.paymentTypeText.setText("Recharge");
            holder.image.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_mobile_recharge));
        } else if (settlements.get(position).payment_type.equalsIgnoreCase("1")) {
            holder.paymentTypeText.setText("Paytm");
            holder.image.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_paytm));
        } else if (settlements.get(position).payment_type.equalsIgnoreCase("2")) {
            holder.paymentTypeText.setText("Bank");
            holder.image.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_bank));
        } else if (settlements.get(position).payment_type.equalsIgnoreCase("3")) {
            holder.paymentTypeText.setText("Shopping");
            holder.image.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_shopping));
        } else if (settlements.get(position).payment_type.equalsIgnoreCase("4")) {
            holder.paymentTypeText.setText("DTH Recharge");
            holder.image.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_dth_recharge));
        }
        // A null order_code, an empty one or the literal text "null" all show "-"; any other value
        // is shown unchanged.
        if (settlements.get(position).order_code != null) {
            if (!settlements.get(position).order_code.equalsIgnoreCase("") && !settlements.get(position).order_code.equalsIgnoreCase("null")) {
                holder.orderIdText.setText(settlements.get(position).order_code);
            } else {
                holder.orderIdText.setText("-");
            }
        } else {
            holder.orderIdText.setText("-");
        }
        // The request date arrives as yyyy-MM-dd and is shown as dd-MM-yyyy. A missing or zero
        // date, or a parse failure, leaves reqDateText at "-".
        holder.reqDateText.setText("-");
        if (settlements.get(position).today_date != null && !settlements.get(position).today_date.equalsIgnoreCase("")
                && !settlements.get(position).today_date.equalsIgnoreCase("0000-00-00")) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat sdf_ = new SimpleDateFormat("dd-MM-yyyy");
                // SimpleDateFormat is lenient by default, so a value such as "2020-13-01" rolls
                // over instead of failing and is shown as "01-01-2021".
                Date d = sdf.parse(settlements.get(position).today_date);
                String formattedTime = sdf_.format(d);
                holder.reqDateText.setText(formattedTime);
            } catch (Exception ignored) {
            }
        }
        if (settlements.get(position).today_date != null &&
                !settlements.get(position).today_date.equalsIgnoreCase("") && !settlements.get(position).today_date.equalsIgnoreCase("0000-00-00")) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat sdf_ = new SimpleDateFormat("dd-MM-yyyy");
                Date d = sdf.parse(settlements.get(position).today_date);
                String formattedTime = sdf_.format(d);
                holder.reqDateText.setText(formattedTime);
            } catch (Exception ignored) {
            }

        }
        // solve_date is shown as "-" when it is null, empty, "0000-00-00" or unparsable. Otherwise
        // it is reformatted from yyyy-MM-dd to dd-MM-yyyy like the request date.
        if (settlements.get(position).solve_date != null) {
            if (!settlements.get(position).solve_date.equalsIgnoreCase("") && !settlements.get(position).solve_date.equalsIgnoreCase("0000-00-00")) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat sdf_ = new SimpleDateFormat("dd-MM-yyyy");
                    Date d = sdf.parse(settlements.get(position).solve_date);
                    String formattedTime = sdf_.format(d);
                    holder.solDateText.setText(formattedTime);
                } catch (Exception ignored) {
                    holder.solDateText.setText("-");
                }
            } else {
                holder.solDateText.setText("-");
            }
        } else {
            holder.solDateText.setText("-");
        }
        // Concatenating with "" passes req_amount to setText as its string form, so an amount of
        // 250 shows as "250".
        holder.valueText.setText("" + settlements.get(position).req_amount);

        // Each status code sets label, text colour and status icon together, and "3" clears the
        // icon. A code outside "0" to "3" changes none of the three.
        if (settlements.get(position).is_status.equalsIgnoreCase("0")) {
            holder.statusText.setText("Pending");
            holder.statusText.setTextColor(activity.getResources().getColor(R.color.pending));
            holder.typeImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.pending));
        } else if (settlements.get(position).is_status.equalsIgnoreCase("1")) {
            holder.statusText.setText("Completed");
            holder.statusText.setTextColor(activity.getResources().getColor(R.color.complete));
            holder.typeImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.right));
        } else if (settlements.get(position).is_status.equalsIgnoreCase("2")) {
            holder.statusText.setText("Rejected");
            holder.statusText.setTextColor(activity.getResources().getColor(R.color.rejected));
            holder.typeImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.failure));
        } else if (settlements.get(position).is_status.equalsIgnoreCase("3")) {
            holder.statusText.setText("Return");
            holder.statusText.setTextColor(activity.getResources().getColor(R.color.returns));
            holder.typeImage.setImageDrawable(null);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return (null != settlements ? settlements.size() : 0);
    }

    /**
     * Holds a row's views, found once when the row is inflated so that each bind reuses the
     * references instead of searching the layout.
     */
    public final class SettlementViewHolder extends RecyclerView.ViewHolder {
        TextView paymentTypeText, orderIdText, reqDateLabel, reqDateText;
        TextView solDateLabel, solDateText;
        TextView statusText, valueText;
        ImageView image, typeImage;
        LinearLayout reqDateLayout, solveDateLayout;

        public SettlementViewHolder(View view) {
            super(view);
            paymentTypeText = (TextView) view.findViewById(R.id.tvPaymentType);
            orderIdText = (TextView) view.findViewById(R.id.tvOrderId);
            reqDateLabel = (TextView) view.findViewById(R.id.txtReqDate);
            reqDateText = (TextView) view.findViewById(R.id.tvReqDate);
            image = (ImageView) view.findViewById(R.id.imgImage);
            typeImage = (ImageView) view.findViewById(R.id.imgType);
            solDateLabel = (TextView) view.findViewById(R.id.txtSolDate);
            solDateText = (TextView) view.findViewById(R.id.tvSolDate);
            valueText = (TextView) view.findViewById(R.id.tvVal);
            reqDateLayout = (LinearLayout) view.findViewById(R.id.linReqDate);
            solveDateLayout = (LinearLayout) view.findViewById(R.id.linSolveDate);
            statusText = (TextView) view.findViewById(R.id.tvstatus);
        }
    }

}
