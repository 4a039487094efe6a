/*
 * Shows a news item's comments as one list, with hot comments first and marked as hot, then every
 * loaded page of normal comments, with blocked comments removed. A CommentManager created on first
 * visibility fetches the data and calls back into this fragment: showComments delivers the hot
 * list, appendComments a page of normal comments, and showResult the paging state. The hotLoaded
 * and normalLoaded flags decide when to merge, which rebuilds displayList from hotComments and
 * normalComments and passes it to the CommentAdapter. The refreshing and loadingMore flags decide
 * whether a delivery replaces the lists or adds to them. The adapter and footer built in
 * initViewsAndEvents must exist before the first request, because the callbacks use them.
 */
package com.galvovex.product.comment.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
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
import com.galvovex.product.util.DebugLog;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.widget.ListViewOfNews;
import com.galvovex.product.widget.LoadMoreFooterView;

import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class CommentListFragment extends CommentBaseFragment implements CommentAdapter.OnCommentChangeListener, MessageView, CommentListView, ListViewOfNews.BottomListener, ListViewOfNews.OnGetBottomListener {

    private String tag = "CommentListFragment";
    /**
     * Stays "0" when no account is logged in; it keys the blocked-comment lookup and is passed to
     * the adapter.
     */
    private String userId = "0";
    private int source = 0;
    private int toPosition;
    /**
     * Paging cursor set by showResult and reset to "0" on refresh; requestComments parses it with
     * Integer.parseInt, so it must hold a decimal integer or the request throws
     * NumberFormatException.
     */
    private String lastCommentId = "0";

    private CommentManager presenter = null;
    private ArrayList<Comment> displayList = new ArrayList<>();
    private ArrayList<Comment> hotComments = new ArrayList<>();
    private ArrayList<Comment> normalComments = new ArrayList<>();
    private CommentAdapter commentAdapter;
    /**
     * Set by the hot and normal callbacks and cleared by the merge, so the list is only redrawn
     * once both halves of a load have arrived.
     */
    private boolean hotLoaded = false;
    private boolean normalLoaded = false;
    private int pageNumber;
    private boolean hasMore = false;
    /**
     * Starts true so the first delivery replaces the empty lists; showMergedComments clears it,
     * and onRefresh and onFirstUserVisible set it again.
     */
    private boolean refreshing = true;
    private boolean loadingMore = false;
    private boolean firstLoad = false;
    private LoadMoreFooterView loadMoreFooter = null;
    /**
     * Number of hot comments placed at the top of the merge, taken from hotComments after each
     * showComments.
     */
    private int hotCount = 0;
    private int normalCount = 0;
    private int loadedCount;
    private int newsId;
    private int type;

    private Account account;
    private ReaderApplication readerApp;

    private boolean canReply;
    private boolean isPdf;
    private boolean isToReplyItem;

    private Boolean isInput;
    private String imageUrl;
    private String title;
    private int discussClosed;


    @Bind(R.id.comment_list)
    ListViewOfNews lvCommentList;

    @Bind(R.id.btn_refresh)
    Button btn_refresh;

    @Bind(R.id.content_init_progressbar)
    MaterialProgressBar contentInitProgressbar;

    @Bind(R.id.layout_error)
    LinearLayout layout_error;

    @Bind(R.id.error_text)
    TextView nodataTextView;


    @Override
    public void showLoading() {
        // The full-screen spinner shows only on the first load; later loads use the footer
        // spinner.
        if (firstLoad) {
            contentInitProgressbar.setVisibility(View.VISIBLE);
        }

        if (hasMore) {
            loadMoreFooter.setTextView(activity.getString(R.string.newslist_more_loading_text));
        }
        loadMoreFooter.setProgressVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        contentInitProgressbar.setVisibility(View.GONE);

    }

    @Override
    public void showComments(ArrayList<Comment> comments) {
        hotLoaded = true;


        // A refresh drops the previous hot list; without this, each refresh would add duplicates
        // to the old hot comments.
        if (refreshing) {
            hotComments.clear();
            displayList.clear();
        }

        if (comments != null) {
            hotComments.addAll(comments);
        }

        hotCount = hotComments.size();

        // If the normal page has not arrived yet, appendComments does the merge instead.
        if (normalLoaded && hotLoaded) {
            DebugLog.log(tag, tag + "AAA-getHotCommentsData-0-" + displayList.size());
            displayList = mergeHotAndNormal(hotComments, normalComments);
            DebugLog.log(tag, tag + "AAA-getHotCommentsData-1-" + displayList.size());
            showMergedComments(displayList);
            if (displayList != null && displayList.size() > 0) {
                commentAdapter.notifyDataSetChanged();
            } else {
                // Nothing is left after merging and filtering, so the list is hidden and the empty
                // message in layout_error is shown.
                lvCommentList.setVisibility(View.GONE);
                contentInitProgressbar.setVisibility(View.GONE);
                layout_error.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void appendComments(ArrayList<Comment> comments) {
        normalLoaded = true;
        // Marks both halves ready, so every normal delivery ends in a merge; if no hot list came
        // with this load, the merge reuses the earlier hotComments and hotCount.
        hotLoaded = true;
        lvCommentList.onRefreshComplete();
        if (refreshing) {
            pageNumber = 0; // 重置页码
            normalComments.clear();
            displayList.clear();
        }

        // A non-empty page advances pageNumber and stays in normalComments, so each later merge
        // includes every page loaded so far.
        if (comments != null && comments.size() > 0) {
            pageNumber++;
            normalComments.addAll(comments);
            // On load-more the page is first appended to the shown list and pushed to the adapter;
            // the merge below then rebuilds the same content from both lists.
            if (loadingMore) {
                loadingMore = false;
                displayList.addAll(comments);
                displayList = filterBlockedComments(displayList);
                commentAdapter.updateComments(displayList, hotComments.size());
            }
        } else if (loadingMore) {
            // an empty next page ends the paging and keeps the comments shown
            loadingMore = false;
        } else {
            // An empty first page or refresh leaves nothing to page from, so the empty state is
            // shown.
            pageNumber = 0; // 重置页码
            contentInitProgressbar.setVisibility(View.GONE);
            layout_error.setVisibility(View.VISIBLE);

        }

        if (normalLoaded && hotLoaded) {
            DebugLog.log(tag, tag + "AAA-getNomalCommentsData-0-" + displayList.size());
            displayList = mergeHotAndNormal(hotComments, normalComments);
            DebugLog.log(tag, tag + "AAA-getNomalCommentsData-1-" + displayList.size());
            showMergedComments(displayList);
            if (displayList != null && displayList.size() > 0) {
                commentAdapter.notifyDataSetChanged();
            } else {
                lvCommentList.setVisibility(View.GONE);
                contentInitProgressbar.setVisibility(View.GONE);
                layout_error.setVisibility(View.VISIBLE);

            }
        }

    }

    @Override
    public void prependComments(ArrayList<Comment> comments) {
        //NOP
    }

    //合并热门和普通评论
    private ArrayList<Comment> mergeHotAndNormal(ArrayList<Comment> hot, ArrayList<Comment> normal) {
        normalLoaded = false;
        hotLoaded = false;

        //首次加载时，数据处理完要隐藏进度条和错误提示文字
        if (firstLoad) {
            lvCommentList.setVisibility(View.VISIBLE);
            contentInitProgressbar.setVisibility(View.GONE);
            layout_error.setVisibility(View.GONE);

            firstLoad = false;
        }

        if (refreshing) {
            lvCommentList.onRefreshComplete();
        }

        ArrayList<Comment> merged = new ArrayList<>();
        // Flags and copies the first hotCount hot comments, then adds all normal ones; with
        // hotCount 3 and 20 normal comments the result has 23 entries, and entries 0 to 2 are hot.
        // The flag is set on the shared Comment objects, so they stay flagged in hotComments too.
        for (int i = 0; i < hotCount; i++) {
            hot.get(i).setIsHotComment(true);
            merged.add(hot.get(i));
        }
        merged.addAll(normal);
        return merged;
    }


    @Override
    public void showResult(boolean hasmore, String lastId) {
        hasMore = hasmore;
        lastCommentId = lastId;
        updateFooter(hasMore);

        // The adapter's own end footer shows once paging has ended, while updateFooter removes the
        // load-more footer.
        if (!hasmore) {
            commentAdapter.setFooterVisible(true);
        } else {
            commentAdapter.setFooterVisible(false);
        }

    }

    private void showMergedComments(ArrayList<Comment> mergedComments) {
        normalLoaded = false;
        hotLoaded = false;
        refreshing = false;
        DebugLog.log(tag, tag + ":mCommentData:" + mergedComments.size());

        // Both callers pass displayList itself, and filterBlockedComments removes entries in
        // place, so the list given to the adapter is already filtered.
        displayList = filterBlockedComments(displayList);

        // hotComments.size() tells the adapter where the hot entries end.
        commentAdapter.updateComments(mergedComments, hotComments.size());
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
    public void onRefresh() {
        // Goes back to the first page; refreshing makes the next deliveries replace the lists
        // rather than add to them.
        refreshing = true;
        loadingMore = false;
        loadedCount = 0;
        pageNumber = 0; // 重置页码
        lastCommentId = "0";
        requestComments();
    }

    @Override
    public void onLoadMore() {
        refreshing = false;
        loadingMore = true;
        // When there are no more pages nothing is requested, but loadingMore stays set until the
        // next refresh.
        if (hasMore) {
            loadedCount += normalComments.size();
            requestComments();
        }
    }

    private void updateFooter(boolean hasMore) {
        if (hasMore) {
            loadMoreFooter.setTextView(activity.getString(R.string.newslist_more_loading_text));
            // Adds the footer only when the list does not already report exactly one footer, so
            // repeated showResult calls do not attach it twice.
            if (lvCommentList.getFooterViewsCount() != 1) {
                lvCommentList.addFooterView(loadMoreFooter);
            }
        } else {
            lvCommentList.removeFooterView(loadMoreFooter);
        }
    }

    private void requestComments() {
        presenter.loadComments(CommentManager.buildCommentParams(newsId, type, source, pageNumber, Integer.parseInt(lastCommentId)));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.comment_list;
    }

    @Override
    protected void readArguments(Bundle arguments) {
        toPosition = arguments.getInt("isToPosition");
        isToReplyItem = arguments.getBoolean("isToReyplyItem", false);
        arguments.getBoolean("", false);
        newsId = arguments.getInt("newsid");
        canReply = arguments.getBoolean("canReply", true);
        isPdf = arguments.getBoolean("isPdf", false);
        source = arguments.getInt("source", 0);
        discussClosed = arguments.getInt("discussClosed", discussClosed);
        // PDF content always uses source 3, whatever the argument says.
        if (isPdf) {
            source = 3;
        }
        type = arguments.getInt("type");
        isInput = arguments.getBoolean("isInput", false);
        imageUrl = arguments.getString("imageUrl");
        title = arguments.getString("title");

    }

    @Override
    protected void initViewsAndEvents() {
        LogUtil.debug("initViewsAndEvents: ");
        account = getAccount();
        if (account != null) {
            userId = "" + account.getMember().getUserid();
        }

        // Built here because showLoading, showResult and updateFooter all use it.
        loadMoreFooter = new LoadMoreFooterView(activity);
        loadMoreFooter.setTextView(activity.getString(R.string.newslist_more_text));
        loadMoreFooter.setGravity(Gravity.CENTER);
        loadMoreFooter.setBackgroundResource(R.drawable.list_footer_view_bg);

        readerApp = ReaderApplication.getInstance();

        //去除要屏蔽的评论数据
        displayList = filterBlockedComments(displayList);

        // The adapter starts with the still-empty list and zero counts; the real data arrives
        // later through updateComments.
        commentAdapter = new CommentAdapter(readerApp, activity, displayList, hotCount, normalCount, userId, CommentListFragment.this, imageUrl, title, discussClosed, themeColor,CommentListFragment.this);
        lvCommentList.setAdapter(commentAdapter);
        lvCommentList.setonRefreshListener(CommentListFragment.this);
        lvCommentList.setOnGetBottomListener(CommentListFragment.this);

        commentPresenter = new CommentPresenter(this, readerApp);


        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });

    }
    /**
     * 过滤屏蔽类
     */
    public ArrayList<Comment> filterBlockedComments(ArrayList<Comment> comments) {
        //取出屏蔽的评论id
        ArrayList<Integer> blackCommentIds = CommentBlackRepository.getInstance().getBlackCommentIds(userId, newsId + "");
        // With no blocked ids, the list is returned untouched, even when it is null.
        if (blackCommentIds != null && blackCommentIds.size() != 0) {
            // Any exception ends filtering early, and the list is returned as far as it was
            // filtered.
            try {
                for (int blackCommentId : blackCommentIds) {
                    if (comments == null) {
                        return comments;
                    }
                    for (int i = 0; i < comments.size(); i++) {
                        // A blocked top-level comment is removed and the search for this id stops;
                        // the break also stops the index loop from skipping the element that moved
                        // into position i.
                        if (comments.get(i).getId() == blackCommentId) {
                            comments.remove(comments.get(i));
                            break;
                        } else {
                            //遍历
                            if (comments.get(i).getTopDiscuss() != null) {
                                ArrayList<Comment> topComments = comments.get(i).getTopDiscuss().getList();
                                if (topComments == null || topComments.size() <= 0) {
                                    continue;
                                }
                                for (Comment topComment : topComments) {
                                    if (topComment.getId() == blackCommentId) {
                                        int pid = comments.get(i).getId();
                                        // Finds the parent by id and removes the reply from its
                                        // nested list; breaking right after stops the for-each
                                        // over that list from throwing
                                        // ConcurrentModificationException. The scan then goes on
                                        // to the next top-level comment.
                                        for (int j = 0; j < comments.size(); j++) {
                                            if (comments.get(j).getId() == pid) {
                                                comments.get(j).getTopDiscuss().getList().remove(topComment);
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {

            }
        }

        return comments;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onFirstUserVisible() {
        LogUtil.debug("onFirstUserVisible: ");

        refreshing = true;
        // The presenter exists only from first visibility until onDetach.
        presenter = new CommentManager(this);
        presenter.start();

        firstLoad = true;

        // The text shown in layout_error when there are no comments.
        nodataTextView.setText("抱歉,暂无评论可显示...");

        requestComments();
    }


    @Override
    protected void initData() {
    }


    @Override
    protected void initListeners() {

    }


    @Override
    public void onChanged(Object data) {
        Comment comment = (Comment) data;
        // The author's name goes through maskPhoneNumber before it appears in the reply prompt.
        String userName = "" + AppUtils.maskPhoneNumber(comment.getUserName());
        setReplyInfo(comment.getId(), newsId + "", "0", userName);
        setReply(true);
        commentDialog.show();
    }


    @Override
    public void onDetach() {

        super.onDetach();
        if (presenter != null) {
            presenter.destroy();
        }
        presenter = null;
    }


    @Override
    public void showMessage(String msg) {
        // A non-empty message means the delete succeeded, and the whole list is then reloaded from
        // the first page.
        if (!StringUtils2.isEmpty(msg)) {
            onRefresh();
            ToastUtil.showShort(activity, "删除成功");
        } else {
            ToastUtil.showShort(activity, "删除失败");
        }
    }
}
