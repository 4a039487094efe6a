/*
 * Runs a news search screen. Before a search it shows the saved keyword history as tags and a list
 * of recommendation modules; after a search it shows pages of result fragments under a tab
 * indicator. A search can start from the search button, the keyboard's search action, a history
 * tag or a recommended hot word; each path sets keyWords and calls performSearch, which moves the
 * keyword to the front of the history, saves it and rebuilds the fragment and title lists that
 * setupResultPages and initIndicator hand to the pager. Typing hides the history area and clearing
 * the box brings it back. The activity also binds an audio service and, depending on overlay
 * permission, asks it to show a floating player, which a local broadcast receiver can pause and
 * close.
 */
package com.galvovex.product.search.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.base.NewsListBaseActivity;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.bean.InsertModuleBean;
import com.galvovex.product.home.ui.adapter.NewsFragmentPagerAdapter;
import com.galvovex.product.home.ui.adapter.NewsListAdapter;
import com.galvovex.product.newsdetail.model.MediaAudioService;
import com.galvovex.product.search.presenter.SearchPresenter;
import com.galvovex.product.search.view.SearchView;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.digital.MediaType2;
import com.galvovex.product.util.ArticleFilterUtil;
import com.galvovex.product.util.EditTextStyler;
import com.galvovex.product.util.JsonUtils;
import com.galvovex.product.util.SoftInputHelper;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.view.FlowTagView.FlowLayout;
import com.galvovex.product.view.FlowTagView.TagAdapter;
import com.galvovex.product.view.FlowTagView.TagFlowLayout;
import com.galvovex.product.view.SearchNavigator;
import com.galvovex.product.widget.ColumnTitleView;
import com.galvovex.product.widget.MyListViewOfNews;
import com.galvovex.product.widget.TypefaceEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.a.c;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.a.d;

public class SearchNewsActivity extends NewsListBaseActivity implements SearchView, ServiceConnection ,ViewPager.OnPageChangeListener, TextView.OnEditorActionListener {

    /**
     * Request codes that onActivityResult uses to tell the overlay-permission returns apart.
     */
    private static final int REQUEST_OVERLAY_PERMISSION = 1001;
    private static final int REQUEST_SETTINGS_OVERLAY_PERMISSION = 1002;

    @Bind(R.id.bt_search_searchbt)
    ImageView btSearchSearchbt;
    @Bind(R.id.et_search_keyword)
    TypefaceEditText etSearchKeyword;
    @Bind(R.id.bt_search_clearbt)
    ImageView btSearchClearbt;
    @Bind(R.id.ll_search_loading_mask)
    LinearLayout llSearchLoadingMask;
    @Bind(R.id.search_cancle)
    TextView searchCancle;
    @Bind(R.id.del_search_history)
    ImageView delSearchHistory;
    @Bind(R.id.search_top_layout)
    LinearLayout search_top_layout;
    @Bind(R.id.search_history_tv_layout)
    LinearLayout search_history_tv_layout;
    @Bind(R.id.fl_search_records)
    TagFlowLayout tagFlowLayout;
    @Bind(R.id.lv_search_recommend)
    MyListViewOfNews listview_recommend;
    @Bind(R.id.view_search_recommend_divider)
    View view_reconmmend_divider;
    @Bind(R.id.scrollview_search)
    NestedScrollView scrollview_search;
    @Bind(R.id.layout_search_result)
    LinearLayout layout_search_result;
    @Bind(R.id.search_column_indicator)
    MagicIndicator mIndicator;
    @Bind(R.id.line_search_top_divider)
    View line_search_top_divider;
    @Bind(R.id.search_column_viewpager)
    ViewPager mViewPager;

    /**
     * The keyword the next performSearch will use; every search path writes it just before calling
     * performSearch.
     */
    private String keyWords;
    private String columnId;
    private Bundle arguments = null;
    private SearchPresenter searchPresenter = null;
    public ArrayList<HashMap<String, String>> listItems = new ArrayList<>();

    /**
     * Reset to 0 whenever a new search starts from the button or the keyboard.
     */
    protected int pageOffset = 0;
    private TagAdapter<String> tagAdapter;
    /**
     * Kept newest first and without duplicates, capped at ten entries by trimHistory, and
     * persisted in the cache under searchHistoryList.
     */
    private List<String> historyList =new ArrayList<>();// 搜索历史

