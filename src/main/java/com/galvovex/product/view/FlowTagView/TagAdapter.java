/*
 * Holds the items for a tag layout and, when notifyDataChanged is called, tells its single
 * listener to rebuild. The listener is the layout the adapter is attached to. The hook is
 * package-private, so only layouts in this package register themselves.
 */
package com.galvovex.product.view.FlowTagView;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives a {@link TagFlowLayout} its tags: one view per item of the list.
 */
public abstract class TagAdapter<T> {

    private List<T> data;
    private OnDataChangedListener onDataChangedListener;

    public TagAdapter(List<T> data) {
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /**
     * Replaces the items; {@link #notifyDataChanged()} shows them.
     */
    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        // There is no range check; the layout's loop asks only for positions 0 to getCount() - 1.
        return data.get(position);
    }

    /**
     * Builds the view of the tag at the position.
     */
    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * Builds the tags again from the items.
     */
    public void notifyDataChanged() {
        if (onDataChangedListener != null) {
            // Until a layout has registered, this call does nothing.
            onDataChangedListener.onChanged();
        }
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.onDataChangedListener = listener;
    }

    interface OnDataChangedListener {
        void onChanged();
    }
}
