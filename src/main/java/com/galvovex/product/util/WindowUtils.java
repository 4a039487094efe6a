/*
 * Sets an Activity window's alpha and adds FLAG_DIM_BEHIND. A null context returns early, and a
 * non-Activity context fails the cast, which the catch turns into no change.
 */
package com.galvovex.product.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

public class WindowUtils {
    /**
     * 设置背景透明度
     */
    public static void setWindowAlpha(Context context, float alpha) {
        if (context == null)
            return;
        try {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = alpha;
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            ((Activity) context).getWindow().setAttributes(lp);
        } catch (Exception e) {
        }
    }
}
