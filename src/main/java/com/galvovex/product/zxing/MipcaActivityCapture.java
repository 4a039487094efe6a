package com.galvovex.product.zxing;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.galvovex.product.R;
import com.galvovex.product.base.BaseActivity;

/**
 * The QR-code scan screen (invite codes; a scanned code would go on to ScanResultActivity). This
 * build has no camera scanner, so the screen only says that no code can be scanned here and
 * closes without a result.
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
        messageView.setText(R.string.capture_unavailable);
    }

    @Override
    protected void initEvents() {
        setResult(Activity.RESULT_CANCELED);
    }

    @OnClick(R.id.capture_close)
    public void onClick(View view) {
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
