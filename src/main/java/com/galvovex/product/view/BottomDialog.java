/*
 * Wraps a platform Dialog in a chainable builder. builder creates the dialog with bottom gravity,
 * setView fills it and stretches its window across the screen, setCancelable and show act on it,
 * and dismiss closes it if it is open. The dialog field is the only state, and every call except
 * dismiss uses it directly.
 */
package com.galvovex.product.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.galvovex.product.R;

/**
 * A sheet that slides up at the bottom of the screen, as wide as the screen, showing the given
 * view: {@code new BottomDialog(context).builder().setView(view).setCancelable(true).show()}.
 */
public class BottomDialog {

    private final Context context;
    private Dialog dialog;

    public BottomDialog(Context context) {
        this.context = context;
    }

    /**
     * Creates the sheet; call it before the setters.
     */
    public BottomDialog builder() {
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        // A tap outside closes the sheet by default; setCancelable(false) turns this off again.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        return this;
    }

    /**
     * The content of the sheet.
     */
    public BottomDialog setView(View view) {
        // The content's layout width is the display width in pixels, so the view spans the screen;
        // its height wraps its content.
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                context.getResources().getDisplayMetrics().widthPixels,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        if (window != null) {
            // The window itself is set to match its parent, so the window and not only the content
            // inside it is as wide as the screen.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    /**
     * Whether the back key and a tap beside the sheet close it.
     */
    public BottomDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // The guard means dismiss does nothing when called before builder or after the sheet has
        // already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
