/*
 * Shows one of two per-user topic lists, chosen by the TOPIC_TYPE argument. Type 0 pages
 * TopicInBean items through TopicPresenter into TopicInItemAdapter; any other value pages article
 * maps through MineTopicPresenter into NewsListAdapter. Pull-to-refresh and load-more drive the
 * presenter with a page counter. The presenter answers through the show* and error methods of the
 * view interfaces, which fill the fields the adapters render and then call notifyDataSetChanged.
 * From initViewsAndEvents until onDestroy the fragment is registered with EventBus, so a 4001
 * event can remove an article from the type-1 list.
 */
package com.galvovex.product.newsdetail.fragments;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.NewsListBaseFragment;
import com.galvovex.product.cache.MapUtils;
import com.galvovex.product.home.ui.adapter.NewsListAdapter;
import com.galvovex.product.memberCenter.api.MemberSession;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.newsdetail.adapter.TopicInItemAdapter;
import com.galvovex.product.newsdetail.bean.TopicInBean;
import com.galvovex.product.newsdetail.presenter.MineTopicPresenter;
import com.galvovex.product.newsdetail.presenter.TopicPresenter;
import com.galvovex.product.newsdetail.view.HashListView;
import com.galvovex.product.newsdetail.view.TopicListView;
import com.galvovex.product.util.AppSettings;
import com.galvovex.product.util.ArticleFilterUtil;
import com.galvovex.product.widget.ListViewOfNews;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * topic fragment
 */
public class TopicFragment extends NewsListBaseFragment implements com.galvovex.product.base.NewsListBaseFragment.NewsListCallback, HashListView, TopicListView, AppSettings {

    @Bind(R.id.topic_newslist)
    ListViewOfNews listViewOfNews;
    @Bind(R.id.rl_erro_tip)
    RelativeLayout rl_erro_tip;
    @Bind(R.id.tv_error_tip)
    TextView tv_error_tip;
    @Bind(R.id.pro_newslist) MaterialProgressBar proNewslist;

    /**
     * Stays empty when there is no account or its data is missing; the request URL is still built
     * with it, giving an empty userID parameter.
     */
    private String userId = "";
    /**
     * Handed once to TopicInItemAdapter and afterwards only cleared and refilled in place, never
     * reassigned.
     */
    private List<TopicInBean> topics = new ArrayList<>();
    /**
     * Handed once to NewsListAdapter in the same way, and likewise only changed in place.
     */
    private ArrayList<HashMap<String, String>> hashList = new ArrayList<>();
    private TopicInItemAdapter topicAdapter;
    private int topicType = 0; // 0 我的专题 1 添加的专题
    private TopicPresenter topicPresenter = null;
    private MineTopicPresenter minePresenter = null;
    private NewsListAdapter newsListAdapter = null;
    /**
     * Built once in initViewsAndEvents from globalAddress, siteId and userId; the page number goes
     * to the presenter separately.
     */
    private String requestUrl = "";
    /**
     * Zero-based page index: onRefresh resets it, onLoadMore increments it and onLoadFailed steps
     * it back.
     */
    private int page = 0;
    /**
     * Last flag reported by a response; once false, onLoadMore requests nothing.
     */
    private boolean hasMore = true;

