/*
 * Shows a swipeable card carousel of header articles with an indicator strip, and opens the right
 * detail screen when a card is tapped. bindData copies the articles into dataList and a repeated
 * displayList, sizes the RecyclerView, wires the adapter, a wrapping adapter, the card layout
 * manager and the snap helper, then builds the indicators. The wrapper's selection callback maps
 * each shown card back to its article by fileId, moves the highlighted indicator and sets
 * currentPosition, which a tap uses to pick the article. onItemClick records read, click and task
 * events, then chooses a screen by articleType. Questionnaire links start a poll-score lookup
 * whose answer arrives in showScore, which reads the wenJuanId and currentItem saved by
 * openLinkNews.
 */
package com.galvovex.product.widget.recyclerHeaderView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.cache.MapUtils;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.ui.XHSpecialActivity;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.newsdetail.DetailAudioNewActivity;
import com.galvovex.product.newsdetail.DetailVideoActivity;
import com.galvovex.product.newsdetail.ImageViewActivity;
import com.galvovex.product.newsdetail.LinkWebViewActivity;
import com.galvovex.product.newsdetail.LivingListItemDetailActivity;
import com.galvovex.product.newsdetail.NewsDetailService;
import com.galvovex.product.newsdetail.bean.SeeLiving;
import com.galvovex.product.newsdetail.bean.WenJuanScoreBean;
import com.galvovex.product.newsdetail.presenter.PollScorePresenter;
import com.galvovex.product.newsdetail.view.WenJuanScoreView;
import com.galvovex.product.util.ArticleStatsManager;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.util.DebugLog;
import com.galvovex.product.util.DensityUtil;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.EventSubmitUtil;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.PreferenceCache;
import com.galvovex.product.util.ReadRecordUtil;
import com.galvovex.product.util.TaskSubmitUtil;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.widget.NewHeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The context given to the constructor must be an Activity, because initView, bindData and the
 * adapter all cast it to one.
 */
public class RecyclerHeaderLayout extends LinearLayout implements WenJuanScoreView {
    /**
     * Width-to-height ratio for cover images. The constructor replaces it with the value parsed
     * from a string resource and keeps 1.78 if parsing fails. Every card and carousel height below
     * divides by it.
     */
    private double aspectRatio = 1.78f;
    private NewHeaderView headerView = null;
    private Context context = null;
    /**
     * Hosting Activity, set by initView from the constructor's context. Every detail screen is
     * started from it.
     */
    public Activity activity = null;
    /**
     * 头部标题Indicator数目
     */
    private int indicatorCount = 0;
    /**
     * Backing list of the card adapter. It holds dataList repeated several times so the carousel
     * has extra cards to move through, and it grows further while the carousel is in use.
     */
    private ArrayList<HashMap<String, String>> displayList = new ArrayList<>();
    /**
     * One entry per article, in the order passed to bindData. currentPosition and the indicator
     * views index into this list.
     */
    private ArrayList<HashMap<String, String>> dataList = new ArrayList<>();
    /**
     * List handed to the audio detail screen. It is set only through setArticleList, apart from
     * the list passed to bindData, and starts out empty.
     */
    private ArrayList<HashMap<String, String>> articleList = new ArrayList<>();
    private int parentColumnId = 0;
    private String parentColumnName = "";
    /**
     * 栏目的columnID
     */
    private String columnIdText = "";
    private RecyclerView recyclerView;
    private ArrayList<View> indicatorViews = null;

    /**
     * 指示器所在的布局
     */
    private LinearLayout indicatorLayout;
    /**
     * 被选中的indi颜色
     */
    private Drawable selectedIndicator;
    /**
     * 普通的indi颜色
     */
    private Drawable normalIndicator;
    /**
     * Index into dataList of the highlighted indicator. A tap on the carousel opens the dataList
     * entry at this index.
     */
    private int currentPosition = 0;
    /**
     * Indicator that was highlighted last, so the next selection can reset its width and
     * background to the normal look.
     */
    private int lastPosition = 0;
    /**
     * True only when the constructor's flag is 1. It then holds for the life of this view, so
     * either every cover gets the color filter or none does.
     */
    private boolean useColorFilter = false;
    private String themeColor;
    private ReaderApplication app;
    private Column column;
    private String casNames;
    /**
     * Article whose questionnaire link was last opened. openLinkNews stores it so showScore can
     * fill the share fields once the poll lookup answers.
     */
    private HashMap<String, String> currentItem = null;
    /**
     * Questionnaire ID taken from the last path segment of a link in openLinkNews. showScore uses
     * it for the task submission and the already-used check.
     */
    private String wenJuanId = "";

