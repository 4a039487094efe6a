package com.galvovex.product.video;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.galvovex.product.R;
import com.galvovex.product.base.CommentBaseFragment;
import com.galvovex.product.comment.adapter.CommentAdapter;
import com.galvovex.product.comment.bean.Comment;
import com.galvovex.product.comment.helper.CommentManager;
import com.galvovex.product.comment.helper.CommentPresenter;
import com.galvovex.product.comment.view.CommentListView;
import com.galvovex.product.comment.view.MessageView;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.newsdetail.model.CommentBlackRepository;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.widget.ListViewOfNews;

import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * The comments of one video in ListVideoCommentActivity: the hot comments, then the comments page
 * by page (pull to refresh, more at the bottom), shown by VideoCommentAdapter. Arguments: newsid
 * (the video's fileId), type, source, isPdf, imageUrl, title and discussClosed. Replies are written
 * in the fragment's comment sheet; an accepted reply or a deleted comment reloads the list.
 */
public class VideoCommentListFragment extends CommentBaseFragment implements
        CommentAdapter.OnCommentChangeListener, MessageView, CommentListView, ListViewOfNews.BottomListener {

    @Bind(R.id.comment_list)
    ListViewOfNews listView;
    @Bind(R.id.content_init_progressbar)
    MaterialProgressBar progressBar;
    @Bind(R.id.layout_error)
    LinearLayout errorLayout;
    @Bind(R.id.btn_refresh)
    Button refreshButton;

    private int newsId;
    private int type;
    private int source;
    private int discussClosed;
    private String imageUrl;
    private String title;
    /**
     * Stays "0" unless an account with a member is found; it is passed to the adapter and keys the
     * blocked comment ids.
     */
    private String userId = "0";

    private CommentManager manager;
    private VideoCommentAdapter adapter;
    /**
     * The list handed to the adapter; this class never fills it directly, but showResult reads it
     * to decide on the bottom item.
     */
    private final ArrayList<Comment> shown = new ArrayList<>();
    private final ArrayList<Comment> hotComments = new ArrayList<>();
    private final ArrayList<Comment> pageComments = new ArrayList<>();
    private int page = 0;
    /**
     * The last comment id reported by showResult, kept as text and parsed in load for the next
     * page request.
     */
    private String lastId = "0";
    private boolean hasMore = false;
    private boolean loading = false;
    private boolean firstLoad = true;

    @Override
    protected void readArguments(Bundle arguments) {
        newsId = arguments.getInt("newsid");
        type = arguments.getInt("type");
        // isPdf forces source 3, whatever source was passed.
        source = arguments.getBoolean("isPdf", false) ? 3 : arguments.getInt("source", 0);
        discussClosed = arguments.getInt("discussClosed", 0);
        imageUrl = arguments.getString("imageUrl");
        title = arguments.getString("title");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.comment_list;
    }

    @Override
    protected void initViewsAndEvents() {
        Account account = getAccount();
        if (account != null && account.getMember() != null) {
            userId = "" + account.getMember().getUserid();
        }
        adapter = new VideoCommentAdapter(readApp, activity, shown, 0, newsId, userId, this,
                imageUrl, title, discussClosed, themeColor, this);
        listView.setAdapter(adapter);
        listView.setonRefreshListener(this);
        listView.setOnGetBottomListener(this);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        commentPresenter = new CommentPresenter(this, readApp);
        manager = new CommentManager(this);
        // load() returns early while manager is null, so the first load must wait until this
        // point.
        manager.start();
    }

    @Override
    protected void onFirstUserVisible() {
        // Setting firstLoad lets showLoading show the progress bar only until the first result
        // arrives.
        firstLoad = true;
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Resetting page to 0 also makes appendComments replace the earlier pages instead of
        // adding to them.
        page = 0;
        lastId = "0";
        load();
    }

    @Override
    public void onLoadMore() {
        // The loading check stops a second page from being requested while one is still pending;
        // only showResult or showNetError clear it.
        if (hasMore && !loading) {
            page++;
            load();
        }
    }

    private void load() {
        if (manager == null) {
            return;
        }
        loading = true;
        int last = 0;
        // A null or non-numeric lastId is sent as 0, the same as a fresh start.
        try {
            last = Integer.parseInt(lastId);
        } catch (NumberFormatException e) {
            last = 0;
        }
        manager.loadComments(CommentManager.buildCommentParams(newsId, type, source, page, last));
    }

    @Override
    public void showComments(ArrayList<Comment> comments) {
        // Each call replaces the hot list wholesale; appendComments merges whatever hot comments
        // are held at that moment.
        hotComments.clear();
        if (comments != null) {
            for (Comment comment : comments) {
                comment.setIsHotComment(true);
                hotComments.add(comment);
            }
        }
    }

    @Override
    public void appendComments(ArrayList<Comment> comments) {
        // Page 0 replaces the loaded comments, while later pages append to them.
        if (page == 0) {
            pageComments.clear();
        }
        if (comments != null) {
            pageComments.addAll(comments);
        }
        // Hot comments always come first, then the pages, and the blocked ones are dropped from
        // the combined list.
        ArrayList<Comment> merged = new ArrayList<>(hotComments);
        merged.addAll(pageComments);
        merged = filterBlocked(merged);
        // The second argument is the number of hot comments at the head of the list.
        adapter.refreshComments(merged, hotComments.size());
        listView.onRefreshComplete();
        boolean empty = merged.isEmpty();
        // With nothing to show, the error layout appears, and its refresh button starts over from
        // page 0.
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
        errorLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void prependComments(ArrayList<Comment> comments) {
    }

    @Override
    public void showResult(boolean hasMore, String lastId) {
        this.hasMore = hasMore;
        this.lastId = lastId;
        // A page counts as finished only here, not in appendComments.
        loading = false;
        firstLoad = false;
        listView.setLoadMoreVisible(hasMore);
        // The end-of-list item appears only when there are no more pages and something is shown.
        adapter.setShowBottomItem(!hasMore && !shown.isEmpty());
    }

    /** Drops the comments this user chose not to see (HideCommentPopup). */
    private ArrayList<Comment> filterBlocked(ArrayList<Comment> comments) {
        // Blocked ids are stored per user id and per news id as text, so they differ between
        // accounts.
        ArrayList<Integer> blocked = CommentBlackRepository.getInstance().getBlackCommentIds(userId, newsId + "");
        if (blocked == null || blocked.isEmpty()) {
            return comments;
        }
        ArrayList<Comment> kept = new ArrayList<>();
        for (Comment comment : comments) {
            if (!blocked.contains(comment.getId())) {
                kept.add(comment);
            }
        }
        return kept;
    }

    @Override
    public void showLoading() {
        if (firstLoad) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showError(String errorMsg) {
        ToastUtil.showShort(activity, errorMsg);
    }

    @Override
    public void showException(String errorMsg) {
        ToastUtil.showShort(activity, errorMsg);
    }

    /** A failed later page is given up, so the next pull at the bottom asks for it again. */
    @Override
    public void showNetError() {
        // A failed page 2 rolls back to 1, so the next onLoadMore asks for page 2 again.
        if (loading && page > 0) {
            page--;
            loading = false;
        }
        listView.onRefreshComplete();
        ToastUtil.showShort(activity, getString(R.string.video_comment_net_error));
    }

    /** Reply to a comment of the list. */
    @Override
    public void onChanged(Object data) {
        Comment comment = (Comment) data;
        // The user name is masked before it appears in the reply hint.
        setReplyInfo(comment.getId(), newsId + "", "0", "回复 " + AppUtils.maskPhoneNumber(comment.getUserName()));
        setReply(true);
        commentDialog.show();
    }

    @Override
    public void onCommentCountChanged(boolean isComment) {
        super.onCommentCountChanged(isComment);
        // A new or removed comment changes the content, so the list reloads from page 0.
        onRefresh();
    }

    /** Result of a delete: a message means the comment is gone. */
    @Override
    public void showMessage(String msg) {
        // An empty or null message is read as a failed delete.
        if (!StringUtils2.isEmpty(msg)) {
            onRefresh();
            ToastUtil.showShort(activity, "删除成功");
        } else {
            ToastUtil.showShort(activity, "删除失败");
        }
    }

    @Override
    public void onDestroyView() {
        // Setting manager to null makes any later load() call return without requesting anything.
        if (manager != null) {
            manager.destroy();
            manager = null;
        }
        super.onDestroyView();
    }
}
