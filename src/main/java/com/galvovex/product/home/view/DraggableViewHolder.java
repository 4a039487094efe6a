/*
 * Hooks that ItemTouchCallback calls on a holder when its drag starts and when it ends.
 */
package com.galvovex.product.home.view;

public interface DraggableViewHolder {
    void onDragStart();
    void onDragEnd();
}
