/*
 * Shows team-member records as RecyclerView rows with an avatar, a name and a coloured status
 * label, and keeps at most one clicked row selected. onCreateViewHolder inflates a row and
 * attaches a click listener that stores the selected View and adapter position. onBindViewHolder
 * uses that pair to restore or clear the highlight on reused Views, then loads the avatar through
 * Glide or a fallback drawable and sets the status and a position-based name colour. selectedView
 * is written by both the listener and the binder.
 */
package wallet.pay.smart.paywallet.adapter;

import android.app.Activity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import wallet.pay.smart.paywallet.R;
import wallet.pay.smart.paywallet.model.MyTeamModel;
import wallet.pay.smart.paywallet.util.AppConstants;
import wallet.pay.smart.paywallet.util.AppHelper;

@SuppressWarnings({"unused", "ConstantConditions"})
public final class MyTeamAdapter extends RecyclerView.Adapter {
    // The View showing the selected row. Clicks deselect it before selecting a new one, and a bind
    // of selectedPosition points it at the View reused for that row.
    View selectedView;
    /** The adapter position of the row clicked last, so a bind marks a reused View only for that row. */
    int selectedPosition = RecyclerView.NO_POSITION;
    AppHelper helper;

    private List<MyTeamModel> members;
    Activity activity;

    public MyTeamAdapter(Activity activity, List<MyTeamModel> members) {
        this.members = members;
        helper = new AppHelper(activity);
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so no bind ever indexes into it.
        return (null != members ? members.size() : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        final ViewHolder holder;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_team, parent, false);

        holder = new ViewHolder(view);
        holder.itemView.setClickable(true);
        // only the most recently clicked row stays selected
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked position is kept too, since the view is reused for other rows.
                if (selectedView != null) {
                    selectedView.setSelected(false);
                }

                v.setSelected(true);
                selectedView = v;
                // getAdapterPosition may be NO_POSITION during pending layout changes, and then no
                // later bind restores this highlight.
                selectedPosition = holder.getAdapterPosition();
            }
        });
        return holder;
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView profileImage;
        AppCompatTextView name, status;

        public ViewHolder(View v) {
            super(v);
            profileImage = v.findViewById(R.id.imgProfile);
            name = v.findViewById(R.id.txtName);
            status = v.findViewById(R.id.txtStatus);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        ViewHolder holder = (ViewHolder) holder1;
        // Setting the selected state from the comparison also clears a highlight that a recycled
        // View carried from another row.
        holder.itemView.setSelected(position == selectedPosition);
        if (position == selectedPosition) selectedView = holder.itemView;
        holder.name.setTypeface(AppHelper.fontBold);
        holder.status.setTypeface(AppHelper.fontRegular);

        // Only name gets the text. Its typeface and colour are set above and below, so all three
        // are refreshed on every bind.
        holder.name.setText(members.get(position).name);

        // A null image_url shows ic_user too, so a recycled view never keeps another member's
        // avatar.
        if (members.get(position).image_url != null) {
            // Only a non-empty value containing a dot is loaded, appended to AppConstants.emptyString.
            // An empty or dotless value shows ic_user.
            if (!members.get(position).image_url.equalsIgnoreCase("") && members.get(position).image_url.contains(".")) {
                try {
                    RequestOptions mRequestOptions = new RequestOptions();
                    mRequestOptions.placeholder(R.drawable.ic_user);
                    mRequestOptions.error(R.drawable.ic_user);

                    // Glide.with(activity) ties the load to the activity's lifecycle.
                    // applyDefaultRequestOptions changes that manager's defaults, not just this
                    // one request.
                    RequestManager mRequestManager = Glide.with(activity);
                    mRequestManager.applyDefaultRequestOptions(mRequestOptions);
                    // into() on the same ImageView replaces any load still pending for a previous
                    // row, so a fast scroll does not leave another member's image in place.
                    mRequestManager.load(AppConstants.emptyString + members.get(position).image_url)
                            .into(holder.profileImage);
                } catch (Exception e) {
                }

            } else {
                holder.profileImage.setImageResource(R.drawable.ic_user);
            }
        } else {
            holder.profileImage.setImageResource(R.drawable.ic_user);
        }

        // is_active must be non-null. It maps "0" to "3" to a label and a colour. Any other value
        // sets nothing, so the view keeps the text and colour it had.
        if (members.get(position).is_active.equalsIgnoreCase("0")) {
            holder.status.setText("New User");
            holder.status.setTextColor(activity.getResources().getColor(R.color.color14));

        } else if (members.get(position).is_active.equalsIgnoreCase("1")) {
            holder.status.setText("Active User");
            holder.status.setTextColor(activity.getResources().getColor(R.color.green));

        } else if (members.get(position).is_active.equalsIgnoreCase("2")) {
            holder.status.setText("Block User");
            holder.status.setTextColor(activity.getResources().getColor(R.color.red));

        } else if (members.get(position).is_active.equalsIgnoreCase("3")) {
            holder.status.setText("Fraud User");
            holder.status.setTextColor(activity.getResources().getColor(R.color.black));

        }

        // the name colour varies with the row position
        try {
            // The divisors are tried from 9 down to 2, and the first match wins. Position 0 and
            // position 9 take color27, position 16 takes colorPrimaryDark, position 10 takes
            // color3, and an odd position such as 7 takes color15 while 11 falls through to
            // color11.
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
