/*
 * Shows a paged list of recommended articles for one module and drives the floating audio player
 * of MediaAudioService. InsertModulePresenter loads pages and reports them back through showItems
 * or showMessage, which update articleList, the adapter and the paging flags that onRefresh and
 * onLoadMore read. The activity binds to the audio service in initViews, runs an
 * overlay-permission flow when the service connects or when a detail screen was opened, and
 * resumes that flow in onActivityResult. A local broadcast receiver pauses playback and closes the
 * floating window.
 */
package com.galvovex.product.home.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.product.R;
import com.galvovex.product.base.NewsListBaseActivity;
import com.galvovex.product.bean.Column;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.digital.MediaType2;
import com.galvovex.product.home.presenter.InsertModulePresenter;
import com.galvovex.product.home.view.HotWordsView;
import com.galvovex.product.home.ui.adapter.NewsListAdapter;
import com.galvovex.product.newsdetail.model.MediaAudioService;
import com.galvovex.product.util.ArticleFilterUtil;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.widget.ListViewOfNews;

import java.util.ArrayList;
import java.util.HashMap;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * 全局稿件推荐列表模块
 */
public class GlobalArticlesRecommendActivity extends NewsListBaseActivity implements ServiceConnection, NewsListBaseActivity.ListLoadCallback, HotWordsView {

    @Bind(R.id.newslist_articles_recommend)
    ListViewOfNews listViewOfNews;
    @Bind(R.id.pro_newslist)
    MaterialProgressBar progressBar;
    private InsertModulePresenter articlesPresenter;
    /**
     * Holds the rows shown by the adapter: a result with totalPages 0 replaces it, and any other
     * result is appended.
     */
    private ArrayList<HashMap<String, String>> articleList = new ArrayList<>();
    /**
     * Incremented by onLoadMore, reset by onRefresh and decremented by showMessage when a request
     * fails.
     */
    private int pageIndex = 0;              // 以0页开始
    private int moduleId = 0;
    private String moduleName = "全局稿件推荐";
    private Column currentColumn = new Column();
    private NewsListAdapter adapter;
    @Bind(R.id.layout_error)
    LinearLayout layout_error;
    private boolean overlayRequested = false;
    private DetailAudioReceiver detailAudioReceiver;
    private MediaAudioService.PlayerBinder audioBinder;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Set when initViews binds the service, so the first onServiceConnected only stores the binder
     * and clears this flag instead of opening the floating window.
     */
    private boolean bindPending = false;
    /**
     * Set when a refresh or load-more request starts and cleared by showItems or showMessage; only
     * onRefresh checks it.
     */
    private boolean loading = false;
    /**
     * Starts false, so onLoadMore does nothing until the first showItems reports more pages.
     */
    private boolean hasMore = false;

    @Override
    protected String getTitleText() {
        return moduleName;
    }



    @Override
    protected void initData(Bundle bundle) {
        // Without a bundle the defaults stay, module 0 and the default title; with a bundle that
        // lacks "moduleName", getString returns null and the title becomes null.
        if(bundle != null) {
            moduleId = bundle.getInt("moduleID");
            moduleName = bundle.getString("moduleName");
            currentColumn = (Column) bundle.getSerializable("CurrentColumn");
        }
    }

    @Override
    protected void initViews() {
        // Binds only when no binder exists yet, and marks the bind as pending so that connecting
        // does not start the floating window.
        if(audioBinder == null){
            // 绑定播放服务
            bindService(new Intent(GlobalArticlesRecommendActivity.this,
                    MediaAudioService.class), this, Context.BIND_AUTO_CREATE);
            bindPending = true;
        }

        //注册关闭广播
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Drops any receiver left from an earlier call, so that the receiver is registered only
        // once.
        if(detailAudioReceiver != null){
            localBroadcastManager.unregisterReceiver(detailAudioReceiver);
            detailAudioReceiver = null;
        }
        if(detailAudioReceiver == null){
            detailAudioReceiver = new DetailAudioReceiver();
            localBroadcastManager.registerReceiver(detailAudioReceiver, new IntentFilter("com.galvovex.audio.update.reconmmend"));
        }

        applyProgressTint();
        initListView(listViewOfNews, this);
        articlesPresenter = new InsertModulePresenter(this, this, readApp);
        // Requests the first page at once with pageIndex 0; the reply arrives in showItems or
        // showMessage.
        articlesPresenter.loadModule(moduleId, pageIndex);
    }

