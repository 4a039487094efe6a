/*
 * Mirrors a ListAdapter as plain child views. setAdapter moves the observer to the new adapter and
 * binds, and every data change binds again. bindRows rebuilds all children in order, offering the
 * old child at the same index as convertView when its recorded view type matches. It then records
 * each added row's type in rowTypes for the next bind.
 */
package com.galvovex.product.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical LinearLayout that shows every row of a list adapter, for lists inside a scrolling
 * page: each row is the adapter's view, stacked one under the other. When the adapter's data
 * changes the rows are bound again (the existing row views are handed back to the adapter for
 * reuse).
 */
public class LinearLayoutForListView extends LinearLayout {

    private ListAdapter adapter;
    /** The adapter's view type of each row shown, to reuse a row only for the same type. */
    private final List<Integer> rowTypes = new ArrayList<>();

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindRows();
        }

        @Override
        public void onInvalidated() {
            bindRows();
        }
    };

    public LinearLayoutForListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // Old rows are dropped before binding, so the new adapter is never offered views made by
        // the previous one.
        removeAllViews();
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Binding with a null adapter leaves the layout empty.
        bindRows();
    }

    private void bindRows() {
        List<View> oldRows = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            oldRows.add(getChildAt(i));
        }
        List<Integer> oldTypes = new ArrayList<>(rowTypes);
        removeAllViews();
        rowTypes.clear();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            // a row view is handed back only to a row of the same view type, as a ListView does
            View convertView = i < oldRows.size() && oldTypes.get(i) == type ? oldRows.get(i) : null;
            View row = adapter.getView(i, convertView, this);
            // A null from the adapter adds no row and records no type.
            if (row == null) {
                continue;
            }
            // The old rows were detached by removeAllViews, but the adapter may return a view that
            // still sits in another parent. addView throws IllegalStateException for a child that
            // already has a parent, so the view is detached first.
            if (row.getParent() instanceof ViewGroup) {
                ((ViewGroup) row.getParent()).removeView(row);
            }
            addView(row);
            rowTypes.add(type);
        }
    }
}
