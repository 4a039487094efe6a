/*
 * A single callback that keeps an adapter's data order in step with a drag; both arguments are
 * adapter positions.
 */
package com.galvovex.product.home.view;

/**
 * Implemented by a drag-sortable RecyclerView adapter: ItemTouchCallback calls it while an item is
 * dragged over another one, and the adapter moves the item in its data.
 */
public interface ItemMoveListener2 {

    void onItemMove(int fromPosition, int toPosition);
}
