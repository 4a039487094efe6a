/*
 * Shows one news column as a pull-to-refresh list, or as a tab strip of child fragments when the
 * column has sub-columns. Loading is lazy: onFirstUserVisible builds a HomeColumnPresenter, whose
 * callbacks (showColumns, showModules, showCards, showLiveNotices, showError) fill the shared
 * newsList, splice insert-module rows into it, and push it to one of three adapters picked by
 * column style. Follow and praise counts in newsList are patched in place from a local broadcast
 * and from EventBus events. Both are registered in onStart and dropped in onDestroy. politicalMode
 * 1 turns off pull-to-refresh, top rows and modules.
 */
package com.galvovex.product.home.ui.newsFragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.askgov.ui.AskGovListFragment;
import com.galvovex.product.base.NewsListBaseFragment;
import com.galvovex.product.bean.Column;
import com.galvovex.product.cache.MapUtils;
import com.galvovex.product.home.bean.AddSubscribeEvent;
import com.galvovex.product.home.bean.ColumBean;
import com.galvovex.product.home.bean.InsertModuleBean;
import com.galvovex.product.home.bean.LiveNotivceModel;
import com.galvovex.product.home.bean.NightMessage;
import com.galvovex.product.home.bean.TopHotWordsMessage;
import com.galvovex.product.home.presenter.HomeColumnPresenter;
import com.galvovex.product.home.view.ColumnEditView;
import com.galvovex.product.home.view.ColumnLoadView;
import com.galvovex.product.home.view.HomeView;
import com.galvovex.product.home.view.LiveView;
import com.galvovex.product.home.ui.ColumnFragmentActivity;
import com.galvovex.product.home.ui.HomeActivity;
import com.galvovex.product.home.ui.InteractionSubmitActivity;
import com.galvovex.product.home.ui.adapter.ColumnGridAdapter;
import com.galvovex.product.home.ui.adapter.NewsHeaderWrapperAdapter;
import com.galvovex.product.home.ui.adapter.NewsListAdapter;
import com.galvovex.product.home.ui.adapter.SubscribeColumnAdapter;
import com.galvovex.product.memberCenter.api.AdapterRefreshEvent;
import com.galvovex.product.memberCenter.api.MemberSession;
import com.galvovex.product.newsdetail.bean.ExposeArticleEventBean;
import com.galvovex.product.politicalSituation.bean.PSEventBean;
import com.galvovex.product.search.ui.SearchNewsActivity;
import com.galvovex.product.subscribe.bean.XYSelfMediaBean;
import com.galvovex.product.subscribe.ui.SelfMediaSubscribeDetailActivity;
import com.galvovex.product.tvOrbroadcast.ui.TVColumnChannelDetailH5Fragment;
import com.galvovex.product.util.ArticleFilterUtil;
import com.galvovex.product.util.ArticleStatsManager;
import com.galvovex.product.util.AppSettings;
import com.galvovex.product.util.BackgroundImageUtil;
import com.galvovex.product.util.BackgroundUtils;
import com.galvovex.product.util.DebugLog;
import com.galvovex.product.util.DensityUtil;
import com.galvovex.product.util.EventSubmitUtil;
import com.galvovex.product.util.FragmentFactory;
import com.galvovex.product.util.JsonUtils;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.MiniProgramLauncher;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.view.ThirdTabBarView;
import com.galvovex.product.widget.HotWordsHeaderView;
import com.galvovex.product.widget.ListViewOfNews;
import com.galvovex.product.widget.TypefaceTextView;
import com.galvovex.product.widget.TypefaceTextViewInCircle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 具体栏目的fragment
 */

public class NewsColumnListFragment extends NewsListBaseFragment implements NewsListBaseFragment.NewsListCallback, HomeView, LiveView, ColumnLoadView, ColumnEditView, AppSettings {
    /**
     * Receives the local broadcast "com.galvovex.topic.update" and patches follow state in newsList
     * in place. An "id" extra matches rows by linkID and a "news_id" extra matches rows by fileId.
     * A "type" of 0 means unfollow and anything else means follow. Both extras can arrive in one
     * intent and each is applied.
     */
    public class TopicReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (!TextUtils.isEmpty(intent.getStringExtra("id"))) {
                int mId;
                // A missing "type" extra reads as 0, so an intent without one is treated as an
                // unfollow.
                if (intent.getIntExtra("type", 0) == 0) {
                    mId = Integer.parseInt(intent.getStringExtra("id"));
                    for (int i = 0; i < newsList.size(); i++) {
                        // Every row with this linkID is updated; the loop does not stop at the
                        // first match.
                        if (mId == MapUtils.getInt(newsList.get(i), "linkID")) {
                            {
                                newsList.get(i).put("isAttention", "0");
                                // The follow count drops by one but never goes below zero, so "0"
                                // stays "0" and "5" becomes "4". A blank count is left untouched.
                                if (!StringUtils.isBlank(MapUtils.getString(newsList.get(i), "countFollow")) && Integer.parseInt(MapUtils.getString(newsList.get(i), "countFollow")) - 1 < 0) {
                                    newsList.get(i).put("countFollow", "0");
                                } else if (!StringUtils.isBlank(MapUtils.getString(newsList.get(i), "countFollow"))) {

                                    newsList.get(i).put("countFollow", String.valueOf(Integer.parseInt(MapUtils.getString(newsList.get(i), "countFollow")) - 1));
                                }
                            }
                        }
                    }
                } else {
                    // 添加
                    mId = Integer.parseInt(intent.getStringExtra("id"));
                    for (int i = 0; i < newsList.size(); i++) {
                        if (mId == MapUtils.getInt(newsList.get(i), "linkID")) {
                            {
                                newsList.get(i).put("isAttention", "1");
                                if (!StringUtils.isBlank(MapUtils.getString(newsList.get(i), "countFollow")))
                                    newsList.get(i).put("countFollow", String.valueOf(Integer.parseInt(MapUtils.getString(newsList.get(i), "countFollow")) + 1));
                            }
                        }
                    }
                }

            }

