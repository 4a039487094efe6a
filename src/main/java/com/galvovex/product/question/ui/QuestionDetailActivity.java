/*
 * Shows one question topic passed in the intent and pages through its answered questions.
 * initViews fills the header from the bean and sets up the follow button through FollowManager,
 * plus the RecyclerView with its scroll-to-end listener; initEvents then loads the first page.
 * loadAnswers, showAnswers and showFailure share the answers list with the adapter. They use the
 * loading and hasMore flags so that only one page request runs at a time and none runs past the
 * last page. A reply can switch comments off for the topic, which swaps in an adapter built with
 * that flag.
 */
package com.galvovex.product.question.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.question.api.QuestionApi;
import com.galvovex.product.question.bean.QuestionAnwserBean;
import com.galvovex.product.question.bean.QuestionListBean;
import com.galvovex.product.question.presenter.FollowManager;
import com.galvovex.product.question.ui.adapter.QuestionAnswerAdapter;
import com.galvovex.product.util.CircleTransformation;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.widget.FollowButton;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A question topic (问答): the answerer, the topic and its description with the follow button, and
 * the answered questions below it (QuestionAnswerAdapter: praise and comments per answer), 20 at a
 * time as the list is scrolled to its end. Opened with start(context, topic).
 */
public class QuestionDetailActivity extends BaseActivity {

    private static final String EXTRA_QUESTION = "question";

    private QuestionListBean question;
    private String userId = "";
    /**
     * The same list object is handed to every adapter, so it is only cleared and appended, never
     * replaced, and notifyDataSetChanged follows each change.
     */
    private final ArrayList<QuestionAnwserBean> answers = new ArrayList<>();
    private QuestionAnswerAdapter adapter;
    private FollowManager followManager;
    private FollowButton followButton;
    private TextView emptyView;
    private MaterialProgressBar progressBar;
    /**
     * True from the start of a request until showAnswers or showFailure runs, so scrolling cannot
     * start a second page load in the meantime.
     */
    private boolean loading;
    /**
     * Stays false until a page comes back full; any page shorter than 20 rows ends the paging.
     */
    private boolean hasMore;

    public static void start(Context context, QuestionListBean question) {
        Intent intent = new Intent(context, QuestionDetailActivity.class);
        intent.putExtra(EXTRA_QUESTION, question);
        // From a context that is not an activity, such as the application, startActivity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_detail;
    }

    @Override
    protected void initData(Bundle bundle) {
        // Null when the extra is missing; initViews then closes the screen.
        question = (QuestionListBean) bundle.getSerializable(EXTRA_QUESTION);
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
        findViewById(R.id.question_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Without a topic nothing below can be filled, so the screen closes; the back listener
        // above is already set by then.
        if (question == null) {
            finish();
            return;
        }
        Account account = readApp.getAccount();
        // For a signed-out reader userId stays "", and it is sent that way in the answer urls and
        // given to the adapter.
        if (account != null && account.getData() != null && account.getData().getId() != null) {
            userId = account.getData().getId();
        }
        ((TextView) findViewById(R.id.question_detail_bar_title)).setText(question.getAnswerer());
        ((TextView) findViewById(R.id.question_detail_answerer)).setText(question.getAnswerer());
        ((TextView) findViewById(R.id.question_detail_title)).setText(question.getTitle());
        TextView descView = (TextView) findViewById(R.id.question_detail_desc);
        if (StringUtils.isBlank(question.getDescription())) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setText(question.getDescription());
        }
        ImageView iconView = (ImageView) findViewById(R.id.question_detail_icon);
        // With a blank url the icon keeps whatever the layout shows.
        if (!StringUtils.isBlank(question.getAnswererIcon())) {
            Glide.with(this).load(question.getAnswererIcon()).transform(new CircleTransformation(context))
                    .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.userphoto).into(iconView);
        }

