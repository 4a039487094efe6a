/*
 * Shows a vertical feed of video articles in which each item fills the list and snaps into place,
 * and the item that settles in view is the one played and counted as browsed. The first list comes
 * from the saved-instance bundle (list, position, column). After that the HomeColumnPresenter
 * supplies data: refresh results replace the list and loadMore results are appended, and both keep
 * only items whose articleType is 2. The inner VideoAdapter binds each row and sends share and
 * comment taps back to the activity through ItemActionListener. The activity builds share URLs and
 * a share popup, toggles favorites through NewsDetailPresenter, and opens a comment page whose
 * result updates the stored praise count. The scroll listener, the adapter and the share and
 * favorite code all read and write playPosition, currentPosition and selectedIndex, so changes to
 * one path must keep those fields in step.
 */
package com.galvovex.product.video;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PagerSnapHelper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.sharesdk.dingding.friends.Dingding;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Transformation;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.cache.MapUtils;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.presenter.HomeColumnPresenter;
import com.galvovex.product.home.bean.InsertModuleBean;
import com.galvovex.product.home.view.HomeView;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.newsdetail.DetailVideoActivity;
import com.galvovex.product.newsdetail.presenter2.NewsDetailPresenter;
import com.galvovex.product.newsdetail.view.CollectView;
import com.galvovex.product.newsdetail.model.NewsDetailRepository;
import com.galvovex.product.newsdetail.model.PraiseStore;
import com.galvovex.product.comment.ui.HideCommentPopup;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.digital.util.ClickGuard;
import com.galvovex.product.provider.PriseProvider;
import com.galvovex.product.share.ShareUtils;
import com.galvovex.product.base.ActivityCollector;
import com.galvovex.product.util.ArticleStatsManager;
import com.galvovex.product.util.DensityUtil;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.EventSubmitUtil;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.NetworkUtils;
import com.galvovex.product.util.TaskSubmitUtil;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.util.WindowUtils;
import com.galvovex.product.util.codec.ByteEncoder;
import com.galvovex.product.view.BottomDialog;
import com.galvovex.product.view.ClickTarget;
import com.galvovex.product.view.SharePicCardChannelsView;
import com.galvovex.product.view.SharePicCardView;
import com.galvovex.product.view.TextSizeView;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.c.d;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.umeng.analytics.MobclickAgent;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;

/**
 * Serves as the presenter's HomeView, receiving showModules, showCards, showPageIndex and
 * setRefreshing, and as the CollectView of the favorite presenter, receiving onCollectStart,
 * onCollectStateChanged and onCollectResult.
 */
public class ListVideoActivity extends BaseActivity implements HomeView, CollectView {

    /**
     * Bound from the layout. initViews attaches the pull-to-refresh and load-more listeners to it,
     * and the presenter callbacks call it again.
     */
    @Bind(R.id.refreshLayout_list_video)
    i refreshLayout;
    @Bind(R.id.recyclerview_list_video)
    RecyclerView recyclerView;
    @Bind(R.id.iv_back) ImageView iv_back;
    @Bind(R.id.iv_more) ImageView iv_more;
    /**
     * Built over the same videoList instance, so rows show in-place edits to videoList once a
     * notify call follows.
     */
    private ListVideoActivity.VideoAdapter adapter;

    private LinearLayoutManager layoutManager;
    private PagerSnapHelper snapHelper;

    /**
     * Each entry is a string map read through MapUtils with keys such as fileId, title, videoUrl,
     * content, countPraise and countDiscuss. The adapter holds this very list, so it is cleared
     * and refilled but never replaced.
     */
    ArrayList<HashMap<String, String>> videoList = new ArrayList<>();
    /**
     * The adapter auto-plays the row at this index when it binds it. The value is restored from
     * the bundle, reset to 0 on refresh, set when scrolling stops, and reset to currentPosition
     * before a detail page opens.
     */
    private int playPosition = 0;
    /**
     * Read from the bundle in initData. Share, comment, detail and favorite code call methods on
     * it directly, so those paths need a non-null column.
     */
    Column column = null;
    private HomeColumnPresenter presenter;
    /**
     * Set by setRefreshing from the presenter. The load-more listener reads it to decide whether
     * to request another page.
     */
    boolean hasMore = true;
    /**
     * Paging cursor passed to presenter.loadMore. It starts as the fileId of the last restored
     * item and is replaced whenever showPageIndex reports a new value.
     */
    private int lastNewsId = 0;
    /**
     * Copied from the column in initData and attached to the browse, like and detail reports.
     */
    String casNames = "";
    // 当前正在播放的位置
    private int currentPosition;

    @Override
    protected boolean isFullScreen() {return false;}