    public void applyProgressTint() {
        if (progressBar != null) {
            // themeColor comes from the base class; Color.parseColor throws
            // IllegalArgumentException if it is not a valid color string.
            progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor(themeColor)));
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showException(String s) {

    }

    @Override
    public void showNetError() {

    }

    @Override
    public void showError(String s) {

    }

    @Override
    public void showItems(ArrayList<HashMap<String, String>> articleMaps, boolean hasMore, int totalPages) {
        if (articleMaps != null) {
            // Articles are filtered before they are stored, so the counts passed to
            // updateLoadMoreState and the empty check count only the rows kept.
            articleMaps = ArticleFilterUtil.filterArticleMaps(context, articleMaps);
        }

        // Branches on totalPages, not on pageIndex: for example, 10 rows with totalPages 0 replace
        // the list, and a later 10 rows with totalPages 3 bring it to 20.
        if (totalPages == 0) {
            this.articleList.clear();
            // articleList now refers to the filtered list itself; the adapter receives this new
            // reference through setNewsListWithColumn below.
            this.articleList = articleMaps;
        } else {
            this.articleList.addAll(articleMaps);
        }

        this.hasMore = hasMore;
        loading = false;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (null != listViewOfNews) {
            listViewOfNews.onRefreshComplete();
        }
        // Passes the kept row count and the server's hasMore to the base class, which decides
        // whether the list offers loading more.
        updateLoadMoreState(hasMore, articleList.size());
        if (articleList != null && articleList.size() > 0) {
            layout_error.setVisibility(View.GONE);

            // The adapter is built once, on the first non-empty result; later results hand it the
            // current list and notify it.
            if (adapter == null) {
                adapter = new NewsListAdapter(this, articleList, 0, "",
                        0, 0, 0, currentColumn, null);
                listViewOfNews.setAdapter(adapter);
            } else {
                adapter.setNewsListWithColumn(articleList, currentColumn);
                adapter.notifyDataSetChanged();
            }
        } else {
            // With no rows the error layout is shown over the list.
            layout_error.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showMessage(String message) {
        // Clears the loading flag so a failed request does not block the next refresh, and takes
        // back the page that failed to load.
        loading = false;
        // For example, if loading page 3 fails, pageIndex goes back to 2, so the next onLoadMore
        // asks for page 3 again; page 0 is never taken below zero.
        if (pageIndex > 0) {
            pageIndex--;
        }
        ToastUtil.showShort(this, "" + message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (articlesPresenter != null) {
            articlesPresenter.release();
            articlesPresenter = null;
        }
        if (detailAudioReceiver != null) {
            localBroadcastManager.unregisterReceiver(detailAudioReceiver);
            detailAudioReceiver = null;
            localBroadcastManager = null;
        }
        // Unbinds only when a connection delivered a binder.
        if (audioBinder != null) {
            unbindService(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_global_articles_recommend;
    }

    @Override
    protected boolean isToolbarHidden() {
        return false;
    }

    @Override
    protected boolean shouldShowBackButton() {
        return true;
    }

    @Override
    protected boolean isSwipeEnabled() {
        return true;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public void onRefresh() {
        // Ignores a pull while another request is still marked as loading.
        if (loading) {
            return;
        }
        if (listViewOfNews != null) {
            listViewOfNews.setSelectionAfterHeaderView();
            listViewOfNews.smoothScrollToPosition(0);
            listViewOfNews.startRefresh();
        }
        if (articlesPresenter != null) {
            // Restarts from page 0; the list is replaced only if the result reports totalPages 0.
            pageIndex = 0;
            articlesPresenter.loadModule(moduleId, pageIndex);
        }
        loading = true;
    }

    @Override
    public void onLoadMore() {
        if (!hasMore) {
            return;
        }
        // When offline, the page is not advanced and only the refresh indicator is stopped.
        if (InfoHelper.checkNetWork(context)) {
            if (articlesPresenter != null) {
                pageIndex++;
                articlesPresenter.loadModule(moduleId, pageIndex);
            }
            loading = true;
        } else {
            listViewOfNews.onRefreshComplete();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The binder's opened-detail flag causes one overlay check on return, and clearing it
        // stops the check from repeating on later resumes.
        if(audioBinder != null && audioBinder.isOpenedDetail()) {
            checkOverlayPermission();
            audioBinder.setOpenedDetail(false);
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // On API 23 and above, the floating window starts if overlays are allowed; otherwise a
        // stored "1" under audioFloatPermissionKey means the settings screen was already shown, so
        // the player is only activated and a toast asks for the permission, and without it the
        // system overlay settings open with request code 1002. Below API 23 it starts directly.
        audioBinder = (MediaAudioService.PlayerBinder) iBinder;
        if (audioBinder != null) {
            // Records in CacheManager that the audio service has been created.
            CacheManager.getInstance(getApplicationContext()).put(MediaType2.audioServiceCreateKey, true);
        }
        if(!bindPending) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    if (audioBinder != null) {
                        audioBinder.startFloating();
                    }
                } else {
                    String hasCheckedFloat = CacheManager.getInstance(getApplicationContext()).getAsString(MediaType2.audioFloatPermissionKey);
                    if (!StringUtils2.isEmpty(hasCheckedFloat) && hasCheckedFloat.equals("1")) {
                        //已经请求过悬浮窗权限
                        if (audioBinder != null) {
                            audioBinder.activate();
                        }
                        ToastUtil.showShort(this, "请开启悬浮窗权限！");
                    } else {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 1002);
                    }
                }
            } else {
                //API<23默认可以显示悬浮窗
                if (audioBinder != null) {
                    audioBinder.startFloating();
                }
            }
        } else {
            // This is the connection made by initViews: it only clears the flag, so later
            // connections run the flow above.
            bindPending = false;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        audioBinder = null;
        bindPending = false;
    }

    /**
     * Runs the same overlay flow as onServiceConnected when a binder exists; with no binder, it
     * binds without setting bindPending, so the connection callback runs the flow instead.
     */
    public void checkOverlayPermission() {
        if (audioBinder != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    if (audioBinder != null) {
                        audioBinder.startFloating();
                    }
                } else {
                    String hasCheckedFloat = CacheManager.getInstance(getApplicationContext()).getAsString(MediaType2.audioFloatPermissionKey);
                    if (!StringUtils2.isEmpty(hasCheckedFloat) && hasCheckedFloat.equals("1")) {
                        //已经请求过悬浮窗权限
                        if (audioBinder != null) {
                            audioBinder.activate();
                        }
                        ToastUtil.showShort(this, "请开启悬浮窗权限！");
                    } else {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 1002);
                    }
                }
            } else {
                //API<23默认可以显示悬浮窗
                if (audioBinder != null) {
                    audioBinder.startFloating();
                }
            }
        } else {
            bindService(new Intent(GlobalArticlesRecommendActivity.this,
                    MediaAudioService.class), this, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clears overlayRequested and reruns the overlay check.
        if (requestCode == 1001) {
            if (overlayRequested) {
                overlayRequested = false;
            }
            checkOverlayPermission();
        } else if (requestCode == 1002) {
            // Stores "1" whatever the result code, so later checks activate the player instead of
            // reopening the settings; the permission itself is then read from
            // Settings.canDrawOverlays.
            CacheManager.getInstance(getApplicationContext()).put(MediaType2.audioFloatPermissionKey, "1");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    if (audioBinder != null) {
                        audioBinder.startFloating();
                    }
                } else {
                    ToastUtil.showShort(this, "请开启悬浮窗权限！");
                }
            } else {
                //API<23默认可以显示悬浮窗
                if (audioBinder != null) {
                    audioBinder.startFloating();
                }
            }
        }
    }

    /**
     * Pauses playback and closes the floating window when "com.galvovex.audio.update.reconmmend" is
     * broadcast; does nothing before the service is bound.
     */
    public class DetailAudioReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null){
                if(audioBinder != null) {
                    audioBinder.pausePlayer();
                    audioBinder.closeFloating();
                }
            }
        }
    }
}
