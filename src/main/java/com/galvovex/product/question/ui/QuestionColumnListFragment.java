/*
 * Shows a paged list of question topics on top of BaseListFragment, choosing between all topics
 * and the member's followed topics by the "isMyFollow" argument. The ListPresenter built in
 * createPresenter fetches each page with QuestionApi and hands the parsed rows back through
 * onPageLoaded or onPageFailed; the adapter reads the inherited dataList. Follow state comes from
 * FollowManager's shared set. A RecAskDataRefreash event makes the fragment rebuild its rows, and
 * the follow list drops topics that are no longer followed. The fragment registers on EventBus
 * when its views are set up and unregisters in onDestroy.
 */
package com.galvovex.product.question.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.home.bean.EventMessage;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.presenter.ListPresenter;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.memberCenter.ui.fragments.BaseListFragment;
import com.galvovex.product.question.api.QuestionApi;
import com.galvovex.product.question.bean.QuestionListBean;
import com.galvovex.product.question.presenter.FollowManager;
import com.galvovex.product.util.CircleTransformation;
import com.galvovex.product.widget.FollowButton;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The question topics (问答) list: the question column (style 107), or with "isMyFollow" the topics
 * the member follows (我的关注). Each row shows the answerer, the topic and the follow button, and
 * opens QuestionDetailActivity; 20 rows a page.
 */
public class QuestionColumnListFragment extends BaseListFragment {

    private boolean myFollow;
    private FollowManager followManager;

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        // Defaults to the all-topics list when the argument is absent.
        myFollow = arguments.getBoolean("isMyFollow", false);
    }

    @Override
    protected void initViewsAndEvents() {
        // No listener is given, since the RecAskDataRefreash event is what makes this list redraw
        // after a follow change; the toasts go through appContext.
        followManager = new FollowManager(appContext, null, readApp, false);
        super.initViewsAndEvents();
        // The check keeps a repeated setup from registering twice, which EventBus refuses.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new QuestionAdapter(appContext);
    }

    @Override
    protected ListPresenter createPresenter() {
        return new ListPresenter(this) {
            @Override
            protected void loadPage(final int page) {
                String userId = currentUserId();
                // The follow list needs a member. When signed out, the page is reported as loaded
                // with null rows and no request is made.
                if (myFollow && userId == null) {
                    onPageLoaded(page, null);
                    return;
                }
                // For example, page 3 asks for rows from 60 on.
                int start = page * QuestionApi.PAGE_SIZE;
                String url = myFollow ? QuestionApi.buildMyFollowUrl(start, userId)
                        : QuestionApi.buildQuestionListUrl(start, userId == null ? "0" : userId);
                Call call = QuestionApi.getInstance().get(url);
                call.enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response != null && response.isSuccess() && response.body() != null) {
                            ArrayList<QuestionListBean> rows = QuestionApi.parseList(response.body().toString(),
                                    new TypeToken<ArrayList<QuestionListBean>>() {
                                    }.getType());
                            // Adding these ids to FollowManager lets the buttons and the detail
                            // screen show them as followed. Ids absent from the reply are not
                            // removed from the set.
                            if (myFollow) {
                                // every row of this list is followed
                                for (QuestionListBean row : rows) {
                                    FollowManager.setFollowed(row.getFileId(), true);
                                }
                            }
                            // parseList never returns null, so an unreadable body arrives here as
                            // an empty page rather than as a failure.
                            onPageLoaded(page, rows);
                        } else {
                            onPageFailed(page, null);
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        // A network failure passes the throwable's message, or null when there is
                        // none.
                        onPageFailed(page, t == null ? null : t.getMessage());
                    }
                });
            }
        };
    }

    /** The member's id, or null when nobody is signed in. */
    private String currentUserId() {
        Account account = readApp != null ? readApp.getAccount() : null;
        if (account == null || account.getData() == null || StringUtils.isBlank(account.getData().getId())) {
            return null;
        }
        return account.getData().getId();
    }

    @Override
    protected int getEmptyIconRes() {
        return R.drawable.empty_collect;
    }

    @Override
    public String getEmptyText() {
        return myFollow ? "暂时没有关注" : "暂无问答";
    }

    /**
     * A follow changed somewhere: the rows redraw their buttons, and the follow list drops the
     * topics no longer followed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowChanged(EventMessage.RecAskDataRefreash event) {
        // dataList may still be null before the first page, and then there is nothing to redraw.
        if (dataList == null) {
            return;
        }
        // A new list is built rather than editing dataList in place. On the all-topics list every
        // row is kept, so the call just redraws the rows with the current follow state.
        ArrayList rows = new ArrayList();
        for (Object row : dataList) {
            // On the follow list a row stays only while its fileId is still in the followed set.
            // For example, a topic unfollowed on the detail screen disappears here.
            if (!myFollow || (row instanceof QuestionListBean && FollowManager.isFollowed(((QuestionListBean) row).getFileId()))) {
                rows.add(row);
            }
        }
        refreshList(rows);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the event deliveries started in initViewsAndEvents.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    class QuestionAdapter extends BaseAdapter {
        private final Context context;

        QuestionAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Reads the fragment's dataList directly, so the count follows whatever the base class
            // keeps there.
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so a reused view gets its texts, icon, button state and listeners
            // set again below.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_question_column, parent, false);
            }
            // The cast relies on every row of dataList being a QuestionListBean, which is all the
            // presenter loads.
            final QuestionListBean question = (QuestionListBean) dataList.get(position);
            ((TextView) convertView.findViewById(R.id.question_item_answerer)).setText(question.getAnswerer());
            ((TextView) convertView.findViewById(R.id.question_item_title)).setText(question.getTitle());
            ImageView iconView = (ImageView) convertView.findViewById(R.id.question_item_icon);
            // A blank url shows the default photo instead of starting a load.
            if (StringUtils.isBlank(question.getAnswererIcon())) {
                iconView.setImageResource(R.drawable.userphoto);
            } else {
                Glide.with(context).load(question.getAnswererIcon()).transform(new CircleTransformation(context))
                        .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.userphoto).into(iconView);
            }
            final FollowButton followButton = (FollowButton) convertView.findViewById(R.id.question_item_follow);
            // The button state comes from the shared set, since the row bean has no follow field.
            followButton.setState(FollowManager.isFollowed(question.getFileId())
                    ? FollowManager.STATE_FOLLOWED : FollowManager.STATE_UNFOLLOWED);
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A signed-out tap opens the login screen instead, because the follow request
                    // needs the account.
                    if (ReaderApplication.isLogin) {
                        followManager.toggleFollow(question.getFileId(), readApp.getAccount(), followButton);
                    } else {
                        startActivity(new Intent(context, NewLoginActivity.class));
                    }
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the row bean itself, which travels to the detail screen as a
                    // Serializable extra.
                    QuestionDetailActivity.start(context, question);
                }
            });
            return convertView;
        }
    }
}
