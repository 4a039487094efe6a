/*
 * Shows the author held in the intent's FocusData and lets a logged-in user follow or unfollow
 * them. initData reads the data, and initViews fills the page and binds the buttons. initEvents
 * makes the presenter with this activity as its callback, and onResume refreshes the user id and
 * name from the stored account. A tap sends a follow or unfollow request, and the presenter
 * reports back through the ErrorCallback methods, which update isSubAuthor and the button. Every
 * finish returns the last known state to the caller.
 */
package com.galvovex.product.newsdetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.newsdetail.bean.FocusData;
import com.galvovex.product.newsdetail.presenter.ArticleInteractionPresenter;
import com.galvovex.product.newsdetail.view.ErrorCallback;
import com.galvovex.product.util.ToastUtil;

import java.util.HashMap;

/**
 * The page of an article's author (记者): photo, name, duty and description, and the button to
 * follow or unfollow them. Extra: "current_focus_data", the FocusData. When it closes, the
 * follow state goes back as result 1005 with the boolean "isSubAuthorInt".
 */
public class MyFocusDetaileActivity extends BaseActivity implements ErrorCallback {

    /**
     * Result code that finish sets on every exit; the caller reads the boolean extra that goes
     * with it.
     */
    public static final int RESULT_FOLLOW_STATE = 1005;

    private FocusData focusData;
    /**
     * Follow state shown on the button and returned by finish; it starts from FocusData and
     * changes only on a successful result or through setSubAuthor.
     */
    private boolean isSubAuthor;
    /**
     * Set when a request is sent and cleared by onFollowResult or onUnfollowResult, so a second
     * tap while a request is pending does nothing.
     */
    private boolean requesting = false;
    /**
     * Stays empty until onResume finds a stored account; toggleFollow treats empty as logged out.
     */
    private String userId = "";
    private String userName = "";
    private ArticleInteractionPresenter authorRequest;
    private TextView followView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_focus_detail;
    }

    @Override
    protected void initData(Bundle bundle) {
        focusData = (FocusData) bundle.getSerializable("current_focus_data");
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
        // The back button is bound before the null check, so it is set up on every path, though
        // with no data the screen closes at once.
        findViewById(R.id.focus_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Without FocusData there is nothing to show or follow; finish still returns isSubAuthor,
        // which is false here.
        if (focusData == null) {
            finish();
            return;
        }
        isSubAuthor = focusData.isSubAuthor();
        ((TextView) findViewById(R.id.focus_detail_name)).setText(focusData.getName());
        ((TextView) findViewById(R.id.focus_detail_duty)).setText(focusData.getDuty());
        ((TextView) findViewById(R.id.focus_detail_description)).setText(focusData.getDescription());
        // Caches the photo on disk; the head icon shows while loading and when the URL fails to
        // load.
        Glide.with(context).load(focusData.getUrl()).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.me_icon_head).error(R.drawable.me_icon_head)
                .into((ImageView) findViewById(R.id.focus_detail_photo));
        followView = (TextView) findViewById(R.id.focus_detail_follow);
        followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow();
            }
        });
        showFollowState();
    }

    @Override
    protected void initEvents() {
        authorRequest = new ArticleInteractionPresenter();
        authorRequest.setDetailView(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read here rather than once, so a login made in NewLoginActivity is picked up when the
        // user comes back.
        account = loadAccount();
        if (account != null && account.getData() != null) {
            userId = account.getData().getUid();
            userName = account.getData().getUsername();
        }
    }

    private void showFollowState() {
        // The text offers the opposite action, e.g. a followed author shows the unfollow text, and
        // the selected state lets the layout style the two states apart.
        followView.setText(isSubAuthor ? R.string.focus_detail_unfollow : R.string.focus_detail_follow);
        followView.setSelected(isSubAuthor);
    }

    private void toggleFollow() {
        // Both the global login flag and a user id are needed, because the user id is what the
        // request sends.
        if (!ReaderApplication.isLogin || TextUtils.isEmpty(userId)) {
            ToastUtil.showShort(context, "请先登录");
            startActivity(new Intent(context, NewLoginActivity.class));
            return;
        }
        if (requesting) {
            return;
        }
        requesting = true;
        HashMap<String, String> params = new HashMap<>();
        // siteId is sent as text because the map holds only strings.
        params.put("siteID", ReaderApplication.siteId + "");
        params.put("userID", userId);
        params.put("authorID", "" + focusData.getId());
        // Following also sends the user and author names; unfollowing sends only the site, user
        // and author ids.
        if (!isSubAuthor) {
            params.put("userName", userName);
            params.put("authorName", focusData.getName());
            authorRequest.submitForm(readApp.globalAddressCopy, params);
        } else {
            authorRequest.submitReport(readApp.globalAddressCopy, params);
        }
    }

    @Override
    public void onSubAuthorCleared() {
    }

    @Override
    public void setSubAuthor(Boolean subAuthor) {
        // A null from the presenter counts as not followed.
        isSubAuthor = Boolean.TRUE.equals(subAuthor);
        showFollowState();
    }

    @Override
    public void onFollowStarted() {
        // Stays disabled until the matching result arrives and enables it again.
        followView.setEnabled(false);
    }

    @Override
    public void onFollowResult(HashMap<String, String> result) {
        requesting = false;
        followView.setEnabled(true);
        // Only the string "true" under "success" counts; any other value or a missing key keeps
        // the old state and shows the failure toast.
        if ("true".equals(result.get("success"))) {
            isSubAuthor = true;
            ToastUtil.showShort(context, "添加关注成功");
        } else {
            ToastUtil.showShort(context, "添加关注失败,请稍后再试");
        }
        showFollowState();
    }

    @Override
    public void onUnfollowStarted() {
        followView.setEnabled(false);
    }

    @Override
    public void onUnfollowResult(HashMap<String, String> result) {
        requesting = false;
        followView.setEnabled(true);
        if ("true".equals(result.get("success"))) {
            isSubAuthor = false;
            ToastUtil.showShort(context, "取消成功");
        } else {
            ToastUtil.showShort(context, "取消失败,请稍后再试");
        }
        showFollowState();
    }

    @Override
    public void finish() {
        // Runs for the back button, the no-data exit and any other finish, so the caller always
        // gets the state, as a boolean under the key "isSubAuthorInt".
        Intent data = new Intent();
        data.putExtra("isSubAuthorInt", isSubAuthor);
        setResult(RESULT_FOLLOW_STATE, data);
        super.finish();
    }
}
