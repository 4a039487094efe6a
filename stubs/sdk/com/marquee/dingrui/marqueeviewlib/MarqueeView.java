// Stand-in for MarqueeViewLib (com.marquee.dingrui.marqueeviewlib), which no registry here serves: only the members this app calls.
package com.marquee.dingrui.marqueeviewlib;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One line of text that scrolls sideways when it does not fit, using TextView's own marquee.
 * Inflated from layouts, hence the (Context, AttributeSet) constructor.
 */
public class MarqueeView extends TextView {
    private int textDistance;

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setSelected(true);
    }

    /**
     * Keeps the gap wanted between two passes of the text; TextView's marquee uses its own gap.
     */
    public void setTextDistance(int textDistance) {
        this.textDistance = textDistance;
    }

    public void setContent(String content) {
        setText(content);
        setSelected(true);
    }
}
