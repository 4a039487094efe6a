/*
 * Builds its two children in code, with no layout file. The spinner and the text sit side by side
 * in a horizontal row, centred as a group, with 12dp of padding above and below. The list screen
 * changes only the text and the spinner's visibility, through the two setters.
 */
package com.galvovex.product.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvovex.product.R;

/**
 * The footer row of a list that loads more pages: a small spinner (hidden until loading starts)
 * followed by a text such as "点击加载更多" or "正在加载…".
 */
public class LoadMoreFooterView extends LinearLayout {

    private final ProgressBar progressBar;
    private final TextView textView;

    public LoadMoreFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = dp(12);
        // Vertical padding only; the row's width comes from its parent.
        setPadding(0, padding, 0, padding);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        int size = dp(16);
        LayoutParams progressParams = new LayoutParams(size, size);
        // The 8dp gap to the text counts only while the spinner is visible. When the spinner is
        // GONE, both it and its margin drop out and the text is centred alone.
        progressParams.rightMargin = dp(8);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, progressParams);

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(getResources().getColor(R.color.text_color_999));
        textView.setText(R.string.newslist_more_text);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** The footer's text. */
    public void setTextView(String text) {
        textView.setText(text);
    }

    /** Shows (VISIBLE) or hides (GONE) the spinner. */
    public void setProgressVisibility(int visibility) {
        // Takes a View visibility constant. Unlike GONE, INVISIBLE keeps the spinner's space and
        // margin, so the text stays shifted right.
        progressBar.setVisibility(visibility);
    }

    /**
     * Converts dp to pixels for this view's display, truncating toward zero.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
