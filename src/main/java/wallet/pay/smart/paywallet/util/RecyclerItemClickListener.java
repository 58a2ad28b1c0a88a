/*
 * Turns single taps on RecyclerView rows into position callbacks: each intercepted touch event
 * goes to a GestureDetector whose listener returns true only when a single tap lifts. Interception
 * always returns false, so the RecyclerView and its rows still receive every event, including
 * scrolls and their own clicks.
 */
package wallet.pay.smart.paywallet.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private OnItemClickListener itemClickListener;

    GestureDetector gestureDetector;

    public RecyclerItemClickListener(final Context context, OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

        });
    }

    @Override public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

        View childView = rv.findChildViewUnder(e.getX(), e.getY());

        if (childView != null && itemClickListener != null && gestureDetector.onTouchEvent(e)) {

            RecyclerView.ViewHolder holder = rv.getChildViewHolder(childView);
            // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the adapter is
            // updating, and -1 is also passed when no holder is found, so listeners must check for
            // a negative position.
            itemClickListener.onItemClick(holder != null ? holder.getAdapterPosition() : -1);

        }

        return false;
    }

    @Override public void onTouchEvent(RecyclerView rv, MotionEvent motionEvent) {
    }

    @Override public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public interface OnItemClickListener {
        public void onItemClick(int pos);
    }

}
