/*
 * Builds a full-width dialog pinned to the bottom of the screen around a caller-supplied view,
 * with no title bar and a transparent, unpadded window frame. The nested holder creates one dialog
 * up front and returns it from its show and hide calls.
 */
package com.galvovex.product.comment.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.galvovex.product.R;

public class BottomSheetDialog extends Dialog {
  LinearLayout contentLayout;

  public BottomSheetDialog(Context context, View contentView, LinearLayout contentLayout) {
    super(context, R.style.MyDialogStyle);
    setup(contentView, contentLayout);
  }

  private void setup(View contentView, LinearLayout contentLayout) {

    Window window = getWindow();
    // The no-title feature must be requested before setContentView on the next line, because
    // Android rejects window feature requests once content has been added.
    window.requestFeature(Window.FEATURE_NO_TITLE);
    setContentView(contentView);
    this.contentLayout = contentLayout;
    window.getDecorView().setPadding(0, 0, 0, 0);
    window.getDecorView().setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
    WindowManager.LayoutParams lp = window.getAttributes();
    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    // Adjust-resize shrinks the window when the soft keyboard opens, so content anchored at the
    // bottom stays visible above the keyboard.
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    lp.gravity = Gravity.BOTTOM;
    window.setAttributes(lp);
  }

  @Override
  public void dismiss() {
    super.dismiss();
  }

  public static class DialogHolder {
    private BottomSheetDialog dialog;

    public DialogHolder(Context context, View contentView, LinearLayout contentLayout) {
      dialog = new BottomSheetDialog(context, contentView, contentLayout);
    }

    public BottomSheetDialog show() {
      dialog.show();
      return dialog;
    }

    public BottomSheetDialog hide() {
      // Dismisses only while showing; otherwise the same dialog is returned untouched.
      if (dialog != null && dialog.isShowing()) {
        dialog.dismiss();
      }
      return dialog;
    }
  }
}
