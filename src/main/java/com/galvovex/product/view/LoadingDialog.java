/*
 * Shows the caller's view as the whole dialog in the caller's theme; a touch outside never closes
 * it, so it stays until it is dismissed or cancelled with the back key.
 */
package com.galvovex.product.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * A dialog that shows the given view (a spinner with a message while something is being
 * processed or submitted) in the given theme.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, View contentView, int theme) {
        super(context, theme);
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
    }
}
