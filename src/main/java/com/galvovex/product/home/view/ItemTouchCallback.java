/*
 * Drives drag-to-reorder for a RecyclerView through ItemTouchHelper; drags move in four directions
 * in grids and only vertically otherwise, and swiping is off. A move reaches an adapter
 * implementing ItemMoveListener2 only between items of the same view type. While an item is
 * dragged it is scaled to 1.2, and a holder that implements DraggableViewHolder is told the drag
 * started; clearView ends the drag and restores the scale.
 */
package com.galvovex.product.home.view;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;

public class ItemTouchCallback extends ItemTouchHelper.Callback {

    /**
     * Long press does not start a drag, so one starts only when ItemTouchHelper.startDrag is
     * called for a holder.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int dragFlag;
        // 支持网格布局的上下左右的拖动
        if (manager instanceof GridLayoutManager || manager instanceof StaggeredGridLayoutManager) {
            dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        return makeMovementFlags(dragFlag, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        //不同 Type 不能拖动
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        if (recyclerView.getAdapter() instanceof ItemMoveListener2) {
            ItemMoveListener2 adapter = (ItemMoveListener2) recyclerView.getAdapter();
            // A target at adapter position 1 is never passed to the adapter, so nothing is moved
            // onto that slot.
            if(target.getAdapterPosition()!=1) {
                adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            }
        }
        // Returns true whenever the view types match, even when the adapter was not called.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // With swiping off, any non-idle state here is a drag.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof DraggableViewHolder) {
                DraggableViewHolder dragViewHolder = (DraggableViewHolder) viewHolder;
                dragViewHolder.onDragStart();
            }
            viewHolder.itemView.setScaleX(1.2f);
            viewHolder.itemView.setScaleY(1.2f);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof DraggableViewHolder) {
            DraggableViewHolder dragViewHolder = (DraggableViewHolder) viewHolder;
            dragViewHolder.onDragEnd();
        }
        super.clearView(recyclerView, viewHolder);
        // The scale is reset after super.clearView; views are recycled, so without this a reused
        // view would stay enlarged.
        viewHolder.itemView.setScaleX(1.0f);
        viewHolder.itemView.setScaleY(1.0f);
    }
}
