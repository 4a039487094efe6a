/*
 * A video variant of NewsColumnListFragment that swaps in VideoListAdapter2, uses that adapter as
 * the list's scroll listener, and ties playback to the fragment lifecycle. initViewsAndEvents
 * registers with EventBus, sets gray mode, styles the toolbar through updateBackground and reads
 * the user id and name passed to the adapter. Playback is stopped on pause and the player released
 * on destroy. Exposed-article events refilter the list and push it to the adapter. The casts to
 * VideoListAdapter2 depend on adapter holding the instance that createAdapter assigns.
 */
package com.galvovex.product.home.ui.newsFragments;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.home.ui.adapter.VideoListAdapter2;
import com.galvovex.product.newsdetail.bean.ExposeArticleEventBean;
import com.galvovex.product.util.DebugLog;
import com.galvovex.product.util.BackgroundImageUtil;
import com.galvovex.product.util.DensityUtil;
import com.galvovex.product.util.ArticleFilterUtil;
import com.galvovex.product.widget.TypefaceTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsVideoColumnListFragment  extends NewsColumnListFragment{

    /*视频Adapter*/
    BaseAdapter adapter = null ;
    /*toolbar layout*/
    @Bind(R.id.layout_video_tool_bar)
    RelativeLayout tool_bar_layout;
    /*视频Title*/
    @Bind(R.id.video_title)
    TypefaceTextView titleView;

    /**
     * Both stay "0" unless the account has data, and they are passed to the adapter in
     * createAdapter.
     */
    String userId = "0";
    String userName = "0";

    /**
     * 初始换控件.
     */
    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();

        // The registration check keeps a second initViewsAndEvents call from registering the same
        // subscriber twice.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        //视频就没有分隔线，设置为0
        newsListFragment.setDividerHeight(0);
        // Gray mode is on only when specialConfig exists and turnGray equals 1; every other case
        // turns it off.
        if(readApp.specialConfig!=null && readApp.specialConfig.getTurnGray() == 1){
            isGray = true;
        } else {
            isGray = false;
        }
        updateBackground();

        account = getAccount();

        if (null != account && null != account.getData()) {
            userId = account.getData().getUserid();
            userName = account.getData().getUsername();
        }
    }


    /**
     * 更新标题栏
     */
    public void updateBackground() {

        // The toolbar is shown only for columnType "4003"; every other type hides it.
        if (!StringUtils.isBlank(columnType) && "4003".equals(columnType)) {
            tool_bar_layout.setVisibility(View.VISIBLE);
            titleView.setTextColor(getResources().getColor(R.color.white));

            // The column's casNames is used as the title when not blank; otherwise a default
            // video-column title is shown.
            if (!StringUtils.isBlank(column.getCasNames())) {
                titleView.setText(column.getCasNames() + "");
            } else {
                titleView.setText("视频栏目");
            }
            // displayMode 1 applies the white theme and shows the top split line; otherwise a
            // configured theme color is used, and Color.parseColor throws on a malformed color
            // string.
            if (readApp != null && readApp.displayMode == 1) {
                BackgroundImageUtil.applyWhiteTheme(appContext, tool_bar_layout, titleView);
                if (line_top_split != null)
                    line_top_split.setVisibility(View.VISIBLE);
            } else {
                if (readApp.uiConfig != null && !StringUtils.isBlank(readApp.uiConfig.getThemeColor())) {
                    tool_bar_layout.setBackgroundColor(Color.parseColor(readApp.uiConfig.getThemeColor()));
                }
            }

            // With a top image, the split line is hidden and the bar height becomes status bar
            // height plus 50dp; for example, a 48px status bar at density 2 gives 48 + 100 =
            // 148px. The cast needs the toolbar's parent to be a LinearLayout.
            if (readApp.uiConfig != null && !StringUtils.isBlank(readApp.uiConfig.getTopImage())) {
                if (line_top_split != null)
                    line_top_split.setVisibility(View.GONE);
                titleView.setTextColor(getResources().getColor(R.color.white));

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tool_bar_layout.getLayoutParams();
                int statusbarHeight = (int) appContext.getResources().getDimension(R.dimen.statusbar_view_height);
                lp.height = statusbarHeight + DensityUtil.dip2px(appContext, 50.0F);
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                tool_bar_layout.setLayoutParams(lp);

                if (!StringUtils.isBlank(readApp.uiConfig.getTopImage())) {
                    // appContext is cast to Activity, so here it must be an activity instance.
                    BackgroundImageUtil.setBackgroundImage((Activity) appContext, tool_bar_layout, readApp.uiConfig.getTopImage());
                }
            }
        } else {
            tool_bar_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 创建适配器.
     */
    @Override
    BaseAdapter createAdapter() {
        DebugLog.log(tag, tag + "-currentColumn-" + column.toString());
        // The list is filtered before the adapter is built, so filtered-out articles never reach
        // it; newsList is reassigned to the result.
        newsList = ArticleFilterUtil.filterArticleMaps(appContext, newsList);
        adapter = new VideoListAdapter2(activity, newsList,  column , newsListFragment,userId,userName,column.getColumnId() );
        // The adapter also receives scroll events, so it can track the visible rows and its
        // player.
        newsListFragment.setOnScrollListener((VideoListAdapter2)adapter);
        return adapter ;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter's player is released after unregistering; onDetach unregisters again only if
        // still registered.
        EventBus.getDefault().unregister(this);
        if(adapter!=null)
            ((VideoListAdapter2)adapter).releasePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops any playing video.
        stopPlayer();
    }


    /**
     * 停止视频
     */
    public void stopPlayer() {

        if (adapter != null) {
            ((VideoListAdapter2) adapter).stopVideo();
        }
    }

    public boolean isVideoFullScreen() {

        if (adapter != null) {
            return ((VideoListAdapter2) adapter).isFullScreen();
        }

        return false;
    }

    /**
     * 暂停视频
     */
    public void pausePlayer() {
        if (adapter != null) {
            ((VideoListAdapter2) adapter).pauseVideo();
        }
    }

    /**
     * 重新过滤文章列表并刷新
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshExposedArticleList(ExposeArticleEventBean bean) {
        // Delivered on the main thread; the list is filtered again and the result passed to the
        // existing adapter, with no adapter rebuild.
        newsList = ArticleFilterUtil.filterArticleMaps(appContext, newsList);

        if (adapter != null) {
            ((VideoListAdapter2) adapter).setData(newsList);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
