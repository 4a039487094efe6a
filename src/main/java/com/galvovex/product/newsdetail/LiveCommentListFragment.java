/*
 * Shows the comment list of one news item, loading hot and normal comments through a
 * CommentManager that calls back into this fragment. Both requests go out together. showComments
 * receives the hot ones and appendComments the normal page. Whichever arrives second sees both
 * loaded flags and merges up to three hot comments ahead of the normal ones. The merged list then
 * drops comments listed in the local blacklist and goes to the LiveCommentAdapter. The refreshing
 * and loadingMore flags decide whether a callback replaces the stored lists or adds to them.
 * showResult updates the paging cursor and footer between pages.
 */
package com.galvovex.product.newsdetail;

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
import com.galvovex.product.comment.view.MessageView;
import com.galvovex.product.comment.view.CommentListView;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.newsdetail.adapter.LiveCommentAdapter;
import com.galvovex.product.newsdetail.model.CommentBlackRepository;
import com.galvovex.product.util.DebugLog;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.widget.ListViewOfNews;
import com.galvovex.product.widget.LoadMoreFooterView;

import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Acts as the view for CommentManager, as the list's refresh and bottom-reached listener, and as
 * the adapter's reply listener.
 */
public class LiveCommentListFragment extends
		CommentBaseFragment implements
		CommentAdapter.OnCommentChangeListener, MessageView,
		CommentListView, LiveCommentAdapter.ReplyListener, ListViewOfNews.BottomListener, ListViewOfNews.OnGetBottomListener {

	@Bind(R.id.comment_list)
	ListViewOfNews lvCommentList;	//显示评论
	private CommentAdapter commentAdapter;
	@Bind(R.id.content_init_progressbar)
	MaterialProgressBar contentInitProgressbar;
	@Bind(R.id.layout_error)
	LinearLayout layout_error;
	@Bind(R.id.btn_refresh)
	Button btn_refresh;

	private int newsId; //新闻id
	private int commentType; //新闻评论类型
	private boolean canReply; //是否可以回复
	private boolean isPdf; //是否Pdf
	private boolean showLiveAdapter; //是否显示直播评论适配器
	private int source = 0; //新闻来源类型
	private Boolean isInput;
	private ReaderApplication application;
	private Account account;
	/**
	 * Stays "0" when no account is signed in. It keys the blacklist lookup and is passed to the
	 * adapter.
	 */
	private String userId = "0";

	@Override
	public void showLoading() {
		// The centre spinner appears only before the first merge. On later loads only the footer
		// progress shows, and its text switches to the loading message only when more pages exist.
		if(initialLoad)
			contentInitProgressbar.setVisibility(View.VISIBLE);
		if (hasMore){
			footerView.setTextView(activity.getString(R.string.newslist_more_loading_text));
		}
		footerView.setProgressVisibility(View.VISIBLE);
	}

	@Override
	public void hideLoading() {
		contentInitProgressbar.setVisibility(View.GONE);
	}

	@Bind(R.id.tv_no_data)
	TextView nodataTextView;
	private LiveCommentAdapter liveAdapter;
	private CommentManager presenter = null;
	private ArrayList<Comment> displayedComments = new ArrayList<Comment>();
	private ArrayList<Comment> hotComments = new ArrayList<Comment>();
	private ArrayList<Comment> normalComments = new ArrayList<Comment>();

	/**
	 * Set by the hot and normal callbacks respectively. Both must be true before the lists are
	 * merged, and every merge resets them, so each round needs both responses again.
	 */
	private boolean hotLoaded = false;
	private boolean normalLoaded = false;
	private boolean hasMore = false;

	/**
	 * Cursor for the next normal page, replaced by every showResult. "0" requests the first page.
	 */
	private String lastCommentId = "0";

	/**
	 * While refreshing is true, the next callbacks discard the stored lists before adding.
	 * loadingMore makes appendComments add the page straight to the shown list.
	 */
	private boolean refreshing = true;
	private boolean loadingMore = false;
	private boolean initialLoad = false;
	private LoadMoreFooterView footerView = null;
	private int offset; //评论的偏移量
	private int hotCount = 3; //显示热评的个数
	private int hotShown = 0;
	private int pageIndex = 0;
    private int commentCount = 0; //评论总数
	private String imageUrl;
	private String title;
	@Override
	protected void readArguments(Bundle bundle) {
		// isPdf overrides any source passed in. canReply defaults to true when absent, and the
		// other flags default to false.
		newsId = bundle.getInt("newsid");
		canReply = bundle.getBoolean("canReply", true);
		isPdf = bundle.getBoolean("isPdf", false);
		showLiveAdapter = bundle.getBoolean("showLiveAdapter", false);
		source = bundle.getInt("source",0);
		if(isPdf) source = 3;
		commentType = bundle.getInt("type");
		isInput = bundle.getBoolean("isInput",false);
		imageUrl = bundle.getString("imageUrl");
		title = bundle.getString("title");
	}

	@Override
	protected void onFirstUserVisible() {

		// Created and started before any request, because loadHotComments and loadComments call it
		// directly.
		presenter = new CommentManager(this);

		presenter.start();

		initialLoad = true;
		refreshing = true;
		loadingMore = false;
		offset = 0;
		lastCommentId = "0";
		// Hot and normal comments are requested back to back without waiting. Their callbacks may
		// arrive in either order, and the loaded flags handle both orders.
		loadHotComments();
		pageIndex = 0;
		if (displayedComments != null && displayedComments.size() > 0) {
			displayedComments.clear();
		}

		if(commentAdapter != null) {
			commentAdapter.notifyDataSetChanged();
		}

		loadComments();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.live_comment_list;
	}

	@Override
	protected void initViewsAndEvents() {

		// The account is read before initAdapter so the adapter receives the real user id.
		account = getAccount();
		if(account != null&& account.getData() != null){
			userId = account.getData().getId()+"";
		}

		// The footer is created here but only attached by setFooterVisible once showResult reports
		// more pages.
		footerView = new LoadMoreFooterView(activity);
		footerView.setTextView(activity.getString(R.string.newslist_more_text));
		footerView.setGravity(Gravity.CENTER);
		footerView.setBackgroundResource(R.drawable.list_footer_view_bg);

		application = ReaderApplication.getInstance();
		initAdapter();	//初始化适配器
		lvCommentList.setonRefreshListener(this);
		lvCommentList.setOnGetBottomListener(this);

		commentPresenter = new CommentPresenter(this,application);
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});
	}


	 /**
	  * 初始化适配器
	  */
	 public void initAdapter() {
	 		displayedComments = filterDeletedComments(displayedComments);
	 	// The adapter is built once here with the current comment count. Later lists reach it
	 	// through setComments, and later counts through setCommentCount.
	 	liveAdapter = new LiveCommentAdapter(activity, displayedComments,this,
			 application, themeColor,userId, this,imageUrl,title,commentCount);
		 lvCommentList.setAdapter(liveAdapter);
	 }

	/**
	 * 设置是否显示直播评论适配器
	 */
	public void setShowLiveAdapter(boolean show) {
		this.showLiveAdapter = show;
	}

	/**
	 * 设置评论总条数
	 */
    public void setCommentCount(int commentCount){
        this.commentCount = commentCount;
        // Before initViewsAndEvents runs there is no adapter, so the count is only stored and
        // handed over when the adapter is built.
        if(liveAdapter != null){
			liveAdapter.setCommentCount(commentCount);
        }
    }

	@Override
	public void showComments(ArrayList<Comment> comments) {
		// Hot-comment callback. If hot arrives first, it only stores the list and waits;
		// appendComments then sees both flags and merges.
		hotLoaded = true;
		if (refreshing){
			hotComments.clear();
			displayedComments.clear();
		}
		if(comments != null)
			hotComments.addAll(comments);
		//合并
		if (normalLoaded && hotLoaded) {
			DebugLog.print(tag, tag+"AAA-getHotCommentsData-0-" + displayedComments.size());
			displayedComments = mergeComments(hotComments, normalComments);
			DebugLog.print(tag, tag+"AAA-getHotCommentsData-1-" + displayedComments.size());
			showComments2(displayedComments);
			if (displayedComments != null && displayedComments.size() > 0) {
				lvCommentList.setVisibility(View.VISIBLE);
				liveAdapter.notifyDataSetChanged();
			} else {
				// Nothing remains after the merge, so the list is hidden and the error layout with
				// its refresh button is shown.
				lvCommentList.setVisibility(View.GONE);
				contentInitProgressbar.setVisibility(View.GONE);
				layout_error.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void appendComments(ArrayList<Comment> comments) {
		// Normal-comment callback. An empty or null page only ends the pull-to-refresh and sets
		// normalLoaded. Nothing is cleared or shown, though a hot callback arriving afterwards can
		// still merge.
		lvCommentList.onRefreshComplete();
		hideLoading();
		normalLoaded = true;
		if (comments != null && comments.size() > 0) {
			layout_error.setVisibility(View.GONE);

			if (refreshing) {
				normalComments.clear();
				displayedComments.clear();
			}
			normalComments.addAll(comments);
			// On a load-more page, hotLoaded was reset by the previous merge, so the merge below
			// is skipped. The page is appended to the shown list and passed to the adapter with
			// the same hot count.
			if (loadingMore) {
				loadingMore = false;
				displayedComments.addAll(comments);
				liveAdapter.setComments(displayedComments, hotShown);
			}
			if (normalLoaded && hotLoaded) {

				DebugLog.print(tag, tag+"AAA-getNomalCommentsData-0-"+ displayedComments.size());
				displayedComments = mergeComments(hotComments, normalComments);
				DebugLog.print(tag, tag+"AAA-getNomalCommentsData-1-"+ displayedComments.size());
				showComments2(displayedComments);
				if (displayedComments != null && displayedComments.size() > 0) {
					lvCommentList.setVisibility(View.VISIBLE);
					liveAdapter.notifyDataSetChanged();
				} else {
					lvCommentList.setVisibility(View.GONE);
					contentInitProgressbar.setVisibility(View.GONE);
					layout_error.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 删除用户已删除的评论
	 */
	public ArrayList<Comment> filterDeletedComments(ArrayList<Comment> comments) {
		// Blacklisted ids are stored per user and news item. For each id, the first comment with
		// that id is removed from the list in place, and comments met before it whose quote points
		// to that id lose their quote info. The same list object is returned. Null stays null, and
		// any exception ends filtering with the list as it stands.
		ArrayList<Integer> list =  CommentBlackRepository.getInstance().getBlackCommentIds(userId,newsId+"");
		int numb;
		if(list==null||list.size()==0){
			return comments;
		}
		try {
			for(int i = 0; i < list.size(); i++) {
				numb = list.get(i);
				if (comments == null) {
					return comments;
				} else {
					for (int a = 0; a < comments.size(); a++) {
						if (comments.get(a).getId() == numb) {
							comments.remove(comments.get(a));
							break;
						} else {
							Comment.Info info = comments.get(a).getInfo();
							if(info != null && info.parentId == numb){ //引用的评论已被删除
								int idp = comments.get(a).getId();
								for(int b = 0;b < comments.size(); b++){
									if(comments.get(b).getId() == idp){
										comments.get(b).setInfo(null);	//清除引用信息
										break;
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return comments;
	}

	private ArrayList<Comment> mergeComments(ArrayList<Comment> hotComments, ArrayList<Comment> normalComments) {
		normalLoaded = false;
		hotLoaded = false;
		// Only the first merge after onFirstUserVisible swaps the initial spinner and error layout
		// for the list.
		if(this.initialLoad) {
			//显示评论
			lvCommentList.setVisibility(View.VISIBLE);
			contentInitProgressbar.setVisibility(View.GONE);
			layout_error.setVisibility(View.GONE);
			this.initialLoad = false;
		}

		if(this.refreshing) {
			lvCommentList.onRefreshComplete();
		}

		ArrayList<Comment> newComments = new ArrayList<Comment>();
		int showSize  = 0;
		// Shows at most hotCount hot comments. With 5 hot comments and hotCount 3, showSize is 3;
		// with 2 it is 2; with none it is 0.
		if (hotComments!=null&&hotComments.size()>0) {
			if (hotCount<=hotComments.size()) {
				showSize = hotCount;
			}else {
				showSize = hotComments.size();
			}
		}

		// The chosen hot comments are flagged and placed ahead of all normal ones. hotShown tells
		// the adapter how many of them lead the list.
		hotShown = showSize;

		if (normalComments!=null) {
			for (int i = 0; i < showSize; i++) {
				hotComments.get(i).setIsHotComment(true);
				newComments.add(hotComments.get(i));
			}
		}

		// Builds a new list each time, so callers replace displayedComments rather than fill it.
		newComments.addAll(normalComments);

		return newComments;
	}

	@Override
	public void showResult(boolean hasMore, String lastCommentId) {

		this.hasMore = hasMore;
        this.lastCommentId = lastCommentId;
        // Also sets the footer text to the loading message; the adapter's no-more state is the
        // inverse of hasMore.
        setFooterVisible(hasMore);
        if (hasMore) {
			liveAdapter.setNoMore(false);
		}else {
			liveAdapter.setNoMore(true);
		}
	}

	private void showComments2(ArrayList<Comment> commentData) {
		normalLoaded = false;
		hotLoaded = false;
		// Clearing refreshing here makes later pages append instead of discarding the stored
		// comments.
		refreshing = false;

		DebugLog.print(tag, tag+":mCommentData:"+commentData.size());
		// Blacklisted comments are removed from the merged list just before it reaches the
		// adapter.
		commentData = filterDeletedComments(commentData);
		liveAdapter.setComments(commentData, hotShown);
		liveAdapter.notifyDataSetChanged();
	}

	@Override
	public void showError(String error) {
	}

	@Override
	public void showException(String error) {
	}

	@Override
	public void showNetError() {
	}

	@Override
	public void onRefresh() {
		//新的一轮，刷新
		refreshing = true;
		loadingMore = false;
		normalLoaded = false;
		hotLoaded = false;
		offset = 0;
		lastCommentId = "0";
		pageIndex = 0;
		// Resets paging to the first page and empties all three lists. Both requests then start a
		// new round that has to finish with both callbacks again.
		if (displayedComments != null && displayedComments.size() > 0) {
			displayedComments.clear();
		}

		if (normalComments != null && normalComments.size() > 0){
			normalComments.clear();
		}

		if (hotComments != null && hotComments.size() > 0){
			hotComments.clear();
		}

		if(commentAdapter != null) {
			commentAdapter.notifyDataSetChanged();
		}
		loadHotComments();
		loadComments();
	}

	 /**
	  * 加载更多
	  */
	@Override
	public void onLoadMore() {
		refreshing = false;
		loadingMore = true;
		// loadingMore is set even when no more pages exist, but no request is made in that case.
		if (hasMore) {

			pageIndex++;
			// offset grows by the number of comments shown, so 20 comments on screen give an
			// offset of 20. The request itself pages by pageIndex and lastCommentId.
			offset = offset + displayedComments.size();

			loadComments();
		}
	}


	private void setFooterVisible(boolean visible) {
		if (visible) {
			footerView.setTextView(activity.getString(R.string.newslist_more_loading_text));
			// Adds the footer only when the list does not already hold one footer, so repeated
			// showResult(true) calls do not stack it.
			if (lvCommentList.getFooterViewsCount() != 1) {
				lvCommentList.addFooterView(footerView);
			}
		} else {
			lvCommentList.removeFooterView(footerView);
		}
	}

	 /**
	  * 从presenter 加载热门评论
	  */
	private void loadHotComments()
	{
		presenter.requestHot(presenter.buildHotUrl(newsId, source));
	}

	 /**
	  * 从presenter 加载普通评论
	  */
	private void loadComments()
	{
		presenter.requestNormal(presenter.buildNormalUrl(newsId,commentType, source, pageIndex, lastCommentId));
	}

	@Override
	protected void onVisible() {
	}

	@Override
	protected void initListeners() {

	}

	/**
	 * 回复某条评论，弹出输入框
	 */
	@Override
	public void onChanged(Object item) {
		Comment comment = (Comment) item;

		// The user name is masked by AppUtils before it appears in the label. The reply target is
		// the tapped comment's id together with this news id.
		String replyLabel = "回复 " + AppUtils.maskPhoneNumber(comment.getUserName());
		setReplyInfo(comment.getId(), newsId+"" , "0", replyLabel);

		setReply(true);
		commentDialog.hide();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The presenter is created the first time the comment page is shown; a live left before
		// that page was opened detaches with it still null.
		if (presenter != null) {
			presenter.destroy();
		}
		presenter=null;
	}

	@Override
	public void prependComments(ArrayList<Comment> comments) {
	}

	@Override
	public void showMessage(String msg) {
		// A non-empty message counts as a successful delete. The list reloads from scratch, which
		// also reapplies the blacklist filter, and a success toast is shown. An empty message only
		// shows a failure toast.
		if (!StringUtils2.isEmpty(msg)){
			onRefresh();
			ToastUtil.showShort(activity,"删除成功");
		}else{
			ToastUtil.showShort(activity,"删除失败");
		}
	}
}
