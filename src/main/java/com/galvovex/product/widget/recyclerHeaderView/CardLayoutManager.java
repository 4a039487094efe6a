/*
 * A non-scrolling layout manager that recycles all views on each layout and adds back at most
 * MAX_SHOW + 1 items from the front of the adapter. Each is measured, placed at the left padding
 * and centred vertically, then given a level. applyLevel turns a level, possibly fractional, into
 * scale and horizontal translation. CardSnapHelper calls it during a swipe to move the back cards
 * forward. The constructor registers the manager with that helper.
 */
package com.galvovex.product.widget.recyclerHeaderView;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays the items out as a stack of cards: position 0 lies on top at the left, each card behind
 * it is a little smaller and shifted right so that its edge shows beside the one before. Up to
 * {@link #MAX_SHOW} cards show; one more lies hidden under the last, ready to come forward when
 * the top card is swiped away. A single item is centred. The stack does not scroll: cards leave
 * by being swiped ({@link CardSnapHelper}).
 */
public class CardLayoutManager extends RecyclerView.LayoutManager {

    static final int MAX_SHOW = 3;
    private static final float SCALE_GAP = 0.08f;

    /**
     * Used for the full available width when working out how far each back card peeks out.
     */
    private final RecyclerView recyclerView;

    public CardLayoutManager(RecyclerView recyclerView, CardSnapHelper snapHelper) {
        this.recyclerView = recyclerView;
        // Gives the snap helper the manager it needs for getPosition and applyLevel while a swipe
        // is drawn.
        snapHelper.bindLayoutManager(this);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // All views are scrapped and added again, so after an item is removed, position 0 becomes
        // the new top card.
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        if (count == 0) {
            return;
        }
        // Example: 10 items lay out 4 views, positions 0 to 3.
        int shown = Math.min(count, MAX_SHOW + 1);
        // Added from the back, so the top card is drawn last and found first under a finger.
        for (int position = shown - 1; position >= 0; position--) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);
            // Only a lone card is centred horizontally; with two or more cards, all start at the
            // left padding and differ only by translation.
            int left = count == 1 ? (getWidth() - width) / 2 : getPaddingLeft();
            int top = (getHeight() - height) / 2;
            layoutDecoratedWithMargins(view, left, top, left + width, top + height);
            // The card at position 3 gets level 3, which applyLevel clamps to 2, so it lies
            // exactly under the last visible card.
            applyLevel(view, position);
        }
    }

    /**
     * Shrinks and shifts a card to its place in the stack: level 0 is the top card, level 1 the
     * one behind it, and so on; fractions lie in between while the top card is swiped.
     */
    void applyLevel(View view, float level) {
        // Clamped to 0..MAX_SHOW−1, so a hidden card and any fraction past the last level share
        // the last card's place.
        level = Math.max(0, Math.min(level, MAX_SHOW - 1));
        // Falls back to the measured width because the view may not be laid out yet when this is
        // first called from onLayoutChildren.
        int width = view.getWidth() > 0 ? view.getWidth() : view.getMeasuredWidth();
        int room = recyclerView.getWidth() - getPaddingLeft() - getPaddingRight() - width;
        // The free width beside the top card is split so the last card's edge ends at the right
        // padding. Example: a 1000 px list with an 800 px card gives room 200 and peek 100. With
        // no room, the cards only shrink.
        float peek = room > 0 ? room / (float) (MAX_SHOW - 1) : 0;
        // Continuing the example at level 1: scale 0.92 and translation 100 + 800·0.08/2 = 132.
        float scale = 1 - SCALE_GAP * level;
        view.setScaleX(scale);
        view.setScaleY(scale);
        // The card is scaled about its centre; the shift keeps its right edge level * peek past
        // the top card's.
        view.setTranslationX(level * peek + width * (1 - scale) / 2);
        view.setTranslationY(0);
    }
}