    /**
     * Hot word supplied in the launch arguments. When the box is left empty a search falls back to
     * it, and its groups or columns decide which result pages appear.
     */
    private InsertModuleBean.TopWords topWords;

    /**
     * Rows for the recommendation list. A row that carries a module holds that module's JSON under
     * the key module; sortAndMergeModules strips those rows and inserts them again.
     */
    private ArrayList<HashMap<String, String>> moduleItems = new ArrayList<HashMap<String, String>>();
    protected List<InsertModuleBean> recommendModules = new ArrayList<>();// 搜索推荐
    /**
     * After showModules this is the same list object as recommendModules, so sorting one reorders
     * the other.
     */
    protected List<InsertModuleBean> insertModules = new ArrayList<>();

    private SoftInputHelper softInputHelper;
    //存储搜索结果Fragment
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Result fragments of the previous search, kept by performSearch so setupResultPages can
     * remove them from the fragment manager once the pager uses the new list.
     */
    private List<Fragment> oldFragments = new ArrayList<>();
    /**
     * Parallel to fragments: titles.get(i) is the tab title of fragments.get(i).
     */
    private ArrayList<String> titles = new ArrayList<>();
    private NewsFragmentPagerAdapter pagerAdapter;
    private SearchNavigator navigator;

    @OnClick({R.id.bt_search_searchbt,R.id.bt_search_clearbt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_search_searchbt:

                hideKeyboard(view);
                pageOffset=0;
                String keysStrs = etSearchKeyword.getText().toString().trim();
                // An empty box with a hot word present searches that hot word and passes it on, so
                // its groups or columns shape the pages. Otherwise the trimmed text is searched as
                // a plain keyword, and an empty one is rejected inside performSearch.
                if (StringUtils2.isEmpty(keysStrs)&&topWords!=null){
                    keyWords=topWords.getTop();
                    etSearchKeyword.setText(keyWords);
                    etSearchKeyword.setSelection(keyWords.length());
                    performSearch(topWords);
                }else {
                    keyWords=keysStrs;
                    performSearch(null);
                }

                break;
            case R.id.bt_search_clearbt:
                // Setting null text fires afterTextChanged with empty text, which already restores
                // the history area and hides the results; the lines below apply the same
                // visibility changes directly.
                etSearchKeyword.setText(null);
                scrollview_search.setVisibility(View.VISIBLE);
                if(layout_search_result !=null){
                    layout_search_result.setVisibility(View.GONE);
                }

                break;
        }
    }

    @Override
    public void showLoading() {
        // The null check covers calls after unbind has cleared the field.
        if (llSearchLoadingMask != null)
            llSearchLoadingMask.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        if (llSearchLoadingMask != null)
            llSearchLoadingMask.setVisibility(View.GONE);
    }

    @Override
    public void showNetError() {

    }

    @Override
    public void showException(String message) {
    }

    @Override
    public void showError(String errorMsg) {
        ToastUtil.showLong(context, errorMsg);
    }

    @Override
    public boolean onSwipeLeft(float xx, float yy) {
        return false;
    }

    @Override
    public boolean onSwipeRight(float xx, float yy) {
        return false;
    }

    @Override
    public void showSearchResults(ArrayList<HashMap<String, String>> moduleItems, boolean isLoadMore) {

    }

    @Override
    protected void initData(Bundle bundle) {
        // Only stores the bundle; initEvents reads it later.
        arguments = bundle;
    }

