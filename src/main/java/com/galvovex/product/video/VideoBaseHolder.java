/*
 * Plain RecyclerView.ViewHolder with no added state, holding whatever item view a VideoBaseAdapter
 * subclass makes.
 */
package com.galvovex.product.video;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The view holder of a VideoBaseAdapter item.
 */
public class VideoBaseHolder extends RecyclerView.ViewHolder {

    public VideoBaseHolder(View itemView) {
        super(itemView);
    }
}
