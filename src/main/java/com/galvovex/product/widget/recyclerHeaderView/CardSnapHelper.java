/*
 * Wires swipe and tap handling onto one RecyclerView and turns them into calls on the
 * WrapperAdapter. attachToRecyclerView builds a tap detector fed by a passive item-touch listener,
 * plus an ItemTouchHelper whose callback allows sideways swipes of the top card only. While the
 * card moves, the callback uses the bound CardLayoutManager to re-level the cards behind it. A tag
 * on the RecyclerView records the current helper, so attaching a new helper first detaches the old
 * one. bindLayoutManager must run before swipes are drawn.
 */
package com.galvovex.product.widget.recyclerHeaderView;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.galvovex.product.R;

/**
 * Handles the user's touches on the card stack of a {@link CardLayoutManager}: the top card can
 * be swiped away to the left or right (while more than one card is left), the cards behind move
 * forward as it goes, and a tap on a card is reported as a click. What happens is passed to the
 * {@link WrapperAdapter}.
 */
public class CardSnapHelper {

    /**
     * Holds the list and callback; every user action ends up here.
     */
    private final WrapperAdapter<?> wrapperAdapter;
    private CardLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private ItemTouchHelper touchHelper;
    private GestureDetector tapDetector;

    /**
     * The tap detector is created in attachToRecyclerView before this listener is added, so it is
     * never null when events arrive.
     */
    private final RecyclerView.OnItemTouchListener tapListener = new RecyclerView.SimpleOnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Only watches; the swipe handling gets the same events.
            tapDetector.onTouchEvent(e);
            return false;
        }
    };

    public CardSnapHelper(WrapperAdapter<?> wrapperAdapter) {
        this.wrapperAdapter = wrapperAdapter;
    }

    /**
     * Called from the CardLayoutManager constructor; until then swipes move only the top card.
     */
    void bindLayoutManager(CardLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void attachToRecyclerView(final RecyclerView recyclerView) {
        // The header may be bound again; the helper of the earlier binding lets go first.
        Object previous = recyclerView.getTag(R.id.card_snap_helper);
        // A helper already attached to this same view is not detached, so attaching it twice adds
        // its touch handling again.
        if (previous instanceof CardSnapHelper && previous != this) {
            ((CardSnapHelper) previous).detach();
        }
        this.recyclerView = recyclerView;
        tapDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Reports the card under the finger, which is the one drawn on top, because the
                // stack is added from the back.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    // getChildAdapterPosition can return -1 for a view being removed;
                    // onCardClicked ignores positions outside the list.
                    wrapperAdapter.onCardClicked(recyclerView.getChildAdapterPosition(child));
                }
                return true;
            }
        });
        touchHelper = new ItemTouchHelper(new SwipeCallback());
        touchHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnItemTouchListener(tapListener);
        // The tag is what a later helper reads in order to detach this one.
        recyclerView.setTag(R.id.card_snap_helper, this);
    }

    /**
     * Unhooks the touch helper and the tap listener and clears the tag. A second call does nothing
     * because recyclerView is then null.
     */
    private void detach() {
        if (recyclerView != null) {
            touchHelper.attachToRecyclerView(null);
            recyclerView.removeOnItemTouchListener(tapListener);
            recyclerView.setTag(R.id.card_snap_helper, null);
            recyclerView = null;
        }
    }

    private class SwipeCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Only the top card can be swiped, and only while another card remains behind it; a
            // single last card stays put.
            if (viewHolder.getAdapterPosition() == 0 && wrapperAdapter.getItemCount() > 1) {
                return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
            }
            return 0;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Dragging to reorder is never enabled, since no drag flags are set.
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // Removes the item from the list; the following layout pass brings the next card to
            // the top.
            wrapperAdapter.onCardSwiped(viewHolder);
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // The default draw moves the swiped card with the finger; the code below moves only
            // the cards behind it.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE || layoutManager == null) {
                return;
            }
            // Swipe distance that counts as a full move, from the callback's swipe threshold.
            // Example: the default 0.5 on a 1000 px list gives 500, so dX of −250 gives fraction
            // 0.5.
            float distance = recyclerView.getWidth() * getSwipeThreshold(viewHolder);
            float fraction = distance > 0 ? Math.min(1f, Math.abs(dX) / distance) : 1f;
            // The cards behind move one place forward as the top card goes.
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View child = recyclerView.getChildAt(i);
                if (child == viewHolder.itemView) {
                    continue;
                }
                int position = layoutManager.getPosition(child);
                // Each back card moves toward the next place forward. Example: position 2 at
                // fraction 0.5 gets level 1.5.
                layoutManager.applyLevel(child, position - fraction);
            }
            wrapperAdapter.onSwiping(viewHolder, fraction);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Called after a swipe ends, whether the card left or went back.
            wrapperAdapter.onClear();
        }
    }
}
