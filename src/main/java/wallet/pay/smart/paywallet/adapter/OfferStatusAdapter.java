/*
 * Shows offer-payout records as RecyclerView rows with an icon, a name, an amount, a status in a
 * colour shared with a divider line, and an optional red-labelled reason. Clicks store the
 * selected View and adapter position. onBindViewHolder compares that position on every bind, so
 * recycled Views carry a highlight only for the clicked row. The rest of each bind resets or
 * overwrites the row's views from the record at that position, with app_icon loaded through Glide
 * when it looks like a file name.
 */
package wallet.pay.smart.paywallet.adapter;

import android.app.Activity;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import wallet.pay.smart.paywallet.R;
import wallet.pay.smart.paywallet.model.OfferStatusModel;
import wallet.pay.smart.paywallet.util.AppConstants;
import wallet.pay.smart.paywallet.util.AppHelper;

@SuppressWarnings({"unused", "ConstantConditions"})
public final class OfferStatusAdapter extends RecyclerView.Adapter {
    // Updated by clicks and by binds of selectedPosition, so it always names the View that most
    // recently showed the selected row.
    View selectedView;
    /** The adapter position of the row clicked last, so a bind marks a reused View only for that row. */
    int selectedPosition = RecyclerView.NO_POSITION;
    AppHelper helper;

    private List<OfferStatusModel> offerStatuses;
    Activity activity;

    public OfferStatusAdapter(Activity activity, List<OfferStatusModel> offerStatuses) {
        this.offerStatuses = offerStatuses;
        helper = new AppHelper(activity);
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so no bind runs against it.
        return (null != offerStatuses ? offerStatuses.size() : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        final ViewHolder holder;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offer_status, parent, false);

        holder = new ViewHolder(view);
        holder.itemView.setClickable(true);
        // only the most recently clicked row stays selected
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedView != null) {
                    selectedView.setSelected(false);
                }

                v.setSelected(true);
                selectedView = v;
                // NO_POSITION is stored if the holder has no adapter position yet, and then no
                // bind matches it.
                selectedPosition = holder.getAdapterPosition();
            }
        });
        return holder;
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView icon;
        View divider;
        AppCompatTextView name, amount, status, reason;

        public ViewHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.imgIcon);
            divider = v.findViewById(R.id.view1);
            name = v.findViewById(R.id.txtname);
            amount = v.findViewById(R.id.txtamount);
            status = v.findViewById(R.id.txtstatus);
            reason = v.findViewById(R.id.txtreason);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        ViewHolder holder = (ViewHolder) holder1;
        // The comparison both applies and removes the highlight, which clears a state carried over
        // from a row this View showed before.
        holder.itemView.setSelected(position == selectedPosition);
        if (position == selectedPosition) selectedView = holder.itemView;
        holder.name.setTypeface(AppHelper.fontBold);
        holder.amount.setTypeface(AppHelper.fontRegular);
        holder.status.setTypeface(AppHelper.fontRegular);

        holder.name.setText(offerStatuses.get(position).name);

        // The amount is appended as stored, with no formatting. An amount of 50 shows as "Amount",
        // the Rs string, then "50", separated by spaces. A null amount shows the text "null".
        holder.amount.setText("Amount" + " " +
                activity.getResources().getString(R.string.Rs) +
                " " + offerStatuses.get(position).amount);

        // Hidden first, so a record with no reason does not show the reason left from the row this
        // View showed before.
        holder.reason.setVisibility(View.GONE);

        if (offerStatuses.get(position).reson != null &&
                !offerStatuses.get(position).reson.equalsIgnoreCase("")) {

            holder.reason.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Only the label sits inside the font tag, so it renders red. reson follows the
                // closing tag in the view's own colour, and any markup inside it is rendered too.
                holder.reason.setText(Html.fromHtml("<font color='red'>" + " Reason " + ": " + "</font> "
                        + offerStatuses.get(position).reson, Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.reason.setText(Html.fromHtml("<font color='red'>" + " Reason " + ": " + "</font> "
                        + offerStatuses.get(position).reson));
            }
        }

        // status must be non-null. "0", "1" and "2" set matching text and colours on both the
        // label and the divider. Other values leave them as an earlier bind set them.
        String status = offerStatuses.get(position).status;
        if (status.equalsIgnoreCase("0")) {
            holder.divider.setBackgroundColor(activity.getResources().getColor(R.color.logo2));

            holder.status.setTextColor(activity.getResources().getColor(R.color.logo2));
            holder.status.setText("Pending");

        } else if (status.equalsIgnoreCase("1")) {

            holder.status.setText("Success");
            holder.divider.setBackgroundColor(activity.getResources().getColor(R.color.complete));
            holder.status.setTextColor(activity.getResources().getColor(R.color.complete));

        } else if (status.equalsIgnoreCase("2")) {
            holder.status.setText("Fail");
            holder.status.setTextColor(activity.getResources().getColor(R.color.red));

            holder.divider.setBackgroundColor(activity.getResources().getColor(R.color.red));
        }

        if (offerStatuses.get(position).app_icon != null) {
            // The load passes the defaults drawable to both option calls, matching the fallback
            // below, which a null app_icon also shows.
            if (!offerStatuses.get(position).app_icon.equalsIgnoreCase("") && offerStatuses.get(position).app_icon.contains(".")) {
                try {
                    RequestOptions mRequestOptions = new RequestOptions();
                    mRequestOptions.placeholder(R.drawable.defaults);
                    mRequestOptions.error(R.drawable.defaults);

                    // Glide.with(activity) binds the request to the activity lifecycle, and
                    // applyDefaultRequestOptions changes that manager's defaults rather than only
                    // this load.
                    RequestManager mRequestManager = Glide.with(activity);
                    mRequestManager.applyDefaultRequestOptions(mRequestOptions);
                    mRequestManager.load(AppConstants.emptyString + offerStatuses.get(position).app_icon)
                            .into(holder.icon);
                } catch (Exception e) {
                }

            } else {
                holder.icon.setImageResource(R.drawable.defaults);
            }
        } else {
            holder.icon.setImageResource(R.drawable.defaults);
        }
    }

}
