/*
 * Sets its layout in onCreate, then pins its window to the bottom edge at full width and content
 * height. The theme given to the constructor supplies the rest of the look.
 */
package com.galvovex.product.home.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.galvovex.product.R;

/**
 * Dialog that slides up from the bottom of the screen, full width, showing the download progress
 * of an app update: the update notes (update_content), the progress bar (numberbar) and the
 * download button (download).
 */
public class ActionSheetDialog extends Dialog {

    public ActionSheetDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_action_sheet_download);
        Window window = getWindow();
        // getWindow can return null; the dialog then keeps the placement its theme gives.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            // MATCH_PARENT spans the screen width, and WRAP_CONTENT keeps the sheet only as tall
            // as its content.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }
}
