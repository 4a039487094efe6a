/*
 * Forwards a click on a column header to the owning adapter, passing the item map captured at
 * creation and the adapter's headerExtra as read at click time.
 */
package com.galvovex.product.home.ui.adapter;

import android.view.View;

import java.util.HashMap;

class ColumnHeaderClickListener implements View.OnClickListener {
    final ColumnRecyclerAdapter owner;
    final HashMap itemMap;

    ColumnHeaderClickListener(ColumnRecyclerAdapter adapter, HashMap itemMap) {
        this.owner = adapter;
        this.itemMap = itemMap;
    }

    @Override
    public void onClick(View view) {
        this.owner.onColumnHeaderClick(this.itemMap, this.owner.headerExtra);
    }
}
