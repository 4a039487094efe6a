/*
 * Shows paged search results for one keyword and opens a detail screen for the tapped row.
 * Arguments supply the keyword, search id and search type, and initViewsAndEvents builds the
 * adapter over newsList and requests offset 0 from SearchPresenter, with this fragment as its
 * SearchView. Refresh resets the offset, load-more raises it by 20, and isFirstPage makes the next
 * result replace the rows instead of appending. A tap sends statistics and a browse task, then
 * routes on articleType to an activity. Survey links go through PollScorePresenter, with surveyId,
 * currentItem and currentUrl saved for showScore.
 */
package com.galvovex.product.search.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.NewsListBaseFragment;
import com.galvovex.product.bean.Column;
import com.galvovex.product.cache.MapUtils;
import com.galvovex.product.home.bean.InsertModuleBean;
import com.galvovex.product.home.ui.XHSpecialActivity;
import com.galvovex.product.memberCenter.beans.Account;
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
import com.galvovex.product.search.SearchNewsAdapter;
import com.galvovex.product.search.presenter.SearchPresenter;
import com.galvovex.product.search.view.SearchView;
import com.galvovex.product.util.ArticleFilterUtil;
import com.galvovex.product.util.ArticleStatsManager;
import com.galvovex.product.util.EventSubmitUtil;
import com.galvovex.product.util.KeywordHighlighter;
import com.galvovex.product.util.PreferenceCache;
import com.galvovex.product.util.TaskSubmitUtil;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.widget.ListViewOfNews;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchResultFragment extends NewsListBaseFragment implements NewsListBaseFragment.NewsListCallback, WenJuanScoreView, SearchView {

    /**
     * These fields are filled by ButterKnife.bind in onCreateView, so they are null until the view
     * exists; showLoading and hideLoading check layout_loading for null first.
     */
    @Bind(R.id.listView_search_result)
    ListViewOfNews listViewOfNews;
    @Bind(R.id.ll_search_result_loading)
    LinearLayout layout_loading;
    @Bind(R.id.tv_search_result_no_data)
    TextView tv_no_data;

    private String keyWords;
    private SearchNewsAdapter adapter;
    /**
     * Backing list for the adapter: the adapter is built on it, gets it again after each page, and
     * the audio screen receives it whole. It is cleared only when a first page arrives.
     */
    private ArrayList<HashMap<String, String>> newsList = new ArrayList<>();
    private SearchPresenter searchPresenter = null;

    /**
     * Paging flags shared by the request side (initViewsAndEvents, onRefresh, onLoadMore) and
     * showSearchResults, which reads isFirstPage to replace or append and stores hasMore for the
     * next onLoadMore.
     */
    public boolean isRefreshing = false;
    public boolean isFirstPage = false;
    public boolean isLoadingMore = false;
    public boolean hasMore = false;
    private int searchId = 0;
    private int searchType = 0;
    /**
     * Offset of the page to request: 0 for the first page and after a refresh, raised by 20 per
     * load-more, so the third page asks for offset 40.
     */
    protected int pageOffset = 0;
    /**
     * Row and survey id of the last survey link opened by openLinkPage; showScore reads both to
     * fill the web screen and to look the survey up in the stored list.
     */
    private HashMap<String, String> currentItem = null;
    /**
     * Set from each survey link that is opened. The null-score path of showScore uses the URL of
     * the most recent one.
     */
    private String currentUrl = "";
    private String surveyId = "";

    public SearchResultFragment() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        // Binding must follow inflation so that the @Bind fields point at this root's views.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        // The list is handed to the base class with this fragment as its NewsListCallback before
        // the adapter and click listener are set.
        initListView(listViewOfNews, this);
        adapter = new SearchNewsAdapter(appContext, newsList);
        listViewOfNews.setAdapter(adapter);
        listViewOfNews.setOnItemClickListener(new SearchItemClickListener());

        // The presenter takes searchId and searchType from initArguments, so the arguments must
        // already be read; isFirstPage is set before the first search so its result replaces the
        // empty list.
        searchPresenter = new SearchPresenter(appContext, readApp, this, searchId, searchType);
        isFirstPage = true;
        searchPresenter.search(keyWords, pageOffset);
    }

    @Override
    protected void initArguments(Bundle arguments) {
        if (arguments != null) {
            searchId = arguments.getInt("searchId", 0);
            // searchType falls back to -1 when the key is missing but stays 0 when no bundle is
            // given at all; keyWords defaults to an empty string.
            searchType = arguments.getInt("searchType", -1);
            keyWords = arguments.getString("KeyWordsStr", "");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_result;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }


    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }


    @Override
    public void showLoading() {
        if (layout_loading != null) {
            // The loading layout appears only while isFirstPage is set and isRefreshing is not,
            // which holds for the first search but not for a refresh or a load-more page.
            if (isFirstPage && !isRefreshing) {
                layout_loading.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void hideLoading() {
        if (layout_loading != null) {
            layout_loading.setVisibility(View.GONE);
        }
    }

    @Override
    public void showException(String msg) {

    }

    @Override
    public void showNetError() {

    }

    @Override
    public void showError(String msg) {
        ToastUtil.showLong(appContext, msg + "");
        //判断列表的数据是否不存在
        if (newsList != null && newsList.size() > 0) {
            tv_no_data.setVisibility(View.GONE);
        } else {
            tv_no_data.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showSearchResults(ArrayList<HashMap<String, String>> list, boolean hasMore) {
        if (listViewOfNews != null) {
            // The refresh indicator is stopped on every result, whether or not it carries rows.
            listViewOfNews.onRefreshComplete();
        }

        this.hasMore = hasMore;
        // A first page (first search or refresh) replaces what was shown, later pages append;
        // clearing isFirstPage here makes the next result append.
        if (isFirstPage) {
            newsList.clear();
            isFirstPage = false;
        }
        if (list.size() > 0) {
            // Only the rows ArticleFilterUtil returns are kept, and the highlight words come from
            // splitting the current keyWords.
            ArrayList<HashMap<String, String>> temp = ArticleFilterUtil.filterArticleMaps(appContext, list);

            newsList.addAll(temp);
            try {
                if (adapter != null) {
                    adapter.setHighlightWords(KeywordHighlighter.splitWords(keyWords));
                    adapter.setNewsList(newsList);
                }
            } catch (Exception e) {
                // An adapter exception is printed and swallowed, so the empty-state and load-more
                // updates below still run.
                e.printStackTrace();
            }
        }
        if (newsList != null && newsList.size() > 0) {
            tv_no_data.setVisibility(View.GONE);
        } else {
            tv_no_data.setVisibility(View.VISIBLE);
        }
        if ((newsList != null) && (newsList.size() > 0)) {
            // updateLoadMore gets this page's hasMore together with the total row count, or 0 when
            // the list is empty.
            updateLoadMore(this.hasMore, newsList.size());
        } else {
            updateLoadMore(this.hasMore, 0);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh starts again at offset 0 and marks the next result as a first page, so
        // showSearchResults drops the old rows when it arrives; the null check covers calls after
        // onDestroyView released the presenter.
        isRefreshing = true;
        isFirstPage = true;
        pageOffset = 0;
        if (searchPresenter != null) {
            searchPresenter.search(keyWords, pageOffset);
        }
    }

    @Override
    public void onLoadMore() {
        isRefreshing = false;
        // When the last page reported no more rows, nothing is requested and the offset stays
        // unchanged.
        if (!hasMore) {
            return;
        }
        isFirstPage = false;
        if (hasMore) {
            pageOffset = pageOffset + 20;//每页20条
        }
        if (searchPresenter != null) {
            searchPresenter.search(keyWords, pageOffset);
        }
    }



    private class SearchItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Row positions are shifted by one because the list has a header row, so a tap on the
            // header (position 0 gives -1) opens nothing.
            int newsPos = position - 1;
            if (newsPos < 0 || newsList == null || newsList.size() <= newsPos) {
                return;
            }
            HashMap<String, String> item = newsList.get(newsPos);
            if (null != item) {
                // Click statistics, the stats event and the browse-news task are sent for every
                // row tapped, before the type picks which screen opens.
                String articleType = MapUtils.getString(item, "articleType");
                //点击统计
                EventSubmitUtil.getInstance(readApp).sendArticleClick(MapUtils.getString(item, "fileId"), MapUtils.getString(item, "colName"), false);
                ArticleStatsManager.getInstance(ReaderApplication.getInstance()).reportEvent(MapUtils.getString(item, "fileId"), 0, 0, null);

                //浏览文章，提交积分事件
                readApp.taskSubmitter.submitTask(appContext, TaskSubmitUtil.TaskType.BROWSE_NEWS_CONTENT, MapUtils.getString(item, "fileId"));
                int type = 0;
                // A missing or non-numeric articleType fails to parse and leaves type at 0, which
                // falls to the default branch; for example "abc" ends up there and opens by
                // contentUrl.
                try {
                    type = Integer.valueOf(articleType);
                } catch (Exception e) {
                }
                switch (type) {
                    case 1://图集
                        openImageDetail(item);
                        break;
                    case 2://视频
                        openVideoDetail(item);
                        break;
                    case 6://直播
                        openLivingDetail(item);
                        break;
                    case 7:
                        openNewsDetail(item);
                        break;
                    case 101://新闻
                        openArticleDetail(item);
                        break;
                    case 3://专题
                        openSpecialPage(item);
                        break;
                    case 10://话题
                        openTopicDetail(item);
                        break;
                    case 12://跳转URL
                        openLinkPage(item);
                        break;
                    case 14://点击文章
                        openNewsDetailPlain(item);
                        break;
                    case 4:
                    case 8:
                        openLinkPage(item);
                        break;
                    case 15:
                        openAudioDetail(item, position);
                        break;
                    default:
                        // Rows of any other type open the native article screen when contentUrl
                        // contains getArticleContent, and the link web screen otherwise.
                        String contentUrl = MapUtils.getString(item, "contentUrl");
                        if (contentUrl.contains("getArticleContent")) {
                            openNewsDetailPlain(item);
                        } else {
                            openLinkPage(item);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Returns the first non-blank of picSmall, picMiddle and picBig; when all three are blank it
     * returns whatever the picBig lookup gave.
     */
    public static String getThumbnailUrl(HashMap<String, String> map) {
        //设置缩略图地址
        String imgSrc = MapUtils.getString(map, "picSmall");
        if (StringUtils.isBlank(imgSrc))
            imgSrc = MapUtils.getString(map, "picMiddle");
        if (StringUtils.isBlank(imgSrc))
            imgSrc = MapUtils.getString(map, "picBig");
        return imgSrc;
    }

    /**
     * 音频详情
     *
     * @param item
     */
    protected void openAudioDetail(HashMap<String, String> item, int position) {
        // The screen is started for a result with request code 1001 through appContext cast to
        // Activity, so appContext must be an Activity here; it gets the whole newsList and the raw
        // list position, header row included.
        int columnId = MapUtils.getInt(item, "colID");

        Intent i = new Intent(appContext, DetailAudioNewActivity.class);
        Bundle b = new Bundle();

        b.putString("imageUrl", MapUtils.getString(item, "picSmall"));
        b.putString("columnId", columnId + "");
        String id = MapUtils.getString(item, "extproperty");
        b.putInt("theNewsID", MapUtils.getInt(item, "fileId"));
        b.putInt("thisParentColumnId", columnId); //这栏目ID是子类列表的父栏目ID
        b.putInt("countPraise", MapUtils.getInt(item, "countPraise"));//读属性中得点赞数(例如："{'countPraise':1}")
        b.putInt("news_id", MapUtils.getInt(item, "fileId"));
        b.putInt("column_id", columnId);

        String imgSrc = getThumbnailUrl(item);

        b.putString("leftImageUrl", imgSrc);

        //点击跳转到详情页
        i.putExtra("current_pos", position);
        i.putExtra("currentColumn", new Column());
        i.putExtra("headerFlag", true);
        i.putExtra("CollectOrHistory", false);
        i.putExtra("isReconmmend", false);  //是否是推荐新闻列表
        i.putExtra("dataList", newsList);
        i.putExtras(b);
        ((Activity) appContext).startActivityForResult(i, 1001);
    }

    private void openNewsDetail(HashMap<String, String> item) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("news_id", MapUtils.getInt(item, "fileId"));
        bundle.putInt("column_id", 0);
        bundle.putString("theTitle", MapUtils.getString(item, "title"));
        bundle.putString("articleType", MapUtils.getString(item, "articleType"));
        String imgSrc = getThumbnailUrl(item);
        bundle.putString("leftImageUrl", imgSrc);

        bundle.putString("casNames", "");
        // Beyond the fields the other article openers pass, this screen gets the row's own
        // articleType, its info value as liveInfo, and linkID.
        bundle.putString("liveInfo", MapUtils.getString(item, "info"));
        // MapUtils.getInt is used here, as in openTopicDetail for the same key.
        bundle.putInt("linkID", MapUtils.getInt(item, "linkID"));
        intent.putExtras(bundle);
        intent.setClass(appContext, NewsDetailService.NewsDetailActivity.class);
        appContext.startActivity(intent);
    }

    private void openNewsDetailPlain(HashMap<String, String> item) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("countPraise", MapUtils.getInt(item, "countPraise"));//读属性中得点赞数(例如："{'countPraise':1}")
        bundle.putInt("news_id", MapUtils.getInt(item, "fileId"));
        bundle.putInt("column_id", 0);
        bundle.putString("theTitle", MapUtils.getString(item, "title"));

        //设置缩略图地址
        String imgSrc = getThumbnailUrl(item);
        bundle.putString("leftImageUrl", imgSrc);

        intent.putExtras(bundle);
        intent.setClass(appContext, NewsDetailService.NewsDetailActivity.class);
        appContext.startActivity(intent);
    }

    protected void openTopicDetail(HashMap<String, String> item) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("countPraise", MapUtils.getInt(item, "countPraise"));//读属性中得点赞数(例如："{'countPraise':1}")
        bundle.putInt("news_id", MapUtils.getInt(item, "fileId"));
        bundle.putInt("column_id", 0);
        bundle.putString("theTitle", MapUtils.getString(item, "title"));

        //设置缩略图地址
        String imgSrc = getThumbnailUrl(item);
        bundle.putString("leftImageUrl", imgSrc);

        // isTopic and linkID set this apart from openArticleDetail and openNewsDetailPlain, which
        // start the same activity.
        bundle.putBoolean("isTopic", true);
        bundle.putInt("linkID", MapUtils.getInt(item, "linkID"));
        intent.putExtras(bundle);
        intent.setClass(appContext, NewsDetailService.NewsDetailActivity.class);
        appContext.startActivity(intent);
    }

    private void openArticleDetail(HashMap<String, String> item) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("countPraise", MapUtils.getInt(item, "countPraise"));//读属性中得点赞数(例如："{'countPraise':1}")

        bundle.putInt("news_id", MapUtils.getInt(item, "fileId"));
        bundle.putInt("column_id", 0);
        bundle.putString("theTitle", MapUtils.getString(item, "title"));
        // articleType is forced to 101 here whatever the row holds.
        bundle.putString("articleType", "101"); //手动设置一新闻

        //设置缩略图地址
        String imgSrc = getThumbnailUrl(item);
        bundle.putString("leftImageUrl", imgSrc);
        intent.putExtras(bundle);
        intent.setClass(appContext, NewsDetailService.NewsDetailActivity.class);
        appContext.startActivity(intent);
    }

    protected void openVideoDetail(HashMap<String, String> item) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("countPraise", MapUtils.getInt(item, "countPraise"));//读属性中得点赞数(例如："{'countPraise':1}")
        bundle.putInt("news_id", MapUtils.getInt(item, "fileId"));
        bundle.putInt("column_id", 0);
        bundle.putString("theTitle", MapUtils.getString(item, "title"));

        //设置缩略图地址
        String imgSrc = getThumbnailUrl(item);
        bundle.putString("leftImageUrl", imgSrc);
        intent.putExtras(bundle);
        intent.setClass(appContext, DetailVideoActivity.class);
        appContext.startActivity(intent);
    }

    private void openImageDetail(HashMap<String, String> item) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("news_id", MapUtils.getInt(item, "fileId"));
        bundle.putInt("column_id", 0);
        bundle.putInt("countPraise", MapUtils.getInt(item, "countPraise"));//读属性中得点赞数(例如："{'countPraise':1}")

        //设置缩略图地址
        String imgSrc = getThumbnailUrl(item);
        bundle.putString("leftImageUrl", imgSrc);
        intent.putExtras(bundle);
        intent.setClass(appContext, ImageViewActivity.class);
        appContext.startActivity(intent);
    }

    /**
     * 跳转连接地址
     *
     * @param item
     */
    private void openLinkPage(HashMap<String, String> item) {
        String newsUrl = MapUtils.getString(item, "contentUrl");//获取文章连接地址
        // contentUrl is preferred; url is used only when contentUrl is empty.
        if (TextUtils.isEmpty(newsUrl)) {
            newsUrl = MapUtils.getString(item, "url");
        }
        // Survey links stop here: a trailing slash is dropped and the last path segment becomes
        // surveyId, so ".../s/abc/" gives "abc". currentItem and currentUrl are saved for
        // showScore and the poll lookup starts with this fragment as its view.
        if (!TextUtils.isEmpty(newsUrl) && newsUrl.contains("www.wenjuan.com")) { //问卷网的连接
            String str = String.valueOf(newsUrl.charAt(newsUrl.length() - 1));
            if ("/".equals(str)) {
                newsUrl = newsUrl.substring(0, newsUrl.length() - 1);
            }
            String substring = newsUrl.substring(newsUrl.lastIndexOf("/") + 1);
            surveyId = substring;
            currentItem = item;
            String tappedUrl = MapUtils.getString(item, "contentUrl");
            currentUrl = TextUtils.isEmpty(tappedUrl) ? MapUtils.getString(item, "url") : tappedUrl;
            PollScorePresenter presenter = new PollScorePresenter(appContext, this);
            presenter.loadPollInfo(substring);
            return;
        }
        else if (newsUrl.startsWith("HTTP://")) {
            newsUrl = "http" + newsUrl.substring(4);
        } else if (newsUrl.startsWith("HTTPS://")) {
            newsUrl = "https" + newsUrl.substring(5);
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("URL", newsUrl);
        bundle.putString("shareUrl", MapUtils.getString(item, "contentUrl"));
        bundle.putInt("fileId", MapUtils.getInt(item, "fileId"));
        bundle.putInt("theNewsID", MapUtils.getInt(item, "fileId"));
        bundle.putInt("columnId", MapUtils.getInt(item, "colID"));
        bundle.putString("title", MapUtils.getString(item, "title"));
        bundle.putString("imageUrl", MapUtils.getString(item, "picSmall"));
        // title and imageUrl are each put twice; the later put wins, so imageUrl ends up as the
        // picSmall, picMiddle, picBig fallback.
        bundle.putString("title", MapUtils.getString(item, "title"));
        bundle.putString("isHasShare", "true");
        String imgSrc = getThumbnailUrl(item);
        bundle.putString("imageUrl", imgSrc);
        intent.putExtras(bundle);
        intent.setClass(appContext, LinkWebViewActivity.class);
        appContext.startActivity(intent);

    }

    private void openSpecialPage(HashMap<String, String> item) {
        // linkID is passed as a string under specialnodeid.
        String specialId = MapUtils.getString(item, "linkID");
        Intent intent = new Intent(appContext, XHSpecialActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("specialnodeid", specialId);
        bundle.putInt("newsid", MapUtils.getInt(item, "fileId"));
        bundle.putString("imageUrl", getThumbnailUrl(item));
        intent.putExtras(bundle);
        appContext.startActivity(intent);
    }


    private void openLivingDetail(HashMap<String, String> item) {
        SeeLiving living = new SeeLiving();
        living.countPraise = MapUtils.getInt(item, "countPraise");
        // The live item's fileId is taken from linkID, while the row's own fileId is passed
        // separately as newsid.
        living.fileId = MapUtils.getString(item, "linkID");
        living.title = MapUtils.getString(item, "title");
        living.publishtime = MapUtils.getString(item, "publishtime");
        living.url = MapUtils.getString(item, "url");
        living.multimediaLink = MapUtils.getString(item, "multimediaLink");

        Intent intent = new Intent(appContext, LivingListItemDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("seeLiving", living);
        // Unlike the MapUtils.getInt reads, this parses fileId with Integer.valueOf, so a row
        // reaching here needs a numeric fileId string.
        bundle.putInt("newsid", Integer.valueOf(MapUtils.getString(item, "fileId")));
        bundle.putString("titleImageUrl", getThumbnailUrl(item));
        intent.putExtras(bundle);
        appContext.startActivity(intent);
    }

    @Override
    public void showModules(List<InsertModuleBean> moduleBeans, List<InsertModuleBean.TopWords> topWords) {

    }

    @Override
    public void showScore(WenJuanScoreBean wenJuanScoreBean) {
        // A null result opens the URL saved by openLinkPage, after lowering an all-caps scheme as
        // openLinkPage does, with no login or score checks.
        if (wenJuanScoreBean == null) {
            Intent intent = new Intent(activity, LinkWebViewActivity.class);
            if (currentUrl.startsWith("HTTP://")) {
                currentUrl = "http" + currentUrl.substring(4);
            } else if (currentUrl.startsWith("HTTPS://")) {
                currentUrl = "https" + currentUrl.substring(5);
            }
            intent.putExtra("URL", currentUrl);
            Bundle bundle = new Bundle();
            bundle.putInt("columnId", 0);
            bundle.putString("shareUrl", MapUtils.getString(currentItem, "contentUrl"));
            bundle.putInt("theNewsID", MapUtils.getInt(currentItem, "fileId"));
            bundle.putString("title", MapUtils.getString(currentItem, "title"));
            bundle.putString("imageUrl", MapUtils.getString(currentItem, "picSmall"));
            bundle.putString("title", MapUtils.getString(currentItem, "title"));
            bundle.putString("fullNodeName", "");
            bundle.putString("casNames", "");
            bundle.putString("isHasShare", "true");
            intent.putExtras(bundle);
            activity.startActivity(intent);
            return;
        }

        Account account = ReaderApplication.getInstance().getAccount();
        // userId stays empty when there is no account or no id; it feeds both the login check and
        // the preference key below.
        String userId = "";
        if (account != null) {
            if (account.getData() != null && !TextUtils.isEmpty(account.getData().getId())) {
                userId = account.getData().getId();//获取用户ID
            }
        }
        if (wenJuanScoreBean.getStatus() == 1) {
            // With status 1, reward types 1 and 2 need a signed-in user; other cases go on without
            // one.
            if (wenJuanScoreBean.getRewardType() == 1 || wenJuanScoreBean.getRewardType() == 2) {//这两类奖励都需要登录
                if (TextUtils.isEmpty(userId)) {
                    ToastUtil.showShort(appContext, "请先登录客户端");
                    return;
                }
            }
        }
        String mUrl = wenJuanScoreBean.getUrl();
        if (mUrl == null) {
            ToastUtil.showShort(appContext, "问卷稿件访问失败");
            return;
        }
        // The preference holds, per site id and user id, a JSON array of survey ids as strings; a
        // survey already in it skips both the score check and the task submission below.
        String json = PreferenceCache.get(appContext).read("wenjuan_siteID_" + ReaderApplication.siteId + "_userId_" + userId);
        List<String> userJson = null;
        if (!TextUtils.isEmpty(json)) {
            userJson = JSONObject.parseArray(json, String.class);
            if (userJson != null && !userJson.contains(surveyId)) {
                // With status 1 and reward type 2 the survey costs points: when mScore is below
                // rewardScore, for example 5 against 10, a toast is shown and nothing opens.
                if (wenJuanScoreBean.getStatus() == 1 && wenJuanScoreBean.getRewardType() == 2) {
                    if (wenJuanScoreBean.getmScore() < wenJuanScoreBean.getRewardScore()) {
                        ToastUtil.showShort(appContext, "积分抵扣不足");
                        return;
                    }
                }
            }
        } else {
            if (wenJuanScoreBean.getStatus() == 1 && wenJuanScoreBean.getRewardType() == 2) {
                if (wenJuanScoreBean.getmScore() < wenJuanScoreBean.getRewardScore()) {
                    ToastUtil.showShort(appContext, "积分抵扣不足");
                    return;
                }
            }
        }
        // The WENJUAN task is submitted with surveyId only for status 1, and only when the survey
        // is not in the stored list or there is no stored list.
        if (userJson != null) {
            if (!userJson.contains(surveyId)) {
                if (wenJuanScoreBean.getStatus() == 1) {
                    readApp.taskSubmitter.submitTask(appContext, TaskSubmitUtil.TaskType.WENJUAN, surveyId);
                }
            }
        } else {
            if (wenJuanScoreBean.getStatus() == 1) {
                readApp.taskSubmitter.submitTask(appContext, TaskSubmitUtil.TaskType.WENJUAN, surveyId);
            }
        }

        Intent intent = new Intent(activity, LinkWebViewActivity.class);
        // The survey opens at the URL from the result, not the tapped one; share URL, id, title
        // and image still come from currentItem.
        intent.putExtra("URL", mUrl);
        Bundle bundle = new Bundle();
        bundle.putInt("columnId", 0);
        bundle.putString("shareUrl", MapUtils.getString(currentItem, "contentUrl"));
        bundle.putInt("theNewsID", MapUtils.getInt(currentItem, "fileId"));
        bundle.putString("title", MapUtils.getString(currentItem, "title"));
        bundle.putString("imageUrl", MapUtils.getString(currentItem, "picSmall"));
        bundle.putString("title", MapUtils.getString(currentItem, "title"));
        bundle.putString("fullNodeName", "");
        bundle.putString("casNames", "");
        bundle.putString("isHasShare", "true");
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching and dropping the presenter makes later onRefresh and onLoadMore calls do
        // nothing, since both check it for null.
        if (searchPresenter != null) {
            searchPresenter.detachView();
            searchPresenter = null;
        }
    }

}
