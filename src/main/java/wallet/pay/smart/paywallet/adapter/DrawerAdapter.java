/*
 * Fills the navigation drawer list from a list of DrawerModel entries, showing each entry's icon
 * and MenuName in bold white text. A tap on a row calls the DrawerListener given to the
 * constructor with that row's model, and the listener decides what to open.
 */
package wallet.pay.smart.paywallet.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import wallet.pay.smart.paywallet.R;
import wallet.pay.smart.paywallet.model.DrawerModel;
import wallet.pay.smart.paywallet.util.AppHelper;

/**
 * Class Description Drawer Menu Data
 */

public final class DrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<DrawerModel> drawerItems;
    private final DrawerListener listener;
    Context context;
    AppHelper fonts;

    public DrawerAdapter(Context context, List<DrawerModel> drawerItems, DrawerListener listener) {
        this.drawerItems = drawerItems;
        this.context = context;
        this.listener = listener;
         fonts = new AppHelper(context);
    }


    @Override
    public int getItemCount() {
        // The list is used as given, so changes to it show only after the adapter is notified.
        return drawerItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DrawerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_item, parent, false));

    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final DrawerHolder holder = (DrawerHolder) viewHolder;
        // The model is captured at bind time, so the click reports the item this row showed when
        // it was last bound.
        final DrawerModel model = drawerItems.get(position);
        // The text colour is set on every bind so that a reused row always shows white text.
        holder.titleView.setTextColor(context.getResources().getColor(R.color.white));
        holder.iconView.setImageResource(model.icon);
        holder.titleView.setText(model.MenuName);
        holder.titleView.setTypeface(AppHelper.fontBold);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the model itself, not the position, so it can act on the
                // entry's fields directly.
                listener.onItemClick(model);
            }
        });

    }

    /**
     * Callback passed in the constructor and called once per row tap with that row's DrawerModel.
     */
    public interface DrawerListener {

        void onItemClick(DrawerModel drawerItem);
    }

    public final class DrawerHolder extends RecyclerView.ViewHolder {

        AppCompatTextView titleView;
        AppCompatImageView iconView;

        public DrawerHolder(View view) {
            super(view);
            titleView = (AppCompatTextView) view.findViewById(R.id.title);
            iconView = (AppCompatImageView) view.findViewById(R.id.icon);
        }
    }

}
