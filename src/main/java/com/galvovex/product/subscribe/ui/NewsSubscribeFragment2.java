/*
 * Shows a subscription page: a two-row list whose first row holds add and my-subscription buttons
 * and whose second row holds the column list. initArguments reads the parent column,
 * initViewsAndEvents themes the toolbar and registers for events, and onFirstUserVisible creates
 * the presenter and starts loading columns. onResume, the refresh button and login events reload
 * through onRefresh. showSubColumns, showColumnData and showModules share the columns,
 * columnArticles and insertModules fields, merge module entries into columns and build a new
 * SubscribeListAdapter on each update.
 */
package com.galvovex.product.subscribe.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.NewsListBaseFragment;
import com.galvovex.product.bean.Column;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.home.bean.InsertModuleBean;
import com.galvovex.product.home.view.ColumnDataView;
import com.galvovex.product.home.ui.HomeActivity;
import com.galvovex.product.home.ui.adapter.SubscribeListAdapter;
import com.galvovex.product.memberCenter.api.MemberSession;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.newsdetail.bean.ExposeArticleEventBean;
import com.galvovex.product.subscribe.presenter.SubscribePresenter;
import com.galvovex.product.subscribe.bean.XYSelfMediaBean;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.AppSettings;
import com.galvovex.product.util.BackgroundImageUtil;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.util.DensityUtil;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.ArticleFilterUtil;
import com.galvovex.product.util.JsonUtils;
import com.galvovex.product.view.NfProgressBar;
import com.galvovex.product.widget.LinearLayoutForListView;
import com.galvovex.product.widget.ListViewOfNews;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsSubscribeFragment2 extends NewsListBaseFragment implements NewsListBaseFragment.NewsListCallback, ColumnDataView, AppSettings {
    private String TAG = "NewsSubscribeFragment";
    /**
     * Set when SubscribeColumnAdapter builds the second row, as are errorLayout, columnListView
     * and noDataText below. They stay null until that row exists, which is why every use checks
     * them first.
     */
    private NfProgressBar progressBar;
    /**
     * Bound by the ViewBinder and set to null again on unbind, so showLoading and hideLoading
     * check it before use.
     */
    @Bind(R.id.pro_newslist)
    MaterialProgressBar proNewslist;

    private SubscribeColumnAdapter columnAdapter;
    private LinearLayout errorLayout;
    private LinearLayoutForListView columnListView;
    private TextView noDataText;
    /**
     * Read from the "thisAttID" argument and 0 when it is absent. It goes to the presenter as a
     * string and to the child activities under "theParentColumnId".
     */
    private int parentColumnId;
    private Column currentColumn;
    private SubscribePresenter subscribePresenter;
    /**
     * Copied from currentColumn. The toolbar is shown only when this equals "4003".
     */
    private String columnType;
    private String columnName;
    private HashMap<Integer, Object> objectCache = new HashMap<Integer, Object>();
    /**
     * Holds the latest article map after ArticleFilterUtil has filtered it against columns. Each
     * showColumnData replaces it rather than merging into it.
     */
    private HashMap<Integer, ArrayList<HashMap<String, String>>> columnArticles = new HashMap<Integer, ArrayList<HashMap<String, String>>>();
    /**
     * "0" is used whenever there is no account, or the account has no data. It is recomputed in
     * initViewsAndEvents and in every onRefresh.
     */
    private String userId="0";
    @Bind(R.id.title_bar_layout)
    RelativeLayout toolbarLayout;
    @Bind(R.id.tv_living_title)
    TextView toolbarTV;
    @Bind(R.id.line_top_split)
    View line_top_split;

    public CacheManager cache = CacheManager.getInstance(ReaderApplication.instance);
    private String localCacheKey;
    /**
     * Holds the last list passed to showModules. mergeModuleColumns sorts it in place and turns
     * each entry into a Column.
     */
    private ArrayList<InsertModuleBean> insertModules = new ArrayList<>();
    /**
     * Holds the subscribed columns plus the module columns that mergeModuleColumns inserts.
     * showSubColumns replaces an empty or null result with a new empty list.
     */
    private ArrayList<Column> columns= new ArrayList<>();
    @Override
    public void showLoading() {
        if (null != proNewslist) {
            proNewslist.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (null != proNewslist) {
            proNewslist.setVisibility(View.GONE);
        }
    }
    /**
     * Does nothing, and isLoadMoreEnabled returns false.
     */
    @Override
    public void onLoadMore() {

    }

    /**
     * Does nothing. In this class the error panel appears only when showSubColumns, showColumnData
     * or showModules find nothing to show.
     */
    @Override
    public void showError(String msg) {

    }

    @Override
    public void showException(String msg) {

    }

    @Override
    public void showNetError() {

    }

    @Override
    protected void onVisible() {
        LogUtil.log("onUserVisible: ");
    }
    @Override
    protected void onInvisible() {
        LogUtil.log("onUserInvisible: ");
    }

    @Override
    protected int getLayoutId() {
        LogUtil.log("getContentViewLayoutID: ");

        return R.layout.newssubscribcolumn;
    }
    @Bind(R.id.subscribe_main_newslist)
    ListViewOfNews subscribeListFragment;
    @Bind(R.id.layout_subscribe_bg)
    LinearLayout layout_subscribe_bg;
    @Override
    protected void initViewsAndEvents() {

        super.initViewsAndEvents();
        LogUtil.log("initViewsAndEvents: ");
        // Checks registration first because EventBus throws when the same subscriber registers
        // twice, for example when the views are set up again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Passes this fragment as the callback for the pull list.
        initListView(subscribeListFragment,this);

        subscribeListFragment.setHeaderDividersEnabled(false);
        // No account, or an account without data, falls back to user id "0". onRefresh applies the
        // same rule before each reload.
        Account accountHolder = getAccount();
        if (null != accountHolder&&accountHolder.getData()!=null)
        {
            userId = accountHolder.getData().getId();
        }else
        {
            userId ="0";
        }

        localCacheKey = AppUtils.getVersionName(appContext);
        // Only a column of type "4003" gets its own toolbar; every other type, or a missing
        // column, hides it. Display mode 1 applies the white theme and shows the split line.
        // Otherwise a configured theme colour paints the bar and hides the line. A configured top
        // image is applied afterwards and takes over.
        if (!StringUtils.isBlank(columnType)&&"4003".equals(columnType))
        {
            toolbarLayout.setVisibility(View.VISIBLE);
            toolbarTV.setText(columnName);
            toolbarTV.setTextColor(getResources().getColor(R.color.white));
            if (readApp != null && readApp.displayMode == 1) {
                BackgroundImageUtil.applyWhiteTheme(appContext, toolbarLayout, toolbarTV);
                if (null != line_top_split) {
                    line_top_split.setVisibility(View.VISIBLE);
                }
            }else
            {
                if (readApp.uiConfig!=null&&!StringUtils.isBlank(readApp.uiConfig.getThemeColor()))
                {
                    toolbarLayout.setBackgroundColor(Color.parseColor(readApp.uiConfig.getThemeColor()));
                    if (null != line_top_split) {
                        line_top_split.setVisibility(View.GONE);
                    }
                }
            }
            if (readApp.uiConfig!=null&&!StringUtils.isBlank(readApp.uiConfig.getTopImage()))
            {
                toolbarTV.setTextColor(getResources().getColor(R.color.white));
                if (null != line_top_split) {
                    line_top_split.setVisibility(View.GONE);
                }
                toolbarTV.setTextColor(getResources().getColor(R.color.white));
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbarLayout.getLayoutParams();
                // The height is the status-bar dimension plus 50dp in pixels. For example, if
                // dip2px turns 50dp into 150px and the dimension is 75px, the bar becomes 225px
                // tall.
                layoutParams.height = (int) appContext.getResources().getDimension(R.dimen.statusbar_view_height) + DensityUtil.dip2px(appContext, 50.0F);
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                toolbarLayout.setLayoutParams(layoutParams);
                if (!StringUtils.isBlank(readApp.uiConfig.getTopImage())) {
                    // The cast requires appContext to be an Activity instance here.
                    BackgroundImageUtil.setBackgroundImage((Activity) appContext, toolbarLayout, readApp.uiConfig.getTopImage());
                }
            }
        }else
        {
            toolbarLayout.setVisibility(View.GONE);
        }
        if (null!=proNewslist&&readApp.uiConfig!=null&&!StringUtils.isBlank(readApp.uiConfig.getThemeColor()))
        {
            // Parses the theme colour only when it is set. A malformed value makes
            // Color.parseColor throw.
            proNewslist.setProgressTintList(ColorStateList.valueOf(Color.parseColor(readApp.uiConfig.getThemeColor())));
        }
        // The page background follows night mode, matching the colours that the adapter rows pick.
        if (isNight)
        {
            layout_subscribe_bg.setBackgroundColor(appContext.getResources().getColor(R.color.night_262626));
        }else
        {
            layout_subscribe_bg.setBackgroundColor(appContext.getResources().getColor(R.color.card_bg_day));
        }
    }

    @Override
    protected void initArguments(Bundle extras) {
        LogUtil.log("getBundleExtras: ");
        if (extras != null) {
            parentColumnId = extras.getInt("thisAttID");
            // The column may be absent. columnType then stays null, and initViewsAndEvents hides
            // the toolbar.
            currentColumn = (Column) extras.getSerializable("column");
            if (currentColumn != null)
            {
                columnType= currentColumn.getColumnType();
                columnName = currentColumn.getColumnName();
            }
        }


    }

    @Override
    protected void onFirstUserVisible() {
        LogUtil.log("onFirstUserVisible: ");
        // isLazyInitEnabled returns true, so this waits for the first time the page is visible.
        // The adapter is set before the presenter exists, but getView for the second row calls
        // subscribePresenter.loadModules, so that row must be laid out only after the next lines
        // have run.
        columnAdapter = new SubscribeColumnAdapter();
        if (columnAdapter != null) {
            subscribeListFragment.setAdapter(columnAdapter);
        }
        subscribePresenter = new SubscribePresenter(appContext, readApp);
        subscribePresenter.attachView(this);
        // The id is sent as a decimal string; for example, 12 becomes "12".
        subscribePresenter.loadColumns(userId, parentColumnId + "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Decides whether this resume reloads. If HomeActivity reports an opened ad article, that
        // flag is cleared and pendingHtml is set, and there is no refresh. If htmlWakeHandled is
        // set and nothing is pending, it is cleared and pendingHtml is set, again without a
        // refresh. Any other resume inside HomeActivity refreshes only while pendingHtml is false.
        // A resume in another activity, or with no activity, always refreshes.
        if (getActivity() != null && getActivity() instanceof HomeActivity && ((HomeActivity) getActivity()).adArticleOpened) {
            ((HomeActivity) getActivity()).adArticleOpened = false;
            ((HomeActivity) getActivity()).pendingHtml = true;
        } else if (getActivity() != null && getActivity() instanceof HomeActivity && ((HomeActivity) getActivity()).htmlWakeHandled) {
            if (!((HomeActivity) getActivity()).pendingHtml) {
                ((HomeActivity) getActivity()).htmlWakeHandled = false;
                ((HomeActivity) getActivity()).pendingHtml = true;
            }
        } else if (getActivity() != null && getActivity() instanceof HomeActivity){
            if (!((HomeActivity) getActivity()).pendingHtml)
            {
                onRefresh();
            }
        } else {
            onRefresh();
        }
    }

    /**
     * Always supplies two rows: row 0 with the subscribe actions and row 1 holding the column
     * list. getView ignores convertView and inflates fresh views each time, so every rebuild of
     * row 1 also captures the fragment's view fields again and asks for modules again.
     */
    private class SubscribeColumnAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                convertView = View.inflate(appContext, R.layout.subscribe_top_add, null);
                LinearLayout subscribeMyLayout = (LinearLayout) convertView.findViewById(R.id.subscribe_my);
                LinearLayout subscribeAddLayout = (LinearLayout) convertView.findViewById(R.id.subscribe_add);
                View layout_subscribe_top_divider = convertView.findViewById(R.id.layout_subscribe_top_divider);
                View view_sub_divider = convertView.findViewById(R.id.view_sub_divider);
                TextView tv_sub_more=(TextView)convertView.findViewById(R.id.tv_sub_more);
                TextView tv_sub_add=(TextView)convertView.findViewById(R.id.tv_sub_add);
                // Night and day colours for the dividers and labels of the action row.
                if (isNight)
                {
                    layout_subscribe_top_divider.setBackgroundColor(appContext.getResources().getColor(R.color.night_1E1E1E));
                    tv_sub_more.setTextColor(appContext.getResources().getColor(R.color.night_999999));
                    tv_sub_add.setTextColor(appContext.getResources().getColor(R.color.night_999999));
                    view_sub_divider.setBackgroundColor(appContext.getResources().getColor(R.color.night_404040));
                }else
                {
                    layout_subscribe_top_divider.setBackgroundColor(appContext.getResources().getColor(R.color.background_list));
                    tv_sub_more.setTextColor(appContext.getResources().getColor(R.color.text_color_333));
                    tv_sub_add.setTextColor(appContext.getResources().getColor(R.color.text_color_333));
                    view_sub_divider.setBackgroundColor(appContext.getResources().getColor(R.color.background_list));
                }
                // Both actions start their activity with the same bundle: the parent id under
                // "theParentColumnId" and the current column, which may be null, under
                // "currentColumn".
                subscribeAddLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(appContext, AddSubColumnActivity2.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("theParentColumnId", parentColumnId);
                        bundle.putSerializable("currentColumn", currentColumn);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                subscribeMyLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(appContext, MySubColumnActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("theParentColumnId", parentColumnId);
                        bundle.putSerializable("currentColumn", currentColumn);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                ImageView sub_add_icon=(ImageView)convertView.findViewById(R.id.sub_add_icon);
                ImageView  sub_more_icon=(ImageView)convertView.findViewById(R.id.sub_more_icon);
                // In gray mode both icons get the gray colour filter, so they match the rest of
                // the page.
                if (isGray)
                {
                    sub_add_icon.setColorFilter(DrawableUtil.getGrayFilter());
                    sub_more_icon.setColorFilter(DrawableUtil.getGrayFilter());
                }
            } else {
                convertView = View.inflate(appContext, R.layout.subscribe_listview, null);
                // These assignments overwrite the fragment fields, so the show callbacks always
                // update the views of the row 1 that was built most recently.
                errorLayout = (LinearLayout) convertView.findViewById(R.id.layout_error2);
                Button btnRefresh = (Button) convertView.findViewById(R.id.btn_refresh2);
                columnListView = (LinearLayoutForListView) convertView.findViewById(R.id.subscribe_columnitem_LV);
                noDataText = (TextView) convertView.findViewById(R.id.subscribe_no);
                progressBar = (NfProgressBar) convertView.findViewById(R.id.subscribe_list_progressbar);

                if (isNight) {
                    if (null != errorLayout) {
                        errorLayout.setBackgroundColor(appContext.getResources().getColor(R.color.night_262626));
                    }
                    btnRefresh.setBackgroundResource(R.drawable.bg_corner_inner_transparent_grag_night);
                } else {
                    if (null != errorLayout) {
                        errorLayout.setBackgroundColor(appContext.getResources().getColor(R.color.card_bg_day));
                    }
                }
                // Each build of row 1 requests modules. The result comes back through showModules,
                // which fills columnListView.
                subscribePresenter.loadModules();
                btnRefresh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Hides the error panel and shows the top progress bar before reloading.
                        // hideLoading in showModules hides the bar again.
                        errorLayout.setVisibility(View.GONE);
                        if (null != proNewslist) {
                            proNewslist.setVisibility(View.VISIBLE);
                        }
                        onRefresh();
                    }
                });
            }
            return convertView;
        }
    }

    @Override
    protected boolean isLazyInitEnabled() {
        return true;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public void showColumns(ArrayList<Column> columns) {
        // Only stores the columns on readApp; this fragment draws nothing from them.
        readApp.subscribeColumns = columns;
    }

    @Override
    public void showSubColumns(ArrayList<Column> columns) {
        // A null or empty result shows the error panel and resets columns to an empty list, so
        // later merges and filters never see null.
        if (columns != null && columns.size() > 0) {
            if (errorLayout != null) {
                errorLayout.setVisibility(View.GONE);
            }
            if (columnListView != null) {
                columnListView.setVisibility(View.VISIBLE);
            }
            this.columns = columns;
        } else {
            if (errorLayout != null) {
                errorLayout.setVisibility(View.VISIBLE);
            }
            if (columnListView != null) {
                columnListView.setVisibility(View.GONE);
            }
            this.columns = new ArrayList<Column>();
        }
    }

    @Override
    public void showColumnData(HashMap<Integer, ArrayList<HashMap<String, String>>> articles) {
        LogUtil.log("getSubscribeColumnArticalsList: columnArticles:" + articles);

        // Articles are filtered against columns as they stand before modules are merged in.
        // showModules filters again after its merge.
        HashMap<Integer,ArrayList<HashMap<String, String>>> articles2= ArticleFilterUtil.filterColumnArticleMap(appContext,columns,articles);
        columnArticles = articles2;
        if (subscribeListFragment != null) {
            subscribeListFragment.onRefreshComplete();
        }
        // Builds the list when there are articles or modules. For example, no articles and one
        // module still gives a list that holds only that module. With neither, the error panel
        // shows and the no-data text stays hidden.
        if ((columns != null && columnArticles != null && columnArticles.size() > 0)||(insertModules!=null&&insertModules.size()>0)) {
            // The merge runs first so that filterColumnModules also sees the inserted module
            // columns.
            mergeModuleColumns();
            columns = ArticleFilterUtil.filterColumnModules(appContext, columns);
            SubscribeListAdapter listAdapter = new SubscribeListAdapter(appContext, readApp, parentColumnId, currentColumn, this);
            listAdapter.setColumns(columns);
            listAdapter.setArticlesByColumn(columnArticles);
            listAdapter.setEnabled(true);
            if (columnListView != null) {
                columnListView.setAdapter(listAdapter);
                if (noDataText != null) {
                    noDataText.setVisibility(View.GONE);
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (errorLayout != null) {
                    errorLayout.setVisibility(View.GONE);
                }
                if (columnListView != null) {
                    columnListView.setVisibility(View.VISIBLE);
                }
            }

        } else {
            if (noDataText != null) {
                noDataText.setVisibility(View.GONE);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (columnListView != null) {
                columnListView.setVisibility(View.GONE);
            }
            if (errorLayout != null) {
                errorLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    public void showModules(ArrayList<InsertModuleBean> insertModules) {
        // Hides the top progress bar even when the list is no longer bound. The early return stops
        // updates once unbind has cleared subscribeListFragment.
        hideLoading();
        if (subscribeListFragment == null) {
            return;
        }
        subscribeListFragment.onRefreshComplete();
        // Stored before the check, so a later showColumnData merges this same module list.
        this.insertModules = insertModules;
        if ((columns != null && columnArticles != null && columnArticles.size() > 0)||(insertModules!=null&&insertModules.size()>0)) {
            mergeModuleColumns();
            columns = ArticleFilterUtil.filterColumnModules(appContext, columns);
            // Unlike showColumnData, the articles are filtered here after the merge, against the
            // final columns.
            columnArticles = ArticleFilterUtil.filterColumnArticleMap(appContext,columns,columnArticles);
            SubscribeListAdapter listAdapter = new SubscribeListAdapter(appContext, readApp, parentColumnId, currentColumn, this);
            listAdapter.setColumns(columns);
            listAdapter.setArticlesByColumn(columnArticles);
            listAdapter.setEnabled(true);
            if (columnListView != null) {
                columnListView.setAdapter(listAdapter);
                if (noDataText != null) {
                    noDataText.setVisibility(View.GONE);
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (errorLayout != null) {
                    errorLayout.setVisibility(View.GONE);
                }
                if (columnListView != null) {
                    columnListView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (noDataText != null) {
                noDataText.setVisibility(View.GONE);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (columnListView != null) {
                columnListView.setVisibility(View.GONE);
            }
            if (errorLayout != null) {
                errorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rebuilds the module entries inside columns in place. It first removes every column whose
     * name contains "module:", so repeated calls do not duplicate modules. It then sorts
     * insertModules by position, highest first, and wraps each module as a Column named "module:"
     * plus its JSON. Modules at position -1 are gathered and put at the front in their sorted
     * order. All others go where findInsertIndex places them.
     */
    private void mergeModuleColumns() {
        int index=0;
        ArrayList<Column> moduleColumns = new ArrayList<Column>();
        for (Iterator<Column> it = columns.iterator(); it.hasNext(); ) {
            Column column = it.next();
            if (column != null && column.getColumnName().contains("module:"))
            {
                it.remove(); // 使用迭代器的删除方法删除
            }
        }
        if (insertModules!=null&&insertModules.size()>1)
        {
            // The subtraction bean2 minus bean1 gives descending order; for example, positions 1,
            // 4, -1 sort to 4, 1, -1. The -1 entries therefore come last and are added to
            // moduleColumns in that order.
            Collections.sort(insertModules, new Comparator() {

                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareBeanPositions((com.galvovex.product.home.bean.InsertModuleBean)lhs, (com.galvovex.product.home.bean.InsertModuleBean)rhs);
                }

                public int compareBeanPositions(com.galvovex.product.home.bean.InsertModuleBean bean1, com.galvovex.product.home.bean.InsertModuleBean bean2) {
                    int result = 0;
                    result = bean2.position - bean1.position;
                    return result;
                }
            });
        }

        if (insertModules != null && insertModules.size() > 0) {
            for (InsertModuleBean newModule : insertModules) {
                index=columns.size();
                Column column = new Column();
                column.setColumnName("module:" + JsonUtils.toJson(newModule));
                if (newModule.position == -1) //放到开头
                {
                    moduleColumns.add(column);
                } else {
                    // Because higher positions are inserted first, a later, lower position is
                    // still counted among real columns that come before the modules already
                    // inserted.
                    index = findInsertIndex(columns, newModule.position);
                    columns.add(index, column);
                }

            }
        }
        if (moduleColumns.size() > 0) //放到开头
        {
            // Adding the position -1 group only after every positioned insert keeps
            // findInsertIndex counting from the first real column.
            columns.addAll(0, moduleColumns);
        }
    }
    // 根据模块的position计算其在栏目列表中的插入位置
    private int findInsertIndex(ArrayList<Column> colmuns, int newModulePosition) {
        // Returns the list index for a module wanted at newModulePosition. It starts from the
        // position capped at the list size, then scans the list. A real column stops the scan at i
        // when i equals the position, or when an earlier module had the same position. An existing
        // module with a higher position stops it just before that module. Null or blank entries
        // are passed over, except a null at exactly the position. Example: for [A, B, C], position
        // 1 returns 1, so the module goes before B; position 7 returns 3, the end.
        boolean canInsert = false;
        int maxIndex = colmuns.size();
        int index = maxIndex > newModulePosition ? newModulePosition : maxIndex;

        for (int i = 0; i < colmuns.size(); i++) {
            Column column = colmuns.get(i);
            if (column == null)
            {
                if (newModulePosition == i) {
                    index = i;
                    break;
                }
                continue;
            }

            String columnName = column.getColumnName();
            if (StringUtils.isBlank(columnName)) {
                continue;
            }

            if (columnName.startsWith("module")) {
                String module = columnName.substring("module:".length());
                if (StringUtils.isBlank(module)) {
                    continue;
                }
                // A null result from JsonUtils skips the entry, as do a blank name and an empty
                // body.
                InsertModuleBean bean = JsonUtils.fromJson(module, InsertModuleBean.class);
                if (bean == null) {
                    continue;
                }

                // Equal positions put the new module after the existing one. With [A, B, C, M3,
                // D], a second module at position 3 passes M3, sets canInsert and stops at D,
                // returning 4.
                if (newModulePosition >= bean.position) {
                    if (newModulePosition == bean.position) {
                        canInsert = true;
                    }
                    continue;
                }

            } else {
                // A real column is passed over until its index reaches the wanted position, unless
                // a module with that same position came earlier.
                if (newModulePosition != i && !canInsert) {
                    continue;
                }
            }
            index = i;
            break;
        }

        return index;
    }

    @Override
    public void onItemClick(int columnID, int position, View convertView) {
        // Only columnID 1 is handled. The clicked view's tag must hold an
        // XYSelfMediaBean.XYEntity, whose id and the entity itself are passed to the detail
        // screen.
        if (columnID == 1) {
            XYSelfMediaBean.XYEntity item = (XYSelfMediaBean.XYEntity) convertView.getTag();
            Intent intent = new Intent(appContext, SelfMediaSubscribeDetailActivity.class);
            Bundle b = new Bundle();
            b.putString("xyID", item.getXyID());
            b.putSerializable("entity", item);
            intent.putExtras(b);
            appContext.startActivity(intent);
        }
    }

    /**
     * 刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshExposedArticleList(ExposeArticleEventBean flag) {
        // Runs on the main thread whenever an ExposeArticleEventBean is posted, and ignores the
        // event's content. It filters the current columns and articles again and builds a new
        // adapter, without calling the presenter.
        columns = ArticleFilterUtil.filterColumnModules(appContext, columns);
        columnArticles= ArticleFilterUtil.filterColumnArticleMap(appContext,columns,columnArticles);
        SubscribeListAdapter listAdapter = new SubscribeListAdapter(appContext, readApp, parentColumnId, currentColumn, this);
        listAdapter.setColumns(columns);
        listAdapter.setArticlesByColumn(columnArticles);
        listAdapter.setEnabled(true);
        if (columnListView != null) {
            columnListView.setAdapter(listAdapter);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void refreshLoginInfo(MemberSession.AccountHolder accountHolder) {
        // The subscription is sticky, so an account event posted before registration is delivered
        // as soon as initViewsAndEvents registers.
        onRefresh();
    }
    @Override
    public void onRefresh() {
        // Re-reads the account on every reload, so a login or logout changes the user id that is
        // sent.
        Account accountHolder = getAccount();
        if (null != accountHolder&&accountHolder.getData()!=null)
        {
            userId = accountHolder.getData().getId();
        }else
        {
            userId ="0";
        }
        // The presenter comes with the first visible load; a resume or sticky login event before
        // that has nothing to reload yet.
        if (subscribePresenter != null) {
            subscribePresenter.reloadColumns(userId, parentColumnId + "");
        }
    }
    @Override
    public void onDestroy() {
        // Unregisters so EventBus keeps no reference to the destroyed fragment. It then detaches
        // this view from the presenter and drops the presenter; later onRefresh calls see null and
        // do nothing.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (subscribePresenter != null) {
            subscribePresenter.detachView();
            subscribePresenter = null;
        }
    }
}
