/*
 * Declares the click hooks that shared listener classes call on a RecyclerView adapter, while each
 * subclass decides what a header or item click does.
 */
package com.galvovex.product.home.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Base of the column lists that are bound from data maps, with a header row and item rows.
 * ColumnHeaderClickListener and ColumnItemClickListener pass their clicks here; the subclass
 * says what a click opens. headerExtra is the value that goes with a header click, read at
 * click time.
 */
public abstract class ColumnRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Not assigned here; subclasses set it, and because it is read at click time, a change takes
     * effect on the next click.
     */
    protected Object headerExtra;

    /** A header row was clicked. */
    protected abstract void onColumnHeaderClick(HashMap itemMap, Object headerExtra);

    /** An item row was clicked: its title view, its count view (may be null), data, position and parent name. */
    protected abstract void onColumnItemClick(TextView titleView, TextView countView, HashMap itemMap,
                                              int position, String parentName);
}
