/*
 * Shows one campaign on a single screen: the header comes from the ActivityBean passed in the
 * extras, and the body HTML is fetched by ActivityRepository and loaded into a WebView. initViews
 * relies on the fields initData reads from the extras, and initEvents starts the detail request.
 * onResume re-checks whether the logged-in member has signed up and relabels the button; onDestroy
 * cancels the pending request and destroys the WebView. Missing extras degrade instead of failing:
 * without a bean the title block is left unset and sign-up is not made visible.
 */
package com.galvovex.product.campaign.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.campaign.bean.ActivityBean;
import com.galvovex.product.campaign.data.ActivityRepository;
import com.galvovex.product.comment.ui.CommentActivity;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.beans.ResultBean;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.newsdetail.ActiveSubmitActivity;
import com.galvovex.product.newsdetail.bean.ActivityDetailBean;
import com.galvovex.product.newsdetail.model.NewsDetailRepository;
import com.galvovex.product.util.JsonUtils;
import com.galvovex.product.util.ToastUtil;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;
import retrofit2.Call;

/**
 * A campaign (活动) page opened from the campaign cards: the cover, title, start time, number of
 * participants and state from the card's ActivityBean ("data" / "thisMap"), then the campaign's
 * text loaded by ActivityRepository (activityDetail?fileID=, the cached copy first), and a comment
 * entry with the comment count ("thecommentCount"), and while sign-up is open (statusEntry 1) 我要报名
 * (ActiveSubmitActivity; 已报名 once hasEntry says the member signed up). Extras also carry "theNewsID", "countPraise",
 * "imageUrl" and "fullNodeName".
 */
public class NewsActivityDetailActivity extends BaseActivity {

