/*
 * Forwards a click on a column item to the owning adapter's onColumnItemClick, passing the text
 * view, item map, position and parent name captured at construction.
 */
package com.galvovex.product.home.ui.adapter;

import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

class ColumnItemClickListener implements View.OnClickListener {
    final ColumnRecyclerAdapter owner;
    final String parentName;
    final int position;
    final TextView textView;
    final HashMap itemMap;

    ColumnItemClickListener(ColumnRecyclerAdapter adapter, TextView textView, HashMap itemMap, int position, String parentName) {
        this.owner = adapter;
        this.textView = textView;
        this.itemMap = itemMap;
        this.position = position;
        this.parentName = parentName;
    }

    @Override
    public void onClick(View view) {
        // The clicked view is ignored in favour of the captured textView, and the second argument
        // is always null.
        this.owner.onColumnItemClick(this.textView, null, this.itemMap, this.position, this.parentName);
    }
}
