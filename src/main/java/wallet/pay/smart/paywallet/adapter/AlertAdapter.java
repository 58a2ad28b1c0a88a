package wallet.pay.smart.paywallet.adapter;

import android.app.Activity;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import wallet.pay.smart.paywallet.R;
import wallet.pay.smart.paywallet.model.AlertModel;
import wallet.pay.smart.paywallet.util.AppHelper;

/**
 * Class Description Alert Adapter
 */
public final class AlertAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<AlertModel> alerts;
    AppHelper fonts;
    View selectedView;
    /** The adapter position of the row clicked last, so a bind marks a reused View only for that row. */
    int selectedPosition = RecyclerView.NO_POSITION;
    Activity activity;

    public AlertAdapter(Activity context, List<AlertModel> alerts) {
        this.alerts = alerts;
        fonts = new AppHelper(context);
        this.activity = context;
    }


    @Override
    public final int getItemCount() {
        // A null list is shown as empty instead of failing.
        return alerts != null ? alerts.size() : 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_alert, viewGroup, false);
        AlertHolder myViewHolder = new AlertHolder(itemView);
        myViewHolder.itemView.setClickable(true);
        // Only one row is selected at a time: the last tapped view is marked and the previous one
        // is cleared. RecyclerView reuses views, so the tapped position is kept too and a bind
        // marks a view only while it shows that alert.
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
        final AlertHolder holder = (AlertHolder) viewHolder;
        holder.itemView.setSelected(i == selectedPosition);
        if (i == selectedPosition) selectedView = holder.itemView;
        holder.titleView.setTypeface(AppHelper.fontBold);
        holder.messageView.setTypeface(AppHelper.fontRegular);
        holder.dateView.setTypeface(AppHelper.fontRegular);

        // The two-argument fromHtml exists only from API 24, so older versions use the
        // one-argument form. Titles and messages may contain HTML markup.
        if (Build.VERSION.SDK_INT >= 24) {
            holder.titleView.setText(Html.fromHtml(alerts.get(i).title, Html.FROM_HTML_MODE_LEGACY));
        } else {
            holder.titleView.setText(Html.fromHtml(alerts.get(i).title));
        }

        if (Build.VERSION.SDK_INT >= 24) {
            holder.messageView.setText(Html.fromHtml(alerts.get(i).message, Html.FROM_HTML_MODE_LEGACY));
        } else {
            holder.messageView.setText(Html.fromHtml(alerts.get(i).message));
        }
        // Dates arrive as yyyy-MM-dd and are shown as dd-MM-yyyy. A missing or unparseable date
        // leaves dateView empty.
        holder.dateView.setText("");
        if (alerts.get(i).today_date != null && !alerts.get(i).today_date.equalsIgnoreCase("")) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                Date date = format.parse(alerts.get(i).today_date);
                holder.dateView.setText(formatter.format(date));
            } catch (Exception e) {
            }
        }

    }

    public final class AlertHolder extends RecyclerView.ViewHolder {

        AppCompatTextView titleView;
        AppCompatTextView messageView;
        AppCompatTextView dateView;

        public AlertHolder(View view) {
            super(view);
            titleView = (AppCompatTextView) view.findViewById(R.id.txtTitle);
            messageView = (AppCompatTextView) view.findViewById(R.id.txtMessage);
            dateView = (AppCompatTextView) view.findViewById(R.id.txtdate);
        }
    }

}
