/*
 * Shows the subscription page as a two-row outer list. Row 0 opens the screen for adding
 * subscriptions, and row 1 holds an inner list of subscribed columns with their articles.
 * ColumnPresenter, built on first visibility, reports through the ColumnDataView callbacks:
 * showColumns stores the subscribable columns on the application, showSubColumns stores the
 * subscribed ones, showColumnData stores the articles grouped by column, and showModules stores
 * the inserted modules. The inner views exist only after row 1 has been built, and building that
 * row is what calls presenter.loadData. When the page becomes visible again it reloads only if the
 * application's subscribeChanged flag is set.
 */
package com.galvovex.product.home.ui.newsFragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.NewsListBaseFragment;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.presenter.ColumnPresenter;
import com.galvovex.product.home.bean.InsertModuleBean;
import com.galvovex.product.home.view.ColumnDataView;
import com.galvovex.product.home.ui.AddSubscribeColumnActivity;
import com.galvovex.product.home.ui.adapter.SubscribeListAdapter;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.AppSettings;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.view.NfProgressBar;
import com.galvovex.product.widget.LinearLayoutForListView;
import com.galvovex.product.widget.ListViewOfNews;

import java.util.ArrayList;
import java.util.HashMap;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class NewsSubscribeFragment extends NewsListBaseFragment implements NewsListBaseFragment.NewsListCallback, ColumnDataView, AppSettings {

    private String tag = "NewsSubscribeFragment";

    @Bind(R.id.pro_newslist)
    MaterialProgressBar proNewslist;
    @Bind(R.id.subscribe_main_newslist)
    ListViewOfNews subscribeListFragment;
    /**
     * siteId is filled with the app version name in initViewsAndEvents and passed to
     * ColumnPresenter as-is.
     */
    private String siteId ;

    private ColumnPresenter presenter;
    //订阅具体数据
    private LinearLayoutForListView columnListView;
    private NfProgressBar progressBar;
    private TextView emptyView;


    private NewsSubscribeFragment.SubscribeAdapter adapter1 ;
    private Column column;
    private int attributeId;

    private ArrayList<Column> subscribedColumns = new ArrayList<>();
    //插入模版的数据
    private ArrayList<InsertModuleBean> insertModules;
    private HashMap<Integer, Object> objectCache = new HashMap<>();
    //按栏目分组的文章数据
    private HashMap<Integer, ArrayList<HashMap<String, String>>> columnArticles = new HashMap<>();

    /**
     * uid stays "0" until an account with a member is found, and it is re-read before each reload
     * and refresh.
     */
    private String uid = "0";
    public CacheManager cacheManager = CacheManager.getInstance(ReaderApplication.instance);

    /**
     * 可见状态的回调.
     */
    @Override
    protected void onVisible() {
        LogUtil.log("onUserVisible: ");
        // The flag is cleared before reloading, so one change elsewhere causes one reload; uid is
        // re-read in case the login changed.
        if (readApp.subscribeChanged) {
            readApp.subscribeChanged = false;
            // presenter is null until the first visibility, so a visibility callback before that
            // does nothing.
            if (presenter != null) {

                Account account = getAccount();
                if(account != null) {
                    Account.MemberEntity member = account.getMember();
                    if(member != null){
                        uid = member.getUid();
                    }
                }
                presenter.loadData();
            }
        }
    }

    /**
     * 不可见状态的回调.
     */
    @Override
    protected void onInvisible() {
        LogUtil.log("onUserInvisible: ");
    }

    @Override
    protected int getLayoutId() {
        LogUtil.log("getContentViewLayoutID: ");
        return R.layout.newssubscribcolumn;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        LogUtil.log("initViewsAndEvents: ");
        initListView(subscribeListFragment,this);
        subscribeListFragment.setHeaderDividersEnabled(false);

        Account account = getAccount();
        if(account != null) {
            Account.MemberEntity member = account.getMember();
            if(member != null){
                uid = member.getUid();
            }
        }
        // siteId is computed here and used when onFirstUserVisible builds the presenter.
        siteId = AppUtils.getVersionName(appContext);
    }

    /**
     * 获取bundle里的参数.
     */
    @Override
    protected void initArguments(Bundle bundle) {
        LogUtil.log("getBundleExtras: ");
        // With a null bundle, attributeId stays 0 and column stays null, yet onFirstUserVisible
        // reads column.getColumnId(), so a Column must be supplied.
        if(bundle!=null){
            attributeId = bundle.getInt("thisAttID") ;
            column = (Column) bundle.getSerializable("column");
        }
    }

    /**
     * 懒加载
     */
    @Override
    protected boolean isLazyInitEnabled() {
        return false;
    }

    /**
     * 第一次可见时设置列表并创建presenter
     */
    @Override
    protected void onFirstUserVisible() {
        LogUtil.log("onFirstUserVisible: ");
        adapter1 = new SubscribeAdapter();
        if (adapter1 != null) {
            subscribeListFragment.setAdapter(adapter1);
        }
        // The presenter receives uid and siteId as they are at this moment.
        presenter = new ColumnPresenter(appContext, this, column.getColumnId(), siteId, uid, readApp);
    }

    /**
     * 加载数据失败
     *
     * @param errorMsg 错误信息.
     */
    @Override
    public void showError(String errorMsg) {

    }

    /**
     * 数据异常.
     *
     * @param errorMsg 异常信息.
     */
    @Override
    public void showException(String errorMsg) {
    }


    /**
     * 网络不给力.
     */
    @Override
    public void showNetError() {
    }

    @Override
    public void showLoading() {
        proNewslist.setVisibility(View.VISIBLE);

    }

    @Override
    public void hideLoading() {
        proNewslist.setVisibility(View.GONE);
    }

    /**
     * 下拉刷新.
     */
    @Override
    public void onRefresh() {
        // A refresh empties both the application-wide column list and the local subscribed list
        // before the presenter reloads them, and re-reads uid first.
        readApp.subscribeColumns.clear();
        subscribedColumns.clear();
        Account account = getAccount();
        if(account != null) {
            Account.MemberEntity member = account.getMember();
            if(member != null){
                uid = member.getUid();
            }
        }
        presenter.refresh(subscribeListFragment);

    }
    /**
     * 加载订阅专题数据.
     */
    @Override
    public void showColumns(ArrayList<Column> subscribeColumns) {
        // Stored on the application object, not on the fragment, so the value is reachable through
        // readApp.
        readApp.subscribeColumns = subscribeColumns;
    }

    /**
     * 加载订阅列表数据.
     */
    @Override
    public void showSubColumns(ArrayList<Column> subscribedColumns) {
        // Takes the presenter's list reference as-is; a null list counts as "no data" in the empty
        // checks below.
        this.subscribedColumns = subscribedColumns;
    }

    /**
     * 加载订阅列表文章数据.
     */
    @Override
    public void showColumnData(HashMap<Integer, ArrayList<HashMap<String, String>>> columnArticles) {
        LogUtil.log("getSubscribeColumnArticalsList: columnArticles:"+columnArticles);
        this.columnArticles = columnArticles ;
        // 数据未加载
        if ((subscribedColumns == null || columnArticles == null || columnArticles.size() <= 0) && (insertModules == null || insertModules.size() <= 0)) {
            emptyView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            columnListView.setVisibility(View.GONE);
        } else {
            // A new SubscribeListAdapter is built on every call from the grouped articles only;
            // insertModules is not passed to it.
            SubscribeListAdapter tempAdapter = new SubscribeListAdapter(appContext, readApp, attributeId, column,this);
            tempAdapter.setArticlesByColumn(columnArticles);
            if (columnListView != null) {
                columnListView.setAdapter(tempAdapter);
                emptyView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                columnListView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 加载订阅列表插入模块数据
     */
    @Override
    public void showModules(ArrayList<InsertModuleBean> insertModules) {
        // This runs the same check as showColumnData, so whichever callback arrives last decides
        // between the empty view and the list, using the latest stored articles and modules.
        hideLoading();
        this.insertModules = insertModules ;
        // 数据未加载
        if ((subscribedColumns == null || columnArticles == null || columnArticles.size() <= 0) && (insertModules == null || insertModules.size() <= 0)) {
            emptyView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            columnListView.setVisibility(View.GONE);
        } else {
            SubscribeListAdapter tempAdapter = new SubscribeListAdapter(appContext, readApp, attributeId, column,this);
            tempAdapter.setArticlesByColumn(columnArticles);
            if (columnListView != null) {
                columnListView.setAdapter(tempAdapter);
                emptyView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                columnListView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onItemClick(int position, int columnID, View view) {
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * 订阅栏目.
     */
    private class SubscribeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A fixed count of 2: the add-subscription header at position 0 and the inner column
            // list at position 1.
            return 2;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                // Rows are inflated fresh on every call and convertView is ignored, so each
                // rebuild creates new views.
                View addView = View.inflate(appContext, R.layout.subscribe_top_add, null);
                LinearLayout subscribtionLayout = (LinearLayout) addView.findViewById(R.id.subscribe_add);
                subscribtionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(appContext, AddSubscribeColumnActivity.class);
                        Bundle bundle = new Bundle();
                        // attributeId is sent to the add screen under the key "theParentColumnId".
                        bundle.putInt("theParentColumnId", attributeId);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                ImageView addIcon = (ImageView) addView.findViewById(R.id.sub_add_icon);
                // isGray is a base-class flag; when it is set, the add icon is drawn with a gray
                // color filter.
                if (isGray) {
                    addIcon.setColorFilter(DrawableUtil.getGrayFilter());// 黑白
                }

                return addView;
            } else {
                View subscribeLV = View.inflate(appContext, R.layout.subscribe_listview, null);
                columnListView = (LinearLayoutForListView) subscribeLV.findViewById(R.id.subscribe_columnitem_LV);
                emptyView = (TextView) subscribeLV.findViewById(R.id.subscribe_no);
                progressBar = (NfProgressBar) subscribeLV.findViewById(R.id.subscribe_list_progressbar);
                // Each time row 1 is built, the inner view fields are rebound to the new row and a
                // fresh load starts, so the data callbacks then fill this newest row.
                presenter.loadData();

                return subscribeLV;
            }
        }
    }

}