    /**
     * column must not be null, because its ID is read at once into columnIdText. The fields set
     * here must come before initView, which uses this.context and aspectRatio to size the
     * carousel.
     */
    public RecyclerHeaderLayout(Context context, int parentColumnId, String parentColumnName, String columnID, int indicatorCount, Column column, String themeColor, int colorFilterFlag) {
        super(context);

        this.context = context;
        this.app = ReaderApplication.getInstance();
        this.parentColumnId = parentColumnId;
        this.parentColumnName = parentColumnName;
        this.columnIdText = "" + column.getColumnId();
        this.indicatorCount = indicatorCount;

        // 扩展传递column参数
        this.column = column;
        if (this.column != null) {
            casNames = this.column.getCasNames();
        }
        this.themeColor = themeColor;
        // A blank theme color falls back to a fixed default, so initIndicator always has a color
        // string to parse.
        if (StringUtils.isBlank(this.themeColor)) {
            this.themeColor = "#D24844";
        }
        this.useColorFilter = colorFilterFlag == 1;

        // 广告图宽高比
        String aspectRatioText = getResources().getString(R.string.headrviewAspectRatio);
        // Parsing runs before initView on purpose, so the carousel height uses the configured
        // ratio. On any parse error the empty catch keeps the default 1.78.
        try {
            aspectRatio = Double.valueOf(aspectRatioText);
        } catch (Exception e) {
        }
        initView(context);
    }

    public void setArticleList(ArrayList<HashMap<String, String>> articleList) {
        this.articleList = articleList;
    }

    /**
     * Returns the index of the first dataList entry whose fileId equals the item's fileId, or 0
     * when the item is null or nothing matches. This maps a repeated card back to its article:
     * with three articles, display position 4 holds article 1's map, and the method returns 1.
     */
    public int indexOfItem(HashMap<String, String> headerItem) {
        int headerItemIndex = 0;
        if (headerItem != null) {
            String fileId = MapUtils.getString(headerItem, "fileId");
            for (int i = 0; i < this.dataList.size(); i++) {
                HashMap<String, String> temp = this.dataList.get(i);
                if (temp == null)
                    continue;
                String tempId = MapUtils.getString(temp, "fileId");
                if (tempId.equals(fileId)) {
                    headerItemIndex = i;
                    break;
                }
            }
        }
        return headerItemIndex;
    }

