/*
 * Handles account deactivation: the user must tick the agreement checkbox (tracked in agreed) and
 * may open the policy page in a web view. Next is allowed only once agreed, and it opens a
 * centered confirmation popup that dims the window. Confirming calls
 * CancelRegisterPresenter.unregister with the uid loaded in initEvents. Success clears cached
 * login state, posts a sticky null-account event, sets result 100 and finishes; failure dismisses
 * the popup and toasts.
 */
package com.galvovex.product.memberCenter.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import butterknife.Bind;
import butterknife.OnClick;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.memberCenter.api.MemberSession;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.view.CancelRegisterView;
import com.galvovex.product.memberCenter.presenter.CancelRegisterPresenter;
import com.galvovex.product.newsdetail.LinkWebViewActivity;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.util.WindowUtils;
import com.galvovex.product.view.CheckBoxSample;
import com.galvovex.product.widget.TypefaceTextViewInCircle;

import org.greenrobot.eventbus.EventBus;

public class CancelRegisterActivity extends BaseActivity implements CancelRegisterView {

    private CancelRegisterPresenter presenter;

    @Bind(R.id.check_unregister_agreement)
    CheckBoxSample check_unregister_agreement;
    @Bind(R.id.tv_unregister_agreement)
    TypefaceTextViewInCircle tv_unregister_agreement;
    @Bind(R.id.bt_unregister_next)
    Button bt_unregister_next;

    /**
     * Source of truth for agreement; the checkbox only mirrors it, so both must change together.
     */
    private boolean agreed = false;

    private PopupWindow dialogPopup;

    private ProgressDialog loadingDialog;

    private String uid = "";

    @Override
    protected void initViews() {
        // Resets the window dimming that showConfirmDialog applies.
        WindowUtils.setWindowAlpha(context, 1f);
        markBrowseStart();
    }

    //  设置颜色
    public void markBrowseStart() {
        check_unregister_agreement.setBorderColor(Color.parseColor(themeColor));
        check_unregister_agreement.setCheckedColor(Color.parseColor(themeColor));
        // Starts unchecked to match agreed being false.
        check_unregister_agreement.setChecked(false);
        tv_unregister_agreement.setTextColor(Color.parseColor(themeColor));

        Drawable drawable = DrawableUtil.buildRoundDrawable(Color.parseColor(readApp.uiConfig.getThemeColor()), Color.parseColor(readApp.uiConfig.getThemeColor()), 0, 0, 0, 8);

        bt_unregister_next.setBackgroundDrawable(drawable);

    }

    @Override
    protected void initEvents() {
        Account account = loadAccount();
        if (account != null) {
            // Stays an empty string when no account is loaded, and that value is what unregister
            // receives.
            uid = account.getMember().getUid();
        }
        presenter = new CancelRegisterPresenter(this, this);
    }


    @OnClick({R.id.check_unregister_agreement, R.id.tv_unregister_agreement, R.id.bt_unregister_next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.check_unregister_agreement:
                if (agreed) {
                    agreed = false;
                    check_unregister_agreement.setChecked(false);
                } else {
                    agreed = true;
                    check_unregister_agreement.setChecked(true);
                }
                break;
            case R.id.tv_unregister_agreement:
                // Does nothing when the policy config or its web path is missing or empty.
                if (readApp != null && readApp.specialConfig != null
                        && readApp.specialConfig.getDeactivatePolicy() != null
                        && !StringUtils2.isEmpty(readApp.specialConfig.getDeactivatePolicy().getWebPath())) {
                    Intent itLinkWebview = new Intent(context, LinkWebViewActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putBoolean("isScore", false);
                    mBundle.putString("URL", readApp.specialConfig.getDeactivatePolicy().getWebPath());
                    mBundle.putString("title", readApp.specialConfig.getDeactivatePolicy().getTitle());
                    mBundle.putString("bottomBar", "false");
                    mBundle.putString("isHasShare", "false");
                    itLinkWebview.putExtras(mBundle);
                    startActivity(itLinkWebview);
                }
                break;
            case R.id.bt_unregister_next:
                if (agreed) {
                    showConfirmDialog();
                } else {
                    ToastUtil.showShort(this, "尚未同意“注销协议”");
                }
                break;
        }
    }

    public void showConfirmDialog() {
        View contentView = View.inflate(context, R.layout.layout_unregister_dialog, null);
        // A focusable popup, so it takes input until dismissed; dismissal restores full window
        // opacity.
        dialogPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        dialogPopup.setOutsideTouchable(true);

        WindowUtils.setWindowAlpha(context, 0.5f);
        dialogPopup.setAnimationStyle(R.style.PopupAnimation);
        dialogPopup.showAtLocation((View) findViewById(R.id.layout_unregister), Gravity.CENTER, 0, 0);
        dialogPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowUtils.setWindowAlpha(context, 1f);
            }
        });

        TypefaceTextViewInCircle tv_dialog_confirm = (TypefaceTextViewInCircle) contentView.findViewById(R.id.tv_dialog_unregister_confirm);
        TypefaceTextViewInCircle tv_dialog_cancel = (TypefaceTextViewInCircle) contentView.findViewById(R.id.tv_dialog_unregister_cancel);

        tv_dialog_confirm.setTextColor(Color.parseColor(themeColor));
        tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogPopup != null) {
                    dialogPopup.dismiss();
                }
            }
        });
        // Confirm does not dismiss the popup itself; onUnregisterSuccess or onUnregisterFailed
        // closes it.
        tv_dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null after onDestroy, so a late confirm tap does nothing.
                if (presenter != null) {
                    presenter.unregister(uid);
                }
            }
        });
    }

    @Override
    public void onUnregisterSuccess() {
        // Result code 100 tells the caller the account was deactivated.
        setResult(100);
        if (dialogPopup != null && dialogPopup.isShowing()) {
            dialogPopup.dismiss();
        }
        ToastUtil.showShort(this, "注销成功");

        // Removes the per-site login cache entry keyed by "login_siteID_" plus the site id.
        cache.remove("login_siteID_" + ReaderApplication.siteId);
        readApp.isLogin = false;
        readApp.setIdList(null);
        // Sticky, so subscribers that register later still receive the logged-out state.
        EventBus.getDefault().postSticky(new MemberSession.AccountHolder(null));
        finish();
    }

    @Override
    public void onUnregisterFailed() {
        hideLoading();
        if (dialogPopup != null && dialogPopup.isShowing()) {
            dialogPopup.dismiss();
        }
        ToastUtil.showShort(this, "注销失败");
    }

    @Override
    public void showLoading() {
        // A new dialog is created on each call; hideLoading dismisses it and clears the field, so
        // calling hide twice is harmless.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("正在提交...请稍后");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void showException(String msg) {

    }

    @Override
    public void showNetError() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the confirm handler's null check skip work after the screen is gone.
        presenter = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cancel_register;
    }

    @Override
    protected void initData(Bundle extras) {

    }

    @Override
    protected boolean shouldShowBackButton() {
        return true;
    }

    @Override
    protected String getTitleText() {
        // A single space gives the title bar no visible text.
        return " ";
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }
}
