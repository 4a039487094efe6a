/*
 * Wires a BlankViewHolder's refresh button and error layout from the bound view with ButterKnife,
 * casting each found view to its field's type. findRequiredView fails with a message naming the
 * field when an id is absent. unbind clears both fields, so the holder lets go of the views.
 */
package com.galvovex.product.politicalSituation.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.galvovex.product.R;

public class PSListAdapter$BlankViewHolder$$ViewBinder<T extends PSListAdapter.BlankViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.btn_refresh, "field 'btn_refresh'");
        target.btn_refresh = (Button) finder.castView(view, R.id.btn_refresh, "field 'btn_refresh'");
        view = finder.findRequiredView(source, R.id.layout_error, "field 'layout_error'");
        target.layout_error = (LinearLayout) finder.castView(view, R.id.layout_error, "field 'layout_error'");
    }

    @Override
    public void unbind(T target) {
        target.btn_refresh = null;
        target.layout_error = null;
    }
}
