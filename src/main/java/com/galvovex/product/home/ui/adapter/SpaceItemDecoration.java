/*
 * Gives each RecyclerView item a bottom gap of spacing and half of spacing on each inner side, so
 * neighbours end up one spacing apart while the first and last items stay flush.
 */
package com.galvovex.product.home.ui.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpaceItemDecoration(int spacing){
        this.spacing = spacing;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();
        if (position == 0){
            outRect.left = 0;
        } else {
            outRect.left = spacing / 2;
        }
        outRect.bottom = spacing;
        outRect.top = 0;
        // The pre-decrement turns the count into the last index; with 5 items, only position 4
        // gets a right offset of 0.
        if (--itemCount == position){
            outRect.right = 0;
        } else {
            outRect.right = spacing / 2;
        }
    }

}
