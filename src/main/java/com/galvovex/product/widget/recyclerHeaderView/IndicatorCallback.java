package com.galvovex.product.widget.recyclerHeaderView;

import android.support.v7.widget.RecyclerView;

/**
 * Reports what the user does with the card stack of the recycler header.
 *
 * @param <T> type of the items behind the cards
 */
public interface IndicatorCallback<T> {

    /**
     * Status of {@link #onSelected}: the top card was swiped away.
     */
    int STATUS_SWIPED = 1;

    /**
     * Status of {@link #onSelected}: the top card was swiped away and fewer than half of the
     * cards the stack started with are left, so the caller should append more.
     */
    int STATUS_RUNNING_LOW = 4;

    /**
     * A card was tapped.
     */
    void onClick(boolean clicked, T item);

    /**
     * The top card was swiped away; item is the card that left, position its place in the stack
     * before it left (0), status one of the STATUS_ values.
     */
    void onSelected(RecyclerView.ViewHolder holder, T item, int position, int status);

    /**
     * A swipe ended and the swiped card was put back in its resting state.
     */
    void onClear();

    /**
     * The top card is being swiped; moveFraction runs from 0 (at rest) to 1 (far enough to
     * leave).
     */
    void onSwiping(RecyclerView.ViewHolder holder, float moveFraction, int adapterPosition);
}
