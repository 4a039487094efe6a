/*
 * Looks up the views of one grid cell once, when the holder is created, so binding code can set
 * the icon, name and badge without searching the layout again.
 */
package com.galvovex.product.home.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvovex.product.R;

/**
 * One cell of ColumnAdapter's grid (home_service_grid_item): the column icon and name, and the
 * select-mode badge; holderView is the whole cell.
 */
public class MyViewHolder extends RecyclerView.ViewHolder {
    public View holderView;
    public ImageView homeServiceGriditemImage;
    public TextView homeServiceGriditemTitle;
    public ImageView selectMode;

    public MyViewHolder(View itemView) {
        super(itemView);
        // The itemView itself, so a listener set on it covers the whole cell.
        holderView = itemView;
        homeServiceGriditemImage = (ImageView) itemView.findViewById(R.id.home_service_griditem_image);
        homeServiceGriditemTitle = (TextView) itemView.findViewById(R.id.home_service_griditem_title);
        selectMode = (ImageView) itemView.findViewById(R.id.select_mode);
    }
}
