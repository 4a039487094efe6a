// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry here serves: only the members this app calls.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

/**
 * The text footer at the bottom; the refresh layout shows it while more items load.
 */
public class ClassicsFooter extends android.widget.TextView {

    /**
     * Plain TextView; the library's footer adds arrow and progress icons.
     */
    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        setTextSize(14);
        setText("正在加载...");
    }
}
