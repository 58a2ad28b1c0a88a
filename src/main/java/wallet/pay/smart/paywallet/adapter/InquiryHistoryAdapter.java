/*
 * Shows inquiry records as RecyclerView rows, each with a question, an answer shown only for some
 * statuses, and reformatted question and answer dates, and keeps at most one row selected. The
 * constructor stores the list and the activity. onCreateViewHolder inflates a row and attaches a
 * click listener that records the selected View and its adapter position. onBindViewHolder reads
 * those same two fields to set or clear the selected state on recycled views, then fills the text,
 * visibility, dates and colours from the record at that position. Because clicks and binds both
 * write selectedView, it always names the View that most recently showed the selected row.
 */
package wallet.pay.smart.paywallet.adapter;

import android.annotation.SuppressLint;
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
import wallet.pay.smart.paywallet.model.InquiryHistoryModel;
import wallet.pay.smart.paywallet.util.AppHelper;

@SuppressWarnings({"unused", "ConstantConditions"})
public final class InquiryHistoryAdapter extends RecyclerView.Adapter {
    // The row View currently marked selected. A click clears it before selecting the new View, and
    // a bind of selectedPosition points it at whichever View now shows that row.
    View selectedView;
    /** The adapter position of the row clicked last, so a bind marks a reused View only for that row. */
    int selectedPosition = RecyclerView.NO_POSITION;
    AppHelper helper;

    private List<InquiryHistoryModel> inquiries;
    Activity activity;

