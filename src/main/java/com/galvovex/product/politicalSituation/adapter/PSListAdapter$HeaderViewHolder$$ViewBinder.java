/*
 * Binds the HeaderViewHolder's LinearLayout container, into which PSListAdapter adds its header
 * widget, by id through ButterKnife; the view is required, and unbind nulls the field to drop the
 * reference.
 */
package com.galvovex.product.politicalSituation.adapter;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.galvovex.product.R;

public class PSListAdapter$HeaderViewHolder$$ViewBinder<T extends PSListAdapter.HeaderViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.layout_ps_top_viewpager, "field 'layout_ps_top_viewpager'");
        target.layout_ps_top_viewpager = (LinearLayout) finder.castView(view, R.id.layout_ps_top_viewpager, "field 'layout_ps_top_viewpager'");
    }

    @Override
    public void unbind(T target) {
        target.layout_ps_top_viewpager = null;
    }
}
