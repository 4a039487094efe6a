package com.galvovex.product.home.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.cache.ContentCache;
import com.galvovex.product.cache.MapUtils;
import com.galvovex.product.digital.util.ClickGuard;
import com.galvovex.product.home.bean.InsertModuleBean;
import com.galvovex.product.home.ui.GlobalArticlesRecommendActivity;
import com.galvovex.product.home.ui.XHSpecialActivity;
import com.galvovex.product.newsdetail.SubscribeColumnDetailActivity;
import com.galvovex.product.newsdetail.view.WenJuanScoreView;
import com.galvovex.product.subscribe.ui.AddSubColumnActivity2;
import com.galvovex.product.util.AppSettings;
import com.galvovex.product.util.DensityUtil;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.view.AutoPollRecyclerView;
import com.galvovex.product.view.FlowTagView.FlowLayout;
import com.galvovex.product.view.FlowTagView.TagAdapter;
import com.galvovex.product.view.FlowTagView.TagFlowLayout;
import com.galvovex.product.view.RecommendLiveHeaderView;
import com.galvovex.product.widget.TextBanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class NewsListAdapter extends ArrayAdapter implements WenJuanScoreView {
    private ReaderApplication app;

    final int layoutBigPic;
    final int layoutBody;
    final int layoutSummary;
    final int layoutMedia;
    final int layoutTitle;
    final int layoutFooter;
    final int layoutVideo;
    final int layoutSpecial;
    final int layoutModule;

    private ArrayList<HashMap<String, String>> dataList;
    Activity activity;
    Context context;
    private int columnId;
    private Column column;

    private AppSettings statsHelper;


    public ItemListener itemClickListener;

    private boolean isSelectable;
    private boolean nightMode;
    private boolean isNightMode;

    public interface ItemListener {
        void onItemClick(int groupPosition, int childPosition);
    }


    private  HashMap<Integer, View> viewCache;
    /**
     * 推荐模块视图，按位置缓存
     */
    private View getModuleView(final int position, InsertModuleBean bean, int viewType) {
        if (bean == null) return null;
        View convertView = viewCache.get(position);
        // Looks at the item one row above. For position 0 this passes -1 to getItemViewType. The
        // result is used at the end to hide the top divider when the row above is a special type.
        boolean nextCellIsSpecialColumn = isSpecialViewType(getItemViewType(position - 1));

        if(convertView == null){
            convertView = View.inflate(context, R.layout.newslistview_item_recommend_articlecolumn, null);
            LinearLayout title_View= (LinearLayout) convertView.findViewById(R.id.recommend_title_view);
            RecyclerView recyclerView = (RecyclerView) convertView.findViewById(R.id.recommend_recycler_view);
            ListView recommend_list_view = (ListView) convertView.findViewById(R.id.recommend_list_view);
            final LinearLayout recommend_livecolumn_layout = (LinearLayout) convertView.findViewById(R.id.recommend_livecolumn_layout);
            TextBanner textBanner=(TextBanner)convertView.findViewById(R.id.textBanner_recommend_rolling);
            LinearLayout rolling_layout = (LinearLayout) convertView.findViewById(R.id.layout_recommend_rolling);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.img_recommend_rolling);
            LinearLayout news_item_recommend_bg = (LinearLayout) convertView.findViewById(R.id.news_item_recommend_bg);

            LinearLayout hotSearchView = convertView.findViewById(R.id.layout_recommend_hot_search);
            RecyclerView rvRecommendHotRankTags = (RecyclerView)convertView.findViewById(R.id.rv_recommend_hot_rank);
            TagFlowLayout flRecommendHotWordTags = (TagFlowLayout) convertView.findViewById(R.id.fl_recommend_hot_words);

            LinearLayout searchArticles = (LinearLayout) convertView.findViewById(R.id.layout_recommend_search_articles);

            LinearLayout pollView = (LinearLayout) convertView.findViewById(R.id.layout_recommend_recycler_rolling);
            // A new AutoPollRecyclerView is created for each inflated card and added to the poll
            // container. It is only used, and the container only shown, for viewType 44.
            AutoPollRecyclerView autoPollView = new AutoPollRecyclerView(context);
            pollView.addView(autoPollView);

            if (isNightMode){
                news_item_recommend_bg.setBackgroundColor(context.getResources().getColor(R.color.card_bg_night));
            }else {
                news_item_recommend_bg.setBackgroundColor(context.getResources().getColor(R.color.card_bg_day));
            }

            // Each branch below shows exactly one content area and sets the rest to GONE. The
            // inflated layout holds every area at once, so an area left unset here would show next
            // to the chosen one. Types 13, 15, 16 and 43 share the horizontal RecyclerView.
            if (viewType == 13 || viewType == 15
                    || viewType == 16 || viewType == 43){

                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(layoutManager);
                //为RecyclerView增加四周间距
                recyclerView.addItemDecoration(new SpaceItemDecoration(app.cardMargin));
                recyclerView.setVisibility(View.VISIBLE);

                recommend_list_view.setVisibility(View.GONE);
                recommend_livecolumn_layout.setVisibility(View.GONE);
                rolling_layout.setVisibility(View.GONE);
                hotSearchView.setVisibility(View.GONE);
                searchArticles.setVisibility(View.GONE);
                pollView.setVisibility(View.GONE);

            }else if (viewType == 23){
                recyclerView.setVisibility(View.GONE);
                recommend_list_view.setVisibility(View.GONE);
                recommend_livecolumn_layout.setVisibility(View.VISIBLE);
                rolling_layout.setVisibility(View.GONE);
                hotSearchView.setVisibility(View.GONE);
                searchArticles.setVisibility(View.GONE);
                pollView.setVisibility(View.GONE);

            }else if (viewType == 36){
                recyclerView.setVisibility(View.GONE);
                recommend_list_view.setVisibility(View.GONE);
                recommend_livecolumn_layout.setVisibility(View.GONE);
                hotSearchView.setVisibility(View.GONE);
                rolling_layout.setVisibility(View.VISIBLE);
                searchArticles.setVisibility(View.GONE);
                pollView.setVisibility(View.GONE);

                // For type 36 a blank or missing bean.icon falls back to the built-in rolling
                // icon. A remote icon also uses that drawable as its placeholder and error image.
                if (bean!=null&&!StringUtils.isBlank(bean.icon)){
                    if (imageView!=null){
                        Glide.with(context).load(bean.icon)
                                .crossFade()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.icon_news_recomend_rolling)
                                .into(imageView);
                    }
                }else {
                    if (imageView!=null){
                        imageView.setImageResource(R.drawable.icon_news_recomend_rolling);
                    }
                }
                // This tests nightMode, not isNightMode, which controls the backgrounds above. The
                // two flags are separate fields, so the tint and the background can disagree.
                if (nightMode){
                    if (imageView!=null){
                        imageView.setColorFilter(DrawableUtil.getNightColorFilter());
                    }
                }
            }else if (viewType == 37 || viewType == 38){
                hotSearchView.setVisibility(View.VISIBLE);
                recommend_list_view.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                recommend_livecolumn_layout.setVisibility(View.GONE);
                rolling_layout.setVisibility(View.GONE);
                searchArticles.setVisibility(View.GONE);
                pollView.setVisibility(View.GONE);
                if (viewType == 37){
                    rvRecommendHotRankTags.setVisibility(View.VISIBLE);
                    flRecommendHotWordTags.setVisibility(View.GONE);
                }else if (viewType == 38){
                    rvRecommendHotRankTags.setVisibility(View.GONE);
                    flRecommendHotWordTags.setVisibility(View.VISIBLE);
                }
            }else if (viewType == 39){
                recommend_list_view.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                recommend_livecolumn_layout.setVisibility(View.GONE);
                rolling_layout.setVisibility(View.GONE);
                hotSearchView.setVisibility(View.GONE);
                searchArticles.setVisibility(View.VISIBLE);
                pollView.setVisibility(View.GONE);

            }else if (viewType == 44){
                recyclerView.setVisibility(View.GONE);
                recommend_list_view.setVisibility(View.GONE);
                recommend_livecolumn_layout.setVisibility(View.GONE);
                rolling_layout.setVisibility(View.GONE);
                hotSearchView.setVisibility(View.GONE);
                searchArticles.setVisibility(View.GONE);
                pollView.setVisibility(View.VISIBLE);

            }else {
                // Divider height 0 removes the ListView's own separators inside the default (list)
                // layout.
                recommend_list_view.setDividerHeight(0);

                recommend_list_view.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                recommend_livecolumn_layout.setVisibility(View.GONE);
                rolling_layout.setVisibility(View.GONE);
                hotSearchView.setVisibility(View.GONE);
                searchArticles.setVisibility(View.GONE);
                pollView.setVisibility(View.GONE);

            }

            // For type 23 the live-column header is built only when isSelectable is true.
            // Otherwise the live layout is shown but stays empty.
            if (viewType == 23) {
                if (isSelectable){
                    ArrayList<Column> dateList = new ArrayList<Column>();
                    try {
                        if (bean.columns!=null) {
                            // bean.columns is read back through toString and parsed as a JSON
                            // array of strings. Each blank entry and each entry
                            // Column.objectFromData turns into null is skipped. A parse error is
                            // only logged, and the list keeps whatever was added before the error.
                            JSONArray jsonarray = new JSONArray(bean.columns.toString());
                            for (int i = 0; i < jsonarray.length(); i++) {
                                String result = jsonarray.getString(i);
                                if (StringUtils.isBlank(result)) {
                                    continue;
                                }
                                Column c = Column.objectFromData(result);
                                if (c!=null){
                                    dateList.add(c);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // num is the column count and n the number of pages. showType 1 or 2 puts that
                    // many columns on a page, 3 puts 6, 4 puts 8 and 5 puts 10. A partial last
                    // page adds one page. Example: 7 columns with showType 3 give 7/6 = 1 plus a
                    // remainder of 1, so n = 2. Any other showType gives n = 0. No columns, or
                    // showType 0 or less, gives num = 0 and n = 1.
                    int num;
                    int n;
                    if (dateList.size() > 0 && bean.showType > 0){
                        num = dateList.size();
                        int lastNum;
                        if (bean.showType == 1 || bean.showType == 2){
                            lastNum = num % bean.showType;
                            n = num/bean.showType;
                        }else if (bean.showType == 3){
                            lastNum = num % 6;
                            n = num/6;
                        }else if (bean.showType == 4){
                            lastNum = num % 8;
                            n = num/8;
                        }else if (bean.showType == 5){
                            lastNum = num % 10;
                            n = num/10;
                        }else {
                            lastNum = 0;
                            n = 0;
                        }

                        if (lastNum !=0){
                            n = n + 1;
                        }
                    } else {
                        num = 0;
                        n = 1;
                    }


                    RecommendLiveHeaderView recommendLiveHeaderView = new RecommendLiveHeaderView(context, dateList, bean.showType);

                    // The aspect ratio depends on markType (2 hides the title bar, as set further
                    // down), on whether there is more than one page, and on showType. On a single
                    // page of showType 3, 4 or 5 the ratio also depends on whether num is above 3,
                    // 4 or 5, which decides whether the grid fills one row or two. A showType
                    // outside 1 to 5 sets no ratio.
                    if (bean.markType == 2) {
                        if (n > 1) {
                            if (bean.showType == 1) {
                                recommendLiveHeaderView.setRatio(2.467);
                            }else if (bean.showType == 2) {
                                recommendLiveHeaderView.setRatio(2.778);
                            }else if (bean.showType == 3){
                                recommendLiveHeaderView.setRatio(1.804);
                            }else if (bean.showType == 4){
                                recommendLiveHeaderView.setRatio(1.804);
                            }else if (bean.showType == 5){
                                recommendLiveHeaderView.setRatio(1.804);
                            }
                        } else {
                            if (bean.showType == 1) {
                                recommendLiveHeaderView.setRatio(2.64);
                            }else if (bean.showType == 2) {
                                recommendLiveHeaderView.setRatio(3.0);
                            }else if (bean.showType == 3){
                                if (num > 3){
                                    recommendLiveHeaderView.setRatio(1.975);
                                }else {
                                    recommendLiveHeaderView.setRatio(3.676);
                                }
                            }else if (bean.showType == 4){
                                if (num > 4){
                                    recommendLiveHeaderView.setRatio(1.975);
                                }else {
                                    recommendLiveHeaderView.setRatio(3.676);
                                }
                            }else if (bean.showType == 5){
                                if (num > 5){
                                    recommendLiveHeaderView.setRatio(1.975);
                                }else {
                                    recommendLiveHeaderView.setRatio(3.676);
                                }
                            }
                        }
                    } else {
                        if (n > 1) {
                            if (bean.showType == 1) {
                                recommendLiveHeaderView.setRatio(2.038);
                            }else if (bean.showType == 2) {
                                recommendLiveHeaderView.setRatio(2.245);
                            }else if (bean.showType == 3){
                                recommendLiveHeaderView.setRatio(1.704);
                            }else if (bean.showType == 4){
                                recommendLiveHeaderView.setRatio(1.704);
                            }else if (bean.showType == 5){
                                recommendLiveHeaderView.setRatio(1.704);
                            }
                        } else {
                            if (bean.showType == 1) {
                                recommendLiveHeaderView.setRatio(2.155);
                            }else if (bean.showType == 2) {
                                recommendLiveHeaderView.setRatio(2.388);
                            }else if (bean.showType == 3){
                                if (num > 3){
                                    recommendLiveHeaderView.setRatio(1.785);
                                }else {
                                    recommendLiveHeaderView.setRatio(3.099);
                                }
                            }else if (bean.showType == 4){
                                if (num > 4){
                                    recommendLiveHeaderView.setRatio(1.785);
                                }else {
                                    recommendLiveHeaderView.setRatio(3.099);
                                }
                            }else if (bean.showType == 5){
                                if (num > 5){
                                    recommendLiveHeaderView.setRatio(1.785);
                                }else {
                                    recommendLiveHeaderView.setRatio(3.099);
                                }
                            }
                        }
                    }
                    recommend_livecolumn_layout.addView(recommendLiveHeaderView);
                }
            } else if(viewType == 13){
                //专栏列表
                ArrayList<Column> columnArrayList = new ArrayList<>();
                try {
                    if (bean.columns != null) {
                        JSONArray jsonarray = new JSONArray(bean.columns.toString());
                        for (int i = 0; i < jsonarray.length(); i++) {
                            String result =   jsonarray.getString(i);
                            if (StringUtils.isBlank(result)) {
                                continue;
                            }
                            Column c = Column.objectFromData(result);
                            if (c!=null){
                                columnArrayList.add(c);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //创建并设置Adapter
                RecommendColumnAdapter recommendColumnAdapter = new RecommendColumnAdapter(context, columnArrayList);
                recyclerView.setAdapter(recommendColumnAdapter);
            } else if (viewType == 14){
                //栏目稿件列表，使用第一个栏目的配置
                Column firstColumn = new Column();
                ArrayList<HashMap<String, String>> articleList = null;
                try {
                    articleList = bean.articles != null ? ContentCache.parseJsonMaps(bean.articles.toString()) : null;
                    ArrayList<Column> columnArrayList = new ArrayList<>();
                    try {
                        if (bean.columns != null) {
                            JSONArray jsonarray = new JSONArray(bean.columns.toString());
                            for (int i = 0; i < jsonarray.length(); i++) {
                                String result =   jsonarray.getString(i);
                                if (StringUtils.isBlank(result)) {
                                    continue;
                                }
                                Column c = Column.objectFromData(result);
                                if (c!=null){
                                    columnArrayList.add(c);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (columnArrayList.size() > 0) {
                        firstColumn = columnArrayList.get(0);
                        firstColumn.setCountClickConfig(column.getCountClickConfig());
                        firstColumn.setPublishTimeConfig(column.getPublishTimeConfig());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A nested NewsListAdapter fills the inner ListView. articleList may be null when
                // bean.articles is missing or fails to parse.
                recommend_list_view.setAdapter(new NewsListAdapter(activity, articleList, firstColumn.getColumnId(),
                        firstColumn.getColumnName(), 0, firstColumn.getColumnId(), firstColumn.getColumnStyleIndex(),
                        firstColumn, statsHelper));
            } else if (viewType == 15){
                //文章列表
                ArrayList<HashMap<String, String>> articleList = null;
                try {
                    if (bean.articles != null) {
                        articleList = ContentCache.parseJsonMaps(bean.articles.toString());
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
                //创建并设置Adapter
                RecommendArticlesAdapter recommendArticlesAdapter = new RecommendArticlesAdapter(context, column, articleList);
                recyclerView.setAdapter(recommendArticlesAdapter);
            }  else if(viewType == 16){
                //文章专题
                ArrayList<HashMap<String, String>> articleList = null;
                try {
                    if (bean.articles != null) {
                        articleList = ContentCache.parseJsonMaps(bean.articles.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // With no articles for type 16, the strip is hidden and the title bar gets 15dp
                // padding on all sides, so the card keeps a height. Types 36 and 39 do the same.
                if(articleList!=null && articleList.size()>0){
                    //创建并设置Adapter
                    RecommendSpecialsAdapter recommendSpecialsAdapter = new RecommendSpecialsAdapter(context, column, articleList, bean.style);
                    recyclerView.setAdapter(recommendSpecialsAdapter);
                }else{
                    recyclerView.setVisibility(View.GONE);
                    title_View.setPadding(DensityUtil.dip2px(context, 15f) , DensityUtil.dip2px(context, 15f), DensityUtil.dip2px(context, 15f), DensityUtil.dip2px(context, 15f));
                }
            }else if(viewType == 36){
                //文章滚动
                ArrayList<HashMap<String, String>> rollList = new ArrayList<>();
                try {
                    if (bean.articles != null) {
                        rollList = ContentCache.parseJsonMaps(bean.articles.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(rollList!=null && rollList.size()>0){
                    ArticleBannerAdapter adapter = new ArticleBannerAdapter(rollList, context, R.layout.item_text_banner_hardnews);
                    if (textBanner!=null){
                        // setOnlist(true) is called before setAdapter. Both calls are skipped if
                        // the banner view is missing from the layout.
                        textBanner.setOnlist(true);
                        textBanner.setAdapter(adapter);
                    }
                }else{
                    rolling_layout.setVisibility(View.GONE);
                    title_View.setPadding(DensityUtil.dip2px(context, 15f) , DensityUtil.dip2px(context, 15f), DensityUtil.dip2px(context, 15f), DensityUtil.dip2px(context, 15f));
                }
            }else if (viewType == 37){
                //热门标签列表
                List<String> list = new ArrayList<>();
                // Each hot-word entry is shown as top.getTop() + "", so a null value appears as
                // the text "null".
                if(bean.tops!=null){
                    list.clear();
                    for (InsertModuleBean.TopWords top : bean.tops){
                        list.add(top.getTop()+"");
                    }
                }
                RecommendHotRankAdapter rankAdapter = new RecommendHotRankAdapter(context, list);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
                gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                rvRecommendHotRankTags.setLayoutManager(gridLayoutManager);
                rvRecommendHotRankTags.setAdapter(rankAdapter);
                rankAdapter.setOnRankClickListener(new RecommendHotRankAdapter.OnRankClickListener() {
                    @Override
                    public void onRankClick(int index) {
                        if (itemClickListener!=null){
                            // Rank and tag clicks report (card position, item index) to
                            // itemClickListener and do nothing when no listener is set.
                            itemClickListener.onItemClick(position,index);
                        }
                    }
                });
            }else if (viewType == 38){
                //热门搜索词
                List<String> list = new ArrayList<>();
                if(bean.tops!=null){
                    list.clear();
                    for (InsertModuleBean.TopWords top : bean.tops){
                        list.add(top.getTop()+"");
                    }
                }

                flRecommendHotWordTags.setAdapter(new TagAdapter<String>(list) {
                    @Override
                    public View getView(FlowLayout parent, int index, String bean) {
                        TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_search_item_history, flRecommendHotWordTags,false);
                        // Words longer than 10 characters are cut to their first 9 characters plus
                        // "..." (12 characters in all).
                        if(!StringUtils.isBlank(bean)&&bean.length()>10){
                            tv.setText(bean.substring(0, 9)+"...");
                        }else {
                            tv.setText(bean+"");
                        }
                        return tv;
                    }
                });

                flRecommendHotWordTags.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public void onTagClick(View view, int index, FlowLayout parent) {
                        if (itemClickListener!=null){
                            itemClickListener.onItemClick(position,index);
                        }
                    }
                });
            }else if (viewType == 39){
                //搜索推荐
                try {
                    if (bean.articles != null) {
                        ArrayList<HashMap<String, String>> searchList = ContentCache.parseJsonMaps(bean.articles.toString());
                        LinearLayout layout_search_recommend_one = convertView.findViewById(R.id.layout_search_recommend_one);
                        LinearLayout layout_search_recommend_two = convertView.findViewById(R.id.layout_search_recommend_two);
                        TextView tv_search_recommend_one = convertView.findViewById(R.id.tv_search_recommend_one);
                        TextView tv_search_recommend_two = convertView.findViewById(R.id.tv_search_recommend_two);

                        if(searchList!=null && searchList.size()>0){
                            // Type 39 shows at most two search results. With exactly one, the
                            // second slot is INVISIBLE rather than GONE, so the row keeps its
                            // layout.
                            String one = MapUtils.getString(searchList.get(0), "title");
                            if (searchList.size() >= 2){
                                layout_search_recommend_one.setVisibility(View.VISIBLE);
                                layout_search_recommend_two.setVisibility(View.VISIBLE);
                                String two = MapUtils.getString(searchList.get(1), "title");
                                tv_search_recommend_one.setText(one+"");
                                tv_search_recommend_two.setText(two+"");
                            }else {
                                layout_search_recommend_one.setVisibility(View.VISIBLE);
                                layout_search_recommend_two.setVisibility(View.INVISIBLE);
                                tv_search_recommend_one.setText(one+"");
                            }
                            layout_search_recommend_one.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Only the first slot is guarded against fast double clicks.
                                    // The second slot has no such check.
                                    if (ClickGuard.isFastClick()){
                                        return;
                                    }
                                    HashMap<String, String> tempMap = searchList.get(0);
                                    MapUtils.getString(tempMap, "articleType");
                                    String url = getCoverUrl(tempMap);
                                    // Opens the article through the shared item-click path, with
                                    // the view type worked out from the map and the slot index (0
                                    // or 1).
                                    onItemClick(null, null, tempMap, url, resolveViewType(tempMap), 0);
                                }
                            });

                            layout_search_recommend_two.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    HashMap<String, String> tempMap = searchList.get(1);
                                    MapUtils.getString(tempMap, "articleType");
                                    String url = getCoverUrl(tempMap);
                                    onItemClick(null, null, tempMap, url, resolveViewType(tempMap), 1);
                                }
                            });

                        }else {
                            layout_search_recommend_one.setVisibility(View.GONE);
                            layout_search_recommend_two.setVisibility(View.GONE);

                            searchArticles.setVisibility(View.GONE);
                            title_View.setPadding(DensityUtil.dip2px(context, 15f), DensityUtil.dip2px(context, 15f), DensityUtil.dip2px(context, 15f), DensityUtil.dip2px(context, 15f));
                        }
                    }else {
                        searchArticles.setVisibility(View.GONE);
                        title_View.setPadding(DensityUtil.dip2px(context, 15f), DensityUtil.dip2px(context, 15f), DensityUtil.dip2px(context, 15f), DensityUtil.dip2px(context, 15f));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (viewType == 43){
                //视频列表
                ArrayList<HashMap<String, String>> videoList = null;
                try {
                    if (bean.articles != null) {
                        videoList = ContentCache.parseJsonMaps(bean.articles.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                recyclerView.setAdapter(new ReconmmendVideosAdapter(context, videoList));
            }else if (viewType == 44){
                //文章滚动推荐
                ArrayList<HashMap<String, String>> articleList = new ArrayList<>();
                try {
                    if (bean.articles != null) {
                        articleList = ContentCache.parseJsonMaps(bean.articles.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Type 44 needs at least one article. The click listener only stops polling.
                if (articleList!=null&&articleList.size()>0){
                    AutoPollAdapter adapter = new AutoPollAdapter(context, articleList, bean.icon);
                    autoPollView.setAdapter(adapter);
                    autoPollView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));

                    adapter.setOnPollClickListener(new AutoPollAdapter.OnPollClickListener() {
                        @Override
                        public void onPollClick(int position) {
                            if (autoPollView!=null){
                                autoPollView.stopPolling();
                            }
                        }
                    });

                    // Auto-scrolling starts only with more than 2 articles. With exactly 1 article
                    // the container shrinks to 30dp. With exactly 2 articles the container keeps
                    // its layout height and does not scroll.
                    if (articleList.size() > 2){
                        autoPollView.startPolling();
                    }else if (articleList.size() == 1){
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pollView.getLayoutParams();
                        layoutParams.height = DensityUtil.dip2px(context, 30f);
                        pollView.setLayoutParams(layoutParams);
                    }
                }
            }
            // The view is cached before the title, mark and divider setup below, but that setup
            // changes the same object, so the cached entry still ends up complete.
            viewCache.put(position, convertView);
            TextView articleTypeText = (TextView) convertView.findViewById(R.id.news_item_title);
            if (articleTypeText!=null){
                if (isNightMode) articleTypeText.setTextColor(context.getResources().getColor(R.color.night_999999));
                articleTypeText.setText(bean.moduleName);
            }
            View showMore = convertView.findViewById(R.id.show_more);
            TextView modult_right_text = (TextView) convertView.findViewById(R.id.modult_right_text);
            // This call has no null check, unlike articleTypeText. Every module layout must
            // contain modult_right_text.
            if (isNightMode) modult_right_text.setTextColor(context.getResources().getColor(R.color.night_999999));
            ImageView module_right_icon = (ImageView) convertView.findViewById(R.id.module_right_icon);

            ImageView news_item_image = (ImageView) convertView.findViewById(R.id.news_item_image);
            View news_item_image_default = convertView.findViewById(R.id.news_item_image_default);
            TextView news_item_mark = (TextView) convertView.findViewById(R.id.news_item_mark);
            ImageView news_item_mark_icon = (ImageView) convertView.findViewById(R.id.news_item_mark_icon);

            news_item_image.setVisibility(View.GONE);
            news_item_mark.setVisibility(View.GONE);
            news_item_image_default.setVisibility(View.GONE);
            news_item_mark_icon.setVisibility(View.GONE);
            // markType sets the title bar: 0 shows a text tag in the theme color, 1 shows a
            // theme-colored block, 2 hides the bar and 3 shows a remote icon. The text tag and the
            // block need a non-blank theme color, since Color.parseColor throws on text it cannot
            // parse.
            if (viewType == 36 || viewType == 13
                    || viewType == 15 || viewType == 16
                    || viewType == 38 || viewType == 37
                    || viewType == 39 || viewType == 43
                    || viewType == 44){
                if (bean.markType == 0){
                    title_View.setVisibility(View.VISIBLE);
                    news_item_mark.setVisibility(View.VISIBLE);

                    if (app!=null && app.uiConfig!=null && !StringUtils.isBlank(app.uiConfig.getThemeColor())){
                        news_item_mark.setBackgroundDrawable(DrawableUtil.createRoundRectDrawable(Color.parseColor(app.uiConfig.getThemeColor()), Color.parseColor(app.uiConfig.getThemeColor()), 0, 0f, 0f, 4f));
                        news_item_mark.setText(bean.markTag);
                    }
                } else if (bean.markType == 1){
                    news_item_image.setVisibility(View.GONE);
                    news_item_mark.setVisibility(View.GONE);
                    news_item_image_default.setVisibility(View.VISIBLE);
                    title_View.setVisibility(View.VISIBLE);

                    if (app!=null && app.uiConfig!=null && !StringUtils.isBlank(app.uiConfig.getThemeColor())){
                        news_item_image_default.setBackgroundColor(Color.parseColor(app.uiConfig.getThemeColor()));
                    }
                } else if (bean.markType == 2){
                    title_View.setVisibility(View.GONE);
                } else if (bean.markType == 3){
                    title_View.setVisibility(View.VISIBLE);
                    news_item_mark_icon.setVisibility(View.VISIBLE);
                }
            }

            // Type 23 handles markType again, only when selectable. For markType 2 it also hides
            // the title text and "show more" link. articleTypeText is used here without a null
            // check.
            if (viewType == 23 && isSelectable){
                if (bean.markType == 0){
                    news_item_image.setVisibility(View.GONE);
                    news_item_image_default.setVisibility(View.GONE);
                    news_item_mark.setVisibility(View.VISIBLE);
                    title_View.setVisibility(View.VISIBLE);

                    if (app!=null && app.uiConfig!=null && !StringUtils.isBlank(app.uiConfig.getThemeColor())){
                        news_item_mark.setBackgroundDrawable(DrawableUtil.createRoundRectDrawable(Color.parseColor(app.uiConfig.getThemeColor()), Color.parseColor(app.uiConfig.getThemeColor()), 0, 0f, 0f, 4f));
                        news_item_mark.setText(bean.markTag);
                    }
                } else if (bean.markType == 1){
                    news_item_image.setVisibility(View.GONE);
                    news_item_mark.setVisibility(View.GONE);
                    news_item_image_default.setVisibility(View.VISIBLE);
                    title_View.setVisibility(View.VISIBLE);

                    if (app!=null && app.uiConfig!=null && !StringUtils.isBlank(app.uiConfig.getThemeColor())){
                        news_item_image_default.setBackgroundColor(Color.parseColor(app.uiConfig.getThemeColor()));
                    }
                } else if (bean.markType == 2){
                    title_View.setVisibility(View.GONE);
                    news_item_image.setVisibility(View.GONE);
                    news_item_mark.setVisibility(View.GONE);
                    news_item_image_default.setVisibility(View.GONE);
                    articleTypeText.setVisibility(View.GONE);
                    showMore.setVisibility(View.GONE);
                } else if (bean.markType == 3){
                    title_View.setVisibility(View.VISIBLE);
                    news_item_mark_icon.setVisibility(View.VISIBLE);
                }
            }

            // Loads markIcon into the icon slot with 4dp rounded corners and nflogo as the
            // placeholder. This runs for any view type whose markType is 3.
            if (bean.markType==3) {
                Glide.with(context).load(bean.markIcon)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.nflogo)
                        .into(new BitmapImageViewTarget(news_item_mark_icon) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                super.setResource(resource);
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                circularBitmapDrawable.setCornerRadius(DensityUtil.dip2px(context,4f));

                                news_item_mark_icon.setImageDrawable(circularBitmapDrawable);
                            }
                        });

                if (nightMode){
                    news_item_mark_icon.setColorFilter(DrawableUtil.getNightColorFilter());
                }
            }

            // Type 14 shows the first column's pad icon in the title image, with the text tag and
            // block hidden. The local variable column hides the adapter's field of the same name
            // inside this block.
            if (viewType == 14){
                Column column = new Column();
                ArrayList<Column> columnArrayList = new ArrayList<>();
                try {
                    if (bean.columns != null) {
                        JSONArray jsonarray = new JSONArray(bean.columns.toString());
                        for (int i = 0; i < jsonarray.length(); i++) {
                            String result =   jsonarray.getString(i);
                            if (StringUtils.isBlank(result)) {
                                continue;
                            }
                            Column c = Column.objectFromData(result);
                            if (c!=null){
                                columnArrayList.add(c);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (columnArrayList.size() > 0) {
                    column = columnArrayList.get(0);
                }

                news_item_image.setVisibility(View.VISIBLE);
                news_item_mark.setVisibility(View.GONE);
                news_item_image_default.setVisibility(View.GONE);

                if (column!=null){
                    Glide.with(context).load(column.getPadIcon())
                            .asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.nflogo)
                            .into(new BitmapImageViewTarget(news_item_image) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    super.setResource(resource);
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                    circularBitmapDrawable.setCornerRadius(DensityUtil.dip2px(context,4f));

                                    news_item_image.setImageDrawable(circularBitmapDrawable);
                                }
                            });

                    if (nightMode){
                        news_item_image.setColorFilter(DrawableUtil.getNightColorFilter());
                    }
                }
            }

            // Types 23, 37 and 38 never show "show more". For the others, 13 and 15 always show
            // the text link. 16 shows it only when bean.hasMore is set. 39 shows it only with more
            // than 2 results, one more than the card can display. 36, 43 and 44 hide both link and
            // arrow. Any other type shows only the arrow.
            if (viewType != 23 && viewType != 38 && viewType != 37){
                if (showMore!=null){
                    if (viewType == 13 || viewType == 15){
                        modult_right_text.setVisibility(View.VISIBLE);
                        module_right_icon.setVisibility(View.GONE);
                    }else if (viewType == 16){
                        if (bean!=null){
                            try {
                                if (bean.articles!=null) {
                                    ContentCache.parseJsonMaps(bean.articles.toString());
                                    if (bean.hasMore) {
                                        modult_right_text.setVisibility(View.VISIBLE);
                                        module_right_icon.setVisibility(View.GONE);
                                    } else {
                                        modult_right_text.setVisibility(View.GONE);
                                        module_right_icon.setVisibility(View.GONE);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }else if (viewType == 36 || viewType == 44
                            || viewType == 43){
                        modult_right_text.setVisibility(View.GONE);
                        module_right_icon.setVisibility(View.GONE);
                    }else if (viewType == 39){
                        if (bean!=null){
                            try {
                                if (bean.articles!=null) {
                                    ArrayList<HashMap<String, String>> articleList = ContentCache.parseJsonMaps(bean.articles.toString());
                                    if (articleList.size() > 2){
                                        modult_right_text.setVisibility(View.VISIBLE);
                                        module_right_icon.setVisibility(View.GONE);
                                    } else {
                                        modult_right_text.setVisibility(View.GONE);
                                        module_right_icon.setVisibility(View.GONE);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        modult_right_text.setVisibility(View.GONE);
                        module_right_icon.setVisibility(View.VISIBLE);
                    }

                    showMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ClickGuard.isFastClick()){
                                return;
                            }
                            // The first column is parsed again at click time from bean.columns.
                            // With no columns, a default Column is passed on.
                            Column mColumn = new Column();
                            try {
                                ArrayList<Column> columnArrayList = new ArrayList<>();
                                try {
                                    if (bean.columns != null) {
                                        JSONArray jsonarray = new JSONArray(bean.columns.toString());
                                        for (int i = 0; i < jsonarray.length(); i++) {
                                            String result =   jsonarray.getString(i);
                                            if (StringUtils.isBlank(result)) {
                                                continue;
                                            }
                                            Column c = Column.objectFromData(result);
                                            if (c!=null){
                                                columnArrayList.add(c);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (columnArrayList.size() > 0) {
                                    mColumn = columnArrayList.get(0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The target screen depends on viewType: 13 opens the subscribe-column
                            // picker at parent 0, 14 opens the column detail, 15 opens the special
                            // screen with the column's special node id, and 16 and 39 open global
                            // article recommendations for this module. Other types do nothing.
                            switch (viewType) {
                                case 13:
                                    Intent intent = new Intent(context, AddSubColumnActivity2.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("theParentColumnId", 0);
                                    intent.putExtras(bundle);
                                    context.startActivity(intent);
                                    break;
                                case 14:
                                    Intent intent3 = new Intent();
                                    Bundle bundle2 = new Bundle();
                                    bundle2.putInt("columnId", mColumn.getColumnId());
                                    bundle2. putSerializable("column", mColumn);
                                    intent3.putExtras(bundle2);
                                    intent3.setClass(context, SubscribeColumnDetailActivity.class);
                                    activity.startActivity(intent3);
                                    break;
                                case 15:
                                    Intent xintent = new Intent(activity, XHSpecialActivity.class);
                                    Bundle bundle3 = new Bundle();
                                    bundle3.putString("specialnodeid", "" + mColumn.specialColumn);
                                    bundle3.putInt("newsid", mColumn.columnId);
                                    xintent.putExtras(bundle3);
                                    activity.startActivity(xintent);
                                    break;
                                case 16:
                                case 39:
                                    Intent sintent = new Intent(activity, GlobalArticlesRecommendActivity.class);
                                    // bean is never null at this point, because the method returns
                                    // early when it is, so the else branch does not run.
                                    // "CurrentColumn" here is the adapter's column field.
                                    if (bean!=null) {
                                        sintent.putExtra("moduleID", bean.module);
                                        sintent.putExtra("moduleName", bean.moduleName);
                                        sintent.putExtra("CurrentColumn", column);
                                    }else {
                                        sintent.putExtra("moduleID", 0);
                                        sintent.putExtra("moduleName", "全局稿件推荐");
                                        sintent.putExtra("CurrentColumn", column);
                                    }
                                    activity.startActivity(sintent);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
            } else {
                if (showMore!=null){
                    showMore.setVisibility(View.GONE);
                }
            }

            final View line1 = convertView.findViewById(R.id.item_top_divider);
            final View line2 = convertView.findViewById(R.id.item_bottom_divider);
            if (isNightMode){
                line2.setBackgroundColor(context.getResources().getColor(R.color.night_1E1E1E));
                line1.setBackgroundColor(context.getResources().getColor(R.color.night_1E1E1E));
            }

            if (column != null) {
                // Style 313 hides the bottom divider on the last row of dataList.
                if (column.getColumnStyleIndex()==313 && dataList!=null
                        && position == dataList.size() - 1) {//末尾item的情况
                    if (line2 != null) {
                        line2.setVisibility(View.GONE);
                    }
                }
            }

            if (nextCellIsSpecialColumn){//上一项为特殊类型时隐藏顶部分割线
                if (line1!=null){
                    line1.setVisibility(View.GONE);
                }
            } else {
                if (line1!=null){
                    line1.setVisibility(View.VISIBLE);
                }
            }
        }
        return convertView;
    }

    class FiveTextHolder extends BaseViewHolder {
        TextView countText, answerLabelView;
        TextView attentionButton, attentionCountView,attentionNumber;
    }

    class ActivityHolder extends BaseViewHolder {

        TextView leftText2 = null;
        TextView activityStatus = null;
    }

    class ImageViewHolder extends BaseViewHolder {
        LinearLayout containerView;
        TextView infoText;
        View dividerView;
        TextView liveStatus;
        ImageView iconView;
    }
}
