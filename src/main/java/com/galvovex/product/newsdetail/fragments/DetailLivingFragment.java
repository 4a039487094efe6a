/*
 * Shows a paged list of live-update entries for one topic inside a news-detail screen. It also
 * puts the topic's banner image into the hosting activity's header view. LivingDetailPresenter
 * fetches the pages and reports back through the LivingView callbacks. Pull-to-refresh, the "new
 * data" button, scrolling to the bottom and loadByColumn only change the paging cursor and mode
 * flags, then ask the presenter for a page. showLiving reads those flags to decide whether the
 * page replaces the list or is appended to it, and whether the banner is reloaded.
 */
package com.galvovex.product.newsdetail.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.BaseFragment;
import com.galvovex.product.newsdetail.LivingListItemDetailActivity;
import com.galvovex.product.newsdetail.adapter.LivingListAdapter;
import com.galvovex.product.newsdetail.bean.LivingResponse;
import com.galvovex.product.newsdetail.bean.SeeLiving;
import com.galvovex.product.newsdetail.presenter.LivingDetailPresenter;
import com.galvovex.product.newsdetail.view.LivingView;
import com.galvovex.product.util.NetworkUtils;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.widget.ListViewOfNews;
import com.galvovex.product.widget.LoadMoreFooterView;

import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class DetailLivingFragment extends BaseFragment implements LivingView, ListViewOfNews.BottomListener,ListViewOfNews.OnGetBottomListener {
    private SharedPreferences lastRefreshPrefs;
    /*
    实况专题
     */
    private SeeLiving seeLiving;

    @Bind(R.id.see_detail_living_list)
    ListViewOfNews seeDetailLivingList;
    @Bind(R.id.md_pro_living_progressbar)
    MaterialProgressBar mdProLivingProgressbar;
    @Bind(R.id.empty)
    TextView empty;
    @Bind(R.id.newdata_btn)
    View newdataBtn;

    /**
     * This is the same list instance handed to the adapter, so items are added to it or cleared in
     * place and followed by notifyDataSetChanged, never swapped for a new list.
     */
    private ArrayList<LivingResponse.MainEntity> livingItems = new ArrayList<>();
    private LivingListAdapter adapter;
    private LivingDetailPresenter presenter;
    private LoadMoreFooterView moreFooter;

    /**
     * Paging cursor sent to the presenter: page number, the fileId of the last shown item, and the
     * column filter. A refresh or a column change resets all of them to zero.
     */
    private int pageIndex = 0;
    private int columnId=0;
    /**
     * A page that comes back with exactly this many items is taken to mean more pages exist.
     */
    private int pageSize = 20;
    private int lastFileId = 0;
    /**
     * Static, so it is shared by every instance. It is reset to 0 in initArguments and then holds
     * the fileId of the first item of the latest non-empty page.
     */
    public static int topFileId = 0;
    /**
     * Mode flags read by showLoading, hideLoading and showLiving. Only the initial load shows the
     * progress bar, and only a pull refresh clears the list. The initial load and a pull refresh
     * both reload the banner.
     */
    private boolean isInitialLoad = false;
    private boolean isPullRefresh = false;
    private boolean isLoadingMore = false;
    private boolean hasMore = false;

    public DetailLivingFragment() {
    }

    @Override
    protected void initArguments(Bundle bundle) {
        topFileId = 0;
        seeLiving = (SeeLiving) bundle.getSerializable("seeLiving");
        // The hosting activity must implement LivingCallback, or this cast throws
        // ClassCastException.
        callback = (LivingCallback) getActivity();
        newsId = bundle.getInt("newsid");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.see_detail_living_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initViewsAndEvents() {
        if (readApp == null) readApp = ReaderApplication.getInstance();
        if (mdProLivingProgressbar != null) {
            // themeColor must be a string Color.parseColor accepts, such as "#RRGGBB", or this
            // throws IllegalArgumentException.
            mdProLivingProgressbar.setProgressTintList(ColorStateList.valueOf(Color.parseColor(themeColor)));
        }
        // The presenter is created and started before loadData runs, because every later load goes
        // through it.
        presenter = new LivingDetailPresenter(this, readApp, seeLiving.fileId, newsId);
        presenter.start();
        isPullRefresh = false;
        isInitialLoad = true;
        lastRefreshPrefs = appContext.getSharedPreferences("seeLastRefreshTime", Context.MODE_PRIVATE);

        if (seeDetailLivingList != null){
            // seeLiving.fileId is a string, so it must hold a plain integer or parseInt throws
            // NumberFormatException.
            seeDetailLivingList.setDateByColumnId(Integer.parseInt(seeLiving.fileId));
            seeDetailLivingList.setonRefreshListener(this);
            seeDetailLivingList.setOnGetBottomListener(this);
        }


        moreFooter = new LoadMoreFooterView(appContext);
        moreFooter.setTextView(appContext.getString(R.string.newslist_more_text));
        moreFooter.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        moreFooter.setBackgroundResource(R.drawable.list_footer_view_bg);

        adapter = new LivingListAdapter(appContext, livingItems, readApp.uiConfig.getThemeColor());

        adapter.setCardAdapter(new LivingListAdapter.CardAdapterHost() {});

        if (seeDetailLivingList != null)
            seeDetailLivingList.setAdapter(adapter);

        // First request: page 0, lastFileId 0, columnId 0, with isInitialLoad set so the progress
        // bar and banner are handled.
        loadData();

    }


    @Override
    public void showLoading() {
        if (isInitialLoad) {
            mdProLivingProgressbar.setVisibility(View.VISIBLE);
        }

        // When the footer is showing, its text switches to the loading message. The footer
        // progress indicator is shown for every request.
        if (hasMore) {
            moreFooter.setTextView(appContext.getString(R.string.newslist_more_loading_text));
        }
        moreFooter.setProgressVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        // hide loading
        if (isInitialLoad) {
            if (mdProLivingProgressbar != null)
                mdProLivingProgressbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNetError() {
    }

    @Override
    public void showError(String errorMessage) {
        ToastUtil.showShort(appContext, errorMessage);
    }

    @Override
    public void showException(String msg) {
        ToastUtil.showShort(appContext, msg);
    }

    public LivingListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void showLiving(LivingResponse data) {
        // show living

        if (data != null && seeDetailLivingList != null) {
            seeDetailLivingList.setVisibility(View.VISIBLE);
            if (data.getMain() != null) {
                // The banner is fetched only for the first page of a load or refresh. Appended
                // pages leave the header alone. A failure while reading the config is printed and
                // treated as no image.
                if (isPullRefresh || isInitialLoad) {
                    String img = null;
                    try {
                        img = data.getMain().getConfig().getAppBannerUrl();
                        String contentCss=data.getMain().getContent();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (img != null && !img.equals("")) {

                        // When connected on Wi-Fi the image is downloaded. When connected on
                        // another network nothing is loaded. When not connected, Glide is still
                        // asked and may serve it from its disk cache.
                        if(readApp.connStateHelper.connState){
                            if (readApp.connStateHelper.isWifi) {
                        Glide.with(appContext).load(img).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                // width / height is integer division. For example, 1200x400 gives
                                // 3 and the ratio 3, while 1000x400 gives 2 and the ratio 1.78.
                                if (bitmap.getWidth() / bitmap.getHeight() > 2)
                                    LivingListItemDetailActivity.headerImageView.setRatio(3);
                                else
                                    LivingListItemDetailActivity.headerImageView.setRatio(1.78F);
                                LivingListItemDetailActivity.headerImageView.setImageBitmap(bitmap);
                                }
                            });
                            }
                            }else{
                            Glide.with(appContext).load(img).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                    if (bitmap.getWidth() / bitmap.getHeight() > 2)
                                        LivingListItemDetailActivity.headerImageView.setRatio(3);
                                    else
                                        LivingListItemDetailActivity.headerImageView.setRatio(1.78F);
                                    LivingListItemDetailActivity.headerImageView.setImageBitmap(bitmap);
                                }
                            });
                        }
                    }
                }
            }
            ArrayList<LivingResponse.MainEntity> items = data.getList();
            if (items != null && items.size() > 0) {
                // The list is cleared only when the refresh returned items, so an empty refresh
                // keeps the old entries on screen.
                if (isPullRefresh) {
                    livingItems.clear();
                    adapter.notifyDataSetChanged();
                }
                seeDetailLivingList.onRefreshComplete();
                // For example, 20 items means hasMore is true and the footer stays; 13 items means
                // the end was reached and the footer is removed.
                hasMore = (items.size() == pageSize);

                setFooterVisible(hasMore);
                livingItems.addAll(data.getList());
                // The last item's fileId becomes the cursor for the next page, and the first
                // item's fileId is stored in topFileId.
                lastFileId = data.getList().get(data.getList().size() - 1).getFileId();
                topFileId = data.getList().get(0).getFileId();
                adapter.notifyDataSetChanged();
            } else {
                seeDetailLivingList.onRefreshComplete();
                setFooterVisible(false);
            }

        } else {
            // Null data still ends the refresh animation and hides the footer, so the list is not
            // left in a loading state.
            if (seeDetailLivingList != null)
                seeDetailLivingList.onRefreshComplete();
            setFooterVisible(false);
        }

    }

    @Override
    public void refreshLiving() {
        // The presenter calls this when newer entries exist. The button only reveals them after
        // the user taps it.
        if (newdataBtn != null)
            newdataBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // With no connection, a toast is shown and the paging state is left untouched.
        if (!NetworkUtils.isNetworkConnected(appContext)) {
            Toast.makeText(appContext, "请检查您的网络设置", Toast.LENGTH_SHORT).show();
            return;
        }
        pageIndex = 0;
        lastFileId = 0; //refresh
        isPullRefresh = true;
        isInitialLoad = false;
        isLoadingMore = false;
        loadData();
    }

    @OnClick({R.id.newdata_btn})
    public void onClick(View view) {
        if (view.getId() == R.id.newdata_btn) {
            newdataBtn.setVisibility(View.GONE);
            // The list scrolls back to the top before refreshing, so the reloaded first page is
            // what is on screen.
            seeDetailLivingList.smoothScrollToPositionFromTop(0,0);
            onRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        if (!NetworkUtils.isNetworkConnected(appContext)) {
            Toast.makeText(appContext, "请检查您的网络设置", Toast.LENGTH_SHORT).show();
            return;
        }
        // Ignored once the last short page has arrived. The page number is advanced, and
        // lastFileId stays at the last item already shown.
        if (hasMore) {
            isPullRefresh = false;
            isInitialLoad = false;
            isLoadingMore = true;
            pageIndex += 1;
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the fragment's own teardown.
        presenter.destroy();
        super.onDestroy();
    }

    private void setFooterVisible(boolean visible) {
        try {

            if (visible) {
                moreFooter.setTextView(appContext.getString(R.string.newslist_more_text));
                // The footer is added only when the list has no single footer already, which
                // avoids adding the same footer twice across pages. Any exception from adding or
                // removing is printed and ignored.
                if (seeDetailLivingList.getFooterViewsCount() != 1)
                    seeDetailLivingList.addFooterView(moreFooter);
            } else {
                seeDetailLivingList.removeFooterView(moreFooter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadData() {
        presenter.loadLivePage(pageIndex, lastFileId,columnId);
    }
    /**
     * Switches the column filter and reloads from page 0 in pull-refresh mode, so a non-empty
     * result replaces the current entries.
     */
    public void loadByColumn(int columnId){

        pageIndex = 0;
        lastFileId = 0; //refresh
        isPullRefresh = true;
        isInitialLoad = false;
        isLoadingMore = false;
        this.columnId=columnId;
        presenter.loadLivePage(pageIndex, lastFileId,columnId);
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    protected void onVisible() {
    }

    @Override
    protected void onInvisible() {
    }

    /**
     * Set from the hosting activity in initArguments. newsId is read from the "newsid" argument
     * and passed to the presenter.
     */
    private LivingCallback callback;
    private int newsId;

    public interface LivingCallback {

    }
}
