package com.galvovex.product.home.view;

/**
 * Called when one item is dragged over another.
 */
public interface ItemMoveListener {
    /**
     * 将要移动
     *
     * @param fromPosition
     * @param toPosition
     */
    void onItemMoved(int fromPosition, int toPosition);
}