    public TopicFragment() {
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
     * Nothing is requested until the fragment is first shown, and then page 0 is loaded.
     */
    @Override
    protected void onFirstUserVisible() {
        onRefresh();
    }

    @Override
    protected void initViewsAndEvents() {

        // Paired with unregister in onDestroy; without it updateListView never receives the
        // removal event.
        EventBus.getDefault().register(this);
        clearOnAppend = true;
        super.initViewsAndEvents();

        //   头部刷新
        initListView(listViewOfNews, this);
        listViewOfNews.setHeaderDividersEnabled(false);
        // An account without data leaves userId empty, and the empty tip is shown at once while
        // setup goes on.
        Account account =getAccount();
        if (account != null && account.getData() != null){
            userId = account.getData().getId();
        }
        if (TextUtils.isEmpty(userId)){
            showEmpty();
        }
        // topicType must already hold the value from initArguments, since it fixes the adapter,
        // endpoint and presenter for the fragment's life; the presenter of the other type stays
        // null.
        if (topicType == 0){
            topicAdapter = new TopicInItemAdapter(getActivity(),topics);
            listViewOfNews.setAdapter(topicAdapter);
            requestUrl = ReaderApplication.getInstance().globalAddress+"mySubject?siteID="+ReaderApplication.getInstance().siteId+"&userID="+userId;
            topicPresenter = new TopicPresenter(this);
        }else {
            newsListAdapter = new NewsListAdapter(getActivity(), hashList, 0, "", 0, 0, 0, null, this,true);
            listViewOfNews.setAdapter(newsListAdapter);
            requestUrl = ReaderApplication.getInstance().globalAddress+"mySubjectSubscribe?siteID="+ReaderApplication.getInstance().siteId+"&userID="+userId;
            minePresenter = new MineTopicPresenter(this);
        }

        if (proNewslist != null) {
            // Color.parseColor throws IllegalArgumentException for a theme color string it cannot
            // parse.
            proNewslist.setProgressTintList(ColorStateList.valueOf(Color.parseColor(readApp.uiConfig.getThemeColor())));
        }
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_topic_fragment;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected void initArguments(Bundle bundle) {
        // A missing key gives 0, and any value other than 0 selects the article-list mode.
        topicType = bundle.getInt("TOPIC_TYPE", 0);
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at page 0, and the response replaces the list rather than
        // adding to it.
        page = 0;
        if (topicType == 0){
            topicPresenter.loadTopics(requestUrl,page);
        }else {
            minePresenter.loadArticles(requestUrl,page);
        }
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public void onItemClick(int position, int newsID, View view) {

    }

    @Override
    public void onLoadMore() {
        // When the last response said there is no more, the call does nothing and page is left
        // unchanged.
        if (hasMore) {
            page ++;
            if (topicType == 0){
                // 我的专题
                topicPresenter.loadTopics(requestUrl,page);
            }else {
                // 我添加的专题
                minePresenter.loadArticles(requestUrl,page);

            }
        }
    }

    /**
     * Handles a first page by replacing the whole topic list. A null or empty list hides the list
     * view and shows the empty tip, and updateLoadMore is called only for a non-null list.
     */
    @Override
    public void showTopics(List<TopicInBean> topics,boolean hasMore) {
        if (listViewOfNews!=null) {
            listViewOfNews.onRefreshComplete();
        }
        if (topics != null) {
            updateLoadMore(hasMore,topics.size());
        }

        this.hasMore = hasMore;
        if (topics != null) {
            if (topics.size() > 0) {
                hideEmpty();
                this.topics.clear();
                this.topics.addAll(topics);
                if (topicAdapter != null){
                    topicAdapter.notifyDataSetChanged();
                }
            } else {
                if (listViewOfNews != null){
                    listViewOfNews.setVisibility(View.GONE);
                }
                showEmpty();
            }
        } else {
            if (listViewOfNews != null) {
                listViewOfNews.setVisibility(View.GONE);
            }
            showEmpty();
        }
    }

    /**
     * Appends a later page; a null or empty page leaves the list and the empty state as they are.
     * It uses listViewOfNews and topicAdapter without null checks, so it expects a bound view and
     * type 0.
     */
    @Override
    public void showMoreTopics(List<TopicInBean> topics,boolean hasMore) {
        this.listViewOfNews.onRefreshComplete();
        this.hasMore = hasMore;
        if (topics != null) {
            updateLoadMore(hasMore,topics.size());
        }

        if (topics != null && topics.size() > 0) {
            this.topics.addAll(topics);
            this.topicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Any page delivered here replaces the earlier rows instead of being appended. Unlike the
     * topic methods, it never calls updateLoadMore.
     */
    @Override
    public void showHashList(ArrayList<HashMap<String, String>> articleLists,boolean hasMore) {
        this.listViewOfNews.onRefreshComplete();
        this.hasMore = hasMore;

        //根据规则过滤数据
        if(articleLists != null && articleLists.size() > 0) {
            // Filtering runs before the size check, so a page whose articles are all filtered out
            // ends in the empty tip.
            articleLists = ArticleFilterUtil.filterArticleMaps(appContext, articleLists);
        }

        if (articleLists != null) {
            if (articleLists.size() > 0) {
                hideEmpty();
                this.hashList.clear();
                this.hashList.addAll(articleLists);
                this.newsListAdapter.notifyDataSetChanged();
            } else {
                this.listViewOfNews.setVisibility(View.GONE);
                showEmpty();
            }
        } else {
            this.listViewOfNews.setVisibility(View.GONE);
            showEmpty();
        }
    }

    @Override public void showError(String result) {
        onLoadFailed(result);
    }

    @Override public void showException(String meg) {
        onLoadFailed(meg);
    }

    @Override public void showNetError() {
        // Passing null makes onLoadFailed skip the toast, so a network failure only stops the
        // refresh animation and rolls back the page.
        onLoadFailed(null);
    }

    /**
     * Shared failure path that undoes the increment from onLoadMore: if page 3 fails, page goes
     * back to 2 and the next load-more asks for page 3 again. A failed refresh stays at 0.
     */
    private void onLoadFailed(String msg) {
        if (listViewOfNews != null) {
            listViewOfNews.onRefreshComplete();
        }
        if (page > 0) {
            page--;
        }
        if (!TextUtils.isEmpty(msg) && appContext != null) {
            Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showEmpty() {
        // ReaderApplication.keepListOnEmpty decides whether the list stays visible behind the tip.
        // The hint text differs by topicType.
        if (!ReaderApplication.keepListOnEmpty) {
            listViewOfNews.setVisibility(View.GONE);
        }
        rl_erro_tip.setVisibility(View.VISIBLE);
        if (topicType == 0){
            tv_error_tip.setText("还没有参与任何话题哦~");
        }else {
            tv_error_tip.setText("还没有关注任何话题哦~");
        }
    }

    public void hideEmpty() {
        if (rl_erro_tip != null) {
            rl_erro_tip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs on the main thread and acts only when event.first is 4001 and the type-1 adapter
     * exists. event.payload must then be an Integer news id, or the cast throws. Rows whose fileId
     * equals it are dropped: with fileIds 10, 11 and 12 and a payload of 11, the list becomes 10
     * and 12.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateListView(MemberSession.TripleValueHolder event) {

        if (event.first == 4001 && newsListAdapter != null){
            int nwsId = (Integer) event.payload;
            ArrayList<HashMap<String, String>> tempList = new ArrayList<>();
            //在原有listView里面做删除操作
            for (int i = 0; i < hashList.size(); i++) {
                if (nwsId != MapUtils.getInt(hashList.get(i), "fileId")) {
                    tempList.add(hashList.get(i));
                }
            }
            // Between them, the two branches always leave hashList equal to tempList, whether or
            // not any rows remained.
            if (!tempList.isEmpty()) {
                this.hashList.clear();
                this.hashList.addAll(tempList);
            }

            if (tempList.size() == 0) {
                //如果全部已经删除光光
                this.hashList.clear();
                this.hashList.addAll(tempList);
            }
            this.newsListAdapter.notifyDataSetChanged();
            // Zero remaining rows show the tip and hide the list; otherwise the list is made
            // visible again.
            if (hashList.size() == 0) {
                showEmpty();
                listViewOfNews.setVisibility(View.GONE);
            } else {
                hideEmpty();
                listViewOfNews.setVisibility(View.VISIBLE);
            }
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both checks are needed because the type never creates one of the two presenters;
        // EventBus is unregistered last.
        if (topicPresenter != null){
            topicPresenter.detachView();
            topicPresenter = null;
        }

        if (minePresenter != null){
            minePresenter.detachView();
            minePresenter = null;
        }

        EventBus.getDefault().unregister(this);
    }

}
