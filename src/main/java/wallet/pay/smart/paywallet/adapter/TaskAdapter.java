/*
 * Lists tasks in a RecyclerView, one item_task row per TaskModel. Each row shows the task name, an
 * icon that Glide loads, and either a next arrow or a completion marker. onCreateViewHolder
 * inflates the row and attaches a click listener, and onBindViewHolder fills its views for a
 * position. The click listener and binds share selectedView and selectedPosition, so only one row
 * is marked even as RecyclerView moves Views between rows. Name colours depend on the position
 * alone.
 */
package wallet.pay.smart.paywallet.adapter;

import android.app.Activity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import wallet.pay.smart.paywallet.R;
import wallet.pay.smart.paywallet.util.AppConstants;
import wallet.pay.smart.paywallet.util.AppHelper;
import wallet.pay.smart.paywallet.model.TaskModel;

public final class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.TaskViewHolder> {

    /**
     * Kept by reference, so changes to the caller's list appear only after the adapter is
     * notified.
     */
    private List<TaskModel> tasks;
    /**
     * The View now marked selected, or null before the first click; binds re-point it when the
     * selected row lands in another View.
     */
    View selectedView;
    /** The adapter position of the row clicked last, so a bind marks a reused View only for that row. */
    int selectedPosition = RecyclerView.NO_POSITION;
    AppHelper fonts;
    /**
     * Source of colours and drawables, and the Glide lifecycle owner.
     */
    Activity activity;

    public TaskAdapter(Activity activity, List<TaskModel> tasks) {
        this.tasks = tasks;
        fonts = new AppHelper(activity);
        this.activity=activity;
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task, parent, false);
        TaskViewHolder holder = new TaskViewHolder(view);
        holder.itemView.setClickable(true);
        // Single selection: the previous View is unmarked before the clicked one is marked. The
        // clicked position is kept too, since the View is reused for other rows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
    public void onBindViewHolder(final TaskViewHolder holder, int position) {
        // Every bind sets the state explicitly. With selectedPosition 2, a View moved from row 2
        // to row 9 is unmarked, and the View now showing row 2 is marked.
        holder.itemView.setSelected(position == selectedPosition);
        if (position == selectedPosition) selectedView = holder.itemView;

        // The typeface comes from a static field on AppHelper, not from the fonts instance.
        holder.nameText.setTypeface(AppHelper.fontRegular);
        holder.nameText.setText(tasks.get(position).name);


        // The icon is requested only when app_icon is non-empty and contains a "."; any other
        // value, null included, shows the default drawable. Errors from the request are swallowed.
        if (tasks.get(position).app_icon != null) {
            if (!tasks.get(position).app_icon.equalsIgnoreCase("") &&
                    tasks.get(position).app_icon.contains(".")) {
                try {
                    // The defaults drawable is both placeholder and error image, so it shows while
                    // loading and when the load fails. The options are applied to the activity's
                    // RequestManager.
                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions.placeholder(R.drawable.defaults);
                    requestOptions.error(R.drawable.defaults);
                    RequestManager glide = Glide.with(activity);
                    glide.applyDefaultRequestOptions(requestOptions);
                    glide.load(AppConstants.emptyString + tasks.get(position).app_icon).into(holder.iconImage);
                } catch (Exception ex) {
                }

            } else {
                holder.iconImage.setImageResource(R.drawable.defaults);
            }
        } else {
            holder.iconImage.setImageResource(R.drawable.defaults);
        }
        // Only "1" counts as done: the arrow is hidden and the circle is shown in the complete
        // colour. Any other value, "0" for example, shows the arrow and hides the circle. Both
        // branches set both visibilities, so a View reused from a done row is reset.
        if (tasks.get(position).is_done.equalsIgnoreCase("1")) {
            holder.nextImage.setVisibility(View.GONE);
            holder.indicationImage.setVisibility(View.VISIBLE);
            holder.indicationImage.setCircleBackgroundColor(activity.getResources().getColor(R.color.complete));
        } else {
            holder.nextImage.setVisibility(View.VISIBLE);
            holder.indicationImage.setVisibility(View.GONE);
        }

        // Divisors are tested from 9 down to 2 and the first that divides the position wins. So 27
        // gets color27, 24 gets colorPrimaryDark, 14 gets color15, 15 and 25 get color3, 4 gets
        // color4 and 3 gets color18. Positions such as 1 and 11 fall through to color11.
        try {

            // Name colour cycles with the item position
            if (position % 9 == 0) {
                int color = activity.getResources().getColor(R.color.color27);
                holder.nameText.setTextColor(color);
            } else if (position % 8 == 0) {
                int color = activity.getResources().getColor(R.color.colorPrimaryDark);
                holder.nameText.setTextColor(color);
            } else if (position % 7 == 0) {
                int color = activity.getResources().getColor(R.color.color15);
                holder.nameText.setTextColor(color);
            } else if (position % 6 == 0) {
                int color = activity.getResources().getColor(R.color.color2);
                holder.nameText.setTextColor(color);
            } else if (position % 5 == 0) {
                int color = activity.getResources().getColor(R.color.color3);
                holder.nameText.setTextColor(color);
            } else if (position % 4 == 0) {
                int color = activity.getResources().getColor(R.color.color4);
                holder.nameText.setTextColor(color);
            } else if (position % 3 == 0) {
                int color = activity.getResources().getColor(R.color.color18);
                holder.nameText.setTextColor(color);
            } else if (position % 2 == 0) {
                int color = activity.getResources().getColor(R.color.color14);
                holder.nameText.setTextColor(color);
            } else {
                int color = activity.getResources().getColor(R.color.color11);
                holder.nameText.setTextColor(color);
            }

        } catch (Exception ex) {
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return (null != tasks ? tasks.size() : 0);
    }

    /**
     * Holds a row's views, found once when it is inflated so that each bind reuses them.
     */
    public final class TaskViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView nameText;
        AppCompatImageView iconImage, nextImage;
        RelativeLayout backLayout;
        CardView cardView;
        CircleImageView indicationImage;
        public TaskViewHolder(View view) {
            super(view);
            iconImage = (AppCompatImageView) view.findViewById(R.id.imgIcon);
            nameText = (AppCompatTextView) view.findViewById(R.id.txtName);
            backLayout = (RelativeLayout) view.findViewById(R.id.linBack);
            nextImage = (AppCompatImageView) view.findViewById(R.id.imgNext);
            cardView = (CardView) view.findViewById(R.id.cardView);
            indicationImage = (CircleImageView) view.findViewById(R.id.imgIndication);

        }
    }

}
