/*
 * Shows shopping items in a RecyclerView, one item_shopping card per ShoppingModel. Each card has
 * a name, two prices with one struck through in red, and an image that Glide loads.
 * onCreateViewHolder builds a row and attaches a click listener, and onBindViewHolder fills it for
 * a position. Clicks write single-row selection into two fields and binds read it back, so the
 * mark follows the data position rather than the reused View. Name colours are fixed per position
 * by divisibility tests.
 */
package wallet.pay.smart.paywallet.adapter;

import android.app.Activity;
import android.graphics.Paint;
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
import wallet.pay.smart.paywallet.util.AppConstants;
import wallet.pay.smart.paywallet.util.AppHelper;
import wallet.pay.smart.paywallet.model.ShoppingModel;

public final class ShoppingAdapter extends RecyclerView.Adapter<ShoppingAdapter.ShoppingViewHolder> {

    /**
     * Kept by reference, so later changes to the caller's list appear only after the adapter is
     * notified.
     */
    private List<ShoppingModel> shoppingItems;
    /**
     * The View now marked selected, or null before the first click; binds re-point it when the
     * selected row is bound into another View.
     */
    View selectedView;
    /** The adapter position of the row clicked last, so a bind marks a reused View only for that row. */
    int selectedPosition = RecyclerView.NO_POSITION;
    AppHelper fonts;
    /**
     * Source of strings, colours and drawables, and the Glide lifecycle owner.
     */
    Activity activity;

    public ShoppingAdapter(Activity activity, List<ShoppingModel> shoppingItems) {
        this.shoppingItems = shoppingItems;
        fonts = new AppHelper(activity);
        this.activity=activity;
    }

    @Override
    public ShoppingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopping, parent, false);
        ShoppingViewHolder holder = new ShoppingViewHolder(view);
        holder.itemView.setClickable(true);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one View carries the selected state, because the previous one is cleared
                // before the clicked one is set.
                if (selectedView != null) {
                    selectedView.setSelected(false);
                }
                v.setSelected(true);
                selectedView = v;
                selectedPosition = holder.getAdapterPosition();

            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(ShoppingViewHolder holder, int position) {
        // Setting the state explicitly on every bind clears a mark left on a View reused from the
        // selected row.
        holder.itemView.setSelected(position == selectedPosition);
        if (position == selectedPosition) selectedView = holder.itemView;

        holder.nameText.setTypeface(AppHelper.fontRegular);
        holder.oldPriceText.setTypeface(AppHelper.fontBold);
        holder.priceText.setTypeface(AppHelper.fontRegular);

        holder.nameText.setText(shoppingItems.get(position).name);
        // discount_price goes to oldPriceText and price to priceText, each after the Rs string and
        // a space, so a price of 499 reads as that string followed by " 499".
        holder.oldPriceText.setText(activity.getResources().getString(R.string.Rs)+" "+shoppingItems.get(position).discount_price);
        holder.priceText.setText(activity.getResources().getString(R.string.Rs)+" "+shoppingItems.get(position).price);
        holder.priceText.setTextColor(activity.getResources().getColor(R.color.red));
        // OR-ing the flag keeps the paint's other flags, and setting it again on a reused View
        // changes nothing.
        holder.priceText.setPaintFlags(holder.priceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // An image is requested only when img_url is non-empty and contains a "."; any other
        // value, null included, shows the default drawable.
        if (shoppingItems.get(position).img_url != null) {
            if (!shoppingItems.get(position).img_url.equalsIgnoreCase("") &&
                    shoppingItems.get(position).img_url.contains(".")) {
                // Placeholder and error are both the defaults drawable, so it shows while loading
                // and when the load fails. applyDefaultRequestOptions sets them on the activity's
                // RequestManager, and any exception while starting the load is swallowed.
                try {
                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions.placeholder(R.drawable.defaults);
                    requestOptions.error(R.drawable.defaults);
                    RequestManager glide = Glide.with(activity);
                    glide.applyDefaultRequestOptions(requestOptions);
                    glide.load(AppConstants.emptyString + shoppingItems.get(position).img_url).into(holder.profileImage);
                } catch (Exception ex) {
                }

            } else {
                holder.profileImage.setImageResource(R.drawable.defaults);
            }
        } else {
            holder.profileImage.setImageResource(R.drawable.defaults);
        }
        // Divisors are tested from 9 down to 2 and the first that divides the position wins. So 0
        // and 18 get color27, 16 gets colorPrimaryDark, 12 gets color2, 10 gets color3 and 2 gets
        // color14. Positions such as 1, 11 and 13 fall through to color11.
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
        return (null != shoppingItems ? shoppingItems.size() : 0);
    }

    /**
     * Holds a card's views, found once at inflation so that binds reuse them.
     */
    public final class ShoppingViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView nameText,priceText,oldPriceText;
        AppCompatImageView profileImage;

        public ShoppingViewHolder(View view) {
            super(view);

            profileImage = (AppCompatImageView) view.findViewById(R.id.imgProfile);
            nameText = (AppCompatTextView) view.findViewById(R.id.txtName);
            priceText = (AppCompatTextView) view.findViewById(R.id.txtPrice);
            oldPriceText = (AppCompatTextView) view.findViewById(R.id.txtOPrice);
        }
    }

}
