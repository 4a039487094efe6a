/*
 * Shows the replies to one parent comment, loads the next page when the user scrolls to the end,
 * and opens the comment input for new replies. A CommentManager, with this activity as its
 * listener, takes page requests built from parentId, pageIndex and source. It sends replies back
 * through prependComments and the paging state through showResult, and blocked replies are
 * filtered out before the ReplyAdapter gets them. The activity registers with EventBus in
 * onCreate, unregisters in onDestroy, and finishes itself when a ReplyAdapter event is posted.
 */
package com.galvovex.product.comment.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.galvovex.product.R;
import com.galvovex.product.base.CommentBaseActivity;
import com.galvovex.product.comment.adapter.ReplyAdapter;
import com.galvovex.product.comment.bean.Comment;
import com.galvovex.product.comment.helper.CommentManager;
import com.galvovex.product.comment.helper.CommentPresenter;
import com.galvovex.product.comment.view.CommentListView;
import com.galvovex.product.comment.view.MessageView;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.newsdetail.model.CommentBlackRepository;
import com.galvovex.product.util.AppSettings;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.widget.LoadMoreFooterView;

import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentReplyListActivity extends CommentBaseActivity implements ReplyAdapter.ReplyCallback, MessageView, CommentListView, AppSettings {
    private CommentManager presenter;
    private Comment parentComment;
    private String newsId;
    private boolean isPdf;
    private int source;
    private int discussClosed;
    private int type;
    /**
     * Read from readApp.discussConfig in initViews; the value 2 hides the comment entry.
     */
    private int auditType = 0;
    private boolean showAnonymous = false;
    private boolean isDiscuss = true;
    private boolean commentLayoutVisible = true;
    private String imageUrl;
    private String title;

    private String userId;

    Bundle arguments;


    private LoadMoreFooterView footerView;
    private int pageIndex;
    /**
     * Starts true so that scrolling to the end can request a page before the first showResult
     * arrives.
     */
    private boolean hasMore = true;
    private String lastReplyId;
    private ArrayList<Comment> replies = new ArrayList<>();
    private ReplyAdapter replyAdapter;
    private boolean showCount = true;


    @Bind(R.id.reply_list)
    ListView replyList;

    @Bind(R.id.content_init_progressbar)
    MaterialProgressBar contentInitProgressbar;

    @Bind(R.id.comment_back)
    View backBtn;

    @Bind(R.id.comment_layout)
    RelativeLayout comment_layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);

    }


    @Override
    protected boolean isSwipeEnabled() {
        return false;
    }

    @Override
    protected boolean isToolbarHidden() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.comment_reply_list_activity;
    }

    @Override
    protected void initViews() {
        // Without a discussion config, auditType stays 0 and the default values for anonymity and
        // counts apply.
        if (readApp.discussConfig != null){
            auditType = readApp.discussConfig.getAuditType();
            showAnonymous = readApp.discussConfig.isShowAnonymous();
            showCount = readApp.discussConfig.isShowCount();
        }
        // 审核类型为 2 时隐藏评论入口
        if (auditType != 2){
            comment_layout.setVisibility(View.VISIBLE);
            // When audit rules allow it, the entry shows only if the isDiscuss argument was true;
            // INVISIBLE keeps its space in the layout.
            if (isDiscuss){
                comment_layout.setVisibility(View.VISIBLE);
                commentLayoutVisible = true;
            } else {
                comment_layout.setVisibility(View.INVISIBLE);
                commentLayoutVisible = false;
            }
        } else {
            comment_layout.setVisibility(View.INVISIBLE);
            commentLayoutVisible = false;
        }

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        comment_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setInputVisible(true);
                commentInput.show();
            }
        });
        // The footer is added empty and hidden; it still counts as a list item in getCount, which
        // the scroll check compares against.
        footerView = new LoadMoreFooterView(this);
        footerView.setTextView("");
        footerView.setGravity(Gravity.CENTER);
        footerView.setBackgroundResource(R.drawable.list_footer_view_bg);
        footerView.setVisibility(View.GONE);
        replyList.addFooterView(footerView);
        replyList.setHeaderDividersEnabled(false);
        replyList.setDivider(null);
        replyList.setDividerHeight(0);
        replyList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads a page only when scrolling has stopped with the last item, footer
                // included, visible and more pages reported; with 20 replies plus the footer,
                // getCount is 21, so position 20 must be visible.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if ((view.getLastVisiblePosition() == (view.getCount() - 1)) && hasMore) {
                        loadNextPage();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }


        });
    }

    @Override
    protected void initEvents() {
        //用户ID
        Account account = loadAccount();
        if (account != null) {
            userId = "" + account.getMember().getUserid();
        }
        presenter = new CommentManager(this);
        presenter.setListener(this);
        presenter.start();

        commentPresenter = new CommentPresenter(this, readApp);
        // The request goes out before replyAdapter exists, so prependComments depends on the
        // result arriving after this method returns.
        requestReplies();
        replyAdapter = new ReplyAdapter(this, replies, parentComment, discussClosed, imageUrl, title, themeColor, grayMode, presenter, this);
        replyList.setAdapter(replyAdapter);
    }

    private void requestReplies() {
        // parentId comes from the arguments in readArguments, and source is 3 for PDF content.
        presenter.loadReplies(presenter.buildReplyParams(parentId, pageIndex, source));
    }


    private void loadNextPage() {
        pageIndex++;
        requestReplies();
    }

    /**
     * Only prependComments carries reply data in this screen; this callback and appendComments
     * ignore what they receive.
     */
    @Override
    public void showComments(ArrayList<Comment> comments) {
    }

    @Override
    public void appendComments(ArrayList<Comment> comments) {
    }

    @Override
    protected void readArguments(Bundle arguments) {
        this.arguments = arguments;
        parentId = this.arguments.getInt("parentId");
        isPdf = this.arguments.getBoolean("isPdf", false);
        source = this.arguments.getInt("source");
        newsId = this.arguments.getString("theNewsID");
        // Copies the id and the type into base-class fields used for posting input.
        theNewsId = newsId;
        discussClosed = this.arguments.getInt("discussClosed");
        // Defaults to false, which hides the comment entry.
        isDiscuss = this.arguments.getBoolean("isDiscuss", false);
        type = this.arguments.getInt("type");
        newsType = type + "";
        if (isPdf) {
            source = 3;
        }
        imageUrl = this.arguments.getString("imageUrl");
        title = this.arguments.getString("title");
        parentComment = (Comment) this.arguments.getSerializable("parentComment");
    }

    @Override
    public void showLoading() {
        contentInitProgressbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        contentInitProgressbar.setVisibility(View.GONE);
    }

    @Override
    public void showError(String errorMsg) {

    }

    @Override
    public void showException(String errorMsg) {

    }

    @Override
    public void showNetError() {

    }
    @Override
    public void prependComments(ArrayList<Comment> comments) {
        // The delivered list replaces all current replies rather than being added to them; a null
        // list leaves the display as it is.
        if (comments != null) {
            replies.clear();
            replies.addAll(comments);
            replies = filterBlockedReplies(replies);
            replyAdapter.setComments(replies);
            replyAdapter.notifyDataSetChanged();
        }
    }




    /**
     *
     *    过滤被屏蔽的回复
     */

    public ArrayList<Comment> filterBlockedReplies(ArrayList<Comment> replies){
        //取出屏蔽的评论id
        ArrayList<Integer> blackCommentIds = CommentBlackRepository.getInstance().getBlackCommentIds(userId, newsId + "");
        // Filtering happens in place: the same list is returned without the blocked ids.
        if (blackCommentIds == null || blackCommentIds.size() == 0) {
            return replies;
        } else {
            // Any exception stops filtering, and the list is returned as far as it got.
            try{
                for (int blackCommentId : blackCommentIds) {
                    if (replies == null) {
                        return replies;
                    }
                    for (int i = 0; i < replies.size(); i++) {
                        // Only top-level replies are checked, and only the first match for each
                        // blocked id is removed; the break also stops the loop from skipping the
                        // element that moved into index i.
                        if (replies.get(i).getId() == blackCommentId) {
                            replies.remove(replies.get(i));
                            break;
                        }
                    }
                }
            }catch (Exception ex){
            }
        }
        return replies;
    }




    @Override
    public void showResult(boolean hasmore, String lastId) {
        hasMore = hasmore;
        // hasMore controls the scroll-triggered paging; lastReplyId is stored, but requests are
        // built from pageIndex.
        lastReplyId = lastId;
    }

    @Override
    public void onItemClick(int position, int type, View view) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Posting any ReplyAdapter instance to EventBus closes this screen, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishSelf(ReplyAdapter replyAdapter) {
        finish();
    }

    @Override
    public void showMessage(String msg) {
        if (!StringUtils2.isEmpty(msg)) {
            // A successful delete reloads page 0, and that result replaces the whole reply list.
            pageIndex = 0;
            requestReplies();
            ToastUtil.showShort(context, "删除成功");
        } else {
            ToastUtil.showShort(context, "删除失败");
        }
    }

    @Override
    public void onReply(Object data) {
        Comment comment = (Comment) data;
        // Masks the author's name before it appears in the reply prompt, then opens the input
        // aimed at this comment's id.
        String userName = "" + AppUtils.maskPhoneNumber(comment.getUserName());
        setReplyInfo(comment.getId(), newsId + "", "0", userName);
        setInputVisible(true);
        commentInput.show();
    }
}
