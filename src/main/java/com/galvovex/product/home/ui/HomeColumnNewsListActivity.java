/*
 * Shows the article list of one column, loaded in pages through ArticleListPresenter, and lets the
 * user subscribe to or unsubscribe from that column through ColumnPresenter. Results come back
 * through showList and showLoadState, which update articleList, the adapter, canLoadMore and
 * totalPages; onLoadMore passes those values back to the presenter. Subscription replies arrive in
 * onColumnClick, which updates the buttons and the shared readApp.subscribeColumns and clears the
 * subscribing guard. The activity also handles the floating audio player of MediaAudioService the
 * same way as the other list screen, and a local broadcast receiver pauses playback and closes the
 * floating window.
 */
package com.galvovex.product.home.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.base.NewsListBaseActivity;
import com.galvovex.product.bean.Column;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.digital.MediaType2;
import com.galvovex.product.home.presenter.ColumnPresenter;
import com.galvovex.product.home.presenter.ArticleListPresenter;
import com.galvovex.product.home.view.ListLoadView;
import com.galvovex.product.home.view.ColumnClickListener;
import com.galvovex.product.home.ui.adapter.NewsListAdapter;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.newsdetail.model.MediaAudioService;
import com.galvovex.product.util.AppSettings;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.widget.ListViewOfNews;

import java.util.ArrayList;
import java.util.HashMap;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * 栏目列表
 */
public class HomeColumnNewsListActivity extends NewsListBaseActivity implements  ServiceConnection, NewsListBaseActivity.ListLoadCallback, ListLoadView, ColumnClickListener, AppSettings {

    @Bind(R.id.lv_home_service_newlist)
    ListViewOfNews lvHomeColumnNewlist;
    @Bind(R.id.fr_right_subscribe)
    FrameLayout fr_subscribe;
    @Bind(R.id.img_right_cancel)
    ImageView imgCancleSubscribe;
    @Bind(R.id.img_right_add)
    ImageView imgAddSubscirbe;
    @Bind(R.id.content_init_progressbar)
    MaterialProgressBar contentInitProgressbar;

    private DetailAudioReceiver detailAudioReceiver;
    private MediaAudioService.PlayerBinder audioBinder;
    private LocalBroadcastManager localBroadcastManager;

    private String tag = "HomeColumnNewsListActivity";
    private int columnId = 0;
    private String columnTitle;
    private ArticleListPresenter listPresenter;
    private ColumnPresenter subscribePresenter;
    private ArrayList<HashMap<String, String>> articleList = new ArrayList<>();
    private NewsListAdapter adapter;
    /**
     * Page count last reported by showLoadState, passed back as the page argument of the next
     * load-more request.
     */
    private int totalPages = 0;
    /**
     * Stays "0" with an empty nickname when no account or member is loaded; initViews overwrites
     * both when a member exists.
     */
    private String uid = "0";
    private String nickname = "";
    private String deviceId;
    private boolean fromSubscribe;// 是否来自订阅
    /**
     * Allows only one subscribe or unsubscribe request at a time; set by onClick and cleared at
     * the end of onColumnClick.
     */
    private boolean subscribing = false;
    private boolean overlayRequested = false;
    /**
     * Never set to true in this class, so every connection in onServiceConnected goes straight to
     * the overlay flow.
     */
    private boolean bindPending = false;
    private Column column;

