/*
 * Lists names in a bottom popup and turns a tapped row into onChosen(position), leaving subclasses
 * to map that position back to their own data. names is copied from the given items in order, so a
 * ListView position indexes both names and the subclass's source list.
 */
package com.galvovex.product.askgov.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galvovex.product.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom chooser listing names, one per row (the base of the group, department and city
 * choosers). It is focusable and closes on an outside touch, so a tap on the ActionPopupWindow
 * below it closes it too. At most six rows are shown at once; more scroll.
 */
abstract class ChoiceListPopupWindow extends PopupWindow {

    private static final int MAX_VISIBLE_ROWS = 6;

    protected final Context context;
    /**
     * Null items become empty strings, so rows and positions still line up with the source list.
     */
    protected final List<String> names = new ArrayList<>();

    ChoiceListPopupWindow(Context context, int width, List<String> items) {
        super(context);
        this.context = context;
        if (items != null) {
            for (String item : items) {
                names.add(item == null ? "" : item);
            }
        }
        View root = LayoutInflater.from(context).inflate(R.layout.popup_askgov_list, null);
        ListView listView = (ListView) root.findViewById(R.id.askgov_popup_list);
        listView.setAdapter(new ArrayAdapter<>(context, R.layout.popup_askgov_list_item, R.id.askgov_popup_item_text, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onChosen(position);
            }
        });
        setContentView(root);
        setWidth(width > 0 ? width - dp(20) : ViewGroup.LayoutParams.MATCH_PARENT);
        // The height is fixed from the row count: 0 names still get 1 row, 3 names get 3, and 10
        // names are capped at 6. The height is then 6 × 48dp plus 2dp, and the remaining rows
        // scroll.
        int rows = Math.max(1, Math.min(names.size(), MAX_VISIBLE_ROWS));
        setHeight(rows * dp(48) + dp(2));
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.PopupAnimation);
    }

    /** The row at position was tapped. */
    protected abstract void onChosen(int position);

    /**
     * Converts dp to whole pixels by truncation; for example, 48dp at density 2.75 gives 132px.
     */
    protected int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