    @Override
    protected void initViews() {
        softInputHelper = SoftInputHelper.forView(etSearchKeyword);
        // The keyboard's action key is handled by this activity in onEditorAction.
        etSearchKeyword.setOnEditorActionListener(this);

        setupSearchBar();

        etSearchKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text hides the history and recommendation area and shows the clear button.
                // Empty text shows that area again, shows the history header only when there is
                // history, and hides the result pages.
                if (s.length()>0){
                    tagFlowLayout.setVisibility(View.GONE);
                    scrollview_search.setVisibility(View.GONE);
                    search_history_tv_layout.setVisibility(View.GONE);
                    btSearchClearbt.setVisibility(View.VISIBLE);
                }else {
                    tagFlowLayout.setVisibility(View.VISIBLE);
                    scrollview_search.setVisibility(View.VISIBLE);
                    if(historyList!=null&&historyList.size()>0){
                        search_history_tv_layout.setVisibility(View.VISIBLE);
                    }
                    if(layout_search_result !=null){
                        layout_search_result.setVisibility(View.GONE);
                    }
                    btSearchClearbt.setVisibility(View.GONE);
                }
            }
        });

        searchCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        delSearchHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Asks for confirmation before wiping the history. On confirm, the header and
                // divider are hidden, the cached list is removed and the in-memory list is cleared
                // in place, then the tag adapter is given the emptied list and redraws.
                MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                        .content("确认删除所有历史记录?")
                        .negativeText("取消")
                        .positiveText("确定")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {

                                search_history_tv_layout.setVisibility(View.GONE);
                                view_reconmmend_divider.setVisibility(View.GONE);
                                cache.remove("searchHistoryList");

                                if (historyList!=null)
                                historyList.clear();
                                if (tagAdapter!=null){
                                    tagAdapter.setData(historyList);
                                    tagAdapter.notifyDataChanged();
                                }

                            }
                        });
                // Night mode uses fixed night colors. Otherwise the buttons take themeColor, which
                // Color.parseColor must be able to parse or it throws IllegalArgumentException.
                if (nightMode){
                    builder.backgroundColor(getResources().getColor(R.color.night_1E1E1E))
                            .contentColor(getResources().getColor(R.color.white))
                            .negativeColor(getResources().getColor(R.color.night_999999))
                            .positiveColor(getResources().getColor(R.color.night_999999));
                }else {
                    builder.contentColor(getResources().getColor(R.color.text_color_333))
                            .negativeColor(Color.parseColor(themeColor))
                            .positiveColor(Color.parseColor(themeColor));
                }
                builder.show();
            }
        });

        broadcastManager = LocalBroadcastManager.getInstance(this);

        // A receiver left from an earlier initViews call is unregistered before a new one is
        // registered, so repeated calls do not stack receivers on the local broadcast manager.
        if (audioReceiver != null){
            broadcastManager.unregisterReceiver(audioReceiver);
            audioReceiver = null;
        }

        if (audioReceiver == null) {
            audioReceiver = new DetailAudioReceiver();
            broadcastManager.registerReceiver(audioReceiver, new IntentFilter("com.galvovex.audio.update.search"));
        }
    }

    private void setupSearchBar() {
        searchCancle.setTextColor(Color.parseColor(themeColor));
        if (readApp.displayMode == 1){
            search_top_layout.setBackgroundColor(getResources().getColor(R.color.background));
        }
        EditTextStyler.style(etSearchKeyword, nightMode, grayMode);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // columnId defaults to "0" when absent, and a supplied hot word overrides keyWords with
        // its top text.
        if (arguments != null) {
            columnId = arguments.getString("columnId", "0");
            keyWords = arguments.getString("keyWordsStr");
            topWords= (InsertModuleBean.TopWords) arguments.getSerializable("hintHotWord");
            if (topWords!=null){
                keyWords=""+topWords.getTop();
            }
        }

        // Loads the cached history, and trimHistory copies at most ten of its entries into a new
        // list that is never null.
        historyList=cache.getList("searchHistoryList");
        historyList=trimHistory(historyList);
        // The divider under the history shows only when both history and recommendation modules
        // exist; showModules switches it on once modules are present.
        if(historyList==null||historyList.size()==0){
            search_history_tv_layout.setVisibility(View.GONE);
            view_reconmmend_divider.setVisibility(View.GONE);
        }else {
            search_history_tv_layout.setVisibility(View.VISIBLE);
            if(recommendModules!=null&&recommendModules.size()>0){
                view_reconmmend_divider.setVisibility(View.VISIBLE);
            }
        }

        tagAdapter = new TagAdapter<String>(historyList) {
            @Override
            public View getView(FlowLayout parent, int position, String o) {
                TextView tv = (TextView) LayoutInflater.from(SearchNewsActivity.this).inflate(R.layout.layout_search_item_history, tagFlowLayout, false);
                // Labels longer than ten characters are cut to their first nine plus an ellipsis:
                // a 12-character keyword shows 9 characters and "...", while a 10-character one
                // shows whole.
                if (!StringUtils2.isEmpty(o)&&o.length()>10) {
                    tv.setText(o.substring(0, 9) + "...");
                }else {
                    tv.setText(o+"");
                }
                return tv;
            }
        };

        tagFlowLayout.setAdapter(tagAdapter);

        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public void onTagClick(View view, int position, FlowLayout parent) {
                // Reads the historyList field rather than the adapter's initial list. The two stay
                // in step because performSearch passes every replacement list to the adapter with
                // setData.
                keyWords=historyList.get(position);
                etSearchKeyword.setText(keyWords);
                etSearchKeyword.setSelection(keyWords.length());
                performSearch(null);
            }
        });

        searchPresenter = new SearchPresenter(context, readApp, this, 0, -1);
        searchPresenter.loadModules();

        // The initial keyword is set only as a hint, so the box starts empty. A search from an
        // empty box uses topWords if set; otherwise keyWords becomes the empty text and
        // performSearch rejects it.
        if (!StringUtils2.isEmpty(keyWords)){
            etSearchKeyword.setHint(keyWords);
        }
    }

    private void setupResultPages() {
        // The tab indicator and its divider show only when there are at least two result pages, so
        // a lone general page has no tabs.
        if(fragments!=null&&fragments.size()>1){
            mIndicator.setVisibility(View.VISIBLE);
            line_search_top_divider.setVisibility(View.VISIBLE);
        }else {
            mIndicator.setVisibility(View.GONE);
            line_search_top_divider.setVisibility(View.GONE);
        }

        // A new adapter is built for each search over the shared fragments and titles lists.
        // initIndicator runs after it is set because the navigator reads its titles from
        // pagerAdapter.
        pagerAdapter = new NewsFragmentPagerAdapter(((SearchNewsActivity) context).getSupportFragmentManager(),fragments,titles);
        mViewPager.setAdapter(pagerAdapter);
        initIndicator();

        if(oldFragments!=null&&oldFragments.size()>0){
            for (Fragment fragment:oldFragments){
                if(fragment!=null&&fragment.isAdded()){
                    // Fragments that are still added are removed through the fragment manager.
                    // This runs after the new adapter is set, so the old pages are no
                    // longer its items.
                    getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                }

            }
        }
        // Emptied so the next performSearch can refill it with the pages now on screen.
        oldFragments.clear();
    }

    /**
     * Rebuilds the module rows of moduleItems from insertModules. Rows with a non-blank module
     * value are removed first, so repeated calls do not duplicate them. The modules are then
     * sorted by descending position, each is wrapped as a JSON row and inserted at the index
     * findInsertPosition returns, and finally insertModules is sorted back to ascending position.
     */
    private void sortAndMergeModules() {
        for (Iterator<HashMap<String, String>> iterator = moduleItems.iterator(); iterator.hasNext(); ) {
            HashMap<String, String> articleMap = iterator.next();
            if (!StringUtils.isBlank(articleMap.get("module"))) {
                iterator.remove();
            }
        }
        if (insertModules != null && insertModules.size() > 1) {
            // Highest positions are inserted first. With six article rows and modules at positions
            // 2 and 5, the module for 5 goes in at index 5, and the module for 2 then goes in at
            // index 2.
            Collections.sort(insertModules, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    InsertModuleBean moduleBean1 = (InsertModuleBean) o1;
                    InsertModuleBean moduleBean2 = (InsertModuleBean) o2;
                    return moduleBean2.position - moduleBean1.position;
                }
            });
        }
        if (moduleItems != null && insertModules != null && insertModules.size() > 0) {
            for (InsertModuleBean moduleBean : insertModules) {
                int articleCount = moduleItems.size();
                HashMap<String, String> moduleItem = new HashMap<>();
                moduleItem.put("module", JsonUtils.toJson(moduleBean));
                int insertPosition = findInsertPosition(moduleItems, moduleBean.position);
                moduleItems.add(insertPosition, moduleItem);
            }
        }
        if (insertModules != null && insertModules.size() > 1) {
            // Leaves insertModules in ascending position order, the order in which the
            // recommendation click handler indexes it.
            Collections.sort(insertModules, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    InsertModuleBean moduleBean1 = (InsertModuleBean) o1;
                    InsertModuleBean moduleBean2 = (InsertModuleBean) o2;
                    return moduleBean1.position - moduleBean2.position;
                }
            });
        }
    }

    /**
     * Returns the index for a new module row aimed at position. The fallback is the list size
     * capped at position, or 0 for a null or empty list. While scanning, rows with blank or
     * unparseable module JSON are skipped. The first module with a greater position returns its
     * index, an equal one pushes the new row past it (to the list end if it is last), and
     * otherwise the first article row whose index equals position wins. Examples: for [module at
     * 3] with position 3 the result is 1; for three articles with position 1 it is 1.
     */
    private int findInsertPosition(ArrayList<HashMap<String, String>> listItems, int position) {
        boolean canAppend = false;
        int insertPosition = 0;
        if (listItems != null && listItems.size() > 0)
            insertPosition = listItems.size();
        if (insertPosition > position)
            insertPosition = position;
        if (listItems != null && listItems.size() > 0) {
            for (int i = 0; i < listItems.size(); i++) {
                HashMap<String, String> articleMap = listItems.get(i);
                if (articleMap.containsKey("module")) {
                    if (StringUtils.isBlank(articleMap.get("module")))
                        continue;
                    InsertModuleBean inserModuleBean = JsonUtils.fromJson(articleMap.get("module"), InsertModuleBean.class);
                    if (inserModuleBean == null)
                        continue;
                    if (position < inserModuleBean.position) {
                        return i;
                    } else if (position == inserModuleBean.position) {
                        if (i == listItems.size() - 1)
                            return listItems.size();
                        canAppend = true;
                    } else
                        continue;
                } else {
                    if (position == i || canAppend)
                        return i;
                }
            }
        }
        return insertPosition;
    }

    /**
     * Creates the navigator once and attaches it to mIndicator and the pager; later calls only
     * reselect the first tab and refresh. The anonymous adapter reads fragments and pagerAdapter
     * each time it is asked, so it follows the lists that performSearch rebuilds.
     */
    public void initIndicator() {
        if (navigator == null) {
            navigator = new SearchNavigator(context);
            navigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.a.a_2() {
                @Override
                public int a() {
                    // The tab count is the number of result fragments.
                    return fragments.size();
                }

                @Override
                public d a(Context context, final int index) {
                    net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.b simplePagerTitleView = new ColumnTitleView(context);
                    // Titles come from the current pagerAdapter, which setupResultPages replaces
                    // before calling initIndicator.
                    simplePagerTitleView.setText(pagerAdapter.getPageTitle(index));
                    simplePagerTitleView.setTextSize(16);
                    simplePagerTitleView.setNormalColor(getResources().getColor(R.color.text_color_999));
                    simplePagerTitleView.setSelectedColor(Color.parseColor(themeColor));
                    // Gray mode overrides the selected title color with a fixed gray instead of
                    // themeColor.
                    if (grayMode){
                        simplePagerTitleView.setSelectedColor(Color.parseColor("#999999"));
                    }
                    simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mViewPager.setCurrentItem(index);
                        }
                    });
                    return simplePagerTitleView;
                }

                @Override
                public c a(Context context) {
                    net.lucode.hackware.magicindicator.buildins.commonnavigator.b.a_2 indicator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.b.a_2(context);
                    indicator.setMode(1);
                    indicator.setColors(Color.parseColor(themeColor));
                    return indicator;
                }

            });

            mIndicator.setNavigator(navigator);
            net.lucode.hackware.magicindicator.c.a(mIndicator, mViewPager);
        } else {
            // Moves the selection back to the first tab for the new result set before the titles
            // are refreshed.
            if (fragments != null && fragments.size() > 0)
                navigator.onPageSelected(0);
            navigator.notifyDataSetChanged();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }


    @Override
    protected String getTitleText() {
        return "搜索";
    }

    @Override
    protected boolean isToolbarHidden() {
        return false;
    }

    /**
     * Returns a new list holding at most the first ten entries, and an empty list for null or
     * empty input, so callers never get null back. With twelve entries, items 0 to 9 are copied
     * and the last two are dropped.
     */
    public List<String> trimHistory(List<String> histories) {
        List<String> tempHistories = new ArrayList<>();
        if (histories != null && histories.size() > 10) {
            histories = histories.subList(0, 10);
        }
        if (histories != null && histories.size() > 0)
            tempHistories.addAll(histories);
        return tempHistories;
    }

    @Override
    public void showModules(List<InsertModuleBean> modules, List<InsertModuleBean.TopWords> reList) {
        // With no modules the divider is hidden and the previous list is left as it was; otherwise
        // the divider shows only if there is history too.
        if(modules==null||modules.size()==0){
            if(view_reconmmend_divider!=null){
                view_reconmmend_divider.setVisibility(View.GONE);
            }
            return;
        }else if(view_reconmmend_divider!=null&&historyList!=null&&historyList.size()>0){
            view_reconmmend_divider.setVisibility(View.VISIBLE);
        }

        List<String> recommendList=new ArrayList<>();
        recommendList.addAll(recommendList);

        recommendModules = modules;
        // Each module's columns and articles are replaced by their Gson JSON text before merging,
        // and insertModules then points at this same list.
        for (int i = 0; i < recommendModules.size(); i++) {
            InsertModuleBean module = recommendModules.get(i);
            if (module.columns != null) {
                recommendModules.get(i).columns = new com.google.gson.Gson().toJson(module.columns);
            }
            if (module.articles != null) {
                recommendModules.get(i).articles = new com.google.gson.Gson().toJson(module.articles);
            }
        }

        insertModules = recommendModules;

        sortAndMergeModules();

        // A fixed Column named for search, with id 0, describes the list to NewsListAdapter.
        Column column = new Column();
        column.setColumnName("搜索");
        column.setColumnId(0);
        column.setColumnStyle(313);

        // filterArticleMaps returns the list the adapter will show, and that list replaces
        // moduleItems.
        moduleItems= ArticleFilterUtil.filterArticleMaps(context,moduleItems);

        NewsListAdapter adapter = new NewsListAdapter((Activity) context, moduleItems, 1, column.getColumnName(), 0, column.getColumnId(), column.getColumnStyleIndex(), column,null);
        listview_recommend.setAdapter(adapter);
        adapter.setItemListener(new NewsListAdapter.ItemListener() {
            @Override
            public void onItemClick(int position, int viewId) {
                try {
                    // The clicked position and view id index insertModules and its top words, and
                    // the chosen hot word is searched with its own pages. Any exception from the
                    // lookup, such as an index out of range, is caught and the click does nothing.
                    keyWords= insertModules.get(position).getTops().get(viewId).getTop();
                    etSearchKeyword.setText(keyWords);
                    etSearchKeyword.setSelection(keyWords.length());
                    performSearch(insertModules.get(position).getTops().get(viewId));
                }catch (Exception e){

                }
            }
        });
    }

    /**
     * Hides the soft keyboard for the window that holds the given view.
     */
    private void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =(InputMethodManager)(getSystemService(INPUT_METHOD_SERVICE));
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void performSearch(InsertModuleBean.TopWords topWords) {

        // An empty keyword shows a prompt and returns before the history or the pages change.
        if (StringUtils2.isEmpty(keyWords)) {
            ToastUtil.showShort(context, "请输入关键字");
            return;
        }

        if (historyList == null) {
            historyList = new ArrayList<>();
        }
        // Moves the keyword to the front. With history [a, b, c], a search for b removes it and
        // reinserts it at 0, giving [b, a, c]; trimHistory then caps the list at ten and the
        // result is saved in the cache.
        if (!StringUtils.isBlank(keyWords)) {
            //历史搜索关键字数据存入本地
            if (historyList.contains(keyWords)) {
                historyList.remove(keyWords);
            }
            historyList.add(0,keyWords);
            historyList=trimHistory(historyList);
            cache.put("searchHistoryList", historyList);

            if(tagAdapter!=null){
                if(historyList==null||historyList.size()==0){
                    search_history_tv_layout.setVisibility(View.GONE);
                    view_reconmmend_divider.setVisibility(View.GONE);
                }else {
                    search_history_tv_layout.setVisibility(View.VISIBLE);
                    if(recommendModules!=null&&recommendModules.size()>0){
                        view_reconmmend_divider.setVisibility(View.VISIBLE);
                    }

                }
                // setData is needed because trimHistory returned a new list, and the adapter would
                // otherwise keep showing the old one.
                tagAdapter.setData(historyList);
                tagAdapter.notifyDataChanged();
            }
        }

        // titles and fragments are rebuilt together. The current pages move into oldFragments
        // first so setupResultPages can remove them after the pager switches.
        titles.clear();

        oldFragments.clear();
        oldFragments.addAll(fragments);
        fragments.clear();


        // Without a hot word, or with one that has neither groups nor columns, a single general
        // page searches the keyword.
        if(topWords==null||!((topWords.getGroups()!=null&&topWords.getGroups().size()!=0)||(topWords.getColumns()!=null&&topWords.getColumns().size()!=0))){
            Fragment keyResultFragment=createResultFragment(keyWords);
            fragments.add(keyResultFragment);
            layout_search_result.setVisibility(View.VISIBLE);
            scrollview_search.setVisibility(View.GONE);
            setupResultPages();
            return;
        }

        int searchType=topWords.getType();
        List<InsertModuleBean.TopWords.GroupsBean> groups =topWords.getGroups();
        List<InsertModuleBean.TopWords.ColumnsBean> columns =topWords.getColumns();
        // Type 0 gives a general page followed by one page per group, each with searchId 0 and the
        // group as searchType, and does not use columns. Any other type gives one page per column,
        // with that column as searchId, searchType -1 and no general page.
        if(searchType==0){
            if(groups!=null&&groups.size()>0){
                Fragment keyResultFragment=createResultFragment(keyWords);
                fragments.add(keyResultFragment);

                for (int i=0;i<groups.size();i++){
                    titles.add(""+groups.get(i).getGroupName());

                    SearchResultFragment resultFragment=new SearchResultFragment();
                    Bundle bundle=new Bundle();
                    bundle.putInt("searchId",0);
                    bundle.putInt("searchType",groups.get(i).getGroup());
                    bundle.putString("KeyWordsStr",keyWords);
                    resultFragment.setArguments(bundle);
                    fragments.add(resultFragment);
                }
            }
        }else if(columns!=null&&columns.size()>0){

            for (int i=0;i<columns.size();i++){

                titles.add(""+columns.get(i).getColumnName());

                SearchResultFragment resultFragment=new SearchResultFragment();
                Bundle bundle=new Bundle();
                bundle.putInt("searchId",columns.get(i).getColumn());
                bundle.putInt("searchType",-1);
                bundle.putString("KeyWordsStr",keyWords);
                resultFragment.setArguments(bundle);
                fragments.add(resultFragment);
            }

        }
        layout_search_result.setVisibility(View.VISIBLE);
        scrollview_search.setVisibility(View.GONE);
        setupResultPages();

    }

    /**
     * Builds the general page for the keyword and appends its title as a side effect. It must be
     * called at the point where that page is added to fragments, or titles falls out of line.
     */
    public Fragment createResultFragment(String keyString){
        titles.add("综合");
        SearchResultFragment resultFragment=new SearchResultFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("searchId",0);
        bundle.putInt("searchType",-1);
        bundle.putString("KeyWordsStr",keyString);
        resultFragment.setArguments(bundle);
        return resultFragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent k) {
        // Only the keyboard's search action is handled and consumed. It uses the same hot-word
        // fallback as the search button, and also sets isRefresh and clears listItems. Other
        // actions return false so default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideKeyboard(v);
            isRefresh = true;
            pageOffset=0;
            listItems.clear();
            String keysStrs = etSearchKeyword.getText().toString().trim();
            if (StringUtils2.isEmpty(keysStrs)&&topWords!=null){
                keyWords=topWords.getTop();

                etSearchKeyword.setText(keyWords);
                etSearchKeyword.setSelection(keyWords.length());
                performSearch(topWords);
            }else {
                keyWords=keysStrs;
                performSearch(null);
            }

            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the binder reports isOpenedDetail, the floating player is set up again and the flag
        // is cleared, so this runs once per report.
        if (binder != null && binder.isOpenedDetail()) {
            connectAudio();
            binder.setOpenedDetail(false);
        }
    }

    private DetailAudioReceiver audioReceiver;
    private LocalBroadcastManager broadcastManager;
    private MediaAudioService.PlayerBinder binder;
    private boolean overlayRequested = false;
    /**
     * When set, the next onServiceConnected skips the floating player setup and resets the flag,
     * so the skip applies once.
     */
    private boolean skipConnect = false;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Stores the binder and records in the cache that the audio service was created. Unless a
        // skip is pending, it then starts the floating player or handles missing overlay
        // permission in the same way as connectAudio.
        binder = (MediaAudioService.PlayerBinder) service;
        if (binder != null) {
            CacheManager.getInstance(getApplicationContext()).put(MediaType2.audioServiceCreateKey, true);
        }
        if (!skipConnect) {
            // The overlay check runs only on API 23 and up; older versions start the floating
            // player directly.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // 先判断是否有权限
                if (Settings.canDrawOverlays(this)) {
                    if (binder != null) {
                        binder.startFloating();
                    }
                } else {
                    // If the settings screen was already offered (the cached flag is "1"), the
                    // player is activated and a toast asks for the permission instead of opening
                    // settings again. Otherwise the app's own overlay settings page opens, and
                    // onActivityResult continues the flow.
                    String isCheckedStr = CacheManager.getInstance(getApplicationContext()).getString(MediaType2.audioFloatPermissionKey);
                    if (!StringUtils.isBlank(isCheckedStr) && isCheckedStr.equals("1")) {
                        if (binder != null) {
                            binder.activate();
                        }
                        ToastUtil.showShort(this, "请开启悬浮窗权限！");
                    } else {
                        //若没有权限，提示获取.
                        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, REQUEST_SETTINGS_OVERLAY_PERMISSION);
                    }
                }
            } else {
                if (binder != null) {
                    binder.startFloating();
                }
            }
        } else {
            skipConnect = false;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clearing the binder makes the next connectAudio bind the service again instead of
        // calling into a lost connection.
        binder = null;
        skipConnect = false;
    }

    /**
     * With no binder, it binds the service and leaves the rest to onServiceConnected; with a
     * binder, it runs the floating player and overlay permission steps straight away.
     */
    public void connectAudio() {
        if (binder == null) {
            final Intent serviceIntent = new Intent(this, MediaAudioService.class);
            bindService(serviceIntent, this, BIND_AUTO_CREATE);
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    if (binder != null) {
                        binder.startFloating();
                    }
                } else {
                    String isCheckedStr = CacheManager.getInstance(getApplicationContext()).getString(MediaType2.audioFloatPermissionKey);
                    if (!StringUtils.isBlank(isCheckedStr) && isCheckedStr.equals("1")) {
                        if (binder != null) {
                            binder.activate();
                        }
                        ToastUtil.showShort(this, "请开启悬浮窗权限！");
                    } else {
                        //若没有权限，提示获取.
                        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, REQUEST_SETTINGS_OVERLAY_PERMISSION);
                    }
                }
            } else {
                if (binder != null) {
                    binder.startFloating();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_OVERLAY_PERMISSION) {
            if (overlayRequested) overlayRequested = false;
            connectAudio();
        } else if (requestCode == REQUEST_SETTINGS_OVERLAY_PERMISSION) {
            // Returning from the overlay settings marks them as offered, so later connections
            // activate the player and show a toast instead of reopening settings. It then starts
            // the floating player if the permission is now granted.
            CacheManager.getInstance(getApplicationContext()).put(MediaType2.audioFloatPermissionKey, "1");
            //Settings.canDrawOverlays 方法只有在android6.0以上的版本才有的
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    if (binder != null) {
                        binder.startFloating();
                    }
                } else {
                    ToastUtil.showShort(this, "请开启悬浮窗权限！");
                }
            } else {
                if (binder != null) {
                    binder.startFloating();
                }
            }
        }
    }

    public class DetailAudioReceiver extends BroadcastReceiver {
        public DetailAudioReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast on the registered action pauses the player and closes the floating
            // window, but only while a binder is held.
            if (intent != null && binder != null) {
                binder.pausePlayer();
                binder.closeFloating();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * inner class
     *
     */
    class ViewHolder {

        @Bind(R.id.search_history_tv)
        TextView searchHistoryTv;
        @Bind(R.id.del_search_history_item)
        ImageView delItem;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the local receiver, the service binding when a binder is held, and the
        // presenter's view reference.
        if (audioReceiver != null) {
            broadcastManager.unregisterReceiver(audioReceiver);
            audioReceiver = null;
            broadcastManager = null;
        }
        if (binder != null) {
            unbindService(this);
        }
        if (searchPresenter != null) {
            searchPresenter.detachView();
            searchPresenter = null;
        }

    }
}
