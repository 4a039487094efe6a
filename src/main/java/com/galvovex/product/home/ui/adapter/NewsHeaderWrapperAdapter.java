/*
 * Wraps a NewsListAdapter and puts headerCount special rows in front of its rows, chosen per
 * column style: a cover picture, a headline header, third-level column views, a live notice strip
 * or a recommend view. rebuildItems splits headerList into topList, shown by the header, and
 * contentList, which goes to the inner adapter. It also places big ads into topList and list ads
 * and insert modules into contentList, then recomputes headerCount. getItemViewType decides which
 * leading positions are special, and getView builds those views. Every other position is shifted
 * by headerCount and delegated. notifyDataSetChanged drops the cached views and reruns the split,
 * so most setters only take effect after it.
 */
package com.galvovex.product.home.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.cache.MapUtils;
import com.galvovex.product.home.bean.InsertModuleBean;
import com.galvovex.product.home.bean.LiveNotivceModel;
import com.galvovex.product.home.ui.newsFragments.NewsColumnListFragment;
import com.galvovex.product.util.AppSettings;
import com.galvovex.product.util.ArticleFilterUtil;
import com.galvovex.product.util.JsonUtils;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.view.DynamicHeightImageView;
import com.galvovex.product.view.FirstPosRecommendView;
import com.galvovex.product.view.LiveNewsView;
import com.galvovex.product.view.ThirdColumnStyle2View;
import com.galvovex.product.view.ThirdColumnStyle3View;
import com.galvovex.product.widget.NewHeaderBanner;
import com.galvovex.product.widget.NewHeaderView;
import com.galvovex.product.widget.recyclerHeaderView.RecyclerHeaderLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NewsHeaderWrapperAdapter extends BaseAdapter {

    /**
     * Header view types are numbered after the inner adapter's types so the two ranges never
     * collide; being static, every instance shares the values set by the last constructor.
     */
    static int viewTypeHeader;
    static int viewTypeStyle2;
    static int viewTypeStyle3;
    static int viewTypeBigPic;
    static int viewTypeLive;
    static int viewTypeTop;
    static int viewTypeRecommend;
    Activity activity;
    Column column;
    BaseAdapter listAdapter;
    private String logTag = "NewsHeaderWrapperAdapter";
    private ArrayList<HashMap<String, String>> headerList = null;  //栏目的全部文章
    private DynamicHeightImageView coverImage;   //大图样式的栏目图片
    private View headerView;   //列表头部视图
    private ArrayList<HashMap<String, String>> topList = new ArrayList<HashMap<String, String>>(); //头部展示的列表
    private ArrayList<HashMap<String, String>> contentList = new ArrayList<HashMap<String, String>>(); //列表数据
    private View thirdStyle2View, thirdStyle3View;
    private ArrayList<Column> columns = new ArrayList<>();

    private ArrayList<LiveNotivceModel> liveNotices = new ArrayList<>();
    private View liveNewsView;

    private ArrayList<HashMap<String, String>> adList; //广告：大图与列表
    private View placeholderView;
    /**
     * Number of leading rows that are not inner-adapter rows; recomputed from scratch at the end
     * of rebuildItems.
     */
    int headerCount = 0;
    private ReaderApplication app;
    /**
     * Once set by a position -1 insert module, this stays true for the adapter's lifetime, since
     * rebuildItems never sets it back to false.
     */
    private boolean hasBottomModule = false;
    private ArrayList<HashMap<String, String>> bottomModules = new ArrayList<>();
    private View recommendView;
    private List<InsertModuleBean> insertModules;


    public NewsHeaderWrapperAdapter(Activity activity, ArrayList<HashMap<String, String>> headerList, com.galvovex.product.bean.Column column, NewsColumnListFragment newsColumnListFragment, ArrayList<HashMap<String, String>> adList, AppSettings appSettings) {
        this.adList = adList;
        this.app = (ReaderApplication) activity.getApplication();
        this.headerList = headerList;
        this.activity = activity;
        this.column = column;
        // rebuildItems runs first so contentList is already filled when it is handed to the inner
        // adapter.
        rebuildItems();
        listAdapter = new NewsListAdapter(activity, contentList, column.columnId, column.getColumnName()
                , column.getColumnTopNum(), column.columnId, column.getColumnStyleIndex(), column, newsColumnListFragment, appSettings);
        // Example: if the inner adapter reports 5 types, header is 5, style2 6, style3 7, bigPic
        // 8, live 9, top 10 and recommend 11, matching the total of 12 from getViewTypeCount.
        viewTypeHeader = listAdapter.getViewTypeCount();
        viewTypeStyle2 = listAdapter.getViewTypeCount() + 1;
        viewTypeStyle3 = listAdapter.getViewTypeCount() + 2;
        viewTypeBigPic = listAdapter.getViewTypeCount() + 3;
        viewTypeLive = listAdapter.getViewTypeCount() + 4;
        viewTypeTop = listAdapter.getViewTypeCount() + 5;
        viewTypeRecommend = listAdapter.getViewTypeCount() + 6;
    }

    @Override
    public int getCount() {
        // Total rows are the inner rows plus the leading special rows.
        return listAdapter.getCount() + headerCount;
    }

    @Override
    public Object getItem(int i) {
        // Header rows have no inner item; other rows are shifted by headerCount.
        return i < headerCount ? null : listAdapter.getItem(i - headerCount);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        View view = null;
        // The type decides whether a special view is built here; convertView is only passed on for
        // inner rows.
        int type = getItemViewType(position);
        //大图
        if (type == viewTypeBigPic) {
            // The cover view is built once and cached until notifyDataSetChanged clears it.
            if (coverImage == null) {
                coverImage = new DynamicHeightImageView(activity);
                coverImage.setHeightRatio(0.4531);
                coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                //限制图片加载时，只有允许加载才显示栏目图片，否则显示默认图
                if (app.connStateHelper.connState) {
                    // Only a non-Wi-Fi connection shows the default logo; on Wi-Fi, or when
                    // connState is false, Glide loads the pad icon and falls back to the default
                    // logo on error.
                    if (app.connStateHelper.isWifi) {
                        Glide.with(activity)
                                .load(column.getPadIcon())
                                .centerCrop()
                                .crossFade()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .error(R.drawable.list_image_default_logo)
                                .into(coverImage);
                    } else {
                        coverImage.setImageResource(R.drawable.list_image_default_logo);

                    }
                } else {
                    Glide.with(activity)
                            .load(column.getPadIcon())
                            .centerCrop()
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(R.drawable.list_image_default_logo)
                            .into(coverImage);
                }
            }
            view = coverImage;
            //头部
        } else if (type == viewTypeHeader) {
            // The header is built once per refresh, so the topCount it receives stays fixed until
            // notifyDataSetChanged.
            if (headerView == null) {
                int topCount = topList.size();
                LogUtil.debug("getView: topCount:" + topCount);

                // carouselStyle 6 or 7 uses NewHeaderBanner, 8 uses RecyclerHeaderLayout and any
                // other value NewHeaderView; each gets the theme colour, or #999999 when turnGray
                // is non-zero.
                if ((app != null) && (app.carouselStyle == 6 || app.carouselStyle == 7)) {
                    NewHeaderBanner newsHeaderView = new NewHeaderBanner(activity, column.columnId, column.getColumnName(), column.columnId + ""
                            , topCount, column, app.specialConfig.getTurnGray() == 0 ? app.uiConfig.getThemeColor() : "#999999", app.specialConfig.getTurnGray());

                    newsHeaderView.bindData(topList);                   //上方的头条标题
                    newsHeaderView.setDataList(headerList);                //下方的（大图的）内容
                    headerView = newsHeaderView;

                } else if ((app != null) && (app.carouselStyle == 8)) {
                    RecyclerHeaderLayout headerView1 = new RecyclerHeaderLayout(activity, column.columnId, column.getColumnName(), column.columnId + ""
                            , topCount, column, app.specialConfig.getTurnGray() == 0 ? app.uiConfig.getThemeColor() : "#999999", app.specialConfig.getTurnGray());

                    headerView1.bindData(topList);
                    headerView1.setArticleList(headerList);
                    headerView = headerView1;

                } else {

                    NewHeaderView newsHeaderView = new NewHeaderView(activity, column.columnId, column.getColumnName(), column.columnId + ""
                            , topCount, column, app.specialConfig.getTurnGray() == 0 ? app.uiConfig.getThemeColor() : "#999999", app.specialConfig.getTurnGray());

                    newsHeaderView.setHeaderData(topList);                   //上方的头条标题
                    newsHeaderView.setSecondaryData(headerList);                //下方的（大图的）内容
                    headerView = newsHeaderView;
                }

            }
            view = headerView;
            //第三个栏目样式的第一个view
        } else if (type == viewTypeStyle2) {
            // Unlike the cover and header, the style and live views are built anew on each getView
            // call for their row; the fields only remember the latest one.
            view = new ThirdColumnStyle2View(activity, columns);
            thirdStyle2View = view;
            //第三个栏目样式的第二个view
        } else if (type == viewTypeStyle3) {
            view = new ThirdColumnStyle3View(activity, columns);
            thirdStyle3View = view;
        } else if (type == viewTypeLive) {
            // Live notices are filtered each time the live row is built, and the filtered list
            // replaces the field.
            liveNotices = (ArrayList<LiveNotivceModel>) ArticleFilterUtil.filterLiveNotices(activity, liveNotices);
            view = new LiveNewsView(activity, app, liveNotices);
            liveNewsView = view;
        } else if (type == viewTypeRecommend) {
            view = new FirstPosRecommendView(activity, column, bottomModules);
            recommendView = view;
        } else {
            // Inner rows are shifted back by headerCount; for example, with headerCount 2,
            // position 5 is inner row 3.
            view = listAdapter.getView(position - headerCount, convertView, viewGroup);
        }
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Cached views are cleared so the next getView builds them from the rebuilt lists.
        coverImage = null;
        headerView = null;
        thirdStyle2View = null;
        thirdStyle3View = null;
        liveNewsView = null;
        placeholderView = null;
        recommendView = null;
        rebuildItems();
        // the inner rows are contentList again, with the ads and modules placed in it
        ((NewsListAdapter) listAdapter).setNewsListWithColumn(contentList, column);
        // Both the wrapper and the inner adapter are notified.
        super.notifyDataSetChanged();
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Read only by rebuildItems, so a new ad list shows after the next notifyDataSetChanged.
     */
    public void setAdList(ArrayList<HashMap<String, String>> adList) {
        this.adList = adList;
    }

    /**
     * Read only by rebuildItems, which also sorts this list in place.
     */
    public void setInsertModules(List<InsertModuleBean> modules) {
        this.insertModules = modules;
    }

    /**
     * 把头条和文章加入List
     */
    private void rebuildItems() {
        // With no headerList, topList, contentList and headerCount keep their previous values.
        if (headerList == null)
            return;
        int topSize = column.getColumnTopNum();
        // Works on a copy so the removals below leave headerList itself unchanged.
        ArrayList<HashMap<String, String>> items = new ArrayList<>();
        items.addAll(headerList);
        topList.clear();
        contentList.clear();
        //把前columnTopNum条非module数据加入topList，并从list中移除
        int length = Math.min(items.size(), topSize);
        for (Iterator<HashMap<String, String>> it = items.iterator(); it.hasNext(); ) {
            if (topList.size() >= length)
                break;
            HashMap<String, String> item = it.next();
            if (!item.containsKey("module")) {
                topList.add(item);
                it.remove();
            }
        }
        //把剩余进行内容添加到content列表
        contentList.addAll(items);
        if (adList != null) {
            LinkedHashMap<Integer, HashMap<String, String>> bigAdMap = new LinkedHashMap<>();
            LinkedHashMap<Integer, HashMap<String, String>> listAdMap = new LinkedHashMap<>();
            // Ads are keyed by adOrder, so the first ad seen for an order wins and later
            // duplicates are dropped; LinkedHashMap keeps first-seen order for the inserts below.
            for (HashMap<String, String> map : adList) {   //type :1为大图（头条） 2为列表
                int type = MapUtils.getIntValue(map, "type");
                switch (type) {
                    case 1:
                        if (bigAdMap.get(MapUtils.getIntValue(map, "adOrder")) == null) bigAdMap.put(MapUtils.getIntValue(map, "adOrder"), map);
                        break;
                    case 2:
                        if (listAdMap.get(MapUtils.getIntValue(map, "adOrder")) == null) listAdMap.put(MapUtils.getIntValue(map, "adOrder"), map);
                        break;

                }
            }

            //将头条的广告插入到topList
            for (Map.Entry<Integer, HashMap<String, String>> entry : bigAdMap.entrySet()) {
                HashMap<String, String> map = entry.getValue();
                // The adList maps are changed in place, so these keys persist across rebuilds; the
                // title check stops the suffix from being appended again on the next rebuild.
                map.put("articleType", "8");
                map.put("picSmall", map.get("imgUrl"));
                String title = map.get("title");
                if (!title.endsWith("]")) map.put("title", title + " [推广]");
                //广告的插入顺序是原页+1
                if (topList.size() == 0) continue;
                int position = MapUtils.getIntValue(map, "adOrder");
                if (position > topList.size() + 1) continue;
                topList.add(position - 1, map);
            }

            //广告是在原页插入的
            for (Map.Entry<Integer, HashMap<String, String>> entry : listAdMap.entrySet()) {
                HashMap<String, String> map = entry.getValue();
                map.put("articleType", "8");
                map.put("picSmall", map.get("imgUrl"));
                // List ads are also 1-based, but an order past the end appends instead of being
                // dropped; for example, with 10 rows adOrder 3 lands at index 2 and adOrder 15 at
                // the end.
                if (MapUtils.getIntValue(map, "adOrder") > contentList.size())
                    contentList.add(map);
                else
                    contentList.add(MapUtils.getIntValue(map, "adOrder") - 1, map);

            }
        }
        //移除掉module
        for (Iterator<HashMap<String, String>> it = contentList.iterator(); it.hasNext(); ) {
            // Removes module rows carried over from headerList, judged by a non-blank module
            // value, so only insertModules entries are placed as modules below.
            HashMap<String, String> item = it.next();
            if (!StringUtils.isBlank(item.get("module"))) {
                it.remove();
            }
        }
        //按position从大到小排序，先插大的到列表中，后面再插小的，免得位置错了
        if (insertModules != null && insertModules.size() > 1) {
            // Sorts the caller's insertModules list itself by position, largest first.
            Collections.sort(insertModules, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return ((InsertModuleBean) o2).position - ((InsertModuleBean) o1).position;
                }
            });
        }
        bottomModules.clear();
        if (insertModules != null && insertModules.size() > 0) {
            for (InsertModuleBean moduleBean : insertModules) {
                int size = contentList.size();
                // Each module is stored in the row as its JSON under the module key, which
                // findInsertIndex later parses back.
                HashMap<String, String> moduleMap = new HashMap<>();
                moduleMap.put("module", JsonUtils.toJson(moduleBean));
                //position为-1的模块单独放到推荐视图中
                if (moduleBean.position == -1) {
                    hasBottomModule = true;
                    bottomModules.add(moduleMap);
                    continue;
                }
                // The size local above is not used; placement comes from findInsertIndex.
                int position = findInsertIndex(contentList, moduleBean.position);
                contentList.add(position, moduleMap);
            }
        }
        // 有可能列表为空，但有插入数据，header需要重新计算
        headerCount = 0;
        if (topList.size() > 0) {
            headerCount++;
        }
        if (hasBottomModule) {
            headerCount++;
        }
        if (column.getColumnStyleIndex() == 227) {
            headerCount++;
        }
        if (column.getColumnStyleIndex() == 216) {
            headerCount++;
        }
        if (column.getColumnStyleIndex() == 205 && headerCount == 0) {
            headerCount = 1;
        }
        if (column.getColumnStyleIndex() == 205) {
            headerCount++;
        }
        if (column.getColumnStyleIndex() == 225 && liveNotices != null && liveNotices.size() > 0) {
            headerCount++;
        }
    }

    /**
     * 获取插入位置
     */
    private int findInsertIndex(ArrayList<HashMap<String, String>> contentList, int insertPos) {
        // Fallback index is insertPos clamped to the list size, used when the scan below returns
        // nothing.
        int size = contentList.size();
        int newIndex = size > insertPos ? insertPos : size;

        boolean skipFixing = false;
        // Returns the first module whose position is above insertPos, or the data row at index
        // insertPos, or, after a module with an equal position, the next data row; for example,
        // rows [d0,d1,d2,d3] with module 3 then module 1 become [d0,M1,d1,d2,M3,d3].
        for (int i = 0; i < contentList.size(); i++) {
            HashMap<String, String> item = contentList.get(i);
            boolean done = false;
            if (item.containsKey("module")) { //如果是定制(module)插入模块，判断新的插入模块的是否应该向前移
                // Module rows with blank or unparsable JSON are passed over.
                if (StringUtils.isBlank(item.get("module"))) continue;
                InsertModuleBean inModle = JsonUtils.fromJson(item.get("module"), InsertModuleBean.class);
                if (inModle == null) continue;
                if (insertPos >= inModle.position) { //当新的插入位置大于或等于已经存在的插入位置，继续向后找
                    if (insertPos == inModle.position) {     //如果新的位置和已存在的一样，插到下一个数据模块的位置
                        skipFixing = true;
                    }
                    continue;
                }

                done = true;

            } else {
                //非定制模块（即数据模块）
                if (insertPos != i && !skipFixing) continue;
                done = true;

            }

            if (done) return i;
        }

        return newIndex;
    }

    @Override
    public int getViewTypeCount() {
        // The seven extra types cover viewTypeHeader through viewTypeRecommend, the inner count
        // plus 0 to plus 6.
        if (listAdapter != null)
            return listAdapter.getViewTypeCount() + 7;
        else
            return 1;
    }

    public BaseAdapter getListAdapter() {
        return listAdapter;
    }

    @Override
    public int getItemViewType(int position) {

        // Positions inside contentList start with the inner adapter's type and all others start at
        // 0; the style rules below then override the leading positions.
        int listAdapterPosition = position - headerCount;
        int type = (  (contentList.size() > listAdapterPosition && listAdapterPosition >= 0)   )
                ?  listAdapter.getItemViewType(position - headerCount) : 0;
        int columnStyle = column.getColumnStyleIndex();
        // These position rules have to agree with the headerCount computed in rebuildItems, or
        // rows would be drawn as the wrong type.
        switch (columnStyle) {
            case 216:
                // Style 216 uses the cover picture at position 0 and the headline header at
                // position 1 when there are headlines.
                if (position == 0)
                    type = viewTypeBigPic;
                else if (position == 1 && topList.size() > 0)
                    type = viewTypeHeader;
                break;
            case 205:
                if (position == 0)
                    type = viewTypeHeader;
                if (position == 1) {
                    // Two or fewer child columns use the style-3 view and more use style-2; a null
                    // columns list also gives style-2.
                    type = columns != null && columns.size() <= 2 ? viewTypeStyle3 : viewTypeStyle2;
                }
                break;
            case 227:
                if (position == 0) {
                    // Style 227 puts the headline header first when present, followed by the
                    // style-2 view; without headlines the style-2 view moves to position 0.
                    type = topList.size() > 0 ? viewTypeHeader : viewTypeStyle2;
                } else if (position == 1) {
                    if (topList.size() > 0)
                        type = viewTypeStyle2;
                }

                break;
            case 225:
                // Style 225 puts headlines first and the live strip after them; without headlines
                // the live strip takes position 0.
                if (position == 0) {
                    if (topList.size() > 0) {
                        type = viewTypeHeader;
                    } else {
                        if (liveNotices != null && liveNotices.size() > 0) {
                            type = viewTypeLive;
                        }
                    }
                } else if (position == 1) {
                    if (topList.size() > 0) {
                        if (liveNotices != null && liveNotices.size() > 0) {
                            type = viewTypeLive;
                        }
                    }
                }

                break;
            case 215:
                // getView has no separate branch for viewTypeTop, so this row is built by the
                // inner adapter at position minus headerCount.
                if (position == 0)
                    type = viewTypeTop;
                break;
            default:
                // In other styles a recommend row takes position 0 and pushes the headline header
                // to position 1.
                if (hasBottomModule) {
                    //底部推荐
                    if (position == 0)
                        type = viewTypeRecommend;
                    else if (position == 1) {
                        if (topList.size() > 0) {
                            type = viewTypeHeader;
                        }
                    }
                } else {
                    //头部
                    if (position == 0) {
                        if (topList.size() > 0) {
                            type = viewTypeHeader;
                        }
                    }
                }
                break;
        }
        return type;
    }

    /**
     * Read immediately by getItemViewType and by style views built in later getView calls.
     */
    public void setColumns(ArrayList<Column> columns) {
        this.columns = columns;
    }

    /**
     * getItemViewType and getView use this right away, but headerCount only counts the live row
     * after the next rebuild.
     */
    public void setLiveNotices(ArrayList<LiveNotivceModel> liveNotices) {
        this.liveNotices = liveNotices;
    }

    /**
     * The new column drives the style checks at once and reaches the inner adapter on the next
     * notifyDataSetChanged.
     */
    public void setColumn(Column column) {
        this.column = column;
    }

    /**
     * Read by rebuildItems and by a header built after the next notifyDataSetChanged.
     */
    public void setHeaderList(ArrayList<HashMap<String, String>> headerList) {
        this.headerList = headerList;
    }
}
