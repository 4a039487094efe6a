/*
 * Fills a list of subscribed columns. Each row either shows one column with its header, icon and
 * nested article list, or shows a recommendation module when the column name starts with "module"
 * and carries JSON after that prefix. getItemViewType parses that JSON to pick a view type.
 * getView then sends module types to createModuleView and binds the rest through a
 * ViewHolder-based layout. Module rows are built once per position and kept in viewCache until
 * notifyDataSetChanged clears it, while plain rows are rebound on every call using the lists given
 * to setColumns and setArticlesByColumn. Taps open column detail, subscription, special-topic or
 * recommendation screens.
 */
package com.galvovex.product.home.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.cache.ContentCache;
import com.galvovex.product.digital.util.ClickGuard;
import com.galvovex.product.home.bean.InsertModuleBean;
import com.galvovex.product.home.ui.GlobalArticlesRecommendActivity;
import com.galvovex.product.home.ui.XHSpecialActivity;
import com.galvovex.product.newsdetail.SubscribeColumnDetailActivity;
import com.galvovex.product.home.ui.AddSubscribeColumnActivity;
import com.galvovex.product.util.AppSettings;
import com.galvovex.product.util.ThemeUtils;
import com.galvovex.product.util.ArticleStatsManager;
import com.galvovex.product.util.JsonUtils;
import com.galvovex.product.util.DensityUtil;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.view.AutoPollRecyclerView;
import com.galvovex.product.view.RecommendLiveHeaderView;
import com.galvovex.product.widget.MyListView;
import com.galvovex.product.widget.TextBanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * 订阅文章列表
 */
public class SubscribeListAdapter extends BaseAdapter {
    private String logTag = "MyScribeItemAdapter";
    /**
     * Article rows per column, keyed by column id; getView looks up each plain row's list here by
     * autoboxing the row's int column id, and a missing key yields a null list for the nested
     * adapter.
     */
    HashMap<Integer, ArrayList<HashMap<String, String>>> articlesByColumn = new HashMap<Integer, ArrayList<HashMap<String, String>>>();
    private HashMap<String, String> infoMap = new HashMap<>();
    private ArrayList<HashMap<String, String>> articleList = new ArrayList<HashMap<String, String>>();
    private ArrayList<Column> columns = new ArrayList<Column>();
    private ArrayList<InsertModuleBean> modules = new ArrayList<>();
    private LayoutInflater inflater = null;
    /**
     * Rewritten by every getItemViewType call, including the lookup of the previous row inside
     * createModuleView, so its value after a call reflects the last position queried rather than
     * the row being bound.
     */
    public int currentViewType;
    /**
     * Set once in the constructor; when true, every icon this adapter loads gets the gray color
     * filter from DrawableUtil.
     */
    private boolean grayFilterEnabled = false;

    /**
     * Sets only the enabled flag; context, application, inflater and viewCache are assigned only
     * by the other constructor.
     */
    public SubscribeListAdapter() {
        enabled = true;
    }

    private Context context;
    private Activity activity;
    private ReaderApplication application;
    private int rootColumnId;
    private Column column;
    private AppSettings callback;

    /**
     * The context must be an Activity, because it is cast to one here and again before the
     * destroyed check in getView; rootId and initColum are later handed to nested adapters and the
     * recommendation screen, and settings2 is passed through to every NewsListAdapter built here.
     */
    public SubscribeListAdapter(Context context, ReaderApplication application, int rootId, Column initColum,
                                AppSettings settings2) {
        enabled = true;
        this.context = context;
        this.activity = (Activity) this.context;
        this.application = application;
        this.rootColumnId = rootId;
        this.column = initColum;
        this.callback = settings2;
        inflater = LayoutInflater.from(context);
        // Position-keyed cache of module row views, filled by createModuleView and emptied by
        // notifyDataSetChanged.
        viewCache = new HashMap<>();

        // Gray mode is on only when the special config's turn-gray value is exactly 1; any other
        // value leaves it off.
        grayFilterEnabled = application.specialConfig.getTurnGray() == 1 ? true : false;
    }

    /**
     * Gates the focus-image module (type 23): when false, its column grid is not built and its
     * header marking is skipped.
     */
    private boolean enabled;

    /**
     * Takes effect only for module rows built after the call, since already cached rows are not
     * rebuilt until notifyDataSetChanged clears the cache.
     */
    public void setEnabled(boolean flag) {
        this.enabled = flag;
    }

    /**
     * Replaces the map reference without copying or notifying; call notifyDataSetChanged
     * afterwards for visible rows to pick it up.
     */
    public void setArticlesByColumn(HashMap<Integer, ArrayList<HashMap<String, String>>> articlesByColumn) {
        this.articlesByColumn = articlesByColumn;
    }

    /**
     * The row count and every type lookup come from this list, so a null list gives zero rows.
     */
    public void setColumns(ArrayList<Column> columns) {
        this.columns = columns;
    }

    @Override
    public int getCount() {
        // A null columns list counts as empty instead of throwing.
        int size = 0;
        if (columns != null) {
            size = columns.size();
        }
        return size;
    }

