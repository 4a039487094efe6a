/*
 * Implements drag reordering with three pieces of state: the dragging flag, the position currently
 * held and the child view drawn enlarged. A long click starts the drag. While it lasts,
 * onTouchEvent consumes every event, reports each change of position under the finger to the
 * listener and moves the enlargement. On release or cancel it resets the scale and the state and
 * reports the final position. Outside a drag, touches get the normal GridView handling.
 */
package com.galvovex.product.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * GridView whose items can be reordered by dragging: a long press picks an item up (it is drawn
 * enlarged), moving the finger over another item asks the DragListener to exchange the two, and
 * lifting the finger drops it. The listener owns the data and redraws the adapter.
 */
public class DragGridView extends GridView {

    /**
     * Told about the drag; both hooks do nothing unless the listener overrides them.
     */
    public interface DragListener {
        /**
         * The item at from is dragged over the item at to: exchange them in the data.
         */
        default void onDragExchange(int from, int to) {
        }

        /**
         * The dragged item was dropped at position.
         */
        default void onDragFinished(int position) {
        }
    }

    private DragListener dragListener;
    private boolean dragging = false;
    private int dragPosition = INVALID_POSITION;
    private View dragView;

    public DragGridView(Context context) {
        super(context);
        init();
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                startDrag(position);
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public boolean isDragging() {
        return dragging;
    }

    private void startDrag(int position) {
        dragging = true;
        dragPosition = position;
        highlight(position);
    }

    private void highlight(int position) {
        // The previous view is shrunk back before another is picked, so at most one item is
        // enlarged.
        if (dragView != null) {
            dragView.setScaleX(1.0f);
            dragView.setScaleY(1.0f);
        }
        // The child index is the position minus the first visible position, because the grid only
        // holds views for visible items. An item scrolled out of view gives null and is not
        // enlarged.
        dragView = getChildAt(position - getFirstVisiblePosition());
        if (dragView != null) {
            dragView.setScaleX(1.2f);
            dragView.setScaleY(1.2f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                // pointToPosition gives INVALID_POSITION over gaps between items or past the last
                // item; such moves are ignored.
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (target != INVALID_POSITION && target != dragPosition) {
                    if (dragListener != null) {
                        dragListener.onDragExchange(dragPosition, target);
                    }
                    // After an exchange the dragged item counts as being at target, so the next
                    // exchange starts from there. Dragging from 2 over 3 and then 4 reports (2, 3)
                    // and then (3, 4).
                    dragPosition = target;
                    highlight(target);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (dragView != null) {
                    dragView.setScaleX(1.0f);
                    dragView.setScaleY(1.0f);
                    dragView = null;
                }
                if (dragListener != null) {
                    // The listener gets the last held position, which is read before the reset
                    // below.
                    dragListener.onDragFinished(dragPosition);
                }
                dragPosition = INVALID_POSITION;
                return true;
            default:
                // While dragging, every other event is consumed, so the grid neither scrolls nor
                // clicks.
                return true;
        }
    }
}