    public InquiryHistoryAdapter(Activity activity, List<InquiryHistoryModel> inquiries) {
        this.inquiries = inquiries;
        helper = new AppHelper(activity);
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so RecyclerView never calls onBindViewHolder, which
        // would fail on a null list.
        return (null != inquiries ? inquiries.size() : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        final ViewHolder holder;
        // The parent is passed so the row's layout params come from the RecyclerView, and
        // attachToRoot is false because RecyclerView attaches the row itself.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inquiry_history, parent, false);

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
                // getAdapterPosition can return NO_POSITION while the adapter has changes not yet
                // laid out. In that case no bind matches, and the selection survives only on this
                // View until it is recycled.
                selectedPosition = holder.getAdapterPosition();
            }
        });
        return holder;
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView question, answer, date, answerDate;

        public ViewHolder(View v) {
            super(v);
            question = v.findViewById(R.id.txtQues);
            answer = v.findViewById(R.id.txtAns);
            date = v.findViewById(R.id.txtdate);
            answerDate = v.findViewById(R.id.txtAnsDate);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        ViewHolder holder = (ViewHolder) holder1;
        // The comparison both sets and clears the selected state. If row 3 was clicked and its
        // View is reused for row 10, then 10 != 3 and the highlight is removed.
        holder.itemView.setSelected(position == selectedPosition);
        // This keeps the next click clearing the View that actually shows the selected row, not a
        // View that has since been recycled elsewhere.
        if (position == selectedPosition) selectedView = holder.itemView;
        // The fonts are static fields on AppHelper. answerDate gets no typeface here, so it keeps
        // the one from its layout.
        holder.question.setTypeface(AppHelper.fontBold);
        holder.answer.setTypeface(AppHelper.fontRegular);
        holder.date.setTypeface(AppHelper.fontRegular);

        // API 24 and above use the flag-taking fromHtml, and older versions use the
        // single-argument form. Either way, any markup inside question is rendered rather than
        // shown as text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.question.setText(Html.fromHtml("Que." + "  " + inquiries.get(position).question, Html.FROM_HTML_MODE_LEGACY));
        } else {
            holder.question.setText(Html.fromHtml("Que." + "  " + inquiries.get(position).question));
        }

        // is_status must be non-null. Only "1" or "2" shows an answer, and any other value hides
        // the answer view and its date.
        if (inquiries.get(position).is_status.equalsIgnoreCase("1")
                || inquiries.get(position).is_status.equalsIgnoreCase("2")) {
            // Both views are made visible again because a recycled holder may have had them set to
            // GONE by an earlier bind.
            holder.answer.setVisibility(View.VISIBLE);
            holder.answerDate.setVisibility(View.VISIBLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.answer.setText(Html.fromHtml("Ans." + "  " + inquiries.get(position).question_ans, Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.answer.setText(Html.fromHtml("Ans." + "  " + inquiries.get(position).question_ans));
            }

            // answerDate is written only here. When the date is empty or unparseable it stays
            // empty.
            holder.answerDate.setText("");
            if (inquiries.get(position).ans_date != null &&
                    !inquiries.get(position).ans_date.equalsIgnoreCase("")) {
                try {
                    // New formatters are built on each bind with the default locale and time zone.
                    // They move the day to the front and the year to the end, and the separators
                    // stay dashes.
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat first = new SimpleDateFormat("yyyy-MM-dd");
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat output = new SimpleDateFormat("dd-MM-yyyy");

                    // parse(String) reads from the start of the string and ignores any trailing
                    // text, such as a time after the date. A string it cannot read throws and is
                    // caught below.
                    Date d = first.parse(inquiries.get(position).ans_date);
                    String formattedTime = output.format(d);
                    holder.answerDate.setText("Ans Date " + formattedTime);
                } catch (Exception e) {
                    // an unparseable date leaves the field empty
                }
            }
        } else {
            // GONE rather than INVISIBLE, so a row with no answer shrinks to just the question and
            // its date.
            holder.answer.setVisibility(View.GONE);
            holder.answerDate.setVisibility(View.GONE);
        }


        // Cleared first so a record with a null, empty or unparseable question_date does not show
        // the date left from the row this View showed before.
        holder.date.setText("");
        if (inquiries.get(position).question_date != null &&
                !inquiries.get(position).question_date.equalsIgnoreCase("")) {
            try {
                @SuppressLint("SimpleDateFormat") SimpleDateFormat first = new SimpleDateFormat("yyyy-MM-dd");
                @SuppressLint("SimpleDateFormat") SimpleDateFormat output = new SimpleDateFormat("dd-MM-yyyy");

                Date d = first.parse(inquiries.get(position).question_date);
                String formattedTime = output.format(d);
                holder.date.setText(formattedTime);
            } catch (Exception e) {
                // an unparseable date leaves the field empty
            }
        }

        // the question colour varies with the row position
        try {
            // The first matching divisor wins, checked from 9 down to 2. Position 0 takes color27.
            // Position 18 also takes color27, not color2. Position 12 fails 9, 8 and 7, then
            // matches 6 and takes color2. Position 1 falls to color11. Every position reaches a
            // branch, so a recycled row never keeps an old colour unless the lookup throws.
            if (position % 9 == 0) {
                int color = activity.getResources().getColor(R.color.color27);
                holder.question.setTextColor(color);

            } else if (position % 8 == 0) {
                int color = activity.getResources().getColor(R.color.colorPrimaryDark);
                holder.question.setTextColor(color);

            } else if (position % 7 == 0) {
                int color = activity.getResources().getColor(R.color.color15);
                holder.question.setTextColor(color);

            } else if (position % 6 == 0) {
                int color = activity.getResources().getColor(R.color.color2);
                holder.question.setTextColor(color);

            } else if (position % 5 == 0) {
                int color = activity.getResources().getColor(R.color.color3);
                holder.question.setTextColor(color);

            } else if (position % 4 == 0) {
                int color = activity.getResources().getColor(R.color.color4);
                holder.question.setTextColor(color);

            } else if (position % 3 == 0) {
                int color = activity.getResources().getColor(R.color.color18);
                holder.question.setTextColor(color);

            } else if (position % 2 == 0) {
                int color = activity.getResources().getColor(R.color.color14);
                holder.question.setTextColor(color);

            } else {
                int color = activity.getResources().getColor(R.color.color11);
                holder.question.setTextColor(color);

            }
        } catch (Exception e) {
        }

    }

}
