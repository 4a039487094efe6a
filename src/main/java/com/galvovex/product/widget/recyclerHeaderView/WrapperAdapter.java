/*
 * Glue between the swipe helper, the list and the caller's callback. The list passed in is the one
 * the adapter shows, so removing its first item here and notifying the adapter is what makes the
 * swiped card disappear. The starting size is fixed at construction and decides when a swipe
 * reports STATUS_RUNNING_LOW. Every callback call is skipped while no callback is set.
 */
package com.galvovex.product.widget.recyclerHeaderView;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * Joins the card stack's adapter with the list it shows (the same list object, position 0 is
 * the top card) and the caller's {@link IndicatorCallback}: {@link CardSnapHelper} tells it what
 * the user did, and it updates the list and the adapter and reports to the callback.
 */
public class WrapperAdapter<T> {

    private final RecyclerView.Adapter<?> adapter;
    /**
     * The same list object the adapter reads. Items the caller appends later count toward the size
     * but do not change startSize.
     */
    private final List<T> items;
    /**
     * Size of the list when the stack was set up; the caller is asked for more cards once fewer
     * than half of them are left.
     */
    private final int startSize;
    private IndicatorCallback<T> callback;

    public WrapperAdapter(RecyclerView.Adapter<?> adapter, List<T> items) {
        this.adapter = adapter;
        this.items = items;
        this.startSize = items.size();
    }

    public void setCallback(IndicatorCallback<T> callback) {
        this.callback = callback;
    }

    int getItemCount() {
        return items.size();
    }

    /**
     * Takes the swiped top card out of the list and reports it.
     */
    void onCardSwiped(RecyclerView.ViewHolder holder) {
        // The swiped card is always the first list item, so an empty list means there is nothing
        // to remove.
        if (items.isEmpty()) {
            return;
        }
        T item = items.remove(0);
        // A full data change makes the layout manager rebuild the stack, so the next item becomes
        // the top card.
        adapter.notifyDataSetChanged();
        if (callback != null) {
            // Integer division halves startSize. Example: a start of 10 gives 5, so running low is
            // reported once 4 items are left; a start of 5 gives 2.
            int status = items.size() < startSize / 2 ? IndicatorCallback.STATUS_RUNNING_LOW : IndicatorCallback.STATUS_SWIPED;
            callback.onSelected(holder, item, 0, status);
        }
    }

    void onCardClicked(int position) {
        // A position of −1 or past the end, such as a card being removed, is ignored.
        if (callback != null && position >= 0 && position < items.size()) {
            callback.onClick(true, items.get(position));
        }
    }

    void onSwiping(RecyclerView.ViewHolder holder, float fraction) {
        if (callback != null) {
            callback.onSwiping(holder, fraction, holder.getAdapterPosition());
        }
    }

    void onClear() {
        if (callback != null) {
            callback.onClear();
        }
    }
}