            // A missing or zero "news_id" skips this block.
            int news_id = intent.getIntExtra("news_id", 0);
            if (news_id != 0) {
                {
                    int type = intent.getIntExtra("type", 0);
                    if (type == 0) {
                        for (int i = 0; i < newsList.size(); i++) {
                            if (news_id == MapUtils.getInt(newsList.get(i), "fileId")) {
                                newsList.get(i).put("isAttention", "0");
                                if (!StringUtils.isBlank(MapUtils.getString(newsList.get(i), "countFollow")) && Integer.parseInt(MapUtils.getString(newsList.get(i), "countFollow")) - 1 < 0) {
                                    newsList.get(i).put("countFollow", "0");
                                } else if (!StringUtils.isBlank(MapUtils.getString(newsList.get(i), "countFollow"))) {

                                    newsList.get(i).put("countFollow", String.valueOf(Integer.parseInt(MapUtils.getString(newsList.get(i), "countFollow")) - 1));
                                }
                                // Only the first row with this fileId is changed, and the list is
                                // redrawn right away.
                                listAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    } else {
                        for (int i = 0; i < newsList.size(); i++) {
                            if (news_id == MapUtils.getInt(newsList.get(i), "fileId")) {
                                // Follow sets isAttention to "1" and raises a non-blank count by
                                // one, so "3" becomes "4".
                                newsList.get(i).put("isAttention", "1");
                                if (!StringUtils.isBlank(MapUtils.getString(newsList.get(i), "countFollow")))

                                    newsList.get(i).put("countFollow", String.valueOf(Integer.parseInt(MapUtils.getString(newsList.get(i), "countFollow")) + 1));
                                listAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            }

            // "outLog" set to true reloads the whole column after any patching above.
            if (intent.getBooleanExtra("outLog", false)) {
                onRefresh();
            }
        }

    }

    /**
     * The one receiver currently registered with broadcastManager; it is replaced on each onStart
     * and released in onDestroy.
     */
    private TopicReceiver topicReceiver;
    private LocalBroadcastManager broadcastManager;

    private WeakReference<TopicReceiver> topicReceiverRef;

    /**
     * Runs on every start. The register guard keeps EventBus from rejecting a second registration
     * of the same subscriber.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        broadcastManager = LocalBroadcastManager.getInstance(appContext);
        // Any earlier receiver is unregistered first, so at most one TopicReceiver is ever
        // registered for this fragment. Because of that, the null check below always passes.
        if (topicReceiver != null) {
            broadcastManager.unregisterReceiver(topicReceiver);
            topicReceiver = null;
        }
        if (topicReceiver == null) {
            topicReceiver = new TopicReceiver();
            topicReceiverRef = new WeakReference<>(topicReceiver);
            broadcastManager.registerReceiver(topicReceiver, new IntentFilter(
                    "com.galvovex.topic.update"));
        }

    }

    /**
     * Registrations are kept while stopped, so broadcasts and events still update newsList until
     * onDestroy.
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * hasData is reset so that a later error can show the error layout again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        hasData = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (topicReceiver != null) {
            if (broadcastManager != null) {
                broadcastManager.unregisterReceiver(topicReceiver);
                broadcastManager = null;
            }
            topicReceiver = null;
        }
        // Stops the adapter's timers, whether the adapter is used directly or wrapped inside
        // NewsHeaderWrapperAdapter.
        if(listAdapter!=null&&listAdapter instanceof NewsListAdapter){
            ((NewsListAdapter) listAdapter).cancelTimers();
        }
        if(listAdapter!=null&&listAdapter instanceof NewsHeaderWrapperAdapter){
            ((NewsListAdapter) ((NewsHeaderWrapperAdapter) listAdapter).getListAdapter()).cancelTimers();
        }
    }
    /**
     * Night mode paints all three areas dark. In day mode with isAllTopTransparent, the list and
     * its root turn transparent while the tab strip keeps the normal background color.
     */
    private void updateBackground() {
        if (isNight) {
            layout_bg.setBackgroundColor(appContext.getResources().getColor(com.galvovex.product.R.color.night_262626));
            layout_list_content.setBackgroundColor(appContext.getResources().getColor(com.galvovex.product.R.color.night_262626));
            thirdColummBg.setBackgroundColor(appContext.getResources().getColor(com.galvovex.product.R.color.night_1E1E1E));
        } else {
            if (isAllTopTransparent) {
                thirdColummBg.setBackgroundColor(appContext.getResources().getColor(com.galvovex.product.R.color.background));
                layout_bg.setBackgroundColor(Color.TRANSPARENT);
                layout_list_content.setBackgroundColor(Color.TRANSPARENT);
            } else {
                layout_bg.setBackgroundColor(appContext.getResources().getColor(com.galvovex.product.R.color.card_bg_day));
                layout_list_content.setBackgroundColor(appContext.getResources().getColor(com.galvovex.product.R.color.card_bg_day));
                thirdColummBg.setBackgroundColor(appContext.getResources().getColor(com.galvovex.product.R.color.background));
            }
        }

    }

    /**
     * Stays null until onFirstUserVisible. The event handlers near the end check for null before
     * using it.
     */
    private HomeColumnPresenter presenter;

    @Bind(com.galvovex.product.R.id.main_news)
    LinearLayout layout_bg;

    @Bind(R.id.newslist_fragment)
    ListViewOfNews newsListFragment;

    /**
     * Set only when addSearchHeader adds the header; updateHotWords does nothing while it is null.
     */
    HotWordsHeaderView searchHeader;

    @Bind(R.id.third_column_bg)
    LinearLayout thirdColummBg;

    @Bind(R.id.news_third_column)
    ThirdTabBarView thirdColumnView;

    @Bind(R.id.fl_third_center_container)
    FrameLayout thirdContainer;

    @Bind(R.id.home_toolbar_layout)
    LinearLayout home_toolbar_layout;

    @Bind(R.id.title_bar_layout)
    View titleBar;

    @Bind(R.id.tv_living_title)
    TypefaceTextViewInCircle titleName;

    @Bind(R.id.layout_list_content)
    FrameLayout layout_list_content;

    @Bind(R.id.video_title)
    TypefaceTextView titleView;

    @Bind(R.id.layout_video_tool_bar)
    RelativeLayout tool_bar_layout;

    /**
     * Holds the SubscribeColumnAdapter, ColumnGridAdapter or NewsHeaderWrapperAdapter built by
     * createAdapter, and is null until createAdapterOnUi runs.
     */
    BaseAdapter listAdapter = null;
    /**
     * Replaced by showColumn and moveColumn, and by showColumns when it switches to a sub-column,
     * so later loads use whichever column was set last.
     */
    Column column = null;
    private String columnName = "";
    /**
     * Read from "theParentColumnID" in initArguments, or 0 when that key is absent.
     */
    protected int parentColumnId = 0;//父栏目Id
    private int typeIndex = 0;

    /**
     * The list's refresh animation starts only when loading begins, no button-started refresh is
     * pending, and the fragment is not in political mode. The second flag always becomes hasMore.
     */
    @Override
    public void setLoadingState(boolean progressbarState, boolean listviewState) {
        this.isRefreshing = progressbarState;
        if (isRefreshing && newsListFragment != null && !refreshing && politicalMode != 1) {
            newsListFragment.startRefresh();
        }
        this.hasMore = listviewState;
    }

    /**
     * Passes null modules; showModules then keeps the modules it already has.
     */
    @Override
    public void showCardsPair(ArrayList<HashMap<String, String>> list, ArrayList<HashMap<String, String>> topList) {
        showModules(list, topList, null);
    }

    /**
     * Removes rows in place from the given list and returns that same list. Rows stay only when
     * their articleType equals the given type. The loop walks a copy, so each removal does not
     * shift the indexes being visited. For example, types ["2", "6", "2", blank] filtered by "2"
     * leave the two "2" rows. A null list or a blank type returns the input unchanged.
     */
    public ArrayList<HashMap<String, String>> filterByArticleType(ArrayList<HashMap<String, String>> list, String articleType) {
        if (list == null || StringUtils.isBlank(articleType))
            return list;
        if (list != null && list.size() > 0) {
            ArrayList<HashMap<String, String>> listAll = new ArrayList<>();
            listAll.addAll(list);
            try {
                for (int i = 0; i < listAll.size(); i++) {
                    HashMap<String, String> map = listAll.get(i);
                    String articleTypeTemp = MapUtils.getString(map, "articleType");
                    if (StringUtils.isBlank(articleTypeTemp) || !articleTypeTemp.equals(articleType)) {
                        if (list != null && list.contains(map)) {
                            list.remove(map);
                        }
                    }
                }
            } catch (Exception e) {
            }
            listAll.clear();
        }
        return list;
    }

    /**
     * Holds the column's top count from initArguments or from the last moveColumn; moveColumn
     * compares against it to see whether the header split changed.
     */
    private int topCount;

    /**
     * The result path for a first load or a refresh: it replaces newsList rather than appending to
     * it.
     */
    @Override
    public void showModules(ArrayList<HashMap<String, String>> list, ArrayList<HashMap<String, String>> topList, List<InsertModuleBean> moduleList) {
        // In political mode the top list and modules become empty lists, so the side rows and any
        // earlier modules are cleared.
        if (politicalMode == 1) {
            topList = new ArrayList<>();
            moduleList = new ArrayList<>();
        }
        // Style indexes 203, 204 and 225 keep only articleType "2", "15" and "6". When fewer than
        // 10 rows remain, the next page is requested and appended through showCards. For example,
        // 20 rows with 7 of type "2" under 203 leave 7 and trigger a page load. An empty list also
        // has fewer than 10 and triggers it.
        if (column.getColumnStyleIndex() == 203) {
            if (list != null && list.size() > 0) {
                list = filterByArticleType(list, "2");
            }
            if (list != null && list.size() < 10) {
                loadNextPage();
            }
        } else if (column.getColumnStyleIndex() == 204) {
            if (list != null && list.size() > 0) {
                list = filterByArticleType(list, "15");
            }
            if (list != null && list.size() < 10) {
                loadNextPage();
            }
        } else if (column.getColumnStyleIndex() == 225) {
            if (list != null && list.size() > 0) {
                list = filterByArticleType(list, "6");
            }
            if (list != null && list.size() < 10) {
                loadNextPage();
            }
        }
        // The general article filter runs after the type filter on this path; showCards runs them
        // in the other order.
        list = ArticleFilterUtil.filterArticleMaps(appContext, list);

        if (refreshing) {
            refreshing = false;
        }

        // When a module list arrives, both fields point to the same list; a null list keeps the
        // previous modules. sideNewsList is likewise replaced only by a non-null top list.
        if (moduleList != null) {
            this.insertModules = moduleList;
        }
        if (moduleList != null)
            pendingInsertModules = moduleList;
        if (topList != null)
            sideNewsList = topList;

        // A null list leaves the current rows in place and only affects whether the error layout
        // is shown.
        if (list != null) {
            // Clears and redraws at once so no old rows stay on screen while the new ones are
            // checked.
            newsList.clear();
            if (listAdapter != null) listAdapter.notifyDataSetChanged();

            if (list.size() > 0) {
                DebugLog.debug(tag, tag + "-getNewData-" + list.size());
                boolean isChildNews = false;

                // Finds where the remembered top article sits in the new list. It is kept only
                // when found after index 0, meaning newer rows came in above it. For example, a
                // remembered 42 with new fileIds [50, 48, 42] is found at index 2 and kept. If it
                // is found at 0, not found, or a fileId fails to parse before it is reached,
                // topFileId is reset to 0.
                try {
                    for (int i = 0; i < list.size(); i++) {
                        int ii = Integer.valueOf(list.get(i).get("fileId"));
                        if (this.topFileId == ii) {
                            if (i == 0) {
                                isChildNews = false;
                            } else {
                                isChildNews = true;
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!isChildNews) { // 缓存的首条文章不在新列表首位之后时重置
                    this.topFileId = 0;
                }

                newsList.clear();
                newsList.addAll(list);

                if (layout_error != null) {
                    layout_error.setVisibility(View.GONE);
                }

            } else if (moduleList != null && moduleList.size() > 0) {
                if (layout_error != null) {
                    layout_error.setVisibility(View.GONE);
                }
            } else {
                DebugLog.info(tag, "没数据===");
                listView.onRefreshComplete();
                if (layout_error != null&& !hasData )
                    layout_error.setVisibility(View.VISIBLE);

                if (liveNotices != null && liveNotices.size() > 0 && layout_error != null) {
                    layout_error.setVisibility(View.GONE);
                }

                if (insertModules != null && insertModules.size() > 0) {
                    LogUtil.info("getNewData: 没走到这吗？");
                    if (layout_error != null) {
                        layout_error.setVisibility(View.GONE);
                    }
                }
            }
        } else if (insertModules != null && insertModules.size() > 0) {
            LogUtil.info("getNewData: 没走到这吗？");
            if (layout_error != null) {
                layout_error.setVisibility(View.GONE);
            }
        }

        // In political mode module rows are never spliced in.
        if(politicalMode!=1) {
            insertModuleItems();
        }

        if (listAdapter != null && listAdapter instanceof NewsListAdapter) {
            ((NewsListAdapter) listAdapter).setDataChanged(true);
        }
        // Pushes the rebuilt newsList to the adapter, or creates the adapter if there is none yet.
        refreshAdapterData();
        this.isRefreshing = false;

        if (newsListFragment != null) newsListFragment.onRefreshComplete();
        // The toast appears only for subscription-style columns ("-1") after a refresh asked for
        // by the user. The flag is cleared so it shows once per request.
        if (refreshRequested && column.getColumnStyle().equalsIgnoreCase("-1")) {
            refreshRequested = false;
            ToastUtil.showCustom(appContext, null, "已为您加载了最新数据");
        }
    }

    /**
     * Rebuilds the module rows. Every row carrying a non-blank "module" key is removed first, so
     * repeated calls do not duplicate them.
     */
    private void insertModuleItems() {
        Iterator<HashMap<String, String>> listIt = newsList.iterator();
        while (listIt.hasNext()) {
            HashMap<String, String> map = listIt.next();
            if (!StringUtils.isBlank(map.get("module"))) {
                listIt.remove();
            }
        }
        if (pendingInsertModules != null && pendingInsertModules.size() > 1) {
            // Sorts modules by position, largest first; for example, positions [1, 5, 3] become
            // [5, 3, 1].
            Collections.sort(pendingInsertModules, new Comparator<InsertModuleBean>() {
                @Override
                public int compare(InsertModuleBean lhs, InsertModuleBean rhs) {
                    int item = rhs.position - lhs.position;
                    return item;
                }
            });
        }

        if (newsList != null && pendingInsertModules != null && pendingInsertModules.size() > 0) {

            for (InsertModuleBean module : pendingInsertModules) {
                int size = newsList.size();
                HashMap<String, String> map = new HashMap<>();
                // Each module is stored as JSON under the "module" key; that key is how
                // findInsertIndex and refreshAdapterData tell module rows apart.
                map.put("module", JsonUtils.toJson(module));
                // Modules with a negative position are not inserted.
                if (module.position >= 0) {
                    int index = findInsertIndex(newsList, module.position);
                    newsList.add(index, map);
                }
            }
        }
    }

    /**
     * Returns the index at which a module at the given position belongs. The position is counted
     * after the column's top rows, so topCount is added first. The default is min(list size,
     * position), which appends when the position is past the end. The scan then places the module
     * just before an existing module with a larger position. After one with an equal position, it
     * goes before the next regular row.
     */
    private int findInsertIndex(ArrayList<HashMap<String, String>> cards, int position) {
        int topOffset = 0;
        if (column != null) {
            topOffset = column.getTopCount();
            position += topOffset;
        }
        int index = cards != null && cards.size() > 0 ? cards.size() : 0;
        if (index > position)
            index = position;
        if (cards != null && cards.size() > 0) {
            boolean overlay = false;
            for (int i = 0; i < cards.size(); i++) {
                HashMap<String, String> map = cards.get(i);
                if (map.containsKey("module")) {
                    if (!StringUtils.isBlank(map.get("module"))) {
                        InsertModuleBean module = JsonUtils.fromJson(map.get("module"), InsertModuleBean.class);
                        if (module != null) {
                            if (position < topOffset + module.position) {
                                return i;
                            } else if (position == module.position + topOffset) {
                                overlay = true;
                            }
                        }
                    }
                } else {
                    // A regular row returns its own index when that index equals the offset
                    // position. For example, topCount 2 and position 3 on eight plain rows give 5.
                    if (position == i || overlay)
                        return i;
                }
            }
        }
        return index;
    }

    /**
     * Top or side rows from showModules, handed to the wrapper adapter as its ad list.
     */
    private ArrayList<HashMap<String, String>> sideNewsList;
    /**
     * The list shared with the adapters. It is reassigned to the result of filterArticleMaps in
     * several places, so a reference held elsewhere must be refreshed through
     * setNewsListWithColumn or setHeaderList.
     */
    protected ArrayList<HashMap<String, String>> newsList = new ArrayList<>();
    protected List<InsertModuleBean> insertModules = new ArrayList<>();

    protected List<InsertModuleBean> pendingInsertModules = new ArrayList<>();

    /**
     * The cursor passed to loadMore. It starts at 0 and is updated through showPageIndex.
     */
    private int lastDocId = 0;

    @Override
    public void showPageIndex(int lastArticleId) {
        this.lastDocId = lastArticleId;
    }

    /**
     * The argument becomes hasMore, and the load-more footer is updated with the current row
     * count.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        this.hasMore = refreshing;
        updateLoadMore(refreshing, newsList.size());
    }

    /**
     * A null column keeps the current one. In political mode topCount is forced to 0, so no rows
     * move into the header. columnChanged makes the next adapter built receive this column.
     */
    @Override
    public void showColumn(Column column) {
        columnChanged = true;
        if (column != null) {
            this.column = column;
            if (politicalMode == 1) {
                this.column.setTopCount(0);
            }
        }
        if (listAdapter != null) {
            if (listAdapter != null && listAdapter instanceof NewsListAdapter) {
                ((NewsListAdapter) listAdapter).setDataChanged(true);
            }
            refreshAdapterData();
        } else {
            createAdapterOnUi();
        }

    }

    /**
     * The load-more path: the page is appended to newsList. A null or empty page changes nothing,
     * and clearOnAppend empties the list first.
     */
    @Override
    public void showCards(ArrayList<HashMap<String, String>> list) {
        list = ArticleFilterUtil.filterArticleMaps(appContext, list);
        if (column.getColumnStyleIndex() == 203) {
            if (list != null && list.size() > 0) {
                list = filterByArticleType(list, "2");
            }
        } else if (column.getColumnStyleIndex() == 204) {
            if (list != null && list.size() > 0) {
                list = filterByArticleType(list, "15");
            }
        } else if (column.getColumnStyleIndex() == 225) {
            if (list != null && list.size() > 0) {
                list = filterByArticleType(list, "6");
            }
        }
        if (list != null && list.size() > 0) {
            DebugLog.debug(tag, tag + "-getNextData-" + list.size());
            if (clearOnAppend) {
                newsList.clear();
                if (listAdapter != null) listAdapter.notifyDataSetChanged();
            }
            newsList.addAll(list);

            if (listAdapter != null && listAdapter instanceof NewsListAdapter) {
                ((NewsListAdapter) listAdapter).setDataChanged(true);
            }
            refreshAdapterData();
        }
    }

    /**
     * Parsed as an integer from the column's style string in initArguments, or 0 when that string
     * is empty.
     */
    private int columnStyle;
    private boolean columnChanged = false;

    /**
     * Handles the retry button on the error layout.
     */
    @OnClick(R.id.btn_refresh)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_refresh:
                // refreshing keeps setLoadingState from starting the pull animation and lets
                // showError show the error layout again if this load fails.
                refreshing = true;
                if (proNewslist != null) proNewslist.setVisibility(View.VISIBLE);
                if (layout_error != null)
                    layout_error.setVisibility(View.GONE);
                LogUtil.info("onViewClicked: 点击刷新");
                refreshRequested = true;
                listView.setSelectionAfterHeaderView();
                listView.smoothScrollToPosition(0);

                // Remembers the current first article so the refreshed list can tell whether new
                // rows arrived above it. A blank fileId keeps the previous value, and one that
                // does not parse resets it to 0.
                if (newsList.size() > 0) {
                    try {
                        if (!StringUtils.isBlank(newsList.get(0).get("fileId"))) {
                            topFileId = Integer.valueOf(newsList.get(0).get("fileId"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        topFileId = 0;
                    }
                } else {
                    topFileId = 0;
                }

                presenter.refresh();

                // Columns with style index 225 also reload their live notices.
                if (column != null && column.getColumnStyleIndex() == 225) {
                    presenter.loadLiveNotice(readApp.globalAddressCopy, "" + ReaderApplication.siteId);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The pull-to-refresh path, also called by TopicReceiver and refreshLoginInfo. The adapter's
     * timers are cancelled before the list is replaced.
     */
    @Override
    public void onRefresh() {
        if (listAdapter instanceof NewsListAdapter) {
            ((NewsListAdapter) listAdapter).cancelTimers();
        } else if (listAdapter instanceof NewsHeaderWrapperAdapter) {
            ((NewsListAdapter) ((NewsHeaderWrapperAdapter) listAdapter).getListAdapter()).cancelTimers();
        }
        refreshRequested = true;
        listView.setSelectionAfterHeaderView();
        listView.smoothScrollToPosition(0);

        // A first row without a fileId key keeps the previous topFileId; a null or non-numeric
        // value throws and resets it to 0.
        if (newsList.size() > 0) {
            try {
                if (newsList.get(0).containsKey("fileId")) {
                    String fileId = newsList.get(0).get("fileId");
                    if (fileId != null) {
                        StringUtils.isBlank(fileId);
                    }
                    topFileId = Integer.valueOf(newsList.get(0).get("fileId"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                topFileId = 0;
            }
        } else {
            topFileId = 0;
        }
        // Unlike the button path, this also reloads the column's own details, unless the column id
        // is not positive or columnType is "-111111".
        if (column != null && column.getColumnId() > 0 && (StringUtils.isBlank(columnType) || !columnType.equals("-111111"))) {
            presenter.loadColumn(column.getColumnId());
        }

        presenter.refresh();

        if (column != null && column.getColumnStyleIndex() == 225) {
            presenter.loadLiveNotice(readApp.globalAddressCopy, "" + ReaderApplication.siteId);
        }
    }

    /**
     * Without a network connection the spinner just stops and no page is requested.
     */
    @Override
    public void onLoadMore() {
        if (InfoHelper.checkNetWork(appContext)) {
            loadNextPage();
        } else {
            newsListFragment.onRefreshComplete();
        }
    }

    private boolean refreshRequested = false;

    /**
     * Picks the adapter from the column's style string: "-1" gives SubscribeColumnAdapter, "220"
     * gives ColumnGridAdapter, and anything else gives NewsHeaderWrapperAdapter. column must
     * already be set.
     */
    BaseAdapter createAdapter() {
        newsList = ArticleFilterUtil.filterArticleMaps(appContext, newsList);
        DebugLog.debug(tag, tag + "-currentColumn-" + column.toString());
        BaseAdapter listAdapter = null;
        if (column.getColumnStyle().equalsIgnoreCase("-1")) {

            listAdapter = new SubscribeColumnAdapter(activity, newsList, parentColumnId, columnName, column.getColumnTopNum(), typeIndex, columnStyle, column, this, this);
        } else if(column.getColumnStyle().equalsIgnoreCase("220")){
            listAdapter = new ColumnGridAdapter(activity, newsList,column);
        } else {
            listAdapter = new NewsHeaderWrapperAdapter(activity, newsList,
                   column, this, sideNewsList,this);

            // Live notices that arrived before the adapter existed are handed over once; clearing
            // the flag stops them from being handed over again.
            if (hasLiveNotices && liveNotices != null) {
                hasLiveNotices = false;
                ((NewsHeaderWrapperAdapter) listAdapter).setLiveNotices(liveNotices);
            }

            if (columnChanged) {
                columnChanged = false;
                ((NewsHeaderWrapperAdapter) listAdapter).setColumn(column);
            }
            // The wrapper's inner list adapter receives topFileId and the full list, and style
            // 3000002 also turns on self-media style.
            NewsListAdapter newsAdapter = ((NewsListAdapter) ((NewsHeaderWrapperAdapter) listAdapter).getListAdapter());
            newsAdapter.setSelectedPosition(topFileId);
            newsAdapter.setColumnItems(newsList);

            if (3000002 == columnStyle) {
                newsAdapter.setSelfMediaStyle(true);
            }
        }

        return listAdapter;
    }

    /**
     * Posts the build to the UI thread, because setAdapter changes the list view. runOnUiThread
     * runs it at once when the caller is already on that thread.
     */
    void createAdapterOnUi() {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                listAdapter = createAdapter();
                if (listAdapter != null)
                    newsListFragment.setAdapter(listAdapter);
                newsListFragment.setDateByColumnId(column.getColumnId());

            }
        });
    }

    /**
     * True from a press of the retry button until showModules or showError clears it.
     */
    private boolean refreshing = false;

    /**
     * "-111111" skips loadColumn, and "4003" enables the title bars in onCreateView.
     */
    public String columnType = "";

    /**
     * Keyed by sub-column index. Both put and get autobox the int to Integer, so the keys match.
     */
    private Map<Object, Fragment> fragmentCache = new HashMap<Object, Fragment>();
    private Fragment currentFragment;

    @Override
    protected int getLayoutId() {
        return com.galvovex.product.R.layout.news_column_list_fragment;
    }

    /**
     * Re-filters newsList and pushes it into whichever adapter exists, or builds the adapter when
     * there is none.
     */
    public void refreshAdapterData() {
        newsList = ArticleFilterUtil.filterArticleMaps(appContext, newsList);
        if (listAdapter != null) {
            if (column.getColumnStyle().equalsIgnoreCase("-1")) {
                if (listAdapter instanceof SubscribeColumnAdapter) {
                    ((SubscribeColumnAdapter) listAdapter).setNewsListWithColumn(newsList, column);
                }
            } else {
                if (listAdapter instanceof NewsListAdapter) {
                    ((NewsListAdapter) listAdapter).setNewsListWithColumn(newsList, column);
                    ((NewsListAdapter) listAdapter).setSelectedPosition(topFileId);
                    ((NewsListAdapter) listAdapter).setColumnItems(newsList);
                    if (3000002 == columnStyle) {
                        ((NewsListAdapter) listAdapter).setSelfMediaStyle(true);
                    }
                } else if (listAdapter instanceof NewsHeaderWrapperAdapter) {
                    ((NewsHeaderWrapperAdapter) listAdapter).setAdList(sideNewsList);
                    ((NewsHeaderWrapperAdapter) listAdapter).setInsertModules(insertModules);
                    ((NewsHeaderWrapperAdapter) listAdapter).setHeaderList(newsList);
                    BaseAdapter innerAdapter = ((NewsHeaderWrapperAdapter) listAdapter).getListAdapter();
                    if (innerAdapter instanceof NewsListAdapter) {
                        NewsListAdapter adapter2 = (NewsListAdapter) innerAdapter;
                        adapter2.setSelectedPosition(topFileId);
                        adapter2.setColumn(column);
                        // The first topCount non-module rows are shown in the wrapper's header, so
                        // they are removed from the inner list to avoid showing them twice. For
                        // example, with topCount 2 and rows [A, module, B, C], the inner list gets
                        // [module, C]. setColumnItems still receives the full list.
                        if (column != null && column.getTopCount() > 0) {
                            ArrayList<HashMap<String, String>> list = new ArrayList<>();
                            list.addAll(newsList);

                            int max = Math.min(list.size(), column.getTopCount());
                            int item = 0;
                            Iterator<HashMap<String, String>> listIt = list.iterator();
                            while (listIt.hasNext()) {
                                HashMap<String, String> map = listIt.next();
                                if (item < max && !map.containsKey("module")) {
                                    item++;
                                    listIt.remove();
                                }
                            }
                            adapter2.setNewsListWithColumn(list, column);
                        } else
                            adapter2.setNewsListWithColumn(newsList, column);
                        // setColumnItems receives the full list even when the inner list has had
                        // its top rows removed.
                        adapter2.setColumnItems(newsList);
                        adapter2.notifyDataSetChanged();
                    }

                    // Live notices are pushed only for style index 225 columns.
                    if (liveNotices != null && column != null && column.getColumnStyleIndex() == 225) {
                        ((NewsHeaderWrapperAdapter) listAdapter).setLiveNotices(liveNotices);
                    }
                    // setColumn runs on every call below, so the pending flag can be cleared here.
                    if (columnChanged) {
                        columnChanged = false;
                    }
                    ((NewsHeaderWrapperAdapter) listAdapter).setColumn(column);
                }
            }
            listAdapter.notifyDataSetChanged();
        } else {
            createAdapterOnUi();
        }
    }

    /**
     * Asks the presenter for the page after lastDocId; the rows arrive in showCards.
     */
    private void loadNextPage() {
        DebugLog.debug(tag, tag + "-getNextData-thisLastdocID:" + lastDocId);
        presenter.loadMore(lastDocId);
    }

    /**
     * Starts from the presenter's cache in onFirstUserVisible and is updated before each refresh.
     * 0 means no article is remembered.
     */
    private Integer topFileId = 0;// 缓存栏目的第一条文章的fileId解决，有追加的情况
    private boolean loadedOnce = false;
    /**
     * Becomes true once sub-columns arrive, and from then on stops the error layout from
     * appearing. It is reset in onDestroy.
     */
    private boolean hasData = false;

    /**
     * Returning true defers loading to onFirstUserVisible.
     */
    @Override
    protected boolean isLazyInitEnabled() {
        return true;
    }


    /**
     * Sets up the presenter for the current column and registers this fragment for live and module
     * callbacks. Style 3000002 loads articles directly. Other styles load sub-columns first, and
     * showColumns then chooses between tabs and articles.
     */
    @Override
    protected void onFirstUserVisible() {
        presenter = new HomeColumnPresenter(appContext, this, column, parentColumnId, readApp);
        topFileId = presenter.getLastFileIdFromCache();
        presenter.setSectionListener((LiveView) this);
        if (column != null && column.getColumnStyleIndex() == 225) {
            presenter.loadLiveNotice(readApp.globalAddressCopy, "" + ReaderApplication.siteId);
        }
        presenter.setModuleListener((ColumnLoadView) this);
        if (column != null && column.getColumnStyleIndex() == 3000002) {
            presenter.loadArticles(column);
        } else {
            presenter.loadColumns();
        }

        // Column details load as in onRefresh, with the same "-111111" and positive-id checks.
        if (column != null && column.getColumnId() > 0 && (StringUtils.isBlank(columnType) || !columnType.equals("-111111"))) {
            presenter.loadColumn(column.getColumnId());
        }
    }

    /**
     * Acts only in style index 220 columns. The event's count is an article id: it is added to
     * readApp.idSet, and the first row with that fileId gains one praise.
     */
    @Subscribe
    public void detailPageFollow(MemberSession.CountHolder e) {
        if (220 == column.getColumnStyleIndex()) {

            int articleId = e.count;
            readApp.idSet.add(articleId);
            for (HashMap<String, String> item : newsList) {
                if (articleId == MapUtils.getInt(item, "fileId")) {
                    item.put("countPraise", "" + (MapUtils.getInt(item, "countPraise") + 1));
                    break;
                }
            }
            if (listAdapter != null) {
                if (listAdapter instanceof NewsListAdapter) {
                    ((NewsListAdapter) listAdapter).setDataChanged(false);
                }
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Only logs, then removes the sticky event so it is not delivered again on the next
     * registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void ListViewToTop(MemberSession.EnabledHolder e) {
        DebugLog.debug(tag, tag + "-ListViewToTop-" + e.flag);
        EventBus.getDefault().removeStickyEvent(e);
    }

    /**
     * EventBus passes every TripleValueHolder to all four handlers below, and each acts only on
     * its own first value. Here 400006 carries a linkID, and every matching row is marked as
     * followed with its count raised by one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateListViewTopic(MemberSession.TripleValueHolder e) {
        if (e.first == 400006) {
            int defId = (Integer) e.payload;
            for (int i = 0; i < newsList.size(); i++) {
                if (defId == MapUtils.getInt(newsList.get(i), "linkID")) {
                    newsList.get(i).put("isAttention", "1");
                    newsList.get(i).put("countFollow", String.valueOf(Integer.parseInt(MapUtils.getString(newsList.get(i), "countFollow")) + 1));

                }
            }
            listAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 400007 carries a fileId. Only the first matching row is unfollowed, and its count is lowered
     * but not below zero.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateListView(MemberSession.TripleValueHolder e) {
        if (e.first == 400007) {
            int defId = (Integer) e.payload;
            for (int i = 0; i < newsList.size(); i++) {
                if (defId == MapUtils.getInt(newsList.get(i), "fileId")) {
                    newsList.get(i).put("isAttention", "0");
                    if (Integer.parseInt(MapUtils.getString(newsList.get(i), "countFollow")) - 1 < 0) {
                        newsList.get(i).put("countFollow", "0");
                    } else {
                        newsList.get(i).put("countFollow", String.valueOf(Integer.parseInt(MapUtils.getString(newsList.get(i), "countFollow")) - 1));
                    }
                    break;
                }

            }
            listAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Sticky, so a 400003 event posted before this fragment registered still arrives in onStart.
     * It is removed after use so it is not applied twice.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void updateAddTopicListView(MemberSession.TripleValueHolder e) {
        if (e.first == 400003) {
            int defId = (Integer) e.payload;
            for (int i = 0; i < newsList.size(); i++) {
                if (defId == MapUtils.getInt(newsList.get(i), "linkID")) {
                    newsList.get(i).put("isAttention", "1");
                    newsList.get(i).put("countFollow", String.valueOf(Integer.parseInt(MapUtils.getString(newsList.get(i), "countFollow")) + 1));

                }
            }
            EventBus.getDefault().removeStickyEvent(e);
        }
    }

    /**
     * The sticky counterpart for 400002: it unfollows the first row with the fileId, then removes
     * the event.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void updateCancleTopicListView(MemberSession.TripleValueHolder e) {
        if (e.first == 400002) {
            int defId = (Integer) e.payload;
            for (int i = 0; i < newsList.size(); i++) {
                if (defId== MapUtils.getInt(newsList.get(i), "fileId")) {
                    newsList.get(i).put("isAttention", "0");
                    if (Integer.parseInt(MapUtils.getString(newsList.get(i), "countFollow")) - 1 < 0) {
                        newsList.get(i).put("countFollow", "0");
                    } else {
                        newsList.get(i).put("countFollow", String.valueOf(Integer.parseInt(MapUtils.getString(newsList.get(i), "countFollow")) - 1));
                    }
                    break;
                }

            }
            EventBus.getDefault().removeStickyEvent(e);
        }
    }
    /**
     * Null unless showColumns has switched to tab mode.
     */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public Column getColumn() {
        return column;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        // Political mode uses a list without pull-to-refresh.
        if(politicalMode==1) {
            initListViewNoRefresh(newsListFragment, this);
        }else{
            initListView(newsListFragment,this);
        }
        updateBackground();
        newsListFragment.setHeaderDividersEnabled(false);
        newsListFragment.setDividerHeight(0);
        // The floating add button opens InteractionSubmitActivity with an empty bundle.
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(appContext, InteractionSubmitActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Only the home column can get the search header, and only when the top style is 1 or 2.
        // For style 1, addSearchHeader also checks the first and second columns itself.
        if (!TextUtils.isEmpty(columnName) && columnName.equals(ReaderApplication.homeColumnName)) {
            if (readApp.uiConfig.getTopSyle() != 0) {
                if (readApp.uiConfig.getTopSyle() == 1) {
                    if ((readApp.firstColumn != null && readApp.firstColumn.getColumnStyle().equals(313)) || (readApp.secondColumn != null && readApp.secondColumn.getColumnStyle().equals(313))) {
                    } else {
                        addSearchHeader();
                    }
                } else if (readApp.uiConfig.getTopSyle() == 2) {
                    addSearchHeader();
                }
            }
        }

    }

    /**
     * A null bundle leaves every field at its default.
     */
    @Override
    protected void initArguments(Bundle mBundle) {
        if (mBundle == null) {
            return;
        }

        topWords = (List<InsertModuleBean.TopWords>) mBundle.getSerializable("topWordsList");
        column = (Column) mBundle.getSerializable("column");
        // A missing "isPolitication" key reads as 0.
        politicalMode = mBundle.getInt("isPolitication");
        if (column != null) {
            // topCount is forced to 0 before being copied, so in political mode no rows ever move
            // into the header.
            if(politicalMode==1){
                column.setTopCount(0);
            }
            topCount = column.getTopCount();
            columnName = column.getColumnName();

            // An empty style string gives columnStyle 0 and leaves columnType as "".
            if (column.getColumnStyle().equalsIgnoreCase("")) {
                columnStyle = 0;
            } else {
                columnStyle = Integer.parseInt(column.getColumnStyle());
                columnType = column.getColumnType();
            }
        }

        parentColumnId = (mBundle.containsKey("theParentColumnID")) ? mBundle
                .getInt("theParentColumnID") : 0;

        // Defaults to false when the key is absent.
        showTitleBar = mBundle.getBoolean("showTitleBar",false);

        DebugLog.debug(tag, tag + "--columnStyle:" + columnStyle);
    }
    private int politicalMode= 0;//0 为 频道页 1 为政务
    private boolean showTitleBar;
    /**
     * Inflates the layout and binds the view fields through ButterKnife, then sets up the title
     * bars before returning the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View newsContentView = inflater.inflate(getLayoutId(),
                container, false);
        ButterKnife.bind(this, newsContentView);
        // The title bar appears only when showTitleBar is set and columnType is "4003". Display
        // mode 1 applies the white theme; otherwise the theme color is used when one is set.
        if(showTitleBar&&!StringUtils.isBlank(columnType) && "4003".equals(columnType)){
            titleBar.setVisibility(View.VISIBLE);
            titleName.setText(columnName);
            titleName.setTextColor(getResources().getColor(R.color.white));
            if (readApp != null && readApp.displayMode == 1) {
                BackgroundImageUtil.applyWhiteTheme(appContext, titleBar, titleName);
            } else if (readApp.uiConfig != null && !StringUtils.isBlank(readApp.uiConfig.getThemeColor())) {
                titleBar.setBackgroundColor(Color.parseColor(readApp.uiConfig.getThemeColor()));
            }
            // With a top image, the bar grows to the status-bar height dimension plus 50 dp
            // converted to pixels, so the image can sit behind the status bar.
            if (readApp.uiConfig != null && !StringUtils.isBlank(readApp.uiConfig.getTopImage())) {
                titleName.setTextColor(this.getResources().getColor(R.color.white));
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleBar.getLayoutParams();
                layoutParams.height = (int) appContext.getResources().getDimension(R.dimen.statusbar_view_height) + DensityUtil.dpToPx(appContext, 50.0F);
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                titleBar.setLayoutParams(layoutParams);
                if (!StringUtils.isBlank(readApp.uiConfig.getTopImage()))
                    BackgroundImageUtil.setBackgroundImage(((Activity) appContext), titleBar, readApp.uiConfig.getTopImage());
            }

        }else{
            titleBar.setVisibility(View.GONE);
        }
        // The home toolbar appears only for top style 0 with columnType "4003".
        if(readApp.uiConfig.getTopSyle()==0&&!StringUtils.isBlank(columnType) && "4003".equals(columnType)) {
            home_toolbar_layout.setVisibility(View.VISIBLE);
            if (readApp.uiConfig != null && !StringUtils.isBlank(readApp.uiConfig.getThemeColor())) {
                home_toolbar_layout.setBackgroundColor(Color.parseColor(readApp.uiConfig.getThemeColor()));
            }

            if (readApp.uiConfig != null && !StringUtils.isBlank(readApp.uiConfig.getTopImage())) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) home_toolbar_layout.getLayoutParams();
                layoutParams.height = (int) appContext.getResources().getDimension(R.dimen.statusbar_view_height) + DensityUtil.dpToPx(appContext, 50.0F);
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                home_toolbar_layout.setLayoutParams(layoutParams);
                if (!StringUtils.isBlank(readApp.uiConfig.getTopImage()))
                    BackgroundImageUtil.setBackgroundImage(((Activity) appContext), tool_bar_layout, readApp.uiConfig.getTopImage());
            }

        }else{
            home_toolbar_layout.setVisibility(View.GONE);
        }

        // Tints the progress bar with the theme color.
        if (proNewslist != null) proNewslist.setProgressTintList(ColorStateList.valueOf(Color.parseColor(readApp.uiConfig.getThemeColor())));

        // Night mode swaps the error layout, retry button and no-data image to their dark
        // resources.
        if (isNight) {
            if (layout_error != null)
                layout_error.setBackgroundColor(appContext.getResources().getColor(com.galvovex.product.R.color.night_262626));
            if (btn_refresh != null)
                btn_refresh.setBackgroundResource(com.galvovex.product.R.drawable.bg_corner_inner_transparent_grag_night);
            if (image_eorror_nodata != null)
                image_eorror_nodata.setBackgroundResource(com.galvovex.product.R.drawable.no_data_error_night);
        }

        // For style index 204 with columnType "4003", the video toolbar appears; its title is the
        // column's casNames, or fixed text when that is blank.
        if(column.getColumnStyleIndex()==204){
            if(!StringUtils.isBlank(columnType) && "4003".equals(columnType)) {
                tool_bar_layout.setVisibility(View.VISIBLE);
                titleView.setTextColor(getResources().getColor(R.color.white));
                if (!StringUtils.isBlank(column.getCasNames())) {
                    titleView.setText("" + column.getCasNames());
                } else {
                    titleView.setText("音频栏目");
                }

                if (readApp != null && readApp.displayMode == 1) {
                    BackgroundImageUtil.applyWhiteTheme(appContext, tool_bar_layout, titleView);
                    if (line_top_split != null) line_top_split.setVisibility(View.VISIBLE);
                } else if (readApp.uiConfig != null
                        && !StringUtils.isBlank(readApp.uiConfig.getThemeColor())) {
                    tool_bar_layout.setBackgroundColor(Color.parseColor(readApp.uiConfig
                            .getThemeColor()));
                }

                // With a top image the split line is hidden and the toolbar grows in the same way
                // as the title bar.
                if (readApp.uiConfig != null
                        && !StringUtils.isBlank(readApp.uiConfig.getTopImage())) {
                    if (line_top_split != null) line_top_split.setVisibility(View.GONE);
                    titleView.setTextColor(this.getResources().getColor(
                            R.color.white));
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tool_bar_layout
                            .getLayoutParams();
                    layoutParams
                            .height = (int) appContext.getResources().getDimension(
                            R.dimen.statusbar_view_height)
                            + DensityUtil.dpToPx(appContext, 50.0F);
                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    tool_bar_layout.setLayoutParams(layoutParams);
                    if (!StringUtils.isBlank(readApp.uiConfig.getTopImage()))
                        BackgroundImageUtil.setBackgroundImage(((Activity) appContext),
                                tool_bar_layout, readApp.uiConfig.getTopImage());
                }

            }else{
                tool_bar_layout.setVisibility(View.GONE);
            }
        }

        return newsContentView;
    }

    private Fragment previousFragment;
    private FragmentManager childFragmentManager;
    private FragmentTransaction fragmentTransaction;
    private ArrayList<LiveNotivceModel> liveNotices = new ArrayList<>();
    private boolean hasLiveNotices = false;
    /**
     * Stays 0. It is passed as the start index to setup, and setCurrentIndex then selects the real
     * tab.
     */
    private int thirdColumnIndex = 0;

    /**
     * Receives the sub-columns. For styles 227 and 205 they are shown as a header strip in the
     * list, and 205 leaves out its own style; the column's articles load under it. For other
     * styles, a non-empty list replaces the article list with a tab bar and child fragments. An
     * empty list falls back to loading articles for this column. Political mode always takes the empty path.
     */
    @Override
    public void showColumns(ArrayList<Column> subColumnlist) {
        // Political mode turns any result into the empty case.
        if(politicalMode==1)
            subColumnlist = null;
        // Any non-empty result marks hasData, which hides the error layout for good.
        if (subColumnlist != null && subColumnlist.size() > 0) {
            hasData = true;
            layout_error.setVisibility(View.GONE);
        }
        // Defaults to list mode; the branches below may switch to tabs.
        listView.setVisibility(View.VISIBLE);
        if (thirdContainer != null) thirdContainer.setVisibility(View.GONE);
        // Styles 227 and 205 keep the list and hand the sub-columns to the wrapper as a header
        // strip. This happens only when the adapter already exists as a wrapper; either way the
        // column's own articles load.
        if (column.getColumnStyleIndex() == 227 || column.getColumnStyleIndex() == 205) {
            if (listAdapter != null && listAdapter instanceof NewsHeaderWrapperAdapter) {
                if (subColumnlist != null && subColumnlist.size() > 0) {
                    ArrayList<Column> columns = new ArrayList<>();
                    if (column.getColumnStyleIndex() == 205) {
                        for (int i = 0; i < subColumnlist.size(); i++) {
                            if (subColumnlist.get(i).getColumnStyleIndex() != 205) {
                                columns.add(subColumnlist.get(i));
                            }
                        }
                    } else {
                        columns.addAll(subColumnlist);
                    }
                    ((NewsHeaderWrapperAdapter) listAdapter).setColumns(columns);
                    listAdapter.notifyDataSetChanged();
                }
            }
            presenter.loadArticles(column);
        } else {
            // Tab mode: the list is hidden and the child container takes its place.
            if (subColumnlist != null && subColumnlist.size() > 0) {
                listView.setVisibility(View.GONE);
                if (thirdContainer != null) thirdContainer.setVisibility(View.VISIBLE);
                hideLoading();
                childFragmentManager = getChildFragmentManager();
                if (childFragmentManager != null) {
                    fragmentTransaction = childFragmentManager.beginTransaction();
                    if (fragmentTransaction != null) {
                        // column becomes the selected sub-column: the first with isSelected 1, or
                        // index 0. Later loads and clicks use it.
                        column = subColumnlist.get(getSelectedColumnIndex(subColumnlist));
                        currentFragment = FragmentFactory.create(column, null);
                        fragmentCache.put(getSelectedColumnIndex(subColumnlist), currentFragment);

                        Bundle bundle = new Bundle();
                        if (currentFragment instanceof AskGovListFragment) {
                            bundle.putBoolean("isShowTitleBar", true);
                        }
                        // The same argument keys are built again for each tab in the click handler
                        // below.
                        bundle.putInt("thisAttID", column.getColumnId());
                        bundle.putString("theParentColumnName", column.getColumnName());
                        bundle.putInt("theParentColumnID", column.getColumnId());
                        bundle.putString("URL", column.getLinkUrl());
                        bundle.putSerializable("column", column);
                        bundle.putSerializable("Coloum", column);
                        currentFragment.setArguments(bundle);
                        if (currentFragment != null) {
                            // commitAllowingStateLoss lets this commit go through even after the
                            // activity has saved its state.
                            fragmentTransaction.add(R.id.fl_third_center_container, currentFragment).commitAllowingStateLoss();
                        }

                        thirdColumnView.reset();
                        thirdColummBg.setVisibility(View.VISIBLE);
                        thirdColumnView.setAdjust(false);

                        final ArrayList<Column> columns = subColumnlist;

                        thirdColumnView.setup(appContext, subColumnlist, thirdColumnIndex, new BaseActivity.OnColumnClickListener() {
                            @Override
                            public void onColumnClick(int index) {
                                // Stops video or TV playback in the outgoing tab before switching.
                                if (currentFragment != null) {
                                    if (currentFragment instanceof NewsVideoColumnListFragment) {
                                        ((NewsVideoColumnListFragment) currentFragment).stopPlayer();
                                    } else if(currentFragment instanceof TVColumnChannelDetailH5Fragment) {
                                        ((TVColumnChannelDetailH5Fragment)currentFragment).setStopVideo();
                                    }
                                }
                                Column currentSelectedItem = columns.get(index);
                                // previousIndex lets the redirect branches below put the selection
                                // back.
                                previousIndex = currentIndex;
                                currentIndex = index;
                                if (currentSelectedItem != null) {
                                    LogUtil.info("callBack: 点击了栏目：" + currentSelectedItem.getColumnName() + ",栏目id：" + currentSelectedItem.getColumnId());
                                    // 行为统计
                                    EventSubmitUtil.getInstance(readApp).reportColumnClick(currentSelectedItem.getCasNames());
                                    // Reports the tab click with event type 5 and the sub-column
                                    // id.
                                    ArticleStatsManager.getInstance(ReaderApplication.getInstance()).reportEvent("" + currentSelectedItem.getColumnId(), 5, 0, null);
                                    thirdColumnView.setCurrentIndex(index);
                                    column = currentSelectedItem;
                                    FragmentManager fragmentManager = getChildFragmentManager();
                                    if (fragmentManager != null) {
                                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                        if (fragmentTransaction != null) {
                                            //当已经有显示的fragment的时候，如果不将原Fragment隐藏掉，可能会出现此界面还在的情况；这里一定要将fragment隐藏掉
                                            previousFragment = currentFragment;
                                            boolean actionIsAdd = true;
                                            // The first visit to a tab creates and caches its
                                            // fragment and adds it; later visits reuse it and only
                                            // show it.
                                            if (fragmentCache.get(index) == null) {
                                                currentFragment = FragmentFactory.create(column, null);
                                                fragmentCache.put(index, currentFragment);
                                            } else {
                                                currentFragment = fragmentCache.get(index);
                                                actionIsAdd = false;
                                            }

                                            // A web-view tab other than the first either launches
                                            // a mini program when xcxParams is set, or opens
                                            // ColumnFragmentActivity when linkStyle is 1. In both
                                            // cases the tab selection and current fragment go back
                                            // to the previous ones.
                                            if (currentFragment != null && currentFragment instanceof NewsWebViewFragment) {
                                                if (column != null && !StringUtils.isBlank(column.getXcxParams()) && index != 0) {
                                                    MiniProgramLauncher.launchMiniProgram(appContext, column.getXcxParams());
                                                    currentIndex = previousIndex;
                                                    thirdColumnView.setCurrentIndex(currentIndex);
                                                    currentFragment = previousFragment;
                                                    column = columns.get(index);
                                                    return;
                                                } else if (column != null && column.getLinkStyle() == 1 && index != 0) {
                                                    Intent intent = new Intent();
                                                    intent.setClass(activity, ColumnFragmentActivity.class);
                                                    intent.putExtra("URL", column.getLinkUrl());
                                                    Bundle bundle = new Bundle();
                                                    bundle.putSerializable("column", column);
                                                    intent.putExtras(bundle);
                                                    startActivity(intent);
                                                    currentIndex = previousIndex;
                                                    thirdColumnView.setCurrentIndex(currentIndex);
                                                    currentFragment = previousFragment;
                                                    column = columns.get(index);
                                                    return;
                                                }
                                            }

                                            Bundle bundle = new Bundle();
                                            if (currentFragment instanceof AskGovListFragment) {
                                                bundle.putBoolean("isShowTitleBar", true);
                                            }
                                            if (column != null) {
                                                bundle.putInt("thisAttID", column.getColumnId());
                                                bundle.putString("theParentColumnName", column.getColumnName());
                                                bundle.putInt("theParentColumnID", column.getColumnId());
                                                bundle.putString("URL", column.getLinkUrl());
                                                bundle.putSerializable("column", column);
                                                bundle.putSerializable("Coloum", column);
                                            }
                                            if (currentFragment != null) {
                                                currentFragment.setArguments(bundle);

                                                // hide does not pause a fragment, so the outgoing
                                                // web-view fragment is paused by hand, and a reused
                                                // one is resumed below.
                                                if (previousFragment != null && previousFragment instanceof NewsWebViewFragment) {
                                                    ((NewsWebViewFragment) previousFragment).onPause();
                                                }

                                                if (actionIsAdd) {
                                                    fragmentTransaction.hide(previousFragment).add(R.id.fl_third_center_container, currentFragment).commit();
                                                } else {
                                                    fragmentTransaction.hide(previousFragment).show(currentFragment).commit();
                                                    //判断是不是 NewsWebViewFragment 是的话 执行 onResume 方法；
                                                    if (currentFragment != null && currentFragment instanceof NewsWebViewFragment) {
                                                        ((NewsWebViewFragment) currentFragment).onResume();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        });
                        // Selects the default tab in the strip once setup is done.
                        thirdColumnView.setCurrentIndex(getSelectedColumnIndex(subColumnlist));
                    }
                }
            } else {
                // No sub-columns: the tab background is hidden and this column's articles load.
                if (thirdColummBg != null) thirdColummBg.setVisibility(View.GONE);
                presenter.loadArticles(column);
            }
        }

    }
    private int previousIndex = 0;
    private int currentIndex = 0;


    /**
     * False in list mode, where currentFragment is null.
     */
    public boolean isTvFragment() {
        return currentFragment != null && currentFragment instanceof TVColumnChannelDetailH5Fragment;
    }
    public boolean isVideoFragment() {
        return currentFragment != null && currentFragment instanceof NewsVideoColumnListFragment;
    }
    public boolean isWebFragment() {
        return currentFragment != null && currentFragment instanceof NewsWebViewFragment;
    }

    /**
     * Returns the index of the first sub-column with isSelected 1, or 0 when there is none. For
     * example, flags [0, 1, 1] give 1.
     */
    public int getSelectedColumnIndex(ArrayList<Column> subColumnlist) {
        int defaultSelectedIndex = 0;
        for (int i = 0; i < subColumnlist.size(); i++) {
            Column column2 = subColumnlist.get(i);
            if (column2 != null && column2.getIsSelected() == 1) {
                defaultSelectedIndex = i;
                break;
            }
        }
        return defaultSelectedIndex;
    }

    /**
     * Only hides the tab strip background.
     */
    @Override
    public void showError2(String error) {
        thirdColummBg.setVisibility(View.GONE);
    }

    private List<InsertModuleBean.TopWords> topWords = new ArrayList<>();

    /**
     * Takes hot words from HomeActivity when it is the context. For any top style other than 1 the
     * header is always added. For style 1 it is skipped when the first or second column has style
     * index 313.
     */
    private void addSearchHeader() {
        if (appContext != null && appContext instanceof HomeActivity) {
            topWords = ((HomeActivity) appContext).topWords;
        }
        int topSyle = readApp.uiConfig.getTopSyle();
        if (topSyle != 1) {
            searchHeader = new HotWordsHeaderView(appContext, topWords);
            newsListFragment.addHeaderView(searchHeader);
            // A click listener that opens search is attached only when there are no hot words.
            if (topWords == null || topWords.size() == 0) {
                searchHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(appContext, SearchNewsActivity.class);
                        startActivity(intent);
                    }
                });
            }
        } else {
            boolean isShouldAdd = true;
            boolean ledaA = false;
            if ((readApp.firstColumn != null && readApp.firstColumn.getColumnStyleIndex() == 313)) {
                ledaA = true;
            }
            boolean ledaB = false;
            if ((readApp.secondColumn != null && readApp.secondColumn.getColumnStyleIndex() == 313)) {
                ledaB = true;
            }

            if (ledaA || ledaB) {
                isShouldAdd = false;
            }

            if (isShouldAdd) {
                searchHeader = new HotWordsHeaderView(appContext, topWords);
                newsListFragment.addHeaderView(searchHeader);

                if (topWords == null || topWords.size() == 0) {
                    searchHeader.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(appContext, SearchNewsActivity.class);
                            startActivity(intent);
                        }
                    });
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAdapter(AdapterRefreshEvent e) {
        // Only type 2 events are handled. They rebuild the adapter data and apply the background
        // again with the app typeface.
        if (e.type == 2) {
            if (listAdapter != null && listAdapter instanceof NewsListAdapter) {
                ((NewsListAdapter) listAdapter).setDataChanged(true);
            }
            refreshAdapterData();
            if (layout_bg != null) {
                BackgroundUtils.applyBackground(appContext, layout_bg, readApp.getTypeface());
            }
        }

    }

    @Override
    public void showLiveNotices(ArrayList<LiveNotivceModel> datas) {
        // The flag lets createAdapter hand the notices over if no adapter exists yet. Null data
        // keeps the previous notices.
        hasLiveNotices = true;
        if (datas != null) liveNotices = datas;
        if (liveNotices != null && liveNotices.size() > 0 && layout_error != null) {
            layout_error.setVisibility(View.GONE);
        }
        if (listAdapter != null && listAdapter instanceof NewsListAdapter) {
            ((NewsListAdapter) listAdapter).setDataChanged(true);
        }
        refreshAdapterData();
    }

    @Override
    protected void onInvisible() {
        DebugLog.debug(tag, tag + "-onUserInvisible-");
    }

    @Override
    protected void onVisible() {
        DebugLog.debug(tag, tag + "-onUserVisible-");
        // Redraws only when the adapter itself is a NewsListAdapter.
        if(listAdapter != null && listAdapter instanceof NewsListAdapter) {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(int type, int position, View view) {
        // Type 1 expects the clicked view's tag to hold an XYEntity, and opens its detail page
        // with xyID and the entity.
        if (type == 1) {
            XYSelfMediaBean.XYEntity xyEntity = (XYSelfMediaBean.XYEntity) view.getTag();
            Intent intent = new Intent(appContext, SelfMediaSubscribeDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("xyID", xyEntity.getXyID());
            bundle.putSerializable("entity", xyEntity);
            intent.putExtras(bundle);
            appContext.startActivity(intent);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SelfMediaData(ColumBean e) {
        // Redraws without marking the data as changed.
        if (listAdapter != null) {
            if (listAdapter instanceof NewsListAdapter) {
                ((NewsListAdapter) listAdapter).setDataChanged(false);
            }
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showSubscribed(ArrayList<Column> subscribedList) {

    }

    @Override
    public void showUnsubscribed(ArrayList<Column> unSubscribedList) {


    }

    @Override
    public void onEditFinished() {

    }

    /**
     * Looks up this column in columnAll by id. The parameter named column shadows the field, so
     * this.column is used. The adapter is rebuilt only when the top count changed, so the header
     * split follows the new count; an unchanged count does nothing.
     */
    @Override
    public void moveColumn(ArrayList<Column> columnAll, int flag, Column currentColumn, Column column) {
        for (int i = 0; i < columnAll.size(); i++) {
            if (columnAll.get(i).getColumnId() == this.column.getColumnId()) {
                if (columnAll.get(i).getTopCount() != topCount) {
                    this.column = columnAll.get(i);
                    topCount = this.column.getTopCount();
                    createAdapterOnUi();
                }
                break;
            }
        }
    }

    /**
     * The error layout appears only after a button refresh fails with no sub-columns loaded; a
     * failed pull-to-refresh leaves the list as it is.
     */
    @Override
    public void showError(String error) {
        if (this.refreshing && !hasData) {
            refreshing = false;
            layout_error.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showException(String error) {

    }

    @Override
    public void showNetError() {

    }

    /**
     * Ends the pull animation and hides the first-load progress bar.
     */
    @Override
    public void hideLoading() {
        if (newsListFragment != null) {
            newsListFragment.onRefreshComplete();
        }
        if (proNewslist != null) proNewslist.setVisibility(View.GONE);
    }

    /**
     * With a HomeActivity host, an opened ad article only clears its flag and sets pendingHtml,
     * and the list is not refreshed. A handled wake without pendingHtml is turned into pendingHtml
     * in the same way.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null
                && getActivity() instanceof HomeActivity

                && ((HomeActivity) getActivity()).adArticleOpened) {

            ((HomeActivity) getActivity()).adArticleOpened = false;
            ((HomeActivity) getActivity()).pendingHtml = true;

        } else if (getActivity() != null
                && getActivity() instanceof HomeActivity
                && ((HomeActivity) getActivity()).htmlWakeHandled) {

            if (!((HomeActivity) getActivity()).pendingHtml) {
                ((HomeActivity) getActivity()).htmlWakeHandled = false;
                ((HomeActivity) getActivity()).pendingHtml = true;

            }

        } else if (getActivity() != null && getActivity() instanceof HomeActivity) {
            // Otherwise the list is redrawn and refilled only while pendingHtml is false. Any
            // other host always gets the refresh.
            if (!((HomeActivity) getActivity()).pendingHtml) {

                if (listAdapter != null && listAdapter instanceof NewsListAdapter) {
                    ((NewsListAdapter) listAdapter).setDataChanged(false);
                    listAdapter.notifyDataSetChanged();
                }
                if (account == null) {
                    account = getAccount();
                }

                if (listAdapter != null) {
                    refreshAdapterData();
                }
            }

        } else {

            if (listAdapter != null && listAdapter instanceof NewsListAdapter) {
                ((NewsListAdapter) listAdapter).setDataChanged(false);
                listAdapter.notifyDataSetChanged();
            }
            if (account == null) {
                account = getAccount();
            }

            if (listAdapter != null) {
                refreshAdapterData();
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only in tab mode with a TV fragment: landscape hides the tab strip and portrait brings
        // it back.
        if (hasData && currentFragment != null && currentFragment instanceof TVColumnChannelDetailH5Fragment) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (thirdColummBg != null) thirdColummBg.setVisibility(View.GONE);
            } else {
                if (thirdColummBg != null) thirdColummBg.setVisibility(View.VISIBLE);
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeNightMode(NightMessage event) {
    }

    //接收到重新订阅后的刷新订阅列表事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshSubscribeData(AddSubscribeEvent event) {
        // Ignored until onFirstUserVisible has created the presenter.
        if (presenter != null) presenter.refresh();
    }

    // 刷新回政文章列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshlistView(PSEventBean event) {
        if (presenter != null) presenter.refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getNewHotWords(TopHotWordsMessage event) {
        boolean hasNews = false;
        if (event != null) {
            hasNews = event.isHasNews();
            // Hot words are reloaded from HomeActivity and pushed to the header only when the
            // event reports news.
            if (hasNews) {
                if (appContext != null && appContext instanceof HomeActivity) {
                    topWords = ((HomeActivity) appContext).topWords;
                }
                updateHotWords();
            }
        }
    }

    public void updateHotWords() {
        if (searchHeader != null) {
            searchHeader.setTopWords(topWords);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshExposedArticleList(ExposeArticleEventBean event) {
        // Re-filters newsList, then redraws so the adapter picks up the filtered rows.
        newsList = ArticleFilterUtil.filterArticleMaps(appContext, newsList);

        if (listAdapter != null && listAdapter instanceof NewsListAdapter) {
            ((NewsListAdapter) listAdapter).setDataChanged(false);
            listAdapter.notifyDataSetChanged();
        }

        if (listAdapter != null) {
            refreshAdapterData();
        }
    }

    /**
     * The sticky event is not removed, so each instance refreshes once on registration, but only
     * after its presenter exists.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void refreshLoginInfo(MemberSession.AccountHolder e) {
        if (presenter != null) onRefresh();
    }

    @Override
    public void setItemChecked(int position, boolean isChecked) {
    }

    /**
     * Bound by the ViewBinder along with the fields below; line_top_split stays a plain View.
     */
    @Bind(R.id.add_btn)
    FloatingActionButton addBtn;

    @Bind(R.id.line_top_split)
    View line_top_split;

    @Bind(R.id.image_eorror_nodata)
    ImageView image_eorror_nodata;
    @Bind(R.id.pro_newslist)
    MaterialProgressBar proNewslist;
    @Bind(R.id.btn_refresh)
    Button btn_refresh;
    @Bind(R.id.layout_error)
    LinearLayout layout_error;
}
