/*
 * Fragment that lists a site's TV or radio channels, loads them lazily and handles refresh and
 * error states. initArguments reads the Column and derives requestType, and initViewsAndEvents
 * themes the screen and attaches an adapter over the shared channels list. On first visibility a
 * presenter is created and asked for channels. It reports back through showChannels or
 * showLoadError, which switch between the list and the error layout. Pull-to-refresh and the
 * refresh button both request again through the same presenter, and a fast second tap on the
 * button instead redraws from the channels already held.
 */
package com.galvovex.product.tvOrbroadcast.ui;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.base.NewsListBaseFragment;
import com.galvovex.product.bean.Column;
import com.galvovex.product.digital.util.ClickGuard;
import com.galvovex.product.tvOrbroadcast.adapter.TVChannelListAdapter;
import com.galvovex.product.tvOrbroadcast.presenter.TVChannelListPresenter;
import com.galvovex.product.tvOrbroadcast.bean.TVChannelListBean;
import com.galvovex.product.tvOrbroadcast.view.TVChannelListView;
import com.galvovex.product.util.BackgroundImageUtil;
import com.galvovex.product.util.DensityUtil;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.widget.ListViewOfNews;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class TVColumnMoreChannelsFragment extends NewsListBaseFragment
        implements View.OnClickListener, NewsListBaseFragment.NewsListCallback, TVChannelListView {

    @Bind(R.id.listview_tv_morechannel)
    ListViewOfNews listChannels;
    @Bind(R.id.layout_tv_bg)
    LinearLayout layout_tv_bg;
    @Bind(R.id.layout_tv_error)
    LinearLayout layout_error;
    @Bind(R.id.btn_tv_refresh)
    Button btn_refresh;
    @Bind(R.id.image_eorror_nodata)
    ImageView image_eorror_nodata;
    @Bind(R.id.pro_newslist)
    MaterialProgressBar progressBar;
    @Bind(R.id.title_bar_layout)
    RelativeLayout tool_bar_layout;
    @Bind(R.id.tv_living_title)
    TextView titleView;

    /**
     * True from onRefresh until showChannels or showLoadError clears it; only onRefresh checks it,
     * so overlapping pull-to-refresh requests are ignored.
     */
    private boolean loading = false;
    private TVChannelListAdapter adapter;
    /**
     * Starts empty and is handed to the adapter; showChannels replaces it, and the refresh-button
     * fallback reads it to choose between list and error views.
     */
    private List<TVChannelListBean.ChannelsBean> channels = new ArrayList<>();
    private TVChannelListPresenter presenter;
    private Column column;
    private String columnType;
    private int columnStyleIndex;
    /**
     * Non-null only while a fast-click fallback is pending; cleared by that fallback or by
     * onPause.
     */
    private Timer timer = null;
    /**
     * Set to 0 or 1 by initArguments and sent with siteId on every load request.
     */
    private int requestType = 0;
    /**
     * Default title, replaced in initArguments by the column's casNames and then passed to the
     * adapter.
     */
    private String title = "电视栏目";


    /**
     * Pull-to-refresh entry point: scrolls to the top, starts the list's refresh animation and
     * requests channels, unless a request started here is still outstanding.
     */
    @Override
    public void onRefresh() {
        if (!loading) {
            if (listChannels != null) {
                listChannels.setSelectionAfterHeaderView();
                listChannels.smoothScrollToPosition(0);
                listChannels.startRefresh();
            }

            if (presenter != null) {
                presenter.loadChannels(readApp.siteId, requestType);
            }

            loading = true;
        }
    }

    /**
     * A null bean, a null list or an empty list all show the error layout; otherwise the list is
     * kept and pushed to the adapter.
     */
    @Override
    public void showChannels(TVChannelListBean mChannels) {
        loading = false;
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        if (listChannels != null)
            listChannels.onRefreshComplete();
        if (mChannels == null || mChannels.getChannels() == null || mChannels.getChannels().size() <= 0 ) {
            layout_error.setVisibility(View.VISIBLE);
            if (listChannels != null)
                listChannels.setVisibility(View.GONE);

        } else {
            layout_error.setVisibility(View.GONE);
            if (listChannels != null)
                listChannels.setVisibility(View.VISIBLE);
            // Keeping the received list lets a later fast click on refresh decide from real data
            // without a new request.
            channels = mChannels.getChannels();
            adapter.updateChannels(channels);
        }
    }

    /**
     * Appending an empty string turns a null message into the text "null" instead of passing null
     * to the toast.
     */
    @Override
    public void showLoadError(String msg) {
        loading = false;
        ToastUtil.showShort(appContext, msg + "");
        layout_error.setVisibility(View.VISIBLE);
        listChannels.setVisibility(View.GONE);
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }


    /**
     * The remaining TVChannelListView callbacks have empty bodies, so they leave the screen
     * unchanged.
     */
    @Override
    public void showNetError() {

    }

    @Override
    public void showError(String str) {

    }

    @Override
    public void showException(String str) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * There is no paging; scrolling to the end triggers nothing.
     */
    @Override
    public void onLoadMore() {

    }

    /**
     * Runs on first visibility because isLazyInitEnabled returns true. The presenter exists only
     * from here on, so onRefresh and the refresh button skip loading before this point.
     */
    @Override
    protected void onFirstUserVisible() {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
        presenter = new TVChannelListPresenter(getActivity(), this);
        presenter.loadChannels(readApp.siteId, requestType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), group, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding nulls every bound view field before the presenter is dropped.
        ButterKnife.unbind(this);
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancelling here and nulling the field makes any fallback task that still fires return at
        // its timer check.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }

    @Override
    @OnClick({R.id.btn_tv_refresh})
    public void onClick(View view) {
        // Tapping refresh shows the progress bar and the list at once. A normal tap requests
        // again; a fast repeat tap only redraws from the channels already held after 200 ms.
        switch (view.getId()) {
            case R.id.btn_tv_refresh:
                if (progressBar != null)
                    progressBar.setVisibility(View.VISIBLE);
                layout_error.setVisibility(View.GONE);
                listChannels.setVisibility(View.VISIBLE);
                if (ClickGuard.isFastClick()) {
                    // Only one fallback may be pending, so further fast taps while it waits do
                    // nothing.
                    if (timer != null) {
                        return;
                    }
                    // Show what is already loaded instead of requesting again
                    timer = new Timer();
                    // First run after 200 ms with a 1000 ms period. The UI runnable cancels and
                    // nulls the timer, so the task runs once unless a later tick arrives before
                    // that.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Covers a timer cancelled by onPause, or by the first run, between
                            // scheduling and firing.
                            if (timer == null) {
                                return;
                            }
                            // TimerTask runs on the timer's background thread, and views may only
                            // be changed on the UI thread.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (channels !=null &&  channels.size() > 0 ) {
                                        if (progressBar != null)
                                            progressBar.setVisibility(View.GONE);
                                        layout_error.setVisibility(View.GONE);
                                        listChannels.setVisibility(View.VISIBLE);
                                    } else {
                                        if (progressBar != null)
                                            progressBar.setVisibility(View.GONE);
                                        layout_error.setVisibility(View.VISIBLE);
                                        listChannels.setVisibility(View.GONE);
                                    }
                                    if (timer != null) {
                                        timer.cancel();
                                        timer = null;
                                    }
                                }
                            });
                        }
                    }, 200, 1000);
                    return;
                }

                // A normal tap does not set loading, so it can overlap a pull-to-refresh request.
                if (presenter != null) {
                    presenter.loadChannels(readApp.siteId, requestType);
                }
                break;
        }
    }

    @Override
    protected void initArguments(Bundle rootViewBundle) {
        // The key is spelled "Coloum" and must match whatever put the Column into the bundle.
        column = (Column) rootViewBundle.getSerializable("Coloum");
        columnType = column.getColumnType();
        columnStyleIndex = column.getColumnStyleIndex();
        title = column.getCasNames();
        // Example: a style index of 228 gives requestType 0, while any other value, such as 100,
        // gives 1.
        if(column.getColumnStyleIndex() == 228){
            requestType = 0;
        }else {
            requestType = 1;
        }
    }

    @Override
    protected void initViewsAndEvents() {
        // Theme is applied before the list is set up, using columnType and column already read in
        // initArguments.
        super.initViewsAndEvents();
        updateTheme();

        initListView(listChannels, this);

        // The adapter gets the same channels list object, and showChannels later hands it the
        // replacement list.
        adapter = new TVChannelListAdapter(getActivity(), readApp, channels, title);
        adapter.setColumn(column);
        listChannels.setAdapter(adapter);
        // Header dividers are turned off and the divider height is 0, so list rows have no
        // separators.
        listChannels.setHeaderDividersEnabled(false);
        listChannels.setDividerHeight(0);
    }


    /**
     * Night mode recolours the background, error layout, button and no-data image. The title bar
     * is shown only when columnType is "4003", and other column types hide it. Finally the
     * progress bar takes the theme colour.
     */
    public void updateTheme() {
        if (isNight) {
            layout_tv_bg.setBackgroundColor(appContext.getResources().getColor(R.color.night_262626));
            if (layout_error != null)
                layout_error.setBackgroundColor(appContext.getResources().getColor(R.color.night_262626));
            if (btn_refresh != null)
                btn_refresh.setBackgroundResource(R.drawable.bg_corner_inner_transparent_grag_night);
            if (image_eorror_nodata != null)
                image_eorror_nodata.setBackgroundResource(R.drawable.no_data_error_night);
        }

        if (!StringUtils.isBlank(columnType) && "4003".equals(columnType)) {
            tool_bar_layout.setVisibility(View.VISIBLE);
            titleView.setTextColor(getResources().getColor(R.color.white));
            // Title fallback: the column's casNames if it is not blank, otherwise one fixed label
            // for style index 228 and another for every other index.
            if (column != null && !StringUtils.isBlank(column.getCasNames())) {
                titleView.setText(column.getCasNames());
            } else if (columnStyleIndex == 228) {
                titleView.setText("看电视");
            } else {
                titleView.setText("听广播");
            }
            // If readApp is null, the displayMode check passes over it but the following
            // readApp.uiConfig access would throw.
            if (readApp != null && readApp.displayMode == 1) {
                // Display mode 1 applies the white theme; otherwise a non-blank theme colour from
                // uiConfig paints the bar.
                BackgroundImageUtil.applyWhiteTheme(appContext, tool_bar_layout, titleView);
            } else if (readApp.uiConfig != null &&
                    !StringUtils.isBlank(readApp.uiConfig.getThemeColor())) {
                tool_bar_layout.setBackgroundColor(Color.parseColor(readApp.uiConfig.getThemeColor()));
            }
            /******** 顶部图片背景处理 ********/
            if (readApp.uiConfig != null && !StringUtils.isBlank(readApp.uiConfig.getTopImage())) {
                titleView.setTextColor(getResources().getColor(R.color.white));
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tool_bar_layout.getLayoutParams();
                // Height is the status-bar dimension plus 50 dp in pixels. Example: a 48 px status
                // bar on a density-2 screen gives 48 + 100 = 148 px. A width of -1 is
                // MATCH_PARENT.
                params.height = (int) appContext.getResources().getDimension(R.dimen.statusbar_view_height) + DensityUtil.dip2px(appContext, 50.0F);
                params.width = -1;
                tool_bar_layout.setLayoutParams(params);
                if (!StringUtils.isBlank(readApp.uiConfig.getTopImage())) {
                    BackgroundImageUtil.setBackgroundImage((Activity) appContext, tool_bar_layout, readApp.uiConfig.getTopImage());
                }
            }
        } else {
            tool_bar_layout.setVisibility(View.GONE);
        }

        // 修改加载条的ProgressTintList为栏目主题色
        if (progressBar != null)
            progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor(themeColor)));
    }


    @Override
    protected boolean isLazyInitEnabled() {
        // Enables the lazy path, so the first load waits for onFirstUserVisible instead of
        // starting at view creation.
        return true;
    }


    @Override
    protected int getLayoutId() {
        // Inflated by onCreateView, and it must contain every id the binder looks up.
        return R.layout.layout_fragment_tv_more_channels;
    }


}
