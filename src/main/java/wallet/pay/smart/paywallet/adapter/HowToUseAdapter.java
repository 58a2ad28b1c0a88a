/*
 * Shows how-to-use entries as rows with an HTML title and an HTML description whose links can be
 * tapped. Only one row is marked selected at a time. The selection is tracked both as the last
 * tapped View and as its adapter position, so recycled rows are re-marked correctly on bind. Each
 * title gets a colour chosen from its position, and every position receives some colour.
 */
package wallet.pay.smart.paywallet.adapter;

import android.app.Activity;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import wallet.pay.smart.paywallet.R;
import wallet.pay.smart.paywallet.model.HowToUSeModel;
import wallet.pay.smart.paywallet.util.AppHelper;

/**
 * Class Description How to Use Adapter
 */

public final class HowToUseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<HowToUSeModel> items;
    AppHelper fonts;
    View selectedView;
    /** The adapter position of the row clicked last, so a bind marks a reused View only for that row. */
    int selectedPosition = RecyclerView.NO_POSITION;
    Activity activity;

    public HowToUseAdapter(Activity context, List<HowToUSeModel> items) {
        this.items = items;
        fonts = new AppHelper(context);
        this.activity = context;
    }


    @Override
    public final int getItemCount() {
        // A null list counts as empty rather than failing.
        return items != null ? items.size() : 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_hot_to_use, viewGroup, false);
        HowToUseHolder myViewHolder = new HowToUseHolder(itemView);

        myViewHolder.itemView.setClickable(true);
        // Only one row is selected at a time. The tapped position is kept too, since the view is
        // reused for other items.
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (selectedView != null) {
                    selectedView.setSelected(false);
                }
                view.setSelected(true);
                selectedView = view;
                selectedPosition = myViewHolder.getAdapterPosition();
            }
        });
        return myViewHolder;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        final HowToUseHolder holder = (HowToUseHolder) viewHolder;
        // Selection is restored from the stored position, because this View may last have shown a
        // different, selected row.
        holder.itemView.setSelected(i == selectedPosition);
        if (i == selectedPosition) selectedView = holder.itemView;
        holder.titleView.setTypeface(AppHelper.fontBold);
        holder.descView.setTypeface(AppHelper.fontRegular);

        try {
            Linkify.addLinks(holder.descView, Linkify.WEB_URLS);
            // LinkMovementMethod lets link spans in the description, including anchors from the
            // HTML, respond to taps.
            holder.descView.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // API 24 and up use the fromHtml overload with an explicit mode; older versions use the
        // one-argument form. Both paths prepend a space to the text.
        if (Build.VERSION.SDK_INT >= 24) {
            holder.titleView.setText(Html.fromHtml(" " + items.get(i).title, Html.FROM_HTML_MODE_LEGACY));
        } else {
            // noinspection deprecation
            holder.titleView.setText(Html.fromHtml(" " + items.get(i).title));
        }

        if (Build.VERSION.SDK_INT >= 24) {
            holder.descView.setText(Html.fromHtml(" " + items.get(i).desc, Html.FROM_HTML_MODE_LEGACY));
        } else {
            // noinspection deprecation
            holder.descView.setText(Html.fromHtml(" " + items.get(i).desc));
        }
        try {
            // The first divisor from 9 down to 2 that divides i picks the colour. For example, 0
            // and 18 give color27; 16 (16 % 9 = 7, 16 % 8 = 0) gives colorPrimaryDark; 12 gives
            // color2 through % 6; 10 gives color3; 4 gives color4; 3 gives color18; 2 gives
            // color14; and 1, 11 or 13 fall to color11. Because every branch sets a colour, a
            // reused row never keeps an old one.
            if (i % 9 == 0) {
                holder.titleView.setTextColor(activity.getResources().getColor(R.color.color27));
            } else if (i % 8 == 0) {

                holder.titleView.setTextColor(activity.getResources().getColor(R.color.colorPrimaryDark));
            } else if (i % 7 == 0) {

                holder.titleView.setTextColor(activity.getResources().getColor(R.color.color15));
            } else if (i % 6 == 0) {
                holder.titleView.setTextColor(activity.getResources().getColor(R.color.color2));
            } else if (i % 5 == 0) {
                holder.titleView.setTextColor(activity.getResources().getColor(R.color.color3));
            } else if (i % 4 == 0) {
                holder.titleView.setTextColor(activity.getResources().getColor(R.color.color4));
            } else if (i % 3 == 0) {
                holder.titleView.setTextColor(activity.getResources().getColor(R.color.color18));
            } else if (i % 2 == 0) {
                holder.titleView.setTextColor(activity.getResources().getColor(R.color.color14));
            } else {
                holder.titleView.setTextColor(activity.getResources().getColor(R.color.color11));
            }

        } catch (Exception e) {
        }

    }

    public final class HowToUseHolder extends RecyclerView.ViewHolder {

        AppCompatTextView titleView;
        AppCompatTextView descView;

        public HowToUseHolder(View view) {
            super(view);
            titleView = (AppCompatTextView) view.findViewById(R.id.txtTitle);
            descView = (AppCompatTextView) view.findViewById(R.id.txtDesc);
        }
    }
}