    /**
     * View type codes; 21 marks a plain subscribed-column row and every other code in use marks a
     * recommendation module.
     */
    final int VIEW_TYPE_0 = 0;
    final int VIEW_TYPE_1 = 1;
    final int VIEW_TYPE_2 = 2;
    final int VIEW_TYPE_3 = 3;
    final int VIEW_TYPE_4 = 4;
    final int VIEW_TYPE_5 = 5;
    final int VIEW_TYPE_6 = 6;
    final int VIEW_TYPE_7 = 7;
    final int VIEW_TYPE_8 = 8;
    final int VIEW_TYPE_9 = 9;
    final int VIEW_TYPE_10 = 10;
    final int VIEW_TYPE_11 = 11;
    final int VIEW_TYPE_12 = 12;
    final int VIEW_TYPE_13 = 13;
    final int VIEW_TYPE_14 = 14;// 推荐栏目样式
    final int VIEW_TYPE_15 = 15;// 推荐栏目中订阅布局样式
    final int VIEW_TYPE_16 = 16;// 推荐专题焦点图
    final int VIEW_TYPE_17 = 17;// 推荐专题列表
    final int VIEW_TYPE_23 = 23;// 推荐焦点图
    final int VIEW_TYPE_24 = 24;// 推荐走马灯布局
    final int VIEW_TYPE_25 = 25;// 推荐视频篇列表
    final int VIEW_TYPE_26 = 26;// 纯文字走马灯
    final int VIEW_TYPE_27 = 27;
    private final int VIEW_TYPE_21 = 21;

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions or an empty list skip the whole block and return whatever the
        // last lookup left in currentViewType.
        if (columns != null && columns.size() > 0 && position < columns.size()) {
            // Plain column row is the default; it stays in effect for a null column, a blank name,
            // or a name without the "module" prefix.
            currentViewType = VIEW_TYPE_21;
            Column column = columns.get(position);
            if (column != null) {
                String columnName = column.getColumnName();
                if (!StringUtils.isBlank(columnName)) {
                    if (columnName.startsWith("module")) {
                        // Drops the first seven characters, that is, the six-letter "module"
                        // prefix plus one separator character, leaving the JSON text of the
                        // module.
                        columnName = columnName.substring(7);
                        if (!StringUtils.isBlank(columnName)) {
                            // The parsed module's type chooses the layout: 0→14, 1→15, 2→16, 3→17
                            // (or 24/26 by style), 4→23, 6→25, anything else→27.
                            InsertModuleBean module = JsonUtils.fromJson(columnName,
                                    InsertModuleBean.class);
                            // 栏目推荐与订阅
                            if (module.type == 0) {
                                currentViewType = VIEW_TYPE_14;
                            }
                            // 单个专题订阅
                            else if (module.type == 1) {
                                currentViewType = VIEW_TYPE_15;
                            }
                            // 推荐专题焦点图
                            else if (module.type == 2) {
                                currentViewType = VIEW_TYPE_16;
                            }
                            // 推荐专题列表
                            else if (module.type == 3) {
                                currentViewType = VIEW_TYPE_17;
                                // Within type 3 the style refines the choice, e.g. type 3 with
                                // style 1 gives the scrolling banner 24, style 3 gives the text
                                // auto-poll 26, and any other style keeps the horizontal list 17.
                                if (module.style == 1) {
                                    currentViewType = VIEW_TYPE_24;
                                } else if (module.style == 3) {
                                    currentViewType = VIEW_TYPE_26;
                                }
                            }
                            // 推荐焦点图
                            else if (module.type == 4) {
                                currentViewType = VIEW_TYPE_23;
                            }
                            // 推荐视频篇列表
                            else if (module.type == 6) {
                                currentViewType = VIEW_TYPE_25;
                            }
                            else {
                                // Unlisted module types, such as 5, fall back to 27, which
                                // createModuleView shows as a list view with no case of its own in
                                // the data switch.
                                currentViewType = VIEW_TYPE_27;
                            }


                        }
                    }
                }
            }


        }
        return currentViewType;
    }

    @Override
    public Object getItem(int position) {
        // Returns the Column at that position; the list must be non-null and the position in
        // range.
        return columns.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change when the columns list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Stores the type for this row in the shared field; the rest of this method branches on
        // it.
        currentViewType = getItemViewType(position);

        // Module rows bypass convertView recycling entirely: the JSON is parsed again here and the
        // row comes from createModuleView's per-position cache or a fresh build.
        if (isModuleViewType(currentViewType)) {
            InsertModuleBean module = null;
            View view = null;
            Column column = columns.get(position);
            if (column != null) {
                String columnName = column.getColumnName();
                if (!StringUtils.isBlank(columnName)) {
                    if (columnName.startsWith("module")) {
                        columnName = columnName.substring(7);
                        if (!StringUtils.isBlank(columnName)) {
                            module = JsonUtils.fromJson(columnName,
                                    InsertModuleBean.class);
                        }
                    }
                }
            }
            // Returns null when the module JSON could not be obtained, because createModuleView
            // returns null for a null module.
            view = createModuleView(position, module, currentViewType);
            return view;
        }

        ViewHolder holder = null;
        // A view whose tag is null is inflated again instead of being cast to ViewHolder, so only
        // views created by this branch are reused as plain rows.
        if (convertView == null || convertView.getTag() == null) {
            if (currentViewType == VIEW_TYPE_21) {
                convertView = inflater.inflate(R.layout.subscribelist_item,
                        parent, false);
                holder = new ViewHolder();
                holder.columnLayout = (RelativeLayout) convertView.findViewById(R.id.subscribelist_item_column);

                holder.image = (ImageView) convertView
                        .findViewById(R.id.subscribelist_item_image);
                holder.title = (TextView) convertView
                        .findViewById(R.id.subscribelist_item_text);
                holder.moreButton = convertView
                        .findViewById(R.id.subscribelist_item_more);
                holder.listView = (MyListView) convertView
                        .findViewById(R.id.subscribelist_item_LV);
                holder.divider = convertView
                        .findViewById(R.id.view_sublist_divider);
                convertView.setTag(holder);
            }
        } else {
            if (currentViewType == VIEW_TYPE_21) {
                holder = (ViewHolder) convertView.getTag();
            }
        }

        if (currentViewType == VIEW_TYPE_21) {
            // Plain rows are rebound on every call: title, colors, icon, nested adapter and click
            // handlers are all set again for the reused view.
            final Column item = columns.get(position);

            if (item != null && holder != null) {
                // Both the article lookup in articlesByColumn and the nested adapter use this
                // column id.
                final int columnId = item.getColumnId();
                String fakeColumnId = item.getColumnName();

                // The column name, held in fakeColumnId, becomes the row title.
                holder.title.setText(fakeColumnId);

                String columnImage = item.getColumnImage();

                // Night mode swaps title and divider colors; the else branch restores day colors
                // so a reused view does not keep night colors.
                if (application != null && application.nightMode) {
                    holder.title.setTextColor(context.getResources().getColor(R.color.night_999999));
                    holder.divider.setBackgroundColor(context.getResources().getColor(R.color.night_404040));
                } else {
                    holder.title.setTextColor(context.getResources().getColor(R.color.text_color_333));
                    holder.divider.setBackgroundColor(context.getResources().getColor(R.color.background_list));
                }

                // When ignoreDestroyedCheck is set the icon loads without checking the activity;
                // otherwise it loads only while the activity is not destroyed.
                if (application != null && application.uiConfig.ignoreDestroyedCheck) {
                    final ViewHolder imageHolder=holder;
                    // Loads the icon as a bitmap from any cache tier, showing the default image
                    // until it arrives; the custom target replaces the plain bitmap with a rounded
                    // version.
                    Glide.with(context).load(columnImage).asBitmap().placeholder(R.drawable.default_image)
                            .diskCacheStrategy(DiskCacheStrategy.ALL).into(new com.bumptech.glide.request.target.BitmapImageViewTarget(holder.image) {
                        @Override
                        protected void setResource(Bitmap bitmap) {
                            super.setResource(bitmap);
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                            // Corner radius is 4dp converted to pixels for the current screen
                            // density.
                            circularBitmapDrawable.setCornerRadius(DensityUtil.dip2px(context, 4.0F));
                            imageHolder.image.setImageDrawable(circularBitmapDrawable);
                        }
                    });
                    // The gray filter is applied to the ImageView itself, so it also affects the
                    // placeholder and the rounded drawable set later.
                    if(grayFilterEnabled){
                        holder.image.setColorFilter(DrawableUtil.getGrayFilter());
                    }

                } else {
                    // Skips the whole image load, gray filter included, for a destroyed activity;
                    // the reused view then keeps whatever image it showed before.
                    if (!((Activity) context).isDestroyed()) {
                        final ViewHolder imageHolder=holder;
                        Glide.with(context).load(columnImage).asBitmap().placeholder(R.drawable.default_image)
                                .diskCacheStrategy(DiskCacheStrategy.ALL).into(new com.bumptech.glide.request.target.BitmapImageViewTarget(holder.image) {
                            @Override
                            protected void setResource(Bitmap bitmap) {
                                super.setResource(bitmap);
                                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                                circularBitmapDrawable.setCornerRadius(DensityUtil.dip2px(context, 4.0F));
                                imageHolder.image.setImageDrawable(circularBitmapDrawable);
                            }
                        });
                        if(grayFilterEnabled){
                            holder.image.setColorFilter(DrawableUtil.getGrayFilter());
                        }
                    }
                }
                // May be null when no articles were registered for this column id; the null list
                // is passed on to NewsListAdapter as is.
                ArrayList<HashMap<String, String>> currentArticleList = articlesByColumn
                        .get(columnId);

                // A new nested adapter is created on every bind, using the root column id from the
                // constructor and the item's own id and style index; setScribeArticle(true) then
                // switches it to the subscribed-article mode.
                NewsListAdapter adapter = new NewsListAdapter(activity, currentArticleList, rootColumnId, "", 0, item.getColumnId(), item.getColumnStyleIndex(), item, this.callback);
                adapter.setScribeArticle(true);
                holder.listView.setAdapter(adapter);
                // Header and more button both open the same column detail through openColumn.
                holder.columnLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openColumn(item);
                    }
                });
                holder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openColumn(item);
                    }
                });

            }
        }

        return convertView;
    }

    /**
     * Besides the usual notification, drops every cached module view so modules are rebuilt with
     * the current data on the next getView.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Clears after the base notification; without this, a position would keep showing a module
        // built from older data.
        viewCache.clear();
    }

    /**
     * Only createModuleView reads and writes it; it stays null with the no-argument constructor.
     */
    private HashMap<Integer, View> viewCache;

    /**
     * 创建栏目视图
     */
    private View createModuleView(int position, final InsertModuleBean imb, int viewType) {
        // Returns null for a null module; otherwise returns the cached view for this position or
        // builds, binds and caches a new one. A cached view is returned as is, with no rebinding.
        if (imb != null) {
            // The cache is keyed by position alone, so if the module at a position changes, the
            // old view is still returned until notifyDataSetChanged clears the cache.
            View view = viewCache.get(position);
            // 上一个item是否是推荐模块
            boolean isPreItemModuleed = false;
            // Checks the row above to decide the top divider; this call also overwrites
            // currentViewType, so the rest of this method relies only on its viewType parameter.
            if (position > 0) {
                int currentViewType = getItemViewType(position - 1);
                isPreItemModuleed = isModuleViewType(currentViewType);
            }


            // All binding below, title, marks, click handler and dividers included, runs only when
            // a view is built, never for a cache hit.
            if (view == null) {
                view = View.inflate(context,
                        R.layout.newslistview_item_recommend_articlecolumn, null);

                final LinearLayout recommendTitleView = (LinearLayout) view
                        .findViewById(R.id.recommend_title_view);
                final RecyclerView recyclerView = (RecyclerView) view.findViewById(R
                        .id.recommend_recycler_view);
                ListView listView = (ListView) view.findViewById(R.id
                        .recommend_list_view);
                LinearLayout livecolumnLayout = (LinearLayout) view.findViewById(R.id
                        .recommend_livecolumn_layout);
                final TextBanner textBanner = (TextBanner) view
                        .findViewById(R.id.textBanner_recommend_rolling);
                LinearLayout rollingLayout = (LinearLayout) view
                        .findViewById(R.id.layout_recommend_rolling);
                ImageView rollingIcon = (ImageView) view
                        .findViewById(R.id.img_recommend_rolling);
                LinearLayout bgLayout = view.findViewById(R.id.news_item_recommend_bg);
                LinearLayout pollLayout = view.findViewById(R.id.layout_recommend_recycler_rolling);
                // Each built module gets its own auto-poll RecyclerView added to the poll
                // container; it is only shown for type 26.
                final AutoPollRecyclerView autoPollRecyclerView = new AutoPollRecyclerView(context);
                pollLayout.addView(autoPollRecyclerView);

                if (application != null && application.nightMode) {
                    bgLayout.setBackgroundColor(context.getResources().getColor(R.color.card_bg_night));
                } else {
                    bgLayout.setBackgroundColor(context.getResources().getColor(R.color.card_bg_day));
                }

                // Types 14, 16, 17 and 25 use the horizontal RecyclerView and hide the list and
                // poll areas; the other types pick one container in the else branch.
                if (viewType == VIEW_TYPE_14 ||
                        viewType == VIEW_TYPE_16 ||
                        viewType == VIEW_TYPE_17 || viewType ==
                        VIEW_TYPE_25) {
                    LinearLayoutManager linearLayoutManager =
                            new LinearLayoutManager(context);
                    linearLayoutManager.setOrientation(
                            LinearLayoutManager.HORIZONTAL);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    // Items are spaced by the application's card margin; this decoration is added
                    // once per built view, so rebinding does not stack decorations.
                    SpaceItemDecoration decoration = new SpaceItemDecoration(application.cardMargin);
                    recyclerView.addItemDecoration(decoration);

                    recyclerView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    pollLayout.setVisibility(View.GONE);
                } else {
                    // Type 23 shows the live-column container that later receives the
                    // RecommendLiveHeaderView.
                    if (viewType == VIEW_TYPE_23) {
                        listView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        livecolumnLayout.setVisibility(View.VISIBLE);
                        pollLayout.setVisibility(View.GONE);
                    } else if (viewType == VIEW_TYPE_24) {
                        // Type 24 shows the rolling layout with a leading icon: the module's icon
                        // URL when present, the bundled rolling icon otherwise.
                        listView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        livecolumnLayout.setVisibility(View.GONE);
                        rollingLayout.setVisibility(View.VISIBLE);
                        if (imb != null && !StringUtils.isBlank(imb.icon)) {
                            if (rollingIcon != null) {
                                // Fits and cross-fades the remote icon, with the bundled rolling
                                // icon as placeholder.
                                Glide.with(context).load(imb.icon).fitCenter().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .placeholder(R.drawable.icon_news_recomend_rolling).into(rollingIcon);
                            }
                        } else {
                            if (rollingIcon != null) {
                                rollingIcon.setImageResource(R.drawable.icon_news_recomend_rolling);
                            }
                        }
                        // Gray mode tints the rolling icon whether it came from the network or
                        // from resources.
                        if (grayFilterEnabled && rollingIcon != null) {
                            rollingIcon.setColorFilter(DrawableUtil.getGrayFilter());
                        }
                        pollLayout.setVisibility(View.GONE);
                    } else if (viewType == VIEW_TYPE_26) {
                        recyclerView.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                        livecolumnLayout.setVisibility(View.GONE);
                        rollingLayout.setVisibility(View.GONE);
                        // Type 26 shows only the auto-poll container; it is filled in the data
                        // switch below.
                        pollLayout.setVisibility(View.VISIBLE);
                    } else {
                        // Remaining types (15 and 27) use the vertical list view with zero divider
                        // height.
                        listView.setDividerHeight(0);
                        listView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        pollLayout.setVisibility(View.GONE);
                    }
                }

                // 处理栏目和专题数据
                switch (viewType) {
                    // Type 14 builds the recommended-column strip: parse the module's columns,
                    // mark the ones already subscribed, and show them in the horizontal list.
                    case VIEW_TYPE_14:
                        ArrayList<Column> columnList = new ArrayList<>();
                        // Each array entry is read as a string and parsed on its own; blank
                        // entries and entries that parse to null are skipped. Any exception stops
                        // the loop and keeps the columns parsed so far.
                        try {

                            if (imb.columns != null) {
                                JSONArray array = new JSONArray(imb.columns.toString());
                                int length = array.length();
                                for (int i = 0; i < length; i++) {
                                    String json = array.getString(i);
                                    if (StringUtils.isBlank(json)) {
                                        continue;
                                    }
                                    Column column = Column.objectFromData(json);
                                    if (column != null) {
                                        columnList.add(column);
                                    }
                                }
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        //列表标识订阅标记
                        List<Column> myColumns = application.subscribeColumns;
                        // Marks subscription by id against the application's subscribed columns.
                        // For each recommended column the inner loop writes 0 on each mismatch and
                        // 1 on the first match and then stops, so the final flag is 1 exactly when
                        // an id matches. Example: subscribed ids [3, 7], recommended id 7 → 0
                        // after comparing with 3, then 1 at 7. When the subscribed list is null or
                        // empty, the flags are left as parsed.
                        if (columnList.size() > 0) {
                            for (int i = 0; i < columnList.size(); i++) {
                                if (myColumns != null && myColumns.size() > 0) {
                                    for (int j = 0; j < myColumns.size(); j++) {
                                        if (columnList.get(i).getColumnId() == myColumns.get(j).getColumnId()) {
                                            columnList.get(i).setIsSubscribe(1);
                                            break;
                                        } else {
                                            columnList.get(i).setIsSubscribe(0);
                                        }
                                    }
                                }
                            }
                        }

                        // The recommended-column adapter receives the already marked list; it is
                        // empty, not null, when parsing yielded nothing.
                        RecommendColumnAdapter adapter = new RecommendColumnAdapter(context, columnList);
                        recyclerView.setAdapter(adapter);
                        break;
                    // Type 15 shows one subscribed topic: its articles in the vertical list, tied
                    // to the first column in the module.
                    case VIEW_TYPE_15:
                        // Starts with an empty Column so the adapter below gets a non-null column
                        // even when the module lists no columns.
                        Column column = new Column();
                        ArrayList<HashMap<String, String>> articles = null;
                        try {
                            if (imb.articles != null) {
                                // Articles come from the module JSON via
                                // ContentCache.parseJsonMaps; they stay null when the module has
                                // no articles or parsing throws.
                                articles = ContentCache.parseJsonMaps(imb.articles.toString());
                            }
                            List<Column> columns = new ArrayList<>();
                            try {
                                if (imb.columns != null) {
                                    JSONArray array = new JSONArray(imb.columns.toString());
                                    int length = array.length();
                                    for (int i = 0; i < length; i++) {
                                        String json = array.getString(i);
                                        if (StringUtils.isBlank(json)) {
                                            continue;
                                        }
                                        Column parsedColumn = Column.objectFromData(json);
                                        if (parsedColumn != null) {
                                            columns.add(parsedColumn);
                                        }
                                    }
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                            // Only the first parsed column is used; further entries are ignored.
                            if (columns.size() > 0) {
                                column = columns.get(0);
                            }

                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }

                        // The first column's id is passed both as the root column id and as the
                        // column id, and its name as the column name.
                        NewsListAdapter newsListAdapter = new NewsListAdapter(activity, articles,
                                column.getColumnId(),
                                column.getColumnName(), 0,
                                column.getColumnId(),
                                column.getColumnStyleIndex(), column, this.callback);
                        listView.setAdapter(newsListAdapter);
                        break;
                    // Type 16 shows the module's articles as special-topic focus images in the
                    // horizontal list.
                    case VIEW_TYPE_16:
                        ArrayList<HashMap<String, String>> articleList2 = null;
                        try {
                            if (imb.articles != null) {
                                articleList2 = ContentCache.parseJsonMaps(imb.articles.toString());
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        // Uses this adapter's own initial column (this.column), not a column from
                        // the module.
                        RecommendArticlesAdapter recommendArticlesAdapter = new RecommendArticlesAdapter(context, this.column, articleList2);
                        recyclerView.setAdapter(recommendArticlesAdapter);
                        break;
                    // Type 17 shows the special-topic list horizontally; the module's style is
                    // passed on to its adapter.
                    case VIEW_TYPE_17:
                        ArrayList<HashMap<String, String>> articleList3 = null;
                        try {
                            if (imb.articles != null) {
                                articleList3 = ContentCache.parseJsonMaps(imb.articles.toString());
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        RecommendSpecialsAdapter recommendSpecialsAdapter = new RecommendSpecialsAdapter(context, this.column, articleList3,
                                imb.style);
                        recyclerView.setAdapter(recommendSpecialsAdapter);
                        break;
                    case VIEW_TYPE_23:
                        // When disabled, the focus-image module gets no content; its container
                        // stays visible but empty.
                        if (!enabled) {
                            break;
                        }
                        // Parses the module's columns with the same per-entry rules as type 14.
                        ArrayList<Column> baseColumnList = new ArrayList<>();
                        try {
                            if (imb.columns != null) {
                                JSONArray array = new JSONArray(imb.columns.toString());
                                int length = array.length();
                                for (int i = 0; i < length; i++) {
                                    String json = array.getString(i);
                                    if (StringUtils.isBlank(json)) {
                                        continue;
                                    }
                                    Column column2 = Column.objectFromData(json);
                                    if (column2 != null) {
                                        baseColumnList.add(column2);
                                    }
                                }
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        // Row count of the column grid: one row by default; otherwise the column
                        // count divided by the per-row capacity, rounded up. Capacity is 1 or 2
                        // for showType 1 or 2, and 6, 8 or 10 for showType 3, 4 or 5.
                        int row = 1;
                        int size = 0;
                        // A non-positive showType, or no columns, keeps row at 1 and size at 0;
                        // showType values above 5 leave mod and row at 0 and so end with row 0.
                        if (baseColumnList.size() > 0 && imb.showType > 0) {
                            int mod = 0;
                            size = baseColumnList.size();
                            // Example for showType 2 with 5 columns: row = 5 / 2 = 2, mod = 1, so
                            // row becomes 3.
                            if (imb.showType == 1 || imb.showType == 2) {
                                mod = size % imb.showType;
                                row = size / imb.showType;
                            } else if (imb.showType == 3) {
                                // Example for showType 3 with 7 columns: row = 7 / 6 = 1, mod = 1,
                                // so row becomes 2; with 6 columns row stays 1.
                                mod = size % 6;
                                row = size / 6;
                            } else if (imb.showType == 4) {
                                mod = size % 8;
                                row = size / 8;
                            } else if (imb.showType == 5) {
                                mod = size % 10;
                                row = size / 10;
                            }
                            // Any remainder needs one more partial row.
                            if (mod != 0) {
                                row += 1;
                            }
                        }

                        // The header view receives the parsed columns and the showType; its ratio
                        // is then chosen by mark type, row count, showType and, for single rows,
                        // the column count.
                        RecommendLiveHeaderView liveHeaderView = new RecommendLiveHeaderView(context, baseColumnList, imb.showType);
                        // Mark type 2 (title bar hidden) uses one set of ratios; every other mark
                        // type uses the second set in the else branch.
                        if (imb.markType == 2) {
                            // Multi-row grids pick a fixed ratio per showType; showType 3, 4 and 5
                            // share one value.
                            if (row > 1) {
                                if (imb.showType == 1) {
                                    liveHeaderView.setRatio(2.467);
                                } else if (imb.showType == 2) {
                                    liveHeaderView.setRatio(2.778);
                                } else if (imb.showType == 3) {
                                    liveHeaderView.setRatio(1.804);
                                } else if (imb.showType == 4) {
                                    liveHeaderView.setRatio(1.804);
                                } else if (imb.showType == 5) {
                                    liveHeaderView.setRatio(1.804);
                                }
                            } else {
                                if (imb.showType == 1) {
                                    liveHeaderView.setRatio(2.64);
                                } else if (imb.showType == 2) {
                                    liveHeaderView.setRatio(3.0);
                                } else if (imb.showType == 3) {
                                    // For one row of showType 3, more than 3 columns picks the
                                    // first ratio and 3 or fewer the second. showType 4 and 5
                                    // apply the same rule with thresholds 4 and 5. Example: 5
                                    // columns with showType 3 has row 1 and size 5 > 3, so the
                                    // first value is used.
                                    if (size > 3) {
                                        liveHeaderView.setRatio(1.975);
                                    } else {
                                        liveHeaderView.setRatio(3.676);
                                    }
                                } else if (imb.showType == 4) {
                                    if (size > 4) {
                                        liveHeaderView.setRatio(1.975);
                                    } else {
                                        liveHeaderView.setRatio(3.676);
                                    }
                                } else if (imb.showType == 5) {
                                    if (size > 5) {
                                        liveHeaderView.setRatio(1.975);
                                    } else {
                                        liveHeaderView.setRatio(3.676);
                                    }
                                }

                            }

                        } else {
                            // Same structure as above with the second set of ratios; showType
                            // values outside 1 to 5 set no ratio here.
                            if (row > 1) {
                                if (imb.showType == 1) {
                                    liveHeaderView.setRatio(2.038);
                                } else if (imb.showType == 2) {
                                    liveHeaderView.setRatio(2.245);
                                } else if (imb.showType == 3) {
                                    liveHeaderView.setRatio(1.704);
                                } else if (imb.showType == 4) {
                                    liveHeaderView.setRatio(1.704);
                                } else if (imb.showType == 5) {
                                    liveHeaderView.setRatio(1.704);
                                }

                            } else {
                                if (imb.showType == 1) {
                                    liveHeaderView.setRatio(2.155);
                                } else if (imb.showType == 2) {
                                    liveHeaderView.setRatio(2.388);
                                } else if (imb.showType == 3) {
                                    if (size > 3) {
                                        liveHeaderView.setRatio(1.785);
                                    } else {
                                        liveHeaderView.setRatio(3.099);
                                    }
                                } else if (imb.showType == 4) {
                                    if (size > 4) {
                                        liveHeaderView.setRatio(1.785);
                                    } else {
                                        liveHeaderView.setRatio(3.099);
                                    }
                                } else if (imb.showType == 5) {
                                    if (size > 5) {
                                        liveHeaderView.setRatio(1.785);
                                    } else {
                                        liveHeaderView.setRatio(3.099);
                                    }
                                }
                            }
                        }
                        // Adds the header view to the container; since binding happens only when
                        // the view is built, each built view gets one header.
                        livecolumnLayout.addView(liveHeaderView);
                        break;
                    // Type 24 feeds the module's articles to the text banner using the hard-news
                    // item layout.
                    case VIEW_TYPE_24:
                        // Starts from an empty list, which is kept if the module has no articles
                        // or parsing throws.
                        ArrayList<HashMap<String, String>> bannerArticleList = new ArrayList<>();
                        try {
                            if (imb.articles != null) {
                                bannerArticleList = ContentCache.parseJsonMaps(imb.articles.toString());
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        ArticleBannerAdapter articleBannerAdapter = new ArticleBannerAdapter(bannerArticleList,
                                context,
                                R.layout.item_text_banner_hardnews);
                        // setOnlist(true) is applied before the adapter is attached, and both only
                        // when the layout provided the banner view.
                        if (textBanner != null) {
                            textBanner.setOnlist(true);
                            textBanner.setAdapter(articleBannerAdapter);
                        }
                        break;
                    // Type 25 shows the module's articles in the horizontal list through the video
                    // adapter.
                    case VIEW_TYPE_25:
                        ArrayList<HashMap<String, String>> videoList3 = null;
                        try {
                            if (imb.articles != null) {
                                videoList3 = ContentCache.parseJsonMaps(imb.articles.toString());
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        ReconmmendVideosAdapter reconmmendVideosAdapter = new ReconmmendVideosAdapter(context, videoList3);
                        recyclerView.setAdapter(reconmmendVideosAdapter);
                        break;
                    // Type 26 fills the vertical auto-poll list, which is only configured when at
                    // least one article parsed.
                    case VIEW_TYPE_26:
                        ArrayList<HashMap<String, String>> bannerList = new ArrayList<>();
                        try {
                            if (imb.articles != null) {
                                bannerList = ContentCache.parseJsonMaps(imb.articles.toString());
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        // With no parsed articles the poll container stays visible but empty.
                        if (bannerList != null && bannerList.size() > 0) {
                            AutoPollAdapter autoPollAdapter = new AutoPollAdapter(context, bannerList, imb.icon);
                            autoPollRecyclerView.setAdapter(autoPollAdapter);

                            // The vertical layout manager is attached after the adapter; both must
                            // be in place before polling starts below.
                            autoPollRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

                            final ArrayList<HashMap<String, String>> finalBannerList = bannerList;
                            // A tap stops the auto-scroll first, then looks up the tapped row in
                            // the final copy of the list captured for this listener.
                            autoPollAdapter.setOnPollClickListener(new AutoPollAdapter.OnPollClickListener() {
                                @Override
                                public void onPollClick(int position) {
                                    if (autoPollRecyclerView != null) {
                                        autoPollRecyclerView.stopPolling();
                                    }
                                    HashMap<String, String> map = finalBannerList.get(position);
                                    com.galvovex.product.cache.MapUtils.getString(map, "articleType");
                                    getPicUrl(map);
                                }
                            });
                            // Polling starts only with three or more rows. Exactly one row shrinks
                            // the container to 30dp; two rows keep the layout's height and do not
                            // poll.
                            if (bannerList.size() > 2) {
                                autoPollRecyclerView.startPolling();
                            } else if (bannerList.size() == 1) {
                                // The cast assumes the poll container sits inside a LinearLayout.
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pollLayout
                                        .getLayoutParams();
                                params.height = DensityUtil.dip2px(context, 30.0F);
                                pollLayout.setLayoutParams(params);
                            }

                        }

                        break;
                }

                // Caches before the remaining header binding; the binding still lands on the
                // cached instance because it is the same object.
                viewCache.put(position, view);

                // The module name is the header title; night mode recolors it through ThemeUtils.
                TextView titleView = (TextView) view
                        .findViewById(R.id.news_item_title);
                if (titleView != null) {
                    titleView.setText(imb.moduleName);
                    if (application != null && application.nightMode) {
                        ThemeUtils.applyNightTextColor(context, titleView);
                    }
                }
                View showMoreTxt = (View) view.findViewById(R.id.show_more);
                TextView modult_right_text = (TextView) view.findViewById(R.id.modult_right_text);
                if (application != null && application.nightMode) {
                    ThemeUtils.applyNightTextColor(context, modult_right_text);
                }
                ImageView module_right_icon = (ImageView) view.findViewById(R.id.module_right_icon);
                final ImageView image = (ImageView) view
                        .findViewById(R.id.news_item_image);
                final View defaultImage = view.findViewById(R.id.news_item_image_default);
                final TextView mark = view.findViewById(R.id.news_item_mark);
                final ImageView markIcon = view.findViewById(R.id.news_item_mark_icon);
                // All four mark widgets start hidden; the mark-type branches below then reveal
                // only the ones they need.
                image.setVisibility(View.GONE);
                mark.setVisibility(View.GONE);
                defaultImage.setVisibility(View.GONE);
                markIcon.setVisibility(View.GONE);

                // Header marking for types 24, 14, 16, 17, 25 and 26. Types 15 and 27 skip it, and
                // type 23 has its own branch below.
                if (viewType == VIEW_TYPE_24 || viewType == VIEW_TYPE_14 || viewType == VIEW_TYPE_16
                        || viewType == VIEW_TYPE_17 || viewType
                        == VIEW_TYPE_25 || viewType == VIEW_TYPE_26) {
                    // Mark type 0 shows a text tag with a rounded background in the theme color;
                    // without a theme color the tag stays visible but its text is not set.
                    if (imb.markType == 0) {
                        recommendTitleView.setVisibility(View.VISIBLE);
                        mark.setVisibility(View.VISIBLE);
                        if (application !=
                                null &&
                                application.uiConfig != null &&
                                !StringUtils.isBlank(application.uiConfig.getThemeColor())) {
                            // Color.parseColor throws IllegalArgumentException on a malformed
                            // color string, so the configured theme color must be in a format it
                            // accepts, such as #RRGGBB.
                            mark.setBackgroundDrawable(DrawableUtil.createRoundedDrawable(Color.parseColor
                                    (application.uiConfig.getThemeColor()), Color
                                    .parseColor(application.uiConfig.getThemeColor()), 0, 0.0F, 0.0F, 4.0F));
                            mark.setText(imb.markTag);
                        }
                    } else if (imb.markType == 1) {
                        // Mark type 1 shows a plain block tinted with the theme color instead of a
                        // tag or icon.
                        image.setVisibility(View.GONE);
                        mark.setVisibility(View.GONE);
                        defaultImage.setVisibility(View.VISIBLE);
                        recommendTitleView.setVisibility(View.VISIBLE);
                        if (application != null && application.uiConfig != null && !StringUtils.isBlank(application.uiConfig.getThemeColor())) {
                            defaultImage.setBackgroundColor(Color.parseColor(application.uiConfig.getThemeColor()));
                        }

                    } else if (imb.markType == 2) {
                        // Mark type 2 hides the whole title bar for these module types.
                        recommendTitleView.setVisibility(View.GONE);

                    } else if (imb.markType == 3) {
                        // Mark type 3 reveals the icon image, which is loaded further down.
                        recommendTitleView.setVisibility(View.VISIBLE);
                        image.setVisibility(View.VISIBLE);
                    }
                }

                // Type 23 repeats the marking only while enabled; its mark type 2 also hides the
                // title text and the show-more area.
                if (viewType == VIEW_TYPE_23 && enabled) {
                    if (imb.markType == 0) {
                        image.setVisibility(View.GONE);
                        defaultImage.setVisibility(View.GONE);
                        mark.setVisibility(View.VISIBLE);
                        recommendTitleView.setVisibility(View.VISIBLE);
                        if (application !=
                                null &&
                                application.uiConfig != null &&
                                !StringUtils.isBlank(application.uiConfig.getThemeColor())) {
                            mark.setBackgroundDrawable(DrawableUtil.createRoundedDrawable(Color.parseColor
                                    (application.uiConfig.getThemeColor()), Color
                                    .parseColor(application.uiConfig.getThemeColor()), 0, 0.0F, 0.0F, 4.0F));
                            mark.setText(imb.markTag);
                        }
                    } else if (imb.markType == 1) {
                        image.setVisibility(View.GONE);
                        mark.setVisibility(View.GONE);
                        defaultImage.setVisibility(View.VISIBLE);
                        recommendTitleView.setVisibility(View.VISIBLE);
                        if (application != null && application.uiConfig != null && !StringUtils.isBlank(application.uiConfig.getThemeColor())) {
                            defaultImage.setBackgroundColor(Color.parseColor(application.uiConfig.getThemeColor()));
                        }
                    } else if (imb.markType == 2) {
                        // Unlike the branch above, this one also hides the title text and
                        // show-more control, not just the title bar container.
                        recommendTitleView.setVisibility(View.GONE);
                        image.setVisibility(View.GONE);
                        mark.setVisibility(View.GONE);
                        defaultImage.setVisibility(View.GONE);
                        titleView.setVisibility(View.GONE);
                        showMoreTxt.setVisibility(View.GONE);
                    } else if (imb.markType == 3) {
                        recommendTitleView.setVisibility(View.VISIBLE);
                        image.setVisibility(View.VISIBLE);
                    }
                }

                // The mark icon is loaded for mark type 3 on every module type, including 15, 23
                // and 27, even where the branches above left the image hidden.
                if (imb.markType == 3) {
                    // The mark icon is rounded to 4dp in the custom target; the bundled logo shows
                    // until it arrives.
                    Glide.with(context).load(imb.markIcon).asBitmap().diskCacheStrategy(DiskCacheStrategy
                            .ALL).placeholder(R.drawable.nflogo).into(new com.bumptech.glide.request.target.BitmapImageViewTarget
                            (image) {
                        @Override
                        protected void setResource(Bitmap bitmap) {
                            super.setResource(bitmap);
                            RoundedBitmapDrawable drawable =
                                    RoundedBitmapDrawableFactory.create(context
                                            .getResources(), bitmap);
                            drawable.setCornerRadius(DensityUtil.dip2px(context,
                                    4.0F));
                            image.setImageDrawable(drawable);
                        }
                    });
                    // Gray mode filters the mark icon's ImageView.
                    if (grayFilterEnabled) {
                        image.setColorFilter(DrawableUtil.getGrayFilter());
                    }
                }

                // Type 15 always shows the first module column's pad icon in place of any mark,
                // hiding the tag and default block.
                if (viewType == VIEW_TYPE_15) {
                    // Parses the columns again here; without any, the empty Column's pad icon is
                    // requested.
                    Column column = new Column();
                    try {
                        List<Column> columns = new ArrayList<>();
                        try {
                            if (imb.columns != null) {
                                JSONArray array = new JSONArray(imb.columns.toString());
                                int length = array.length();
                                for (int i = 0; i < length; i++) {
                                    String json = array.getString(i);
                                    if (StringUtils.isBlank(json)) {
                                        continue;
                                    }
                                    Column parsedColumn = Column.objectFromData(json);
                                    if (parsedColumn != null) {
                                        columns.add(parsedColumn);
                                    }
                                }
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        if (columns.size() > 0) {
                            column = columns.get(0);
                        }

                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    // Forces the icon visible and hides the other marks regardless of the module's
                    // mark type.
                    image.setVisibility(View.VISIBLE);
                    mark.setVisibility(View.GONE);
                    defaultImage.setVisibility(View.GONE);

                    if (column != null) {
                        // Rounded to 4dp like the other icons, with the bundled logo as
                        // placeholder.
                        Glide.with(context).load(column.getPadIcon()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.nflogo).into
                                (new com.bumptech.glide.request.target.BitmapImageViewTarget(image) {
                                    @Override
                                    protected void setResource(Bitmap bitmap) {
                                        super.setResource(bitmap);
                                        RoundedBitmapDrawable drawable =
                                                RoundedBitmapDrawableFactory.create(context
                                                        .getResources(), bitmap);
                                        drawable.setCornerRadius(DensityUtil.dip2px(context, 4.0F));
                                        image.setImageDrawable(drawable);
                                    }
                                });
                        if (grayFilterEnabled) {
                            image.setColorFilter(DrawableUtil.getGrayFilter());
                        }
                    }
                }

                // The focus-image module never shows the show-more control.
                if (viewType == VIEW_TYPE_23) {
                    if (showMoreTxt != null) {
                        showMoreTxt.setVisibility(View.GONE);
                    }
                } else {
                    if (showMoreTxt != null) {
                        // Types 14 and 16 always show the right-hand text.
                        if (viewType == VIEW_TYPE_14 || viewType == VIEW_TYPE_16) {
                            modult_right_text.setVisibility(View.VISIBLE);
                            module_right_icon.setVisibility(View.GONE);
                        } else if (viewType == VIEW_TYPE_17 || viewType == VIEW_TYPE_25) {
                            // Types 17 and 25 show the text only when the module reports more
                            // items. If parsing the articles throws, or the module has no
                            // articles, the visibility is left untouched.
                            try {
                                if (imb != null && imb.articles != null) {
                                    ContentCache.parseJsonMaps(imb.articles.toString());
                                    if (imb.hasMore) {
                                        modult_right_text.setVisibility(View.VISIBLE);
                                        module_right_icon.setVisibility(View.GONE);
                                    } else {
                                        modult_right_text.setVisibility(View.GONE);
                                        module_right_icon.setVisibility(View.GONE);
                                    }
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        } else if (viewType == VIEW_TYPE_24 || viewType == VIEW_TYPE_26) {
                            // Types 24 and 26 hide both the text and the arrow icon, although the
                            // click listener below is still attached.
                            modult_right_text.setVisibility(View.GONE);
                            module_right_icon.setVisibility(View.GONE);
                        } else {
                            // Types 15 and 27 show the arrow icon instead of the text.
                            modult_right_text.setVisibility(View.GONE);
                            module_right_icon.setVisibility(View.VISIBLE);
                        }

                        // The view type is copied into a final local so the listener can switch on
                        // it later.
                        final int type = viewType;
                        // The listener decides the target screen by view type at click time; types
                        // 24, 26 and 27 reach the default case and do nothing.
                        showMoreTxt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Rapid repeat taps are dropped by ClickGuard before any parsing
                                // or navigation.
                                if (ClickGuard.isFastClick()) return;
                                // Parses the module's first column again on each tap; it stays an
                                // empty Column when none parse.
                                Column column = new Column();
                                try {
                                    List<Column> columns = new ArrayList<>();
                                    try {
                                        if (imb.columns != null) {
                                            JSONArray array = new JSONArray(imb.columns.toString());
                                            int length = array.length();
                                            for (int i = 0; i < length; i++) {
                                                String json = array.getString(i);
                                                if (StringUtils.isBlank(json)) {
                                                    continue;
                                                }
                                                Column parsedColumn = Column.objectFromData(json);
                                                if (parsedColumn != null) {
                                                    columns.add(parsedColumn);
                                                }
                                            }
                                        }
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }

                                    if (columns.size() > 0) {
                                        column = columns.get(0);
                                    }

                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                                switch (type) {
                                    case VIEW_TYPE_14:
                                        // Type 14 opens the subscription screen with parent column
                                        // id 0.
                                        Intent intent2 = new Intent(context, AddSubscribeColumnActivity.class);
                                        Bundle bundle2 = new Bundle();
                                        bundle2.putInt("theParentColumnId", 0);
                                        intent2.putExtras(bundle2);
                                        context.startActivity(intent2);
                                        break;
                                    case VIEW_TYPE_15:
                                        // Type 15 opens the subscribed column detail with the
                                        // first column's id and the serialized column, the same
                                        // extras openColumn uses.
                                        Intent intent = new Intent();
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("columnId", column.getColumnId());
                                        bundle.putSerializable("column", column);
                                        intent.putExtras(bundle);
                                        intent.setClass(context, SubscribeColumnDetailActivity.class);
                                        activity.startActivity(intent);
                                        break;
                                    case VIEW_TYPE_16:
                                        // Type 16 opens the special-topic screen; the column's
                                        // specialColumn value is sent as a string and its columnId
                                        // as the news id.
                                        Intent specialIntent = new Intent(activity, XHSpecialActivity.class);
                                        Bundle specialBundle = new Bundle();
                                        specialBundle.putString("specialnodeid", "" + column.specialColumn);
                                        specialBundle.putInt("newsid", column.columnId);
                                        specialIntent.putExtras(specialBundle);
                                        activity.startActivity(specialIntent);
                                        break;
                                    case VIEW_TYPE_17:
                                    case VIEW_TYPE_25:
                                        // Types 17 and 25 open the global recommendation screen
                                        // with the module id, module name and this adapter's own
                                        // initial column.
                                        Intent intent1 = new Intent(activity, GlobalArticlesRecommendActivity.class);
                                        // imb was already checked for null when the view was
                                        // built, so this branch carries the module's own id and
                                        // name; the else branch sends module id 0 and a fixed name
                                        // chosen by the view type.
                                        if (imb != null) {
                                            intent1.putExtra("moduleID", imb.module);
                                            intent1.putExtra("moduleName", imb.moduleName);
                                            intent1.putExtra("CurrentColumn", SubscribeListAdapter.this.column);
                                        } else {
                                            intent1.putExtra("moduleID", 0);
                                            if (type == VIEW_TYPE_25) {
                                                intent1.putExtra("moduleName", "视频稿件推荐");
                                            } else {
                                                intent1.putExtra("moduleName", "全局稿件推荐");
                                            }
                                            intent1.putExtra("CurrentColumn", SubscribeListAdapter.this.column);
                                        }
                                        activity.startActivity(intent1);
                                        break;
                                    default:
                                        break;
                                }

                            }
                        });
                    }
                }
                // Divider handling: night mode darkens both dividers, and the top divider is shown
                // only when the row above is not itself a module.
                View topDivider = view.findViewById(R.id.item_top_divider);
                View bottomDivider = view.findViewById(R.id.item_bottom_divider);
                if (application !=
                        null &&
                        application.nightMode
                        ) {
                    topDivider.setBackgroundColor(context.getResources().getColor(R.color.night_1E1E1E));
                    bottomDivider.setBackgroundColor(context.getResources().getColor(R.color.night_1E1E1E));
                }
                // Example: a module at position 4 preceded by a module at position 3 hides its top
                // divider; a module at position 0 always shows it.
                if (isPreItemModuleed) {
                    if (topDivider != null) {
                        topDivider.setVisibility(View.GONE);
                    }
                } else {
                    if (topDivider != null) {
                        topDivider.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Returns the cached view for a repeat position or the view just built and bound.
            return view;
        }
        // Reached only when the module is null; getView passes this null straight back to the
        // list.
        return null;
    }

    /**
     * Holds the views of one plain column row; stored as the row view's tag so getView can reuse a
     * recycled view without calling findViewById again.
     */
    private class ViewHolder {
        RelativeLayout columnLayout;
        ImageView image;
        TextView title;
        View moreButton;
        MyListView listView;
        View divider;
    }

    /**
     * Reports a stats event for the column id, then opens the subscribed column detail with the
     * column id and the serialized column.
     */
    private void openColumn(Column column) {
        ArticleStatsManager.getInstance(application).reportBookEvent(column.getColumnId());

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("columnId", column.getColumnId());
        bundle.putSerializable("column", column);
        intent.putExtras(bundle);
        intent.setClass(context, SubscribeColumnDetailActivity.class);
        context.startActivity(intent);

    }

    /**
     * Picks the first non-blank image URL in the order small, middle, big. Example: a map with
     * only "picBig" set returns that value; when all three are blank, the last lookup's result is
     * returned.
     */
    public static String getPicUrl(HashMap<String, String> itemMap) {
        String picUrl = com.galvovex.product.cache.MapUtils.getString(itemMap, "picSmall");
        if (StringUtils.isBlank(picUrl)) {
            picUrl = com.galvovex.product.cache.MapUtils.getString(itemMap, "picMiddle");
        }
        if (StringUtils.isBlank(picUrl)) {
            picUrl = com.galvovex.product.cache.MapUtils.getString(itemMap, "picBig");
        }
        return picUrl;
    }

    /**
     * True for the nine module codes; among the codes getItemViewType produces, only 21, the plain
     * column row, is excluded.
     */
    private boolean isModuleViewType(int viewType) {
        return viewType == VIEW_TYPE_14 ||
                viewType == VIEW_TYPE_15 ||
                viewType == VIEW_TYPE_16 ||
                viewType == VIEW_TYPE_17 ||
                viewType == VIEW_TYPE_24 ||
                viewType == VIEW_TYPE_26 ||
                viewType == VIEW_TYPE_23 || viewType == VIEW_TYPE_25|| viewType == VIEW_TYPE_27;
    }

}
