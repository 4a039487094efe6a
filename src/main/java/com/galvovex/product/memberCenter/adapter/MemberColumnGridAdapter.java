/*
 * Shows the same member-centre columns as the list adapter, but inflates a grid cell layout. All
 * binding, view reuse and the night-mode switch come from the parent's getView.
 */
package com.galvovex.product.memberCenter.adapter;

import android.content.Context;

import com.galvovex.product.R;
import com.galvovex.product.bean.Column;

import java.util.List;

/**
 * The first member-centre group as grid cells: the icon above the name.
 */
public class MemberColumnGridAdapter extends MemberColumnListAdapter {

    public MemberColumnGridAdapter(Context context, List<Column> columns) {
        // hideIcon is fixed to false, so every cell binds its column icon whenever the layout has
        // an icon view.
        super(context, columns, false);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_member_column_grid;
    }
}
