/*
 * Binds the nine views of a recommend-specials row into an ArticlesViewHolder and releases them
 * again. bind looks up each id in source through the finder, casts the view to the field's type
 * and stores it on the target. unbind sets the same nine fields back to null.
 * ButterKnife.bind(this, itemView) in the holder's constructor leads here, so every listed id must
 * exist in the inflated row layout.
 */
package com.galvovex.product.home.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvovex.product.R;

public class RecommendSpecialsAdapter$ArticlesViewHolder$$ViewBinder<T extends RecommendSpecialsAdapter.ArticlesViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails instead of returning null when an id is missing, and the quoted field
     * text names the field in that failure. layout and layout_big are plain View fields, so they
     * skip castView.
     */
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
      target.columnImage = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.column_iamge, "field 'columnImage'"), R.id.column_iamge, "field 'columnImage'");
      target.columnName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.column_title, "field 'columnName'"), R.id.column_title, "field 'columnName'");
      target.layout = (View) finder.findRequiredView(source, R.id.column_layout, "field 'layout'");
      target.columnImage_big = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.column_iamge_big, "field 'columnImage_big'"), R.id.column_iamge_big, "field 'columnImage_big'");
      target.columnName_big = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.column_title_big, "field 'columnName_big'"), R.id.column_title_big, "field 'columnName_big'");
      target.time_big = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.column_time_big, "field 'time_big'"), R.id.column_time_big, "field 'time_big'");
      target.readCount_big = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.column_readCount_big, "field 'readCount_big'"), R.id.column_readCount_big, "field 'readCount_big'");
      target.img_readCount_big = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.column_img_readCount_big, "field 'img_readCount_big'"), R.id.column_img_readCount_big, "field 'img_readCount_big'");
      target.layout_big = (View) finder.findRequiredView(source, R.id.column_layout_big, "field 'layout_big'");
    }

    /**
     * Clears every field that bind set, so the holder no longer refers to the row's views after
     * unbinding.
     */
    @Override public void unbind(T target) {
      target.columnImage = null;
      target.columnName = null;
      target.layout = null;
      target.columnImage_big = null;
      target.columnName_big = null;
      target.time_big = null;
      target.readCount_big = null;
      target.img_readCount_big = null;
      target.layout_big = null;
    }
  }