    /**
     * Call this after construction, since it reuses the RecyclerView that initView made. Both
     * lists are cleared and refilled from the argument, and a new adapter, layout manager and snap
     * helper are installed each time.
     */
    public void bindData(ArrayList<HashMap<String, String>> articleList) {

        this.displayList.clear();
        this.displayList.addAll(articleList);
        this.dataList.clear();
        this.dataList.addAll(articleList);
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        //如果数据只有一条，宽度为屏幕宽度-左右边距10dp， 高度自定义头部比例
        if (dataList != null && dataList.size() == 1) {
            int recyclerViewWidth = d.getWidth() - DensityUtil.dip2px(context, 20);
            int recyclerViewHeight = (int) ((recyclerViewWidth - DensityUtil.dip2px(context, 35)) / aspectRatio) + DensityUtil.dip2px(context, 10);
            LinearLayout.LayoutParams centerParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            centerParams.height = recyclerViewHeight;
            centerParams.width = recyclerViewWidth;
            recyclerView.setLayoutParams(centerParams);
        }

        // With more than one article, three more copies are appended, so three articles give 12
        // cards. A single article is shown once and is not repeated.
        if (displayList.size() > 1) {
            displayList.addAll(dataList);
            displayList.addAll(dataList);
            displayList.addAll(dataList);
        }
        HeaderAdapter bannerAdapter = new HeaderAdapter();
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The card adapter must be set before the wrapper is built, because the wrapper takes it
        // from getAdapter().
        recyclerView.setAdapter(bannerAdapter);
        WrapperAdapter wrapperAdapter = new WrapperAdapter<>(recyclerView.getAdapter(), displayList);
        wrapperAdapter.setCallback(new IndicatorCallback<HashMap<String, String>>() {
            @Override
            public void onClick(boolean clicked, HashMap<String, String> item) {
                // The article opened comes from currentPosition, which onSelected keeps up to
                // date, not from the callback's item. With a single article, index 0 is always
                // opened.
                if (dataList != null && dataList.size() > 0) {
                    if (dataList.size() == 1) {
                        onItemClick(0, dataList.get(0));
                    } else if (currentPosition >= 0 && currentPosition < dataList.size()) {
                        onItemClick(currentPosition, dataList.get(currentPosition));
                    }
                }
            }

            @Override
            public void onSelected(RecyclerView.ViewHolder holder, final HashMap<String, String> item, int pos, int status) {
                // When the wrapper reports status 4, one more copy of the articles is appended
                // after 100 ms and the adapter is refreshed. displayList therefore keeps growing
                // as the carousel is used.
                if (status == 4) {
                    //补充第二次显示的数据
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            displayList.addAll(dataList);
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }, 100);
                }

                if (indicatorViews != null && dataList != null && dataList.size() > 1) {
                    // The highlighted index is one past the selected article's index and wraps to
                    // 0. With three articles, selecting article 2 gives 3, which becomes 0. The
                    // same value becomes currentPosition, so a later tap opens that article.
                    int realItemIndex = indexOfItem(item);
                    int curIndex = realItemIndex + 1;

                    if (curIndex >= dataList.size()) {
                        curIndex = 0;
                    }
                    currentPosition = curIndex;
                    // If an index lies past the indicators, for example when indicatorCount is
                    // smaller than dataList, the exception is swallowed. currentPosition has
                    // already changed by then, but lastPosition keeps its old value.
                    try {
                        // 当前position设置被选中的颜色
                        LinearLayout.LayoutParams currentParams = (LinearLayout.LayoutParams) indicatorViews.get(curIndex).getLayoutParams();
                        currentParams.width = AppUtils.dipToPx(context, 15);
                        indicatorViews.get(curIndex).setLayoutParams(currentParams);
                        indicatorViews.get(curIndex).setBackground(selectedIndicator);
                        // 给上一个选中的设置普通默认显示色
                        LinearLayout.LayoutParams lastParams = (LinearLayout.LayoutParams) indicatorViews.get(lastPosition).getLayoutParams();
                        // These width rules match initIndicator, so an indicator reset to normal
                        // gets the same width it was created with.
                        if (indicatorCount > 3) {
                            lastParams.width = AppUtils.dipToPx(context, 10);
                        } else {
                            lastParams.width = AppUtils.dipToPx(context, 15);
                        }

                        indicatorViews.get(lastPosition).setLayoutParams(lastParams);
                        indicatorViews.get(lastPosition).setBackground(normalIndicator);
                        lastPosition = curIndex;
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onClear() {
            }

            @Override
            public void onSwiping(RecyclerView.ViewHolder holder, float moveFraction, int adapterPosition) {

            }
        });

        // CardLayoutManager
        CardSnapHelper mCardSnapHelper = new CardSnapHelper(wrapperAdapter);

        CardLayoutManager mCardLayoutManager = new CardLayoutManager(recyclerView, mCardSnapHelper);
        recyclerView.setLayoutManager(mCardLayoutManager);
        // The card adapter is set again after the card layout manager is installed.
        recyclerView.setAdapter(bannerAdapter);
        mCardSnapHelper.attachToRecyclerView(recyclerView);

        //设置indicator
        if (dataList != null && dataList.size() > 1) {
            initIndicator();
        }
    }

    /**
     * Builds indicatorCount bars, each 3dp high. The first is highlighted in the theme color and
     * is 15dp wide. The others are normal and are 10dp wide when there are more than three
     * indicators, otherwise 15dp. Color.parseColor throws IllegalArgumentException if themeColor
     * is not a valid color string. New views are added to indicatorLayout without clearing its old
     * children, and indicatorViews is replaced by the new set.
     */
    private void initIndicator() {
        int margin = DensityUtil.dip2px(context, 1.5f);

        int selectedColor = Color.parseColor(themeColor);
        selectedIndicator = DrawableUtil.createDrawable(selectedColor, Color.TRANSPARENT, 0, 0, 0, margin);

        int defaultColor = Color.TRANSPARENT;
        float width = DensityUtil.dip2px(context, 1.5f);
        normalIndicator = DrawableUtil.createDrawable(Color.TRANSPARENT, defaultColor, 0, 0, 0, width);
        indicatorViews = new ArrayList<>();
        indicatorLayout.setVisibility(VISIBLE);
        //一条指示灯 3dp高度
        int singleHeight = AppUtils.dipToPx(context, 3);

        for (int i = 0; i < indicatorCount; i++) {
            View single = new View(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, singleHeight);
            if (i == 0) {
                layoutParams.width = AppUtils.dipToPx(context, 15);
                single.setBackground(selectedIndicator);
            } else {
                if (indicatorCount > 3) {
                    layoutParams.width = AppUtils.dipToPx(context, 10);
                } else {
                    layoutParams.width = AppUtils.dipToPx(context, 15);
                }

                single.setBackground(normalIndicator);
            }
            indicatorLayout.addView(single, layoutParams);
            indicatorViews.add(single);
        }
        // A single indicator hides the strip but keeps its space, because INVISIBLE still takes
        // part in layout.
        if (indicatorViews.size() == 1) {
            indicatorLayout.setVisibility(INVISIBLE);
        }
    }

    /*
    * 初始化控件
    */
    public void initView(Context context) {
        // Dip conversions below use the field this.context, which the constructor sets before
        // calling this method. The layout is inflated without a parent, and the RecyclerView's
        // params are cast to LinearLayout.LayoutParams, so its parent in the layout file must be a
        // LinearLayout.
        activity = (Activity) context;
        View convertView = LayoutInflater.from(context).inflate(R.layout.view_header_recycler, null, false);
        indicatorLayout = (LinearLayout) convertView.findViewById(R.id.layout_new_recycler_indicator);

        recyclerView = (RecyclerView) convertView.findViewById(R.id.recyclerView);
        Display d = activity.getWindowManager().getDefaultDisplay();
        int recyclerViewWidth = d.getWidth() - DensityUtil.dip2px(this.context, 20);
        // Default carousel size for several articles. On a 1080 px display where 20dp is 60 px,
        // the width is 1020, (1020 − 60) × 0.9 = 864, and 864 / 1.78 = 485, plus 30, giving a
        // height of 515.
        int recyclerViewHeight = (int) ((recyclerViewWidth - DensityUtil.dip2px(this.context, 20)) * 0.9);
        recyclerViewHeight = (int) (recyclerViewHeight / aspectRatio) + DensityUtil.dip2px(this.context, 10);
        LinearLayout.LayoutParams centerParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        centerParams.height = recyclerViewHeight;
        centerParams.width = recyclerViewWidth;

        recyclerView.setLayoutParams(centerParams);
        addView(convertView);
    }

    /**
     * 添加圆角
     */
    class RoundedImageTarget extends com.bumptech.glide.request.target.BitmapImageViewTarget {
        Context context;
        ImageView imageView;

        public RoundedImageTarget(Context context, ImageView imageView) {
            super(imageView);
            this.context = context;
            this.imageView = imageView;
        }

        @Override
        protected void setResource(Bitmap resource) {
            // The bitmap is first set by the parent target, then replaced by a rounded drawable
            // with a 7.5dp corner radius built from the same bitmap.
            super.setResource(resource);
            RoundedBitmapDrawable circularBitmapDrawable =
                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
            circularBitmapDrawable.setCornerRadius(DensityUtil.dip2px(context, 7.5f));
            imageView.setImageDrawable(circularBitmapDrawable);
        }
    }

    /**
     * Binds each card in displayList, so repeated positions show the same article again, and
     * resizes each cover to fit the card.
     */
    private class HeaderAdapter extends RecyclerView.Adapter<HeaderAdapter.HeaderViewHolder> {

        @Override
        public HeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_header_recycler_item, parent, false);
            return new HeaderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(HeaderViewHolder holder, int position) {
            // position indexes displayList, which includes the repeated copies, not dataList.
            HashMap<String, String> temp = displayList.get(position);
            final ImageView iv_cover = holder.coverImage;
            //设置宽高
            int screenW = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
            int recyclerViewWidth, recyclerViewHeight;
            //如果只有一个  则宽度为屏幕宽度-35dp
            if (dataList != null && dataList.size() == 1) {
                recyclerViewWidth = screenW - DensityUtil.dip2px(context, 35);
            } else {
                recyclerViewWidth = (int) ((screenW - DensityUtil.dip2px(context, 20)) * 0.9);
            }
            recyclerViewHeight = (int) (recyclerViewWidth / aspectRatio);
            RelativeLayout.LayoutParams bannerParams = (RelativeLayout.LayoutParams) iv_cover.getLayoutParams();
            bannerParams.height = recyclerViewHeight;
            bannerParams.width = recyclerViewWidth;
            iv_cover.setLayoutParams(bannerParams);

            holder.titleView.setText(MapUtils.getString(temp, "title"));
            // The cover falls back from picSmall to picMiddle to picBig, the same order that
            // getCoverUrl uses.
            String coverUrl = MapUtils.getString(temp, "picSmall");
            if (StringUtils.isBlank(coverUrl)) {
                coverUrl = MapUtils.getString(temp, "picMiddle");
            }
            if (StringUtils.isBlank(coverUrl)) {
                coverUrl = MapUtils.getString(temp, "picBig");
            }
            if (!StringUtils.isBlank(coverUrl)) {
                // When connected over Wi-Fi, the cover URL loads with full disk caching and
                // immediate priority. When connected without Wi-Fi, only the default image is
                // shown. When not connected, the URL is still requested without those options.
                if (ReaderApplication.getInstance().connStateHelper.connState) {
                    if (ReaderApplication.getInstance().connStateHelper.isWifi) {
                        Glide
                                .with(context)
                                .load(coverUrl)
                                .asBitmap()
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .priority(Priority.IMMEDIATE)
                                .placeholder(R.drawable.list_image_default_big)
                                .into(new RoundedImageTarget(context, iv_cover));
                    } else {
                        Glide
                                .with(context)
                                .load(R.drawable.list_image_default_big)
                                .asBitmap()
                                .centerCrop()
                                .placeholder(R.drawable.list_image_default_big)
                                .into(new RoundedImageTarget(context, iv_cover));
                    }
                } else {
                    Glide
                            .with(context)
                            .load(coverUrl)
                            .asBitmap()
                            .centerCrop()
                            .placeholder(R.drawable.list_image_default_big)
                            .into(new RoundedImageTarget(context, iv_cover));
                }
            } else {
                // An article with no cover URL always shows the default image.
                Glide
                        .with(context)
                        .load(R.drawable.list_image_default_big)
                        .asBitmap()
                        .centerCrop()
                        .placeholder(R.drawable.list_image_default_big)
                        .into(new RoundedImageTarget(context, iv_cover));
            }

            // The filter is only ever set, never cleared. Recycled holders stay consistent because
            // useColorFilter does not change after construction.
            if (useColorFilter) {
                iv_cover.setColorFilter(DrawableUtil.createColorFilter());
            }
        }

        @Override
        public int getItemCount() {
            // The count includes the repeated copies, so it is four times the article count once
            // there is more than one article.
            return displayList.size();
        }

        class HeaderViewHolder extends RecyclerView.ViewHolder {
            private ImageView coverImage;
            private TextView titleView;

            HeaderViewHolder(View itemView) {
                super(itemView);
                coverImage = (ImageView) itemView.findViewById(R.id.iv_recycler_cover);
                titleView = (TextView) itemView.findViewById(R.id.tv_recycler_title);
            }
        }
    }

