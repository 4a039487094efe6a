/*
 * Builds the cancel bar from its layout and sizes it like the choosers. It uses the same width
 * rule as they do (anchor width less 20dp), so the bar lines up with the chooser above it. Its one
 * action is closing itself when the cancel view is tapped.
 */
package com.galvovex.product.askgov.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galvovex.product.R;

/**
 * The "取消" bar shown at the bottom under a chooser (media type, group, department, city). It
 * takes no focus: a tap on it falls outside the chooser above, which closes the chooser, whose
 * dismiss listener closes this bar as well. A tap on the bar alone closes it.
 */
public class ActionPopupWindow extends PopupWindow {

    public ActionPopupWindow(Context context, int width) {
        super(context);
        View root = LayoutInflater.from(context).inflate(R.layout.popup_askgov_action, null);
        root.findViewById(R.id.askgov_popup_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(root);
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());
        // A width of zero or less means no anchor width is known, so the bar fills its parent.
        // Otherwise, at density 3 the 20dp margin is 60px, and a width of 1080 gives 1020.
        setWidth(width > 0 ? width - margin : ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        setOutsideTouchable(false);
        // A transparent ColorDrawable gives the popup a background without drawing anything over
        // the layout's own background.
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.PopupAnimation);
    }
}
