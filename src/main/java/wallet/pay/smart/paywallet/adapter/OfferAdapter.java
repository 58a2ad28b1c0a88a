/*
 * Shows offer records as RecyclerView rows with an icon, a name and a status tag that compares the
 * offer's date with a today value carried in the same record. A click marks the tapped View as
 * selected and unmarks the previous one. No position is stored, so onBindViewHolder leaves the
 * selected state of recycled Views as it finds it. Binding loads the icon through Glide when
 * app_icon looks like a file name and colours the name by position.
 */
package wallet.pay.smart.paywallet.adapter;

import android.app.Activity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import wallet.pay.smart.paywallet.R;
import wallet.pay.smart.paywallet.model.OfferModel;
import wallet.pay.smart.paywallet.util.AppConstants;
import wallet.pay.smart.paywallet.util.AppHelper;

@SuppressWarnings({"unused", "ConstantConditions"})
public final class OfferAdapter extends RecyclerView.Adapter {
    // Written only by the click listener. Binding never reads or resets it, and the highlight
    // stays on the View itself, whichever row that View shows later.
    View selectedView;
    AppHelper helper;

    private List<OfferModel> offers;
    Activity activity;

    public OfferAdapter(Activity activity, List<OfferModel> offers) {
        this.offers = offers;
        helper = new AppHelper(activity);
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder is never reached with it.
        return (null != offers ? offers.size() : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        final ViewHolder holder;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offer, parent, false);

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
            }
        });
        return holder;
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView icon;
        AppCompatTextView name, status;

        public ViewHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.imgIcon);
            name = v.findViewById(R.id.txtName);
            status = v.findViewById(R.id.txtStatus);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        ViewHolder holder = (ViewHolder) holder1;
        // Only name gets a typeface here. status keeps the one from its layout.
        holder.name.setTypeface(AppHelper.fontRegular);

        holder.name.setText(offers.get(position).name);
        // The text colour is fixed white on every bind, and the background chosen below supplies
        // the contrast.
        holder.status.setTextColor(activity.getResources().getColor(R.color.white));

        // Both dates must be non-null. Otherwise the status text and background are not touched
        // and keep whatever an earlier bind set.
        if (offers.get(position).offer_date != null && offers.get(position).today_date != null) {
            // This compares strings, not parsed dates, ignoring only case. The two values must
            // therefore share one exact format to count as the same day.
            if (offers.get(position).offer_date.equalsIgnoreCase(offers.get(position).today_date)) {
                holder.status.setText("Availble");
                holder.status.setBackgroundColor(activity.getResources().getColor(R.color.complete));
            } else {
                holder.status.setText("Old");
                holder.status.setBackgroundColor(activity.getResources().getColor(R.color.logo4));
            }
        }

        // A null app_icon sets nothing, so the icon keeps its previous drawable.
        if (offers.get(position).app_icon != null) {
            // A non-empty value containing a dot is loaded from AppConstants.emptyString plus
            // app_icon, with ic_user passed to both option calls. Any exception is swallowed.
            if (!offers.get(position).app_icon.equalsIgnoreCase("") && offers.get(position).app_icon.contains(".")) {
                try {
                    RequestOptions mRequestOptions = new RequestOptions();
                    mRequestOptions.placeholder(R.drawable.ic_user);
                    mRequestOptions.error(R.drawable.ic_user);

                    RequestManager mRequestManager = Glide.with(activity);
                    mRequestManager.applyDefaultRequestOptions(mRequestOptions);
                    mRequestManager.load(AppConstants.emptyString + offers.get(position).app_icon)
                            .into(holder.icon);
                } catch (Exception e) {
                }

            } else {
                // An empty or dotless value shows the defaults drawable, which differs from the
                // ic_user drawable used while a remote load is pending or has failed.
                holder.icon.setImageResource(R.drawable.defaults);
            }
        }

        // the name colour varies with the row position
        try {
            // The first divisor from 9 down to 2 that divides the position picks the colour.
            // Position 0 and 27 get color27, 14 gets color15, 25 gets color3, 4 gets color4, and
            // 13 falls to color11.
            if (position % 9 == 0) {
                int color = activity.getResources().getColor(R.color.color27);
                holder.name.setTextColor(color);

            } else if (position % 8 == 0) {
                int color = activity.getResources().getColor(R.color.colorPrimaryDark);
                holder.name.setTextColor(color);

            } else if (position % 7 == 0) {
                int color = activity.getResources().getColor(R.color.color15);
                holder.name.setTextColor(color);

            } else if (position % 6 == 0) {
                int color = activity.getResources().getColor(R.color.color2);
                holder.name.setTextColor(color);

            } else if (position % 5 == 0) {
                int color = activity.getResources().getColor(R.color.color3);
                holder.name.setTextColor(color);

            } else if (position % 4 == 0) {
                int color = activity.getResources().getColor(R.color.color4);
                holder.name.setTextColor(color);

            } else if (position % 3 == 0) {
                int color = activity.getResources().getColor(R.color.color18);
                holder.name.setTextColor(color);

            } else if (position % 2 == 0) {
                int color = activity.getResources().getColor(R.color.color14);
                holder.name.setTextColor(color);

            } else {
                int color = activity.getResources().getColor(R.color.color11);
                holder.name.setTextColor(color);

            }
        } catch (Exception e) {
        }
    }

}
