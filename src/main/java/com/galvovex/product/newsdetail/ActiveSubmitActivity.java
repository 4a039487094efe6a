/*
 * Collects a name, a phone and a remark, checks them and the logged-in account locally, then hands
 * one parameter map to BaoliaoPresenter. The presenter answers through the DetailActionView
 * callbacks. showAuthor is the success path: it toasts and closes the form. showDate, and every
 * error hook routed to it, re-enables the form and shows the message. The shared loading state is
 * the progress bar together with the submit button's enabled flag.
 */
package com.galvovex.product.newsdetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.home.view.ItemMoveListener;
import com.galvovex.product.newsdetail.presenter.BaoliaoPresenter;
import com.galvovex.product.newsdetail.view.DetailActionView;
import com.galvovex.product.util.ToastUtil;

import java.util.HashMap;

/**
 * Sign-up form of a campaign (activity) article: name, phone and a remark. BaoliaoPresenter first
 * checks that the user has not signed up yet (hasEntry), then sends the form (saveActivity).
 * Extras: "newsID" the article, "linkID" the campaign.
 */
public class ActiveSubmitActivity extends BaseActivity implements DetailActionView, ItemMoveListener {

    /**
     * Both ids come from Bundle.getInt, so a missing extra leaves them at 0 and 0 is what gets
     * sent.
     */
    private int newsId;
    private int linkId;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText remarkEdit;
    private ProgressBar progressBar;
    private View submitView;
    private BaoliaoPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_active_submit;
    }

    @Override
    protected void initData(Bundle bundle) {
        newsId = bundle.getInt("newsID");
        linkId = bundle.getInt("linkID");
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected boolean shouldShowBackButton() {
        return false;
    }

    @Override
    protected void initViews() {
        nameEdit = (EditText) findViewById(R.id.active_submit_name);
        phoneEdit = (EditText) findViewById(R.id.active_submit_phone);
        remarkEdit = (EditText) findViewById(R.id.active_submit_remark);
        progressBar = (ProgressBar) findViewById(R.id.active_submit_progress);
        submitView = findViewById(R.id.active_submit_button);
        findViewById(R.id.active_submit_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // account is inherited from BaseActivity. The phone is only a prefill the user may edit,
        // and it stays empty when no one is logged in.
        account = loadAccount();
        if (account != null && account.getData() != null) {
            phoneEdit.setText(account.getData().getPhone());
        }
    }

    @Override
    protected void initEvents() {
        // The presenter is made here rather than in initViews, so the form's views exist before
        // any callback can reach them.
        presenter = new BaoliaoPresenter(this, this);
    }

    /**
     * Checks run in order and the first failure toasts and returns, so at most one message shows
     * and nothing is sent.
     */
    private void submit() {
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showShort(context, getString(R.string.active_submit_need_name));
            return;
        }
        // Only the length is checked, after trimming: "123456" (6 characters) is rejected and
        // "1234567" passes even if it is not a real number.
        if (phone.length() < 7) {
            ToastUtil.showShort(context, getString(R.string.active_submit_need_phone));
            return;
        }
        // The account is read again because the user may have logged in since initViews. A uid
        // that is empty, missing or not all digits blocks the submit.
        account = loadAccount();
        String userId = account != null && account.getData() != null ? account.getData().getUid() : null;
        if (TextUtils.isEmpty(userId) || !TextUtils.isDigitsOnly(userId)) {
            ToastUtil.showShort(context, "请先登录");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("siteID", String.valueOf(ReaderApplication.siteId));
        params.put("articleID", String.valueOf(newsId));
        params.put("linkID", String.valueOf(linkId));
        params.put("userID", userId);
        params.put("name", name);
        params.put("phone", phone);
        params.put("remark", remarkEdit.getText().toString().trim());
        // Only the map carries the form data; the other five arguments are passed empty or null.
        presenter.checkRegistration(params, null, null, "", "", "");
    }

    /** Sign-up accepted, or already signed up before. */
    @Override
    public void showAuthor(String message) {
        // The loading state is cleared before finish(), so the button is enabled again if the
        // activity outlives the toast.
        hideLoading();
        ToastUtil.showShort(context, message);
        finish();
    }

    /** Sign-up failed. */
    @Override
    public void showDate(String message) {
        hideLoading();
        // A null or empty message re-enables the form without any toast.
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showShort(context, message);
        }
    }

    @Override
    public void showSummary(String message) {
        showDate(message);
    }

    @Override
    public void showLoading() {
        // Disabling the button while a request runs stops a second tap from sending the form
        // twice.
        progressBar.setVisibility(View.VISIBLE);
        submitView.setEnabled(false);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
        submitView.setEnabled(true);
    }

    @Override
    public void showError(String error) {
        showDate(error);
    }

    @Override
    public void showException(String message) {
        showDate(message);
    }

    @Override
    public void showNetError() {
        showDate(getString(R.string.active_submit_net_error));
    }

    /** Upload progress of attachments; this form sends none. */
    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // The presenter is told to stop before the activity goes, so its callbacks no longer
            // reach the destroyed views.
            presenter.destroy();
        }
        super.onDestroy();
    }
}