    @Override
    public void showScore(WenJuanScoreBean wenJuanScoreBean) {
        if (null == wenJuanScoreBean) {
            Intent intent = new Intent(activity, LinkWebViewActivity.class);
            intent.putExtra("URL", "");
            activity.startActivity(intent);
            return;
        }

        String uid = "";
        Account account = ReaderApplication.getInstance().getAccount();
        // uid stays empty when no account ID is present. It is also part of the preference key
        // below, so the used-ID list is kept per user.
        if (account != null && account.getData() != null && !TextUtils.isEmpty(account.getData().getId())) {
            uid = account.getData().getId();
        }

        // Status 1 with reward type 1 or 2 requires a logged-in account, otherwise a toast is
        // shown and nothing opens.
        if (wenJuanScoreBean.getStatus() == 1 && (wenJuanScoreBean.getRewardType() == 1 || wenJuanScoreBean.getRewardType() == 2)) {
            if (TextUtils.isEmpty(uid)) {
                ToastUtil.showShort(context, "请先登录客户端");
                return;
            }
        }

        String url = wenJuanScoreBean.getUrl();

        // Only a null URL stops here. Any non-null URL goes on to the points check.
        if (null == url) {
            ToastUtil.showShort(context, "问卷稿件访问失败");
            return;
        }

        PreferenceCache preference = PreferenceCache.get(context);
        String value = preference.read("wenjuan_siteID_" + ReaderApplication.siteId + "_userId_" + uid);
        List<String> usedWeiJuanIds = null;
        // The stored value is read as a JSON array of questionnaire IDs. For status 1 and reward
        // type 2, points are checked when no list is stored or the list lacks wenJuanId. With
        // mScore 5 and rewardScore 10 a toast is shown and the page does not open. An ID already
        // in the list skips the points check.
        if (null != value && TextUtils.isEmpty(value) == false) {
            usedWeiJuanIds = JSONObject.parseArray(value, String.class);

            if (usedWeiJuanIds != null && usedWeiJuanIds.contains(wenJuanId) == false
                    && wenJuanScoreBean.getStatus() == 1 && wenJuanScoreBean.getRewardType() == 2) {

                if (wenJuanScoreBean.getmScore() < wenJuanScoreBean.getRewardScore()) {
                    ToastUtil.showShort(context, "积分抵扣不足");
                    return;
                }

            }
        } else {
            if (wenJuanScoreBean.getStatus() == 1 && wenJuanScoreBean.getRewardType() == 2) {

                if (wenJuanScoreBean.getmScore() < wenJuanScoreBean.getRewardScore()) {
                    ToastUtil.showShort(context, "积分抵扣不足");
                    return;
                }
            }
        }
        // The questionnaire task is submitted for status 1 only when no list is stored or
        // wenJuanId is not in it. The list is read here and is not written back.
        if (usedWeiJuanIds != null) {
            if (usedWeiJuanIds.contains(wenJuanId) == false && wenJuanScoreBean.getStatus() == 1) {
                app.taskSubmitter.submitTask(context, TaskSubmitUtil.TaskType.WENJUAN, wenJuanId);
            }
        } else {
            if (wenJuanScoreBean.getStatus() == 1)
                app.taskSubmitter.submitTask(context, TaskSubmitUtil.TaskType.WENJUAN, wenJuanId);
        }

        // The share fields come from currentItem, saved by openLinkNews. column must be non-null
        // here as well.
        Intent intent = new Intent(activity, LinkWebViewActivity.class);

        intent.putExtra("URL", url);
        Bundle bundle = new Bundle();
        bundle.putInt("columnId", column.getColumnId());
        bundle.putString("shareUrl", MapUtils.getString(currentItem, "contentUrl"));
        bundle.putInt("theNewsID", MapUtils.getInt(currentItem, "fileId"));
        bundle.putString("title", MapUtils.getString(currentItem, "title"));
        bundle.putString("imageUrl", MapUtils.getString(currentItem, "picSmall"));
        bundle.putString("title", MapUtils.getString(currentItem, "title"));//用于分享上传Title
        bundle.putString("casNames", casNames);//用于分享上传分享的文章casNames
        bundle.putString("isHasShare", "true");
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Item点击监听
     *
     * @param position
     * @param tag
     */
    public void onItemClick(int position, HashMap<String, String> tag) {
        // Records the position first, so openAudioDetail below receives it, then logs the read,
        // click and stats events before choosing a screen.
        currentPosition = position;
        HashMap<String, String> article = tag;
        // articleType values are compared as strings, ignoring case. Type 3 is the only type not
        // saved as a read record.
        String articleType = MapUtils.getString(article, "articleType");
        /*
          根据条件判断点击进入哪个详情
        */
        if (!articleType.equalsIgnoreCase("3"))
            ReadRecordUtil.saveReadRecord(article);
        // 点击量统计
        DebugLog.debug("NewHeaderViewForNew", "NewHeaderViewForNewonClick: " + article.toString());
        EventSubmitUtil.getInstance(app).sendArticleClick(MapUtils.getString(article, "fileId"), casNames, false);

        ArticleStatsManager.getInstance(ReaderApplication.getInstance()).reportEvent(MapUtils.getString(article, "fileId"), 0, 0, null);
        // Types 8, 4 and 12 skip the browse task here because openLinkNews submits it itself, but
        // only for links that are not questionnaires.
        if (!(articleType.equalsIgnoreCase("8") || articleType.equalsIgnoreCase("4") || articleType.equalsIgnoreCase("12")))
            app.taskSubmitter.submitTask(context, TaskSubmitUtil.TaskType.BROWSE_NEWS_CONTENT, MapUtils.getString(article, "fileId"));

        // Picks the screen by articleType. Types 8, 4 and 12 share the link screen, and any code
        // not listed here falls to the contentUrl check below.
        if (articleType.equalsIgnoreCase("1")) {
            openImageNews(article);
        } else if (articleType.equalsIgnoreCase("2")) {
            openVideoDetail(article);
        } else if (articleType.equalsIgnoreCase("3")) {
            openSpecial(article);
        } else if (articleType.equalsIgnoreCase("6")) {
            openLiving(article);
        } else if (articleType.equalsIgnoreCase("8") || articleType.equalsIgnoreCase("4") || articleType.equalsIgnoreCase("12")) {
            openLinkNews(article);
        } else if (articleType.equalsIgnoreCase("14")) {
            openVoteDetail(article);
        } else if (articleType.equalsIgnoreCase("7")) {
            openLiveDetail(article);
        } else if (articleType.equalsIgnoreCase("10")) {
            openTopicDetail(article);
        } else if (articleType.equalsIgnoreCase("15")) {//音频文章
            openAudioDetail(article, currentPosition);
        } else {
            // For any other type, a contentUrl containing getArticleContent opens the native
            // article screen, and every other URL opens the web page.
            String contentUrl = MapUtils.getString(article, "contentUrl");

            if (contentUrl.contains("getArticleContent")) {
                openArticleDetail(article);
            } else
                openLinkNews(article);
        }
    }

    /**
     * 普通纯文字新闻
     *
     * @param article
     */
    private void openArticleDetail(HashMap<String, String> article) {
        // Opens the news detail screen keyed by the article's fileId under news_id, with the
        // parent column ID and the praise count.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        bundle.putInt("countPraise", MapUtils.getInt(article, "countPraise"));
        bundle.putInt("news_id", MapUtils.getInt(article, "fileId"));
        bundle.putInt("column_id", parentColumnId);
        bundle.putString("theTitle", MapUtils.getString(article, "title"));
        bundle.putString("articleType", MapUtils.getString(article, "articleType"));
        bundle.putString("casNames", casNames);
        bundle.putString("leftImageUrl", MapUtils.getString(article, "picSmall"));
        intent.putExtras(bundle);
        intent.setClass(activity, NewsDetailService.NewsDetailActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 直播
     */
    private void openLiveDetail(HashMap<String, String> article) {
        // Uses the same detail screen as plain articles, adding the live info text, the linkID and
        // the short share URL.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("news_id", MapUtils.getInt(article, "fileId"));
        bundle.putInt("column_id", parentColumnId);

        bundle.putString("theTitle", MapUtils.getString(article, "title"));
        bundle.putString("articleType", MapUtils.getString(article, "articleType"));
        bundle.putString("casNames", casNames);
        bundle.putString("liveInfo", MapUtils.getString(article, "info"));
        bundle.putString("leftImageUrl", MapUtils.getString(article, "picSmall"));
        // A missing or non-numeric linkID gives 0.
        bundle.putInt("linkID", MapUtils.getInt(article, "linkID"));
        bundle.putString("share_shortUrl",getShortUrl(article));
        intent.putExtras(bundle);
        intent.setClass(activity, NewsDetailService.NewsDetailActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 专题
     */
    private void openTopicDetail(HashMap<String, String> article) {
        // Uses the same detail screen with isTopic set to true. The column ID is passed both as a
        // string from columnIdText and as the parent ID, and the whole column object is
        // serialized.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("columnId", columnIdText);
        bundle.putInt("theNewsID", MapUtils.getInt(article, "fileId"));
        bundle.putInt("thisParentColumnId", parentColumnId);
        bundle.putInt("countPraise", MapUtils.getInt(article, "countPraise"));
        bundle.putString("thisParentColumnName", parentColumnName);
        bundle.putString("casNames", casNames);
        bundle.putInt("news_id", MapUtils.getInt(article, "fileId"));
        bundle.putInt("column_id", parentColumnId);
        bundle.putString("theTitle", MapUtils.getString(article, "title"));
        bundle.putString("articleType", MapUtils.getString(article, "articleType"));
        bundle.putInt("linkID", MapUtils.getInt(article, "linkID"));
        bundle.putBoolean("isTopic", true);
        bundle.putSerializable("column", column);
        bundle.putString("share_shortUrl",getShortUrl(article));
        intent.putExtras(bundle);
        intent.setClass(activity, NewsDetailService.NewsDetailActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 投票
     *
     * @param article
     */
    private void openVoteDetail(HashMap<String, String> article) {
        // Uses the same detail screen with isVoteArticle set to true and the serialized column.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        bundle.putInt("countPraise", MapUtils.getInt(article, "countPraise"));
        bundle.putInt("news_id", MapUtils.getInt(article, "fileId"));
        bundle.putInt("column_id", parentColumnId);
        bundle.putString("theTitle", MapUtils.getString(article, "title"));
        bundle.putString("articleType", MapUtils.getString(article, "articleType"));
        bundle.putBoolean("isVoteArticle", true);
        bundle.putSerializable("column", column);
        bundle.putString("casNames", casNames);
        bundle.putString("leftImageUrl", MapUtils.getString(article, "picSmall"));
        bundle.putString("share_shortUrl",getShortUrl(article));

        intent.putExtras(bundle);
        intent.setClass(activity, NewsDetailService.NewsDetailActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 图片新闻
     *
     * @param article
     */
    private void openImageNews(HashMap<String, String> article) {
        // Opens the image viewer. The cover comes from getCoverUrl's fallback order rather than
        // picSmall alone.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        bundle.putInt("news_id", MapUtils.getInt(article, "fileId"));
        bundle.putInt("column_id", parentColumnId);
        bundle.putInt("countPraise", MapUtils.getInt(article, "countPraise"));
        bundle.putString("leftImageUrl", getCoverUrl(article));
        bundle.putString("casNames", casNames);
        bundle.putString("share_shortUrl",getShortUrl(article));
        intent.putExtras(bundle);
        intent.setClass(activity, ImageViewActivity.class);
        activity.startActivity(intent);

    }

    /**
     * 一般新闻、头条、轮播图点击事件
     *
     * @param article
     */
    private void openLinkNews(HashMap<String, String> article) {
        // The link comes from contentUrl, or from url when contentUrl is blank.
        String contentUrl = MapUtils.getString(article, "contentUrl");
        if (StringUtils.isBlank(contentUrl)) {
            contentUrl = MapUtils.getString(article, "url");
        }

        // Questionnaire links do not open directly. They start a poll lookup, and showScore
        // decides whether to open the page.
        if (!TextUtils.isEmpty(contentUrl) && contentUrl.contains("www.wenjuan.com")) {
            // 去掉末尾的"/"后取最后一段作为问卷ID
            if ("/".equals(String.valueOf(contentUrl.charAt(contentUrl.length() - 1)))) {
                contentUrl = contentUrl.substring(0, contentUrl.length() - 1);
            }
            wenJuanId = contentUrl.substring(contentUrl.lastIndexOf("/") + 1);
            // The answer arrives in showScore, which reads wenJuanId and currentItem. Both must
            // describe this article.
            new PollScorePresenter(context, this).loadPollInfo(wenJuanId);
            currentItem = article;
        } else {
            // The browse task is submitted before the vote login check, so it is also sent when
            // the user is redirected to log in.
            app.taskSubmitter.submitTask(context, TaskSubmitUtil.TaskType.BROWSE_NEWS_CONTENT, MapUtils.getString(article, "fileId"));
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("URL", contentUrl);

            // Only links containing vote.html? are checked for a vType parameter.
            if (contentUrl.contains("vote.html?")) {

                // vType is the link's query parameter, null when the link has none.
                String vtype = Uri.parse(contentUrl).getQueryParameter("vType");
                LogUtil.print("NewHeaderViewForNew--vType--" + vtype);
                // vType 0 needs a logged-in user. If logged in, the member ID goes into the bundle
                // as uid. If not, a toast is shown, the login screen opens, and the web page is
                // not started.
                if (vtype != null && vtype.equals("0")) {
                    if (ReaderApplication.isLogin) {
                        Account account = ReaderApplication.getInstance().getAccount();
                        if (account != null && account.getMember() != null) {
                            bundle.putString("uid", account.getMember().getUserid());
                        }
                    } else {
                        Toast.makeText(context, "请登录后再进行投票", Toast.LENGTH_SHORT).show();
                        activity.startActivity(new Intent(activity, NewLoginActivity.class));
                        return;
                    }
                }
            }
            // column must be non-null here, since its ID and full node name are read without a
            // check.
            bundle.putInt("columnId", column.getColumnId());
            bundle.putString("shareUrl", MapUtils.getString(article, "contentUrl"));
            // The same fileId goes under both fileId and theNewsID.
            bundle.putInt("fileId", MapUtils.getInt(article, "fileId"));
            bundle.putInt("theNewsID", MapUtils.getInt(article, "fileId"));
            bundle.putString("title", MapUtils.getString(article, "title"));
            bundle.putString("imageUrl", MapUtils.getString(article, "picSmall"));
            bundle.putString("title", MapUtils.getString(article, "title"));//用于分享上传Title
            bundle.putString("fullNodeName", column.getFullNodeName());
            bundle.putString("casNames", casNames);//用于分享上传分享的文章casNames
            bundle.putString("isHasShare", "true");
            bundle.putString("share_shortUrl", getShortUrl(article));
            intent.putExtras(bundle);
            intent.setClass(activity, LinkWebViewActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * 专题
     *
     * @param article
     */
    private void openSpecial(HashMap<String, String> article) {
        // The special's node ID is the article's linkID, passed on as a string.
        String specialnodeid = MapUtils.getString(article, "linkID");
        Intent intentSpecial = new Intent(activity, XHSpecialActivity.class);
        Bundle bundleSpecial = new Bundle();
        bundleSpecial.putString("specialnodeid", specialnodeid);
        bundleSpecial.putString("title", MapUtils.getString(article, "title"));
        bundleSpecial.putString("imageUrl", getCoverUrl(article));
        String fullnodename = column.getFullNodeName();
        bundleSpecial.putString("fullNodeName", fullnodename);
        bundleSpecial.putString("casNames", casNames);
        bundleSpecial.putInt("newsid", MapUtils.getInt(article, "fileId"));
        bundleSpecial.putString("share_shortUrl",getShortUrl(article));
        intentSpecial.putExtras(bundleSpecial);
        activity.startActivity(intentSpecial);
    }

    /**
     * 获取封面图片的路径
     *
     * @param article
     * @return
     */
    String getCoverUrl(HashMap<String, String> article) {

        // Tries picSmall, then picMiddle, then picBig. If all three are blank, the picBig value is
        // returned unchanged.
        String coverUrl = MapUtils.getString(article, "picSmall");
        if (StringUtils.isBlank(coverUrl)) {
            coverUrl = MapUtils.getString(article, "picMiddle");
        }
        if (StringUtils.isBlank(coverUrl)) {
            coverUrl = MapUtils.getString(article, "picBig");
        }

        return coverUrl;

    }

    /**
     * 直播点击
     *
     * @param article
     */
    private void openLiving(HashMap<String, String> article) {
        // The live item's fileId is filled from the article's linkID, while the article's own
        // fileId goes into newsid.
        SeeLiving seeLiving = new SeeLiving();
        seeLiving.countPraise = MapUtils.getInt(article, "countPraise");
        seeLiving.fileId = MapUtils.getString(article, "linkID");
        seeLiving.title = MapUtils.getString(article, "title");
        seeLiving.publishtime = MapUtils.getString(article, "publishtime");
        seeLiving.url = MapUtils.getString(article, "url");
        seeLiving.multimediaLink = MapUtils.getString(article, "multimediaLink");

        Intent intent = new Intent(activity, LivingListItemDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("seeLiving", seeLiving);
        // The fileId string is parsed with Integer.valueOf, which throws NumberFormatException
        // unless it holds a decimal integer.
        bundle.putInt("newsid", Integer.valueOf(MapUtils.getString(article, "fileId")));
        bundle.putString("casNames", casNames);
        bundle.putInt("column_id", parentColumnId);
        bundle.putString("titleImageUrl", getCoverUrl(article));
        bundle.putString("share_shortUrl",getShortUrl(article));
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }


    //获取短链接
    public String getShortUrl(HashMap<String, String> article) {
        // Returns an empty string for a null article. Otherwise it returns the article's
        // urlShorter value, or the empty string if reading it throws.
        String shortUrl = "";
        if (article==null){
            return shortUrl;
        }
        try {
            shortUrl = MapUtils.getString(article, "urlShorter");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shortUrl;
    }

    /**
     * 音频新闻item点击跳转至新闻详情页
     *
     * @param article
     */
    protected void openAudioDetail(HashMap<String, String> article, int currentPos) {
        // Starts the audio screen for a result with request code 1001, so the hosting Activity
        // receives its result. It passes the tapped position and articleList, which is the list
        // given to setArticleList, not the one given to bindData.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("imageUrl", MapUtils.getString(article, "picSmall"));
        bundle.putString("columnId", columnIdText);
        MapUtils.getString(article, "extproperty");
        bundle.putInt("theNewsID", MapUtils.getInt(article, "fileId"));
        bundle.putInt("thisParentColumnId", parentColumnId);
        bundle.putInt("countPraise", MapUtils.getInt(article, "countPraise"));
        bundle.putString("thisParentColumnName", parentColumnName);
        bundle.putString("fullNodeName", column.getFullNodeName());
        bundle.putString("casNames", casNames);
        bundle.putInt("news_id", MapUtils.getInt(article, "fileId"));
        bundle.putInt("column_id", parentColumnId);
        bundle.putInt("countPraise", MapUtils.getInt(article, "countPraise"));
        bundle.putString("leftImageUrl", MapUtils.getString(article, "picSmall"));

        intent.putExtra("current_pos", currentPos);
        intent.putExtra("currentColumn", column);
        intent.putExtra("headerFlag", true);
        // articleList is still the initial empty list unless setArticleList was called earlier.
        intent.putExtra("dataList", articleList);
        intent.putExtra("CollectOrHistory", false);
        bundle.putString("share_shortUrl",getShortUrl(article));
        intent.putExtras(bundle);

        intent.setClass(activity, DetailAudioNewActivity.class);
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * 视频新闻item点击跳转至新闻详情页
     *
     * @param article
     */
    protected void openVideoDetail(HashMap<String, String> article) {
        // Builds the same bundle as openAudioDetail, without the position and list extras, and
        // starts the video screen without waiting for a result.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("imageUrl", MapUtils.getString(article, "picSmall"));
        bundle.putString("columnId", columnIdText);
        MapUtils.getString(article, "extproperty");
        bundle.putInt("theNewsID", MapUtils.getInt(article, "fileId"));
        bundle.putInt("thisParentColumnId", parentColumnId);
        bundle.putInt("countPraise", MapUtils.getInt(article, "countPraise"));
        bundle.putString("thisParentColumnName", parentColumnName);
        bundle.putString("fullNodeName", column.getFullNodeName());
        bundle.putString("casNames", casNames);
        bundle.putInt("news_id", MapUtils.getInt(article, "fileId"));
        bundle.putInt("column_id", parentColumnId);
        bundle.putInt("countPraise", MapUtils.getInt(article, "countPraise"));
        bundle.putString("leftImageUrl", MapUtils.getString(article, "picSmall"));
        bundle.putString("share_shortUrl",getShortUrl(article));
        intent.putExtras(bundle);
        intent.setClass(activity, DetailVideoActivity.class);
        activity.startActivity(intent);
    }
}