    /**
     * Null when neither extra holds an ActivityBean; every use below checks for that.
     */
    private ActivityBean activityBean;
    /**
     * Used for the detail URL, sign-up, the entry check and comments. The "theNewsID" extra wins,
     * then the bean's fileId, then 0.
     */
    private int newsId;
    private int commentCount;
    private String imageUrl;
    private String nodeName;
    private WebView contentView;
    private TextView emptyView;
    private MaterialProgressBar progressBar;
    /**
     * The pending detail call, kept so onDestroy can cancel it.
     */
    private Call request;
    private TextView signUpView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_activity_detail;
    }

    @Override
    protected void initData(Bundle bundle) {
        // "data" is tried first, and "thisMap" only when "data" holds no ActivityBean. A missing
        // key gives null, which fails the instanceof test.
        Object data = bundle.getSerializable("data");
        if (!(data instanceof ActivityBean)) {
            data = bundle.getSerializable("thisMap");
        }
        activityBean = data instanceof ActivityBean ? (ActivityBean) data : null;
        // Example: extras without "theNewsID" and a bean with fileId 42 give newsId 42.
        newsId = bundle.getInt("theNewsID", activityBean != null ? activityBean.getFileId() : 0);
        commentCount = bundle.getInt("thecommentCount", 0);
        imageUrl = bundle.getString("imageUrl");
        nodeName = bundle.getString("fullNodeName");
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected boolean shouldShowBackButton() {
        return false;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.activity_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView barTitle = (TextView) findViewById(R.id.activity_detail_bar_title);
        // A blank node name falls back to the title from the string resource.
        barTitle.setText(StringUtils.isBlank(nodeName) ? getString(R.string.campaign_detail_title) : nodeName);
        contentView = (WebView) findViewById(R.id.activity_detail_content);
        emptyView = (TextView) findViewById(R.id.activity_detail_empty);
        progressBar = (MaterialProgressBar) findViewById(R.id.activity_detail_progress);

        ImageView coverView = (ImageView) findViewById(R.id.activity_detail_image);
        // The cover is the bean's attachments, else the imageUrl extra. With neither, the image
        // view is hidden instead of showing a placeholder.
        String cover = activityBean != null && !StringUtils.isBlank(activityBean.getAttachments())
                ? activityBean.getAttachments() : imageUrl;
        if (StringUtils.isBlank(cover)) {
            coverView.setVisibility(View.GONE);
        } else {
            // DiskCacheStrategy.ALL keeps both the original and the resized image on disk, so
            // reopening the page can skip the download.
            Glide.with(this).load(cover).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.list_image_default_big).into(coverView);
        }
        if (activityBean != null) {
            ((TextView) findViewById(R.id.activity_detail_title)).setText(activityBean.getTitle());
            StringBuilder info = new StringBuilder();
            String start = activityBean.getStartTime();
            if (!StringUtils.isBlank(start)) {
                // Keeping 16 characters cuts "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd HH:mm"; shorter
                // strings are shown whole.
                info.append(start.length() >= 16 ? start.substring(0, 16) : start).append("开始  ");
            }
            info.append(activityBean.getParticipatorNum()).append("人已参加");
            ((TextView) findViewById(R.id.activity_detail_info)).setText(info.toString());
            TextView statusView = (TextView) findViewById(R.id.activity_detail_status);
            if (activityBean.getStatusIndex() == 0) {
                statusView.setText("活动未开始");
            } else if (activityBean.getStatusIndex() == 1) {
                statusView.setText("活动进行中");
                // Only the running state takes the theme colour. Color.parseColor throws on text
                // it cannot parse.
                statusView.setTextColor(Color.parseColor(themeColor));
            } else {
                statusView.setText("活动已结束");
            }
        }

        // sign-up (while it is open) in ActiveSubmitActivity, as the campaign articles' 报名 does
        signUpView = (TextView) findViewById(R.id.activity_detail_sign_up);
        // Sign-up is offered only when statusEntry is exactly 1, whatever statusIndex says.
        if (activityBean != null && activityBean.getStatusEntry() == 1) {
            signUpView.setVisibility(View.VISIBLE);
            signUpView.setText("我要报名");
            signUpView.setBackgroundColor(Color.parseColor(themeColor));
            signUpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A logged-out tap opens the login screen and stops there; sign-up does not
                    // continue by itself after login.
                    if (!ReaderApplication.isLogin) {
                        startActivity(new Intent(context, NewLoginActivity.class));
                        return;
                    }
                    Intent intent = new Intent(context, ActiveSubmitActivity.class);
                    // The same id is sent as both newsID and linkID.
                    intent.putExtra("newsID", newsId);
                    intent.putExtra("linkID", newsId);
                    startActivity(intent);
                }
            });
        }

        TextView commentView = (TextView) findViewById(R.id.activity_detail_comment);
        // The count is the extra's value; nothing in this class updates it.
        commentView.setText(getString(R.string.campaign_detail_comment, commentCount));
        commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openComments();
            }
        });
    }

    @Override
    protected void initEvents() {
        loadDetail();
    }

    private void loadDetail() {
        String userId = "";
        // A logged-out reader, or an account without an id, sends an empty userId.
        Account account = readApp.getAccount();
        if (account != null && account.getData() != null && account.getData().getId() != null) {
            userId = account.getData().getId();
        }
        String url = NewsDetailRepository.buildActivityDetailUrl(readApp.globalAddressCopy, newsId, ReaderApplication.siteId, userId);
        request = ActivityRepository.getInstance().fetchNewsDetail(url, newsId, 0, new EpaperCallback<String>() {
            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String body) {
                progressBar.setVisibility(View.GONE);
                showDetail(body);
            }

            @Override
            public void onError(String error) {
                progressBar.setVisibility(View.GONE);
                // A page already shown is kept: the empty view and the toast appear only while the
                // WebView is not visible.
                if (contentView.getVisibility() != View.VISIBLE) {
                    emptyView.setVisibility(View.VISIBLE);
                    ToastUtil.showShort(context, getString(R.string.network_error));
                }
            }
        });
    }

    /**
     * The reply is {"status":0,"data":{"content":…,"startTime":…,"endTime":…}} or the detail itself.
     */
    private void showDetail(String body) {
        String detailJson = body;
        // The reply is first read as an envelope. If it has data, the data's text is parsed as the
        // detail; otherwise the whole body is parsed as the detail.
        ResultBean result = ResultBean.objectFromData(body);
        if (result != null && result.getData() != null) {
            detailJson = result.getData().toString();
        }
        ActivityDetailBean detail = JsonUtils.fromJson(detailJson, ActivityDetailBean.class);
        // Missing or blank content leaves any content already shown in place, and shows the empty
        // view only if nothing is visible yet.
        if (detail == null || StringUtils.isBlank(detail.getContent())) {
            if (contentView.getVisibility() != View.VISIBLE) {
                emptyView.setVisibility(View.VISIBLE);
            }
            return;
        }
        emptyView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        // globalAddressCopy is the base URL, so relative links and images in the HTML resolve
        // against the server address.
        contentView.loadDataWithBaseURL(readApp.globalAddressCopy, detail.getContent(), "text/html", "utf-8", null);
    }

    /**
     * The campaign's comments (source 0, as for campaign articles).
     */
    private void openComments() {
        Intent intent = new Intent(context, CommentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isInput", false);
        bundle.putInt("newsid", newsId);
        bundle.putInt("source", 0);
        bundle.putString("sourceType", "0");
        bundle.putInt("type", 0);
        bundle.putString("imageUrl", imageUrl);
        // An empty title is sent instead of null when no bean was passed.
        bundle.putString("title", activityBean != null ? activityBean.getTitle() : "");
        bundle.putBoolean("isPdf", false);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /** A member who signed up (hasEntry) sees the campaign as entered. */
    @Override
    protected void onResume() {
        super.onResume();
        Account account = readApp.getAccount();
        // The check runs only while the sign-up button is showing, a member is logged in and the
        // uid text is all digits, because it is then parsed as an int. A null uid becomes the text
        // "null" and fails that test.
        if (signUpView == null || signUpView.getVisibility() != View.VISIBLE || !ReaderApplication.isLogin
                || account == null || account.getData() == null || !TextUtils.isDigitsOnly(String.valueOf(account.getData().getUid()))) {
            return;
        }
        NewsDetailRepository.getInstance().checkEntry(readApp.globalAddressCopy, ReaderApplication.siteId, newsId,
                Integer.parseInt(account.getData().getUid()), new EpaperCallback<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String body) {
                        ResultBean result = ResultBean.objectFromData(body);
                        // Status 20100 is the only reply treated as signed up; any other status,
                        // or an error, leaves the button as it is.
                        if (result != null && result.getStatus() == 20100) {
                            signUpView.setText("已报名");
                            // setClickable(false) keeps the listener but stops taps from reaching
                            // it.
                            signUpView.setClickable(false);
                        }
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending detail call is cancelled once the page is gone. The WebView is destroyed
        // only if initViews found it.
        if (request != null) {
            request.cancel();
        }
        if (contentView != null) {
            contentView.destroy();
        }
    }
}
