/*
 * Activity built on BaseActivity, whose hooks supply the layout, title, back button and
 * non-full-screen mode. The views step only shows the unavailable message, and the events step
 * sets a cancelled result. handleDecode starts ScanResultActivity with the decoded text. The close
 * button finishes the screen.
 */
package com.galvovex.product.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.galvovex.product.R;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.memberCenter.ui.ScanResultActivity;
import com.google.zxing.Result;

/**
 * The QR-code scan screen (invite codes). This build has no camera preview, so the screen says
 * that no code can be scanned here; a decoded code (handleDecode, called on the main thread as a
 * decoder's handler calls it) goes on to ScanResultActivity, which closes this screen with itself.
 */
public class MipcaActivityCapture extends BaseActivity {

    @Bind(R.id.capture_unavailable_text)
    TextView messageView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mipca_capture;
    }

    @Override
    protected void initData(Bundle bundle) {
    }

    @Override
    protected void initViews() {
        // The text comes from a string resource, so the layout's own text is always replaced.
        messageView.setText(R.string.capture_unavailable);
    }

    @Override
    protected void initEvents() {
        // The result starts as cancelled, so a caller waiting for a result gets RESULT_CANCELED
        // when this screen closes.
        setResult(Activity.RESULT_CANCELED);
    }

    /** A decoded code: its text goes to ScanResultActivity as "code", which submits it. */
    public void handleDecode(Result result, Bitmap barcode) {
        // Only the decoded text is passed on; the barcode bitmap is not used.
        Intent intent = new Intent(this, ScanResultActivity.class);
        intent.putExtra("code", result.getText());
        startActivity(intent);
    }

    @OnClick(R.id.capture_close)
    public void onClick(View view) {
        // Closes only this screen; the result stays RESULT_CANCELED.
        finish();
    }

    @Override
    protected String getTitleText() {
        return "扫一扫";
    }

    @Override
    protected boolean shouldShowBackButton() {
        return true;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }
}