        followManager = new FollowManager(context, null, readApp, false);
        followButton = (FollowButton) findViewById(R.id.question_detail_follow);
        followButton.setState(FollowManager.isFollowed(question.getFileId())
                ? FollowManager.STATE_FOLLOWED : FollowManager.STATE_UNFOLLOWED);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ReaderApplication.isLogin) {
                    followManager.toggleFollow(question.getFileId(), readApp.getAccount(), followButton);
                } else {
                    startActivity(new Intent(context, NewLoginActivity.class));
                }
            }
        });

        emptyView = (TextView) findViewById(R.id.question_detail_empty);
        progressBar = (MaterialProgressBar) findViewById(R.id.question_detail_progress);
        RecyclerView listView = (RecyclerView) findViewById(R.id.question_detail_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        listView.setLayoutManager(layoutManager);
        // The last argument is the comments-closed flag. It starts at 0 (comments open) until a
        // first page says otherwise.
        adapter = new QuestionAnswerAdapter(context, answers, userId, 0);
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads the next page only while scrolling down, when more may exist, no request
                // is running and the last answer is visible. The offset is the count already
                // shown, for example 40 after two full pages.
                if (dy > 0 && hasMore && !loading
                        && layoutManager.findLastVisibleItemPosition() >= answers.size() - 1) {
                    loadAnswers(answers.size());
                }
            }
        });
    }

    @Override
    protected void initEvents() {
        if (question != null) {
            // Guarded because initViews closes the screen without loading when there is no topic.
            loadAnswers(0);
        }
    }

    /**
     * Loads the answers from row start on; start 0 replaces the list.
     */
    private void loadAnswers(final int start) {
        // Set before the request goes out; the progress bar appears only for the first page, since
        // later pages append below the shown rows.
        loading = true;
        if (start == 0) {
            progressBar.setVisibility(View.VISIBLE);
        }
        Call call = QuestionApi.getInstance().get(QuestionApi.buildAnswerListUrl(question.getFileId(), start, userId));
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && response.isSuccess() && response.body() != null) {
                    // start is passed on so that showAnswers knows whether to replace or extend
                    // the list.
                    showAnswers(start, response.body().toString());
                } else {
                    showFailure();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                showFailure();
            }
        });
    }

    private void showAnswers(int start, String body) {
        loading = false;
        progressBar.setVisibility(View.GONE);
        // parseList never returns null. An unreadable reply therefore adds nothing and, being
        // shorter than a page, also ends the paging.
        ArrayList<QuestionAnwserBean> page = QuestionApi.parseList(body,
                new TypeToken<ArrayList<QuestionAnwserBean>>() {
                }.getType());
        if (start == 0) {
            answers.clear();
            // the topic may close its comments
            try {
                JSONObject json = new JSONObject(body);
                JSONObject data = json.optJSONObject("data");
                // The flag is read from the top level first and from "data" otherwise, defaulting
                // to 0. For example, {"data":{"discussClosed":1}} gives 1.
                int closed = json.optInt("discussClosed", data != null ? data.optInt("discussClosed", 0) : 0);
                if (closed != 0) {
                    // A new adapter over the same answers list is installed with the flag; when
                    // the flag is 0, the adapter from initViews stays.
                    adapter = new QuestionAnswerAdapter(context, answers, userId, closed);
                    ((RecyclerView) findViewById(R.id.question_detail_list)).setAdapter(adapter);
                }
            } catch (Exception e) {
                // not an object: the comments stay open
            }
        }
        answers.addAll(page);
        // A full page means more may follow: 20 rows keep the paging on, 13 stop it. When the
        // total is an exact multiple of 20, one further request returns 0 rows and ends it.
        hasMore = page.size() >= QuestionApi.PAGE_SIZE;
        adapter.notifyDataSetChanged();
        // The empty text shows only when no answers are held at all, across every page loaded so
        // far.
        emptyView.setVisibility(answers.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void showFailure() {
        loading = false;
        progressBar.setVisibility(View.GONE);
        // Answers already shown stay after a failed load. hasMore is left as it was, so scrolling
        // down again retries the same offset.
        emptyView.setVisibility(answers.isEmpty() ? View.VISIBLE : View.GONE);
        ToastUtil.showShort(context, getString(R.string.network_error));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the follow state may have changed on another screen
        if (followButton != null && question != null) {
            followButton.setState(FollowManager.isFollowed(question.getFileId())
                    ? FollowManager.STATE_FOLLOWED : FollowManager.STATE_UNFOLLOWED);
        }
    }
}
