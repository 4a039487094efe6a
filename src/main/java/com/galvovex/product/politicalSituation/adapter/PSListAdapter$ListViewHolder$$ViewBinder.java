/*
 * Binds a ListViewHolder's fields for either leader row layout. The name and duty texts, the
 * avatar image and two LinearLayouts are required and cast to their field types, while the bottom
 * divider is optional. unbind nulls the same six fields that bind fills.
 */
package com.galvovex.product.politicalSituation.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvovex.product.R;

public class PSListAdapter$ListViewHolder$$ViewBinder<T extends PSListAdapter.ListViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.pslist_username, "field 'tv_name'");
        target.tv_name = (TextView) finder.castView(view, R.id.pslist_username, "field 'tv_name'");
        view = finder.findRequiredView(source, R.id.pslist_info, "field 'tv_info'");
        target.tv_info = (TextView) finder.castView(view, R.id.pslist_info, "field 'tv_info'");
        view = finder.findRequiredView(source, R.id.pslist_photo, "field 'img_head'");
        target.img_head = (ImageView) finder.castView(view, R.id.pslist_photo, "field 'img_head'");
        view = finder.findRequiredView(source, R.id.pslist_goinfo, "field 'pslist_goinfo'");
        target.pslist_goinfo = (LinearLayout) finder.castView(view, R.id.pslist_goinfo, "field 'pslist_goinfo'");
        view = finder.findRequiredView(source, R.id.layout_ps_item_content, "field 'layout_content'");
        target.layout_content = (LinearLayout) finder.castView(view, R.id.layout_ps_item_content, "field 'layout_content'");
        // The divider is optional, so line_botttom is null when the inflated layout lacks it;
        // PSListAdapter only touches it when style is 1, which inflates the card layout.
        view = finder.findOptionalView(source, R.id.line_ps_card_bottom, null);
        target.line_botttom = view;
    }

    @Override
    public void unbind(T target) {
        target.tv_name = null;
        target.tv_info = null;
        target.img_head = null;
        target.pslist_goinfo = null;
        target.layout_content = null;
        target.line_botttom = null;
    }
}
