// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry here serves: only the members this app calls.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

/**
 * The text header above the content; the refresh layout sets its text for each pull state.
 */
public class ClassicsHeader extends android.widget.TextView {

    /**
     * Plain text only; the library's header adds arrow, progress, update time.
     */
    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        setTextSize(14);
        setText("下拉可以刷新");
    }
}