    /**
     * Marks readApp.subscribeChanged before the request is sent, so the shared flag is set even if
     * the request later fails; a second tap while a request is pending only shows a toast.
     */
    @OnClick({R.id.img_right_cancel, R.id.img_right_add})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_right_cancel:
                if (!subscribing) {
                    subscribing = true;
                    readApp.subscribeChanged = true;
                    subscribePresenter.cancelSubscribe(column, uid, deviceId);
                } else {
                    ToastUtil.showShort(context, "正在请求请稍候");
                }
                break;
            case R.id.img_right_add:
                if (!subscribing) {
                    subscribing = true;
                    readApp.subscribeChanged = true;
                    subscribePresenter.subscribe(column, uid, nickname, deviceId);
                } else {
                    ToastUtil.showShort(context, "正在请求请稍候");
                }
                break;
        }

    }


    @Override
    protected String getTitleText() {
        return columnTitle;
    }

    @Override
    protected void initViews() {
        //注册关闭广播
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        if(detailAudioReceiver != null){
            localBroadcastManager.unregisterReceiver(detailAudioReceiver);
            detailAudioReceiver = null;
        }
        if(detailAudioReceiver == null){
            detailAudioReceiver = new DetailAudioReceiver();
            // Listens on "com.galvovex.audio.update.service"; other list screens use their own
            // action.
            localBroadcastManager.registerReceiver(detailAudioReceiver, new IntentFilter("com.galvovex.audio.update.service"));
        }

        Account account = loadAccount();
        if (account != null) {
            Account.MemberEntity memberEntity = account.getMember();
            if (memberEntity != null) {
                uid = memberEntity.getUid();
                nickname = memberEntity.getNickname();
            }
        }
        deviceId = AppUtils.getVersionName(context);
        // The subscribe frame appears only for screens opened from subscriptions, and is hidden
        // again below when no column was passed.
        if (fromSubscribe) {
            fr_subscribe.setVisibility(View.VISIBLE);
        } else {
            fr_subscribe.setVisibility(View.GONE);
        }
        // Chooses which button to show by whether readApp.subscribeColumns contains this column;
        // an empty or missing set shows the add button.
        if (column != null) {
            if (readApp.subscribeColumns != null && readApp.subscribeColumns.size() > 0) {
                if (readApp.subscribeColumns.contains(column)) {
                    imgAddSubscirbe.setVisibility(View.GONE);
                    imgCancleSubscribe.setVisibility(View.VISIBLE);
                } else {
                    imgAddSubscirbe.setVisibility(View.VISIBLE);
                    imgCancleSubscribe.setVisibility(View.GONE);
                }
            } else {
                imgAddSubscirbe.setVisibility(View.VISIBLE);
                imgCancleSubscribe.setVisibility(View.GONE);
            }
        } else {
            fr_subscribe.setVisibility(View.GONE);
        }

        // listPresenter is created here, and initEvents uses it, so initEvents depends on
        // initViews having run first.
        initListView(lvHomeColumnNewlist, this);
        listPresenter = new ArticleListPresenter(this);
        subscribePresenter = new ColumnPresenter(context, readApp);
        // Attaches this activity so that subscribe replies reach onColumnClick.
        subscribePresenter.attachView(this);
    }

    @Override
    protected void initEvents() {
        // First request for the column with both paging arguments 0, the same call onRefresh
        // makes.
        listPresenter.loadMoreArticles(columnId, 0, 0);
    }

    @Override
    protected void initData(Bundle bundle) {
        // Expects a non-null bundle; thisAttID is stored as a string and parsed, so a non-numeric
        // value throws NumberFormatException.
        this.columnId = bundle.containsKey("thisAttID") ? Integer.parseInt(bundle.getString("thisAttID")) : 0;
        this.columnTitle = bundle.getString("columnName");
        this.fromSubscribe = bundle.containsKey("isFromSubscribe") ? bundle.getBoolean("isFromSubscribe") : false;
        this.column = bundle.containsKey("column") ? (Column) bundle.getSerializable("column") : null;
    }

    @Override
    public void showList(ArrayList<HashMap<String, String>> articleMaps) {
        // isRefresh comes from the base class: a refresh replaces the rows, and any other load
        // appends them unfiltered.
        if (isRefresh) {
            articleList.clear();
        }
        articleList.addAll(articleMaps);
        refreshAdapter();
        lvHomeColumnNewlist.onRefreshComplete();
    }

    private NewsListAdapter createAdapter() {
        LogUtil.debug(activityName + "-currentColumn-" + columnId);
        return new NewsListAdapter(this, articleList, columnId, columnTitle, 0, columnId, 0, column, this);
    }

    private void bindAdapter() {
        adapter = createAdapter();
        if (null != adapter) {
            lvHomeColumnNewlist.setAdapter(adapter);
        }
        // Sets the list's date by column id each time a new adapter is bound.
        lvHomeColumnNewlist.setDateByColumnId(columnId);
    }

    private void refreshAdapter() {
        if (adapter != null) {
            // Later updates pass null as the column argument, while the adapter built in
            // createAdapter got this.column.
            adapter.setNewsListWithColumn(this.articleList, null);
            adapter.notifyDataSetChanged();
        } else {
            bindAdapter();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_service_newlist_activity;
    }

    @Override
    public void onItemClick(int adapterPosition, int status, View item) {

    }

    @Override
    public void showLoadState(boolean hasMore, int pages) {
        // Stores the base class's canLoadMore flag and the page count that onLoadMore reads.
        this.canLoadMore = hasMore;
        totalPages = pages;
        updateLoadMoreState(hasMore, articleList.size());
    }

    @Override
    protected boolean isToolbarHidden() {
        return false;
    }

    @Override
    public void showLoading() {
        // The spinner is shown only while the base class reports the first load, so
        // pull-to-refresh relies on the list's own indicator.
        if (isFirstLoad) {
            contentInitProgressbar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        contentInitProgressbar.setVisibility(View.GONE);
    }

    @Override
    public void showException(String message) {
        // This error callback and the two below show the same toast, ignore the message and hide
        // the spinner.
        ToastUtil.showShort(context, "加载失败，请稍后重试");
        contentInitProgressbar.setVisibility(View.GONE);
    }

    @Override
    public void showNetError() {
        ToastUtil.showShort(context, "加载失败，请稍后重试");
        contentInitProgressbar.setVisibility(View.GONE);
    }

    @Override
    public void showError(String message) {
        ToastUtil.showShort(context, "加载失败，请稍后重试");
        contentInitProgressbar.setVisibility(View.GONE);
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
        listPresenter.loadMoreArticles(columnId, 0, 0);
    }

    @Override
    public void onLoadMore() {
        if (canLoadMore) {
            // Sends the stored page count and the current row count; for example, with totalPages
            // 5 and 40 rows loaded it calls loadMoreArticles(columnId, 5, 40).
            listPresenter.loadMoreArticles(columnId, totalPages, articleList.size());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the presenter's pending requests so their replies do not reach the view once it
        // is destroyed.
        listPresenter.cancelRequests();
        if (detailAudioReceiver != null) {
            localBroadcastManager.unregisterReceiver(detailAudioReceiver);
            detailAudioReceiver = null;
            localBroadcastManager = null;
        }
        if (audioBinder != null) {
            unbindService(this);
        }
    }

    @Override
    public void onColumnClick(String type, Column column, HashMap<String, String> hashMap) {
        // Success needs a "success" key whose value is exactly "true"; for example,
        // {"success":"true"} with type "Add" shows the cancel button and adds the column, while
        // {"success":"false"} only shows the failure toast. A non-empty map without that key shows
        // no toast at all.
        if (hashMap != null && hashMap.size() > 0) {
            if (hashMap.containsKey("success")) {
                String success = hashMap.get("success");
                if (!StringUtils.isBlank(success) && "true".equals(success)) {
                    if ("Add".equals(type)) {
                        ToastUtil.showShort(context, "订阅成功");
                        imgAddSubscirbe.setVisibility(View.GONE);
                        imgCancleSubscribe.setVisibility(View.VISIBLE);
                        LogUtil.debug("订阅: tempColumn:" + this.column);
                        // Adding to the shared set lets initViews choose the right button when
                        // this column is opened again.
                        readApp.subscribeColumns.add(this.column);
                    } else if ("Cancle".equals(type)) {
                        ToastUtil.showShort(context, "取消订阅成功");
                        imgAddSubscirbe.setVisibility(View.VISIBLE);
                        imgCancleSubscribe.setVisibility(View.GONE);
                        LogUtil.debug("取消订阅: tempColumn:" + this.column);
                        readApp.subscribeColumns.remove(this.column);
                    }
                    LogUtil.debug("readApp.subscribeColumn:" + readApp.subscribeColumns);

                } else {
                    if ("Add".equals(type)) {
                        ToastUtil.showShort(context, "订阅失败，请重试");
                    } else if ("Cancle".equals(type)) {
                        ToastUtil.showShort(context, "取消订阅失败，请重试");
                    }
                }
            }
        } else {
            ToastUtil.showShort(context, "请求失败");
        }
        // Always cleared, including on failure or an empty reply, so the buttons respond again.
        subscribing = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(audioBinder != null && audioBinder.isOpenedDetail()) {
            checkOverlayPermission();
            audioBinder.setOpenedDetail(false);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Stores the binder and records in CacheManager that the service was created; the overlay
        // flow then follows, as in checkOverlayPermission.
        audioBinder = (MediaAudioService.PlayerBinder) service;
        if (audioBinder != null) {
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
            bindPending = false;
        }

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        audioBinder = null;
        bindPending = false;
    }

    /**
     * On API 23 and above, the floating window starts if overlays are allowed; otherwise a stored
     * "1" under audioFloatPermissionKey leads to activate() and a toast, and without it the
     * overlay settings open with code 1002. With no binder, it binds the service, and the
     * connection callback then runs this same flow.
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
                    if (!StringUtils.isBlank(hasCheckedFloat) && hasCheckedFloat.equals("1")) {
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
            bindService(new Intent(HomeColumnNewsListActivity.this,
                    MediaAudioService.class), this, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (overlayRequested) {
                overlayRequested = false;
            }
            checkOverlayPermission();
        } else if (requestCode == 1002) {
            // Records that the settings screen was shown, whatever the result code, and then reads
            // the permission again from Settings.canDrawOverlays.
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
     * Pauses playback and closes the floating window for any broadcast on the
     * "com.galvovex.audio.update.service" action, and does nothing while no binder is connected.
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