    @Override
    protected boolean shouldShowBackButton() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_list_video_activity;
    }

    @Override
    protected void initViews() {
        ActivityCollector.getInstance().addActivity(this);
        // setStatusBarColor and the system-bar flags are only available from API 21, so older
        // devices keep the window's default bars.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS and FLAG_TRANSLUCENT_NAVIGATION flags:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // lay the content out behind the status bar
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(0);
        }

        // setupScrollListener asks this same helper for the settled view, so both must use this
        // one instance.
        snapHelper = new PagerSnapHelper();
        //SnapHelper让滚动停止时条目对齐
        snapHelper.attachToRecyclerView(recyclerView);

        adapter = new ListVideoActivity.VideoAdapter(videoList);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The adapter checks itemListener for null before forwarding a tap, so without this
        // listener the share and comment buttons in the rows would do nothing.
        adapter.setItemListener(new ItemActionListener() {
            @Override
            public void onCommentClick(int position) {openCommentPage(false, position);}
            @Override
            public void onShareClick(int position) {showShareCard(recyclerView, position);}
        });

        // Rebinding the row at playPosition runs the auto-play branch of bindVideoItem for the
        // restored item. Before the first layout no position is visible yet, so scrollToPosition
        // takes its plain scroll path.
        scrollToPosition(layoutManager, recyclerView, playPosition);
        adapter.notifyItemChanged(playPosition); //强制刷新当前项

        refreshLayout.c(true);
        // On pull-to-refresh, both positions reset to 0 and hasMore is set back to true before
        // presenter.refresh. This way the first item of the replacement list that showModules
        // delivers is the one treated as playing.
        refreshLayout.a(new d() { @Override public void a_(i refreshlayout) {
            JCVideoPlayer.w();
            playPosition = 0;
            currentPosition = 0;
            recyclerView.smoothScrollToPosition( 0);
            hasMore = true;
            presenter.refresh();
        } });
        refreshLayout.b(true);
        // When hasMore is true, this listener goes through markBrowseStart, which requests the
        // page after lastNewsId. When hasMore is false, it calls d() on the layout and requests
        // nothing.
        refreshLayout.a(new com.scwang.smartrefresh.layout.c.b() { @Override public void a(i refreshlayout) {
            if(hasMore) markBrowseStart();
            else refreshLayout.d();
        } });

        refreshLayout.a(new ClassicsHeader(this));
        refreshLayout.a(new ClassicsFooter(this));

        // The listener reads snapHelper and layoutManager, so it is added only after both exist.
        setupScrollListener();

    }

    @Override
    protected void initEvents() {
        // uid and userName keep their defaults ("0" and null) when no account or account data is
        // present.
        account = loadAccount();
        if (account != null && account.getData() != null) {
            uid = account.getData().getUid();
            userName = account.getData().getUsername();
        }
        WindowUtils.setWindowAlpha(context, 1);
        // Built from the column set in initData, so initData has to have run with a bundle that
        // carries a column.
        presenter = new HomeColumnPresenter(context, this, column, 0, readApp);

        // Uses the fileId at selectedIndex, so videoList must hold that index when this runs.
        // Later favorite calls pass the current fileId explicitly.
        collectPresenter = new NewsDetailPresenter(context, column.getColumnId(), MapUtils.getInt(videoList.get(selectedIndex), "fileId"), false, false, false);
        collectPresenter.setCollectView(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Reads savedInstanceState without a null check, so the activity must be started with a
        // bundle that carries the list, position and column keys.
        videoList.clear();
        if (savedInstanceState.getSerializable("list") != null)
            videoList.addAll(((VideoBundle) savedInstanceState.getSerializable("list")).getList());
        playPosition = savedInstanceState.getInt("position");
        currentPosition = playPosition;
        column = (Column) savedInstanceState.getSerializable("column");
        if (column != null) {
            casNames = column.getCasNames();
        }
        // Seeds the paging cursor from the last restored item. For example, a last fileId of
        // "5120" makes the first loadMore call pass 5120.
        if (videoList.size() > 0  && videoList.get(videoList.size() - 1) != null) {
            String fileId = MapUtils.getString(videoList.get(videoList.size() - 1),"fileId");
            if (!TextUtils.isEmpty(fileId))
                lastNewsId = Integer.parseInt(fileId);
        }
    }

    /**
     * Passes no module list; list2 is ignored here and in showModules.
     */
    @Override public void showCardsPair(ArrayList<HashMap<String, String>> list, ArrayList<HashMap<String, String>> list2) {
        showModules(list, list2, null);
    }

    /**
     * Handles refresh results. A non-null list replaces every current item and is then reduced to
     * video items; for example, incoming articleType values 2, 1, 2 leave two rows. A null list
     * leaves the current items in place.
     */
    @Override public void showModules(ArrayList<HashMap<String, String>> list, ArrayList<HashMap<String, String>> list2, List<InsertModuleBean> moduleList) {
        refreshLayout.b();
        if (list != null) {
            videoList.clear();
            videoList.addAll(list);

            // Removal goes through the iterator because removing inside a for-each loop over the
            // same list would throw ConcurrentModificationException.
            Iterator<HashMap<String, String>> iterator = videoList.iterator();
            while(iterator.hasNext()) {
                HashMap<String, String> item = iterator.next();
                int contentType = MapUtils.getInt(item, "articleType");
                if (contentType != 2) iterator.remove();
            }
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Handles a loaded page by removing non-video items from the caller's own list and then
     * appending what is left. A null page changes nothing.
     */
    @Override public void showCards(ArrayList<HashMap<String, String>> newsList) {
        if (newsList != null) {
            Iterator<HashMap<String, String>> iterator = newsList.iterator();
            while(iterator.hasNext()) {
                HashMap<String, String> item = iterator.next();
                if (MapUtils.getInt(item, "articleType") != 2) iterator.remove();
            }
            videoList.addAll(newsList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override public void showLoading() {}
    @Override public void hideLoading() {}
    @Override public void showNetError() {}
    @Override public void showError(String errorMsg) {}
    @Override public void showException(String errorMsg) {}

    /**
     * Requests the next page from the presenter using the current cursor.
     */
    public void markBrowseStart() { presenter.loadMore(lastNewsId); }
    @Override public void showColumn(Column column) {}
    /**
     * The presenter reports the cursor to use for the next loadMore.
     */
    @Override public void showPageIndex(int letPageIndex) { lastNewsId = letPageIndex; }
    /**
     * Stores whether more pages exist, which the load-more listener checks, and calls c() or d()
     * on the layout to match.
     */
    @Override public void setRefreshing(boolean hasMore) { this.hasMore = hasMore; if(this.hasMore) refreshLayout.c(); else refreshLayout.d(); }
    @Override public void setLoadingState(boolean isLoading, boolean cancel) {}

    /**
     * 1.滚动停止的时候，找到中心的item
     * 2.如果这个item不是正在播放的，就让它开始播放并暂停当前正在播放的
     */
    private int selectedIndex = 0; // 当前选中的条目
    /**
     * Acts only on SCROLL_STATE_IDLE. When the snapped position differs from currentPosition, it
     * calls MyVideoPlayer.w() and then b() on the new holder's player. It then updates the
     * positions and records a browse, even when the item did not change, so settling back on the
     * same video reports it again.
     */
    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        //停止滚动时，得到中心的item
                        View viewIdle =  snapHelper.findSnapView(layoutManager);
                        // getChildAdapterPosition can return RecyclerView.NO_POSITION (-1). The
                        // range check before recordBrowse keeps that value from being used as an
                        // index.
                        int position = rv.getChildAdapterPosition(viewIdle);
                        //如果是正在播放的就忽略掉，如果不是，开始播放，并暂停掉其他itemView
                        if (currentPosition != position) {
                            MyVideoPlayer.w();
                            RecyclerView.ViewHolder holder = rv.getChildViewHolder(viewIdle);
                            if (holder != null && holder instanceof VideoViewHolder) {
                                ((VideoViewHolder) holder).player.b();
                            }
                        }
                        playPosition = position;
                        currentPosition = position;

                        // selectedIndex decides which item the share popup, the favorite row and
                        // getCurrentShareUrl act on.
                        selectedIndex = currentPosition; // 置选中条目

                        if(videoList != null && currentPosition >= 0 && currentPosition < videoList.size())
                            recordBrowse(videoList.get(currentPosition), casNames);
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });
    }

    /**
     * Sends four reports keyed by the item's fileId: an article click, an article view, a stats
     * event with codes 0 and 0, and a BROWSE_NEWS_CONTENT task. It is called both from the scroll
     * listener and from the bind of playPosition, so an item can be reported through both paths.
     */
    public void recordBrowse(HashMap<String, String> news, String casNames) {
        EventSubmitUtil.getInstance(readApp).sendArticleClick(MapUtils.getString(news, "fileId"), casNames, false);
        EventSubmitUtil.getInstance(readApp).reportArticleView(MapUtils.getString(news, "fileId"), casNames);
        ArticleStatsManager.getInstance(ReaderApplication.getInstance()).reportEvent(MapUtils.getString(news, "fileId"), 0, 0,null);
        readApp.taskSubmitter.submitTask(context, TaskSubmitUtil.TaskType.BROWSE_NEWS_CONTENT, MapUtils.getString(news, "fileId"));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * While a detail page opened from a row is pending (needsRefresh is true), the
     * MyVideoPlayer.E() call is skipped.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(!needsRefresh) {
            MyVideoPlayer.E();
        }
    }

    /**
     * Set to true when a title or content tap opens the detail page. onStop reads it, and onResume
     * rebinds every row once and then clears it.
     */
    boolean needsRefresh = false;

    @Override
    protected void onResume() {
        super.onResume();
        // 从详情页返回时刷新列表
        if(needsRefresh) adapter.notifyDataSetChanged();
        needsRefresh = false;
    }

    /**
     * Kept as a thin entry point so the popup's platform rows reuse the same share logic.
     */
    public void shareToPlatform(String platform, int index) {
        shareNewsToPlatform(platform, index);
    }

    /**
     * Builds the share fields with fallbacks: the text is shareContent, otherwise the item's
     * content, otherwise the app description; the picture is sharePic, otherwise the first
     * non-blank thumbnail. For example, a blank shareContent and blank content with a non-blank
     * appDescription give appDescription as the text. The share is reported before the platform
     * share starts.
     */
    public void shareNewsToPlatform(String platform, int index) {
        if (videoList == null || videoList.size() == 0 || videoList.size() < index) return;

        HashMap<String, String> news = videoList.get(index);
        if (news != null) {
            String newsId = MapUtils.getString(news, "fileId");
            // This local variable shadows the casNames field and takes the column's current value
            // instead.
            String casNames = column.getCasNames();
            String title = MapUtils.getString(videoList.get(index), "title");
            String sharePic = MapUtils.getString(news, "sharePic");
            String shareContent = MapUtils.getString(news, "shareContent");
            String summary2 = getThumbnailUrl(videoList.get(index));

            EventSubmitUtil.getInstance(readApp).reportShare(newsId, casNames);
            ArticleStatsManager.getInstance(ReaderApplication.getInstance()).reportEvent("" + newsId, 0, 2, null);

            String shareUrl = getShareUrlAt(index);
            String summary = MapUtils.getString(videoList.get(index), "content");
            if (StringUtils.isBlank(summary) && readApp != null && !StringUtils.isBlank(readApp.appDescription))
                summary = readApp.appDescription;
            String content = shareContent;
            if (StringUtils.isBlank(content))
                content = summary;

            String picUrl = sharePic;
            if (StringUtils.isBlank(picUrl))
                picUrl = summary2;

            ShareUtils.getInstance(this).showShareToPlatform(title, content, "", picUrl, shareUrl, platform);
        }
    }

    /**
     * Uses the same text and picture fallbacks as shareNewsToPlatform but sends no share report.
     * It opens the share popup and passes attAbstract as the article type. The fileId passes
     * through Integer.valueOf, so it must be a numeric string.
     */
    public void showShareCard(View rootView, int position) {
        if (videoList == null || videoList.size() == 0 || videoList.size() < position) return;

        HashMap<String, String> news = videoList.get(position);
        if (news != null) {
            String newsId = MapUtils.getString(news, "fileId");
            String casNames = column.getCasNames();
            String title = MapUtils.getString(news, "title");
            String sharePic = MapUtils.getString(news, "sharePic");
            String shareContent = MapUtils.getString(news, "shareContent");
            String summary2 = getThumbnailUrl(news);

            String shareUrl = getShareUrlAt(position);
            String summary = MapUtils.getString(videoList.get(position), "content");
            if (StringUtils.isBlank(summary) && readApp != null && !StringUtils.isBlank(readApp.appDescription))
                summary = readApp.appDescription;
            String articleType = "" + MapUtils.getString(news, "attAbstract");
            String content = shareContent;
            if (StringUtils.isBlank(content))
                content = summary;

            String picUrl = sharePic;
            if (StringUtils.isBlank(picUrl))
                picUrl = summary2;

            ShareUtils.getInstance(this).showSharePopup(context, rootView, grayMode, readApp, title, content, articleType, "", picUrl, shareUrl, Integer.valueOf(newsId), Integer.valueOf(newsId), casNames);
        }
    }

    /**
     * Returns the item's urlShorter value, or an empty string for a null map or when the lookup
     * throws.
     */
    public String getShortUrl(HashMap<String, String> news) {
        if(news == null) return "";
        try {
            return MapUtils.getString(news, "urlShorter");
        } catch (Exception e) { e.printStackTrace(); }
        return "";
    }

    /**
     * Returns the first non-blank of picSmall, picMiddle and picBig. For example, a blank picSmall
     * and a set picMiddle give picMiddle. When all three are blank, the last lookup's result is
     * returned.
     */
    public String getThumbnailUrl(HashMap<String, String> news) {
        String summary2 = MapUtils.getString(news, "picSmall");
        if (StringUtils.isBlank(summary2))
            summary2 = MapUtils.getString(news, "picMiddle");
        if (StringUtils.isBlank(summary2))
            summary2 = MapUtils.getString(news, "picBig");
        return summary2;
    }

    /**
     * Resolves the share link for the selected item. A short URL S with version V gives
     * S?appVersion=V. Without a short URL, a configured template url2 U gives U?data= followed by
     * encodeShareData. With neither, the result is an empty string.
     */
    public String getCurrentShareUrl() {
        HashMap<String, String> newBean = videoList.get(selectedIndex);
        if (newBean != null) {
            String shortUrl = getShortUrl(newBean);
            if (!StringUtils.isBlank(shortUrl)) {
                return shortUrl + "?appVersion=" + ReaderApplication.versionName;
            } else if (readApp != null && readApp.templateConfig != null && !StringUtils.isBlank(readApp.templateConfig.getShareTemplate().getUrl2())) {
                return readApp.templateConfig.getShareTemplate().getUrl2() + "?data=" + encodeShareData(true, selectedIndex);
            }
        }
        return "";
    }

    /**
     * Follows the same order of choices as getCurrentShareUrl, but for the given position instead
     * of selectedIndex.
     */
    public String getShareUrlAt(int position) {
        String shareUrl = "";
        String newsUrl = getShortUrl(videoList.get(position));
        if (!StringUtils.isBlank(newsUrl)) {
            shareUrl = newsUrl + "?appVersion=" + ReaderApplication.versionName;
        } else if (readApp != null && readApp.templateConfig != null && !StringUtils.isBlank(readApp.templateConfig.getShareTemplate().getUrl2())) {
            shareUrl = readApp.templateConfig.getShareTemplate().getUrl2() + "?data=" + encodeShareData(true, position);
        }
        return shareUrl;
    }

    /**
     * Reloads the account, fills a JSON object with the article, column, site and user fields plus
     * fixed values (articleType 2, linkId 0, systemType 0), and passes its bytes to
     * ByteEncoder.encodeToString. userId here comes from the account's getId, not from the getUid
     * value held in the uid field. Any exception leaves the result empty.
     */
    private String encodeShareData(boolean iSShare, int position) {
        account = loadAccount();
        String uid = "0";
        if (account != null && account.getData() != null) {
            uid = account.getData().getId();
            userName = account.getData().getUsername();
        }
        String data = "";
        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("articleId", MapUtils.getInt(videoList.get(position), "fileId"));
            jsonObject.addProperty("rootUrl", readApp.globalAddress);
            jsonObject.addProperty("articleType", 2);
            jsonObject.addProperty("colId", column.getColumnId());
            jsonObject.addProperty("siteId", readApp.siteId);
            jsonObject.addProperty("linkId", 0);
            jsonObject.addProperty("isShare", iSShare);
            jsonObject.addProperty("systemType", 0);
            jsonObject.addProperty("appVersion", ReaderApplication.versionName);
            jsonObject.addProperty("userId", uid);
            jsonObject.addProperty("userName", userName);
            jsonObject.addProperty("appId", getString(R.string.app_Id));
            // String.getBytes() uses the platform default charset, which is UTF-8 on Android.
            String encodeToString = ByteEncoder.encodeToString(jsonObject.toString().getBytes());
            data = encodeToString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Stores commentPosition so onActivityResult knows which item to update, then starts the
     * comment screen with request code 10. The whole list and the position go along in a
     * VideoBundle. share_shortUrl comes from getCurrentShareUrl, which reads selectedIndex rather
     * than position.
     */
    public void openCommentPage(boolean comment, int position) {
        commentPosition = position;
        HashMap<String, String> item = videoList.get(position);
        int discussId = MapUtils.getInt(item, "fileId");
        Intent intent = new Intent(context, ListVideoCommentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isInput", comment);
        bundle.putInt("newsid", discussId);
        bundle.putSerializable("column", column);
        bundle.putSerializable("list", new VideoBundle(videoList));
        bundle.putInt("position", position);

        bundle.putInt("source", 0);
        bundle.putInt("type", 0);
        bundle.putBoolean("isPdf", false);
        bundle.putString("imageUrl", getThumbnailUrl(videoList.get(position)));
        bundle.putString("title", MapUtils.getString(videoList.get(position), "title"));
        bundle.putString("fullNodeName", column.getCasNames());
        bundle.putString("casNames", casNames);
        bundle.putString("share_shortUrl", getCurrentShareUrl());
        intent.putExtras(bundle);
        startActivityForResult(intent, 10);
    }
    private int commentPosition = 0;

    /**
     * 目标项在可见范围内时用scrollBy将其移到顶部,否则直接滚动到该位置
     */
    public static void scrollToPosition(LinearLayoutManager layoutManager, RecyclerView RV, int n) {
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        if (n <= firstPosition) {
            RV.scrollToPosition(n);
        } else if (n <= lastPosition) {
            int top = RV.getChildAt(n - firstPosition).getTop();
            RV.scrollBy(0, top);
        } else {
            RV.scrollToPosition(n);
        }
    }

    /**
     * The back icon closes the screen, and the more icon opens the share popup anchored to the
     * list.
     */
    @OnClick({ R.id.iv_back, R.id.iv_more })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_more:
                showSharePopup(recyclerView);
                break;
        }
    }

    private Button cancelButton;
    private TextSizeView textSizeView;

    private PopupWindow sharePopup;

    /**
     * Builds a full-screen popup for the item at selectedIndex. It dims the window to half alpha
     * until dismissed, asks the favorite presenter for the saved state, shows platform rows
     * according to application flags, and wires each row to act on selectedIndex as it stands at
     * click time. The picture-card row switches the popup into a share-card view instead of
     * dismissing it.
     */
    private void showSharePopup(View clickView) {
        if (videoList == null || videoList.size() == 0 || videoList.size() < selectedIndex) return;
        HashMap<String, String> news = videoList.get(selectedIndex);
        View sharePopupView = View.inflate(context, R.layout.newsdetail_popwindow, null);
        sharePopup = new PopupWindow(sharePopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        sharePopup.setOutsideTouchable(true);
        sharePopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        WindowUtils.setWindowAlpha(context, 0.5f);
        sharePopup.setAnimationStyle(R.style.PopupAnimation);
        sharePopup.showAtLocation(clickView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Every dismiss path, including taps on the blank background, passes through here, which
        // restores the window alpha to 1.
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override public void onDismiss() {
                WindowUtils.setWindowAlpha(context, 1);
            }
        });
        LinearLayout mPopwindow_wechatmoments = (LinearLayout) sharePopupView.findViewById(R.id.popwindow_wechatmoments);
        LinearLayout mPopwindow_wechat = (LinearLayout) sharePopupView.findViewById(R.id.popwindow_wechat);
        ImageView share_wechatmoments = (ImageView) sharePopupView.findViewById(R.id.share_wechatmoments);
        ImageView share_wechat = (ImageView) sharePopupView.findViewById(R.id.share_wechat);
        ImageView share_sina = (ImageView) sharePopupView.findViewById(R.id.share_sina);
        ImageView share_qq = (ImageView) sharePopupView.findViewById(R.id.share_qq);
        ImageView share_qzone = (ImageView) sharePopupView.findViewById(R.id.share_qzone);
        LinearLayout mPopwindow_qq = (LinearLayout) sharePopupView.findViewById(R.id.popwindow_qq);
        LinearLayout mPopwindow_qzone = (LinearLayout) sharePopupView.findViewById(R.id.popwindow_qzone);
        LinearLayout mPopwindow_sina = (LinearLayout) sharePopupView.findViewById(R.id.popwindow_sinaweibo);
        LinearLayout mPopwindow_night = (LinearLayout) sharePopupView.findViewById(R.id.popwindow_night);
        LinearLayout mPopwindow_fontSize = (LinearLayout) sharePopupView.findViewById(R.id.popwindow_fontsize);
        LinearLayout mPopwindow_copyUrl = (LinearLayout) sharePopupView.findViewById(R.id.popwindow_copy_url);
        // Stored in fields rather than locals so the CollectView callbacks, which run outside this
        // method, can update the favorite row and icon.
        collectLayout = (LinearLayout) sharePopupView.findViewById(R.id.popwindow_collect);
        LinearLayout mPopwindow_moreShare = (LinearLayout) sharePopupView.findViewById(R.id.popwindow_more_share);
        collectImage = (ImageView) sharePopupView.findViewById(R.id.popwindow_collect_img);
        ImageView night_im = (ImageView) sharePopupView.findViewById(R.id.popwindow_night_im);
        // Asks for the favorite state of the selected fileId. The CollectView callback
        // onCollectStateChanged is what sets isCollected, collectFlag and the icon.
        collectPresenter.queryFavorite(readApp.globalAddress, uid, MapUtils.getInt(videoList.get(selectedIndex), "fileId"), ReaderApplication.siteId, linkId); //查询是否收藏过
        mPopwindow_fontSize.setVisibility(View.GONE); //隐藏一些多余的控件
        LinearLayout mPopwindow_dingding = (LinearLayout) sharePopupView.findViewById(R.id.popwindow_dingding);
        LinearLayout mPopwindow_expose = (LinearLayout) sharePopupView.findViewById(R.id.popwindow_expose);
        LinearLayout mPopwindow_pic = (LinearLayout) sharePopupView.findViewById(R.id.popwindow_pic);
        final SharePicCardView shareCardView = (SharePicCardView) sharePopupView.findViewById(R.id.layout_share_picview);
        final SharePicCardChannelsView shareChannelsView = (SharePicCardChannelsView) sharePopupView.findViewById(R.id.view_new_share_pic_channels);
        LinearLayout customLayout = (LinearLayout) sharePopupView.findViewById(R.id.layout_share_custom_channels);
        shareChannelsView.setOnClick(new SharePicCardChannelsView.ChannelClickListener() {
            @Override public void onChannelClick() {sharePopup.dismiss();}
        });
        shareCardView.setLongClick(new SharePicCardView.LongClickListener() {});
        shareCardView.setContent(MapUtils.getString(news, "title"), MapUtils.getString(news, "attAbstract"), getThumbnailUrl(news));
        shareCardView.setShareUrl(getCurrentShareUrl());
        sharePopupView.findViewById(R.id.layout_share_blank_bg).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {sharePopup.dismiss();}
        });
        // Falls back to the application instance so the share flags below can be read.
        if (readApp == null) readApp = ReaderApplication.getInstance();
        if (readApp != null) {
            if (readApp.showWechatMomentsShare) {mPopwindow_wechatmoments.setVisibility(View.VISIBLE);} else {mPopwindow_wechatmoments.setVisibility(View.GONE);}
            if (readApp.showWechatShare) {mPopwindow_wechat.setVisibility(View.VISIBLE);} else {mPopwindow_wechat.setVisibility(View.GONE);}
            if (readApp.showSinaShare) {mPopwindow_sina.setVisibility(View.VISIBLE);} else {mPopwindow_sina.setVisibility(View.GONE);}
            if (readApp.showQqShare) {mPopwindow_qq.setVisibility(View.VISIBLE);} else {mPopwindow_qq.setVisibility(View.GONE);}
            if (readApp.showQzoneShare) {mPopwindow_qzone.setVisibility(View.VISIBLE);} else {mPopwindow_qzone.setVisibility(View.GONE);}
            if (readApp.showDingDingShare) {mPopwindow_dingding.setVisibility(View.VISIBLE);} else {mPopwindow_dingding.setVisibility(View.GONE);}
            // The expose row is shown only when the application's columnCount is exactly 1.
            if (readApp.columnCount == 1) {mPopwindow_expose.setVisibility(View.VISIBLE);} else {mPopwindow_expose.setVisibility(View.GONE);}
        }
        if (grayMode) {
            share_wechatmoments.setColorFilter(DrawableUtil.getGrayFilter());
            share_wechat.setColorFilter(DrawableUtil.getGrayFilter());
            share_sina.setColorFilter(DrawableUtil.getGrayFilter());
            share_qq.setColorFilter(DrawableUtil.getGrayFilter());
            share_qzone.setColorFilter(DrawableUtil.getGrayFilter());
        }
        // Draws the icon from the last known isCollected value. A later onCollectStateChanged call
        // can replace it while the popup is open.
        if (isCollected) {
            if (grayMode) {
                collectImage.setImageResource(R.drawable.share_collect_cancle);
                collectImage.setColorFilter(DrawableUtil.getGrayFilter());
            } else {collectImage.setImageResource(R.drawable.share_collect_cancle);}
        } else {collectImage.setImageResource(R.drawable.share_collect);}
        // Chooses the night/day icon from the nightState preference: false shows share_night and
        // true shows share_day.
        SharedPreferences msp = this.readApp.getSharedPreferences("NightModeMsg", Context.MODE_PRIVATE);
        boolean nightFlag = msp.getBoolean("nightState", false);
        if (!nightFlag) {night_im.setBackgroundResource(R.drawable.share_night);
        } else if (nightFlag) {
            if (grayMode) {night_im.setBackgroundResource(R.drawable.share_day);
            } else {night_im.setBackgroundResource(R.drawable.share_day);collectImage.setColorFilter(DrawableUtil.getGrayFilter());
            } }
        mPopwindow_wechatmoments.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {shareToPlatform(WechatMoments.NAME, selectedIndex);sharePopup.dismiss();}
        });
        mPopwindow_wechat.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {shareToPlatform(Wechat.NAME, selectedIndex);sharePopup.dismiss();}
        });
        mPopwindow_qq.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {shareToPlatform(QQ.NAME, selectedIndex);sharePopup.dismiss();}
        });
        mPopwindow_qzone.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {shareToPlatform(QZone.NAME, selectedIndex);sharePopup.dismiss();}
        });
        mPopwindow_sina.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {shareToPlatform(SinaWeibo.NAME, selectedIndex);sharePopup.dismiss();}
        });
        mPopwindow_dingding.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {shareToPlatform(Dingding.NAME, selectedIndex);sharePopup.dismiss();}
        });
        mPopwindow_moreShare.setOnClickListener(new View.OnClickListener() {
            // Hands the title, a newline and the current share URL to the system chooser as plain
            // text. This row leaves the popup open.
            @Override public void onClick(View v) {Intent shareintent = new Intent(Intent.ACTION_SEND);shareintent.putExtra(Intent.EXTRA_TEXT, MapUtils.getString(news, "title") + "\n" + getCurrentShareUrl());shareintent.setType("text/plain");startActivity(Intent.createChooser(shareintent, "分享到"));}
        });
        mPopwindow_fontSize.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {showTextSizeDialog();sharePopup.dismiss();}
        });
        mPopwindow_copyUrl.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {String shareUrl = getCurrentShareUrl();copyToClipboard(shareUrl);  sharePopup.dismiss();}
        });
        // Requires ReaderApplication.isLogin and otherwise opens the login screen. isCollectBusy
        // blocks a second request until onCollectResult clears it. collectFlag (0 not collected, 1
        // collected) tells the presenter the current state to toggle.
        collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (ReaderApplication.isLogin) {
                    if (!isCollectBusy) {
                        isCollectBusy = true;
                        collectPresenter.addFavorite(readApp.globalAddress, getThumbnailUrl(videoList.get(selectedIndex)), uid, ReaderApplication.siteId, linkId, MapUtils.getInt(videoList.get(selectedIndex), "fileId"), collectFlag);
                        sharePopup.dismiss();
                    } else {
                        ToastUtil.showShort(context, "正在处理请稍后");
                    }
                } else {
                    Intent intent = new Intent(context, NewLoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        mPopwindow_expose.setOnClickListener(new View.OnClickListener() { @Override
            public void onClick(View v) {
                // Opens HideCommentPopup for this item's fileId, anchored to the view the popup
                // was shown from.
                new HideCommentPopup(context, clickView, 0, MapUtils.getInt(news, "fileId"), 1);
                sharePopup.dismiss();
            }
        });
        // Shows the picture card and its channel bar, hides the custom channel row, and binds the
        // card to this item. A channel tap then dismisses the popup through the listener set
        // above.
        mPopwindow_pic.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                shareCardView.setVisibility(TextView.VISIBLE);
                customLayout.setVisibility(TextView.GONE);
                shareChannelsView.setVisibility(TextView.VISIBLE);
                shareChannelsView.bindShareCard(shareCardView, MapUtils.getString(news, "title"), MapUtils.getInt(news, "fileId"), casNames);
            }
        });
    }
    // 复制到剪贴板
    public void copyToClipboard(String sourceShareUrl) {
        String url = sourceShareUrl;
        if (StringUtils.isBlank(url))
            url = getCurrentShareUrl();
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText(context.getString(R.string.app_name_plus), url);
        cmb.setPrimaryClip(mClipData);
        Toast.makeText(context, "所选内容已成功复制到剪贴板", Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the text-size sheet. A tap maps TextSizeView positions 1 to 4 to zoom levels -5, 0, 5
     * and 10, applies the change through onZoomChanged and onZoomStep, and stores it in
     * textZoomLevel. For example, at level 0, tapping position 3 gives transitionMode 5, a step of
     * 5, and a new level of 5. Positions outside 1 to 4 reuse the previous transitionMode.
     */
    private void showTextSizeDialog() {
        View textEditView = View.inflate(context, R.layout.text_size_edit_view, null);
        final BottomDialog dialog = new BottomDialog(context).builder().setView(textEditView).setCancelable(true);
        dialog.show();
        textSizeView = (TextSizeView) textEditView.findViewById(R.id.custom_view);
        cancelButton = (Button) textEditView.findViewById(R.id.btn_cancel);
        List<ClickTarget> entries = new ArrayList<>(); //添加View标签
        entries.add(new ClickTarget("小", 12));
        entries.add(new ClickTarget("中", 14));
        entries.add(new ClickTarget("大", 15));
        entries.add(new ClickTarget("超大", 16));
        textSizeView.addEntries(entries);
        textSizeView.setScale(getTextSizeIndex());
        // originalScale holds the zoom level at opening. selectedScale holds the level matching
        // the index shown, which is 0 when textZoomLevel is not one of the four known levels.
        originalScale = textZoomLevel;
        currentScale = getTextSizeIndex();
        switch (currentScale) {
            case 0: selectedScale = -5; break;
            case 1: selectedScale = 0; break;
            case 2: selectedScale = 5; break;
            case 3: selectedScale = 10; break;
        }
        textSizeView.setPositionClick(new TextSizeView.OnPositionClickListener() {
            @Override public void onPositionClick(int position) {
                switch (position) {
                    case 1: transitionMode = -5; break;
                    case 2: transitionMode = 0; break;
                    case 3: transitionMode = 5; break;
                    case 4: transitionMode = 10; break;
                }
                int changes = transitionMode - textZoomLevel;
                onZoomChanged(transitionMode);
                onZoomStep(changes);
                textZoomLevel = transitionMode;
            }
        });
        // Undoes the session's changes. For example, opening at 0 and tapping up to 5 makes cancel
        // call onZoomChanged(0) and onZoomStep(-5), then set textZoomLevel back to 0.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onZoomChanged(selectedScale - originalScale);
                onZoomStep(selectedScale - transitionMode);
                textZoomLevel = selectedScale;
                dialog.dismiss();
            }
        });
    }

    /**
     * Maps zoom levels -5, 0, 5 and 10 to indexes 0 to 3. Any other level maps to 1.
     */
    private int getTextSizeIndex() {
        if (textZoomLevel == -5) return 0;
        else if (textZoomLevel == 0) return 1;
        else if (textZoomLevel == 5) return 2;
        else if (textZoomLevel == 10) return 3;
        return 1;
    }

    private LinearLayout collectLayout; //收藏按钮
    private ImageView collectImage;
    /**
     * Mirrors collectFlag as a boolean. Both are set together in the CollectView callbacks.
     */
    private boolean isCollected = false;
    private int originalScale = -5; // 原始值
    private int currentScale = 0; // 当前值
    private int selectedScale = -5; // 打开弹框时的值
    /**
     * Set when a favorite request is sent and cleared in onCollectResult, so a second tap before
     * the reply shows a wait message instead.
     */
    private boolean isCollectBusy = false;
    private NewsDetailPresenter collectPresenter = null;
    /**
     * Starts as "0" and is replaced by the account's getUid in initEvents. It is sent with
     * favorite queries and requests.
     */
    private String uid = "0";
    private String userName;
    private String linkId = "0";
    private int collectFlag = 0; //是否收藏标志（0：没有收藏，1：收藏）

    /**
     * Disables the favorite row while a request is under way. onCollectStateChanged enables it
     * again.
     */
    @Override
    public void onCollectStart() {
        if (collectLayout != null) collectLayout.setEnabled(false);
    }
    @Override
    public void onCollectStateChanged(boolean isCollect) {
        if (collectLayout != null) collectLayout.setEnabled(true);
        if (isCollect) {
            isCollected = true;
            collectFlag = 1;
            if (isCollected && collectImage != null) {
                if (grayMode) {
                    collectImage.setImageResource(R.drawable.share_collect_cancle);
                    collectImage.setColorFilter(DrawableUtil.getGrayFilter());
                } else collectImage.setImageResource(R.drawable.share_collect_cancle);
            }
        } else {
            isCollected = false;
            collectFlag = 0;
            if (collectImage != null) collectImage.setImageResource(R.drawable.share_collect);
        }
    }

    // 收藏结果处理
    @Override
    public void onCollectResult(String str) {
        if (!StringUtils.isBlank(str) && "true".equals(str)) {
            MobclickAgent.onEvent(context, "android_collect_news", column.getFullNodeName());
            if (isCollected) { //需要取消
                ToastUtil.showShort(context, "已从我的收藏中移除");
                isCollected = false;
                collectFlag = 0;
            } else {
                EventSubmitUtil.getInstance(readApp).reportFavorite("" + MapUtils.getInt(videoList.get(selectedIndex), "fileId"), column.getCasNames());
                ToastUtil.showShort(context, "收藏成功");
                isCollected = true;
                collectFlag = 1;
                MobclickAgent.onEvent(context, "add2Fav");
            }
        } else {
            ToastUtil.showShort(context, "收藏接口异常");
        }
        isCollectBusy = false;
    }

    // 评论页返回处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && data != null) { // 评论页返回后更新该条目点赞数
            int likeCount = MapUtils.getInt(videoList.get(commentPosition), "countPraise");
            int priseFlag = data.getIntExtra("priseFlag", 0);
            if(videoList != null && commentPosition < videoList.size()) videoList.get(commentPosition).put("countPraise", "" + (likeCount + priseFlag));
            org.greenrobot.eventbus.EventBus.getDefault().post(new VideoBundle(videoList));
        }
    }

    /**
     * Binds rows through bindVideoItem and keeps per-adapter like state in priseDone, priseCall
     * and priseChecked. These fields are shared by all rows rather than held per item.
     */
    class VideoAdapter extends VideoBaseAdapter {
        private boolean priseDone;

        public VideoAdapter(List<HashMap<String, String>> datas) {
            super(datas);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onBindViewHolder(VideoBaseHolder holder, Object item, int position) {
            bindVideoItem(((VideoViewHolder)holder), (HashMap) item, position);
        }

        @Override
        public VideoBaseHolder onCreateViewHolder() {
            return createItemViewHolder();
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void bindVideoItem(final VideoViewHolder holder, final HashMap<String, String> item, final int position) {
            selectedIndex = position;
            // Each row is forced to the list's full height, so together with the PagerSnapHelper
            // one video fills each page.
            holder.itemView.getLayoutParams().height = RecyclerView.LayoutParams.MATCH_PARENT;

            holder.player.a(MapUtils.getString(videoList.get(position), "videoUrl"), 2, new Object[] {});
            //判断是否正在播放的位置，自动播放
            if (position == playPosition) {
                //手动触发记录浏览
                if( videoList != null && position >= 0 && position < videoList.size())
                    recordBrowse(videoList.get(position), casNames);

                holder.player.q.setVisibility(View.GONE);
                if(!NetworkUtils.isNetworkAvailable(mContext)) {
                    holder.player.z();
                } else if(priseChecked) {
                    holder.player.b();
                } else {
                    priseChecked = true;
                    if(NetworkUtils.isWifiConnected(context)) {
                        holder.player.b();
                    } else {
                        holder.player.aE.setVisibility(View.GONE);
                        holder.player.aD.setVisibility(View.VISIBLE);
                    }
                }
            }

            // 构建标题内容
            String tag = MapUtils.getString(videoList.get(position), "tag");
            // Keeps the first segment before ';' and at most 10 characters of it. For example,
            // "Sports;News" becomes "Sports", and a 14-character tag keeps its first 10.
            if (!TextUtils.isEmpty(tag)) {
                if (tag.contains(";")) {
                    String[] args = tag.split(";");
                    if (args != null && args.length > 0)
                        tag = args[0];
                }
                if (!StringUtils.isBlank(tag) && tag.length() > 10) {
                    tag = tag.substring(0, 10);
                }
            } else tag = "";
            String title = MapUtils.getString(videoList.get(position), "title");
            if (!TextUtils.isEmpty(title)) {
                holder.titleView.setText(title);
            } else holder.titleView.setText("");
            // When both tag and title are present, the title is rebuilt as the tag, two spaces and
            // the title, with the tag styled as a span.
            if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(title)) {
                String tag_title = tag + "  " + title;
                List<SpannableBuilder.LinkSpanItem> itemList = new ArrayList();
                itemList.add(new SpannableBuilder.LinkSpanItem(tag, 30, Color.parseColor("#ffffff"), Color.parseColor(tempText), 9 , true, false));
                holder.titleView.setText(SpannableBuilder.build(mContext, tag_title, itemList));
            } else if(!TextUtils.isEmpty(title)) { holder.titleView.setText(title); }
            // Opening the detail page sets playPosition to the playing row and sets needsRefresh,
            // so onStop skips E() and onResume rebinds and resumes that row.
            holder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail(item, getThumbnailUrl(item));
                    playPosition = currentPosition;
                    needsRefresh = true;
                }
            });

            holder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail(item, getThumbnailUrl(item));
                    playPosition = currentPosition;
                    needsRefresh = true;
                }
            });

            String content = MapUtils.getString(videoList.get(position), "content");
            if (!TextUtils.isEmpty(content)) {
                holder.contentContainer.setVisibility(View.VISIBLE);
                holder.contentView.setText(content);
            } else {
                holder.contentContainer.setVisibility(View.GONE);
            }
            // Runs once, after the text is laid out, because getLineCount and getLayout are only
            // usable then. Text longer than 4 lines is cut 4 characters before the end of the
            // fourth line, and "...查看详情" is appended as a span. For example, a fourth line ending
            // at character 120 keeps 116 characters.
            holder.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    holder.contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int lineCount = holder.contentView.getLineCount();
                    if(lineCount > 4) {
                        int startOfLine = holder.contentView.getLayout().getLineEnd(3);
                        String newContent = holder.contentView.getText().subSequence(0, startOfLine - 4) + "...查看详情";
                        List<SpannableBuilder.LinkSpanItem> itemList = new ArrayList();
                        itemList.add(new SpannableBuilder.LinkSpanItem("查看详情", DensityUtil.dip2px(context, 10), -1, -1, DensityUtil.dip2px(context, 2), true, true));
                        holder.contentView.setText(SpannableBuilder.build(mContext, newContent, itemList));
                    }
                }
            });
            updatePraiseState(holder, position);

            //点赞数
            int praiseCount = MapUtils.getInt(videoList.get(position), "countPraise");
            if (praiseCount > 0) {
                if (praiseCount > 999) {
                    holder.praiseCount.setText("999+");
                } else holder.praiseCount.setText(""+praiseCount);
            } else holder.praiseCount.setText("点赞");

            // The thumbnail URL is stored as a tag, and each load callback compares it with the
            // position's current URL, so a recycled holder does not receive an image requested for
            // an earlier item.
            holder.player.E.setTag(R.id.tag_video, getThumbnailUrl(videoList.get(position)));
            if(grayMode) {
                Glide.with(context)
                        .load(getThumbnailUrl(videoList.get(position)))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .bitmapTransform(new Transformation[]{new jp.wasabeef.glide.transformations.b(context)})
                        .bitmapTransform(new Transformation[]{new jp.wasabeef.glide.transformations.a_2(context, 25, 3)})
                        .into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                            @Override
                            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                                if (holder.player.E.getTag(R.id.tag_video).equals(getThumbnailUrl(videoList.get(position)))) {
                                    holder.player.E.setBackgroundDrawable(resource);
                                }
                            }
                        });
            } else {
                Glide.with(context)
                        .load(getThumbnailUrl(videoList.get(position)))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .bitmapTransform(new Transformation[]{new jp.wasabeef.glide.transformations.a_2(context, 25, 3)})
                        .into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                            @Override
                            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                                if (holder.player.E.getTag(R.id.tag_video).equals(getThumbnailUrl(videoList.get(position)))) {
                                    holder.player.E.setBackgroundDrawable(resource);
                                }
                            }
                        });
            }
            //点赞按钮
            holder.praiseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String,String> newsItem = videoList.get(position);
                    if (newsItem != null) {
                        int newsId = MapUtils.getInt(newsItem, "fileId");
                    }
                    // Fast repeated taps are ignored. A like is sent only when this item was not
                    // liked at its last bind.
                    if(ClickGuard.isFastDoubleClick()) return;
                    if (!Boolean.TRUE.equals(holder.praiseLayout.getTag()))
                        onPriseClick(holder, position);
                }
            });

            // 是否显示评论按钮,discussClosed为0时显示
            int discussClosed = MapUtils.getInt(videoList.get(position), "discussClosed");
            if(discussClosed == 0) holder.commentLayout.setVisibility(View.VISIBLE);
            else holder.commentLayout.setVisibility(View.GONE);

            // 分享按钮
            holder.shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(ClickGuard.isFastDoubleClick()) return;
                    if (itemListener != null) {
                        itemListener.onShareClick(position);
                    }
                }
            });

            // 评论数
            int countDiscuss = MapUtils.getInt(videoList.get(position), "countDiscuss");
            if (countDiscuss > 0) {
                if (countDiscuss > 999) {
                    holder.commentCount.setText("999+");
                } else holder.commentCount.setText(""+ countDiscuss);
            } else holder.commentCount.setText("评论");

            // 评论按钮
            holder.commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(ClickGuard.isFastDoubleClick()) return;
                    if (itemListener != null) {
                        itemListener.onCommentClick(position);
                    }
                }
            });
        }

        private ListVideoActivity.ItemActionListener itemListener;

        /**
         * Set once from initViews. The share and comment taps read it at click time.
         */
        public void setItemListener(ListVideoActivity.ItemActionListener itemListener) { this.itemListener = itemListener; }

        /**
         * Inflates layout_item_video_list for each new holder.
         */
        public VideoViewHolder createItemViewHolder() {
            return new ListVideoActivity.VideoViewHolder(inflateView(R.layout.layout_item_video_list));
        }

        /**
         * Reads the liked state for this fileId and stores it on the holder's like button, so
         * each item's own bind decides whether its taps are accepted.
         */
        private void updatePraiseState(ListVideoActivity.VideoViewHolder holder, int position) {
            //点赞状态处理
            priseDone = PraiseStore.getInstance().isPraised("" + MapUtils.getInt(videoList.get(position), "fileId"));
            holder.praiseLayout.setTag(priseDone);
            setPraiseIcon(holder, priseDone);
        }

        /**
         * The gray filter is applied only to the liked icon, and only in gray mode.
         */
        public void setPraiseIcon(ListVideoActivity.VideoViewHolder holder, boolean priseDone) {
            if (priseDone) {
                holder.praiseIcon.setImageResource(R.drawable.image_praise);
                if (grayMode) {
                    holder.praiseIcon.setColorFilter(DrawableUtil.getGrayFilter());
                }
            } else {
                holder.praiseIcon.setImageResource(R.drawable.image_no_praise);
            }
        }

        /**
         * Holds the latest like request. The callbacks do nothing while it is null.
         */
        private Call priseCall;
        /**
         * Adapter-wide flag that bindVideoItem sets on the first auto-play with a network, so the
         * Wi-Fi check happens only once.
         */
        private boolean priseChecked = false;
        /**
         * Sends a like for the item's fileId using the member uid, or "0" without an account. On a
         * reply of "true" it reports the like, records the fileId through PriseProvider, raises
         * countPraise by one (for example, 41 to 42) in both the row and the list, posts the list
         * on the EventBus, and marks the row as liked. Any other reply, or an error, shows a
         * failure toast.
         */
        private void onPriseClick(ListVideoActivity.VideoViewHolder holder, int position) {
            final HashMap<String,String> newsItem = videoList.get(position);
            if (newsItem != null) {
                Account account = loadAccount();
                final int newsId = MapUtils.getInt(newsItem, "fileId");
                LogUtil.debug(activityName + "-account-" + (account != null));
                priseCall = NewsDetailRepository.getInstance()
                        .submitEvent(account != null ? account.getMember().getUid() : "0", "" + newsId, 0, new EpaperCallback<String>() {
                            @Override public void onStart() {}
                            @Override public void onSuccess(String result) {
                                if (priseCall != null) {
                                    LogUtil.debug(activityName + "-dealPrise-onSuccess:" + result);
                                    if (result != null && result.equals("true")) {
                                        EventSubmitUtil.getInstance(readApp).reportLike(""+newsId, casNames);
                                        Uri insertUri = PriseProvider.CONTENT_URI;
                                        ContentValues values = new ContentValues();
                                        values.put("PRISED_NEWSID", Integer.valueOf(newsId));
                                        getContentResolver().insert(insertUri, values);
                                        int praiseCount = MapUtils.getInt(newsItem, "countPraise");
                                        praiseCount += 1;
                                        holder.praiseCount.setText("" + praiseCount);

                                        holder.praiseIcon.setImageResource(R.drawable.image_praise);
                                        if (grayMode) holder.praiseIcon.setColorFilter(DrawableUtil.getGrayFilter());

                                        videoList.get(position).put("countPraise", "" + praiseCount);
                                        org.greenrobot.eventbus.EventBus.getDefault().post(new VideoBundle(videoList));

                                        // Blocks further like taps until the next bind resets
                                        // the holder's state from the stored state.
                                        priseDone = true;
                                        holder.praiseLayout.setTag(true);
                                        ToastUtil.showShort(ListVideoActivity.this.context, getResources().getString(R.string.prise_sucess));
                                    } else {
                                        ToastUtil.showShort(ListVideoActivity.this.context, getResources().getString(R.string.prise_failed));
                                    }
                                }
                            }
                            @Override public void onError(String ex) {
                                if (priseCall != null) {
                                    LogUtil.debug(activityName + "-dealPrise-onFail:" + ex);
                                    ToastUtil.showShort(ListVideoActivity.this.context, getResources().getString(R.string.prise_failed));
                                }
                            }
                        });
            } else ToastUtil.showShort(ListVideoActivity.this.context, "您已经点过赞了");
        }
    }

    /**
     * Looks up the row's views once per holder. The player's back callback closes the whole
     * activity regardless of the full-screen flag it receives.
     */
    public class VideoViewHolder extends VideoBaseHolder {

        public MyVideoPlayer player;
        public ImageView praiseIcon;
        public TextView praiseCount, commentCount, shareCount;
        public TextView titleView, contentView;
        public RelativeLayout praiseLayout, commentLayout, shareLayout, contentLayout;
        public LinearLayout contentContainer;

        public VideoViewHolder(View itemView) {
            super(itemView);
            this.player = (MyVideoPlayer) itemView.findViewById(R.id.mp_video);
            praiseLayout = (RelativeLayout) itemView.findViewById(R.id.rl_praise);
            praiseIcon = (ImageView) itemView.findViewById(R.id.iv_praise);
            praiseCount = (TextView) itemView.findViewById(R.id.tv_praise);
            commentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_msg);
            commentCount = (TextView) itemView.findViewById(R.id.tv_msg);
            shareLayout = (RelativeLayout) itemView.findViewById(R.id.rl_share);
            shareCount = (TextView) itemView.findViewById(R.id.tv_share);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            contentContainer = (LinearLayout) itemView.findViewById(R.id.ll_content);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);

            player.setOnBackLinstener(new JCVideoPlayerStandard.b() {
                @Override
                public void a(boolean isFullScreen) {
                    finish();
                }
            });
        }

    }

    /**
     * Lets the adapter hand comment and share taps, by adapter position, to the activity.
     */
    interface ItemActionListener {
        void onCommentClick(int position);
        void onShareClick(int position);
    }

    /**
     * Reports the click and the start of a stats event, submits a BROWSE_NEWS_CONTENT task, and
     * opens DetailVideoActivity. The item and column identifiers, the praise count and
     * isFromCardList set to true go in the extras. The column must be non-null, since its ids and
     * names are read directly.
     */
    protected void openDetail(HashMap<String,String> newsItem, String imageUrl) {
        EventSubmitUtil.getInstance(readApp).sendArticleClick(MapUtils.getString(newsItem, "fileId"),column.getCasNames(),false);
        ArticleStatsManager.getInstance(readApp).reportEventStart(MapUtils.getString(newsItem, "fileId"), column.getFullNodeName());
        readApp.taskSubmitter.submitTask(context, TaskSubmitUtil.TaskType.BROWSE_NEWS_CONTENT, MapUtils.getString(newsItem, "fileId"));
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("imageUrl", imageUrl);
        bundle.putString("columnId", "" + column.getColumnId());
        String extproperty = MapUtils.getString(newsItem, "extproperty");
        bundle.putBoolean("isScore", false);
        bundle.putInt("totalCounter", videoList.size());
        bundle.putInt("theNewsID", MapUtils.getInt(newsItem, "fileId"));
        bundle.putInt("thisParentColumnId", column.getColumnId());
        bundle.putInt("countPraise", MapUtils.getInt(newsItem,"countPraise"));
        bundle.putString("thisParentColumnName", column.getColumnName());
        bundle.putString("fullNodeName", column.getFullNodeName());
        bundle.putInt("news_id", MapUtils.getInt(newsItem, "fileId"));
        bundle.putInt("column_id", column.getColumnId());
        bundle.putString("leftImageUrl", imageUrl);
        bundle.putInt("countPraise", MapUtils.getInt(newsItem, "countPraise"));
        bundle.putBoolean("isFromCardList", true);
        bundle.putString("casNames", casNames);
        intent.putExtras(bundle);
        intent.setClass(context, DetailVideoActivity.class);
        startActivity(intent);
    }

    /**
     * Calls MyVideoPlayer.w() and unregisters this activity from the default EventBus when it is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyVideoPlayer.w();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }
}
