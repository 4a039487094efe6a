/*
 * Holds the items as strings together with the selected position, and the text shows the item at
 * selectedIndex, or nothing when there are no items. Each tap builds a fresh modal drop-down from
 * a copy of the items. Choosing an item updates the selection first and then tells the listener.
 */
package com.galvovex.product.view.nicespinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner drawn as a text field: it shows the chosen item and, when tapped, drops down the
 * list of items below itself. Choosing an item shows it and tells the listener its position in
 * the list given to {@link #attachDataSource}.
 */
public class NiceSpinner extends TextView {

    /**
     * Holds strings, not the caller's objects, so later changes to the passed list do not reach
     * the spinner until attachDataSource runs again.
     */
    private final List<String> items = new ArrayList<>();
    private int selectedIndex = 0;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;
    /**
     * Replaced on every tap and kept so the item click can dismiss it.
     */
    private ListPopupWindow popup;

    public NiceSpinner(Context context) {
        super(context);
        init();
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDropDown();
            }
        });
    }

    /**
     * Shows the items (their toString) and selects the first.
     */
    public <T> void attachDataSource(List<T> data) {
        items.clear();
        if (data != null) {
            // A null element becomes the text "null" through String.valueOf.
            for (T item : data) {
                items.add(String.valueOf(item));
            }
        }
        // With an empty list this clears the text and resets the index to 0.
        setSelectedIndex(0);
    }

    /**
     * Shows the item at the position; no listener is told.
     */
    public void setSelectedIndex(int position) {
        if (position >= 0 && position < items.size()) {
            selectedIndex = position;
            setText(items.get(position));
        } else if (items.isEmpty()) {
            selectedIndex = 0;
            setText("");
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    private void showDropDown() {
        // An empty list opens no drop-down.
        if (items.isEmpty()) {
            return;
        }
        popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setModal(true);
        // The adapter gets its own copy, so the open list does not change if the items are
        // replaced while it is showing.
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<>(items)));
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is set before the listener runs, so getSelectedIndex inside the
                // listener already returns position.
                setSelectedIndex(position);
                popup.dismiss();
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(parent, view, position, id);
                }
            }
        });
        popup.show();
        // Called after show because the popup's list exists only once it is shown; called earlier,
        // it would have no effect.
        popup.setSelection(selectedIndex);
    }
}
