/*
 * Drives a home column screen: its article list, inserted modules, ads, sub-columns, a single
 * column and live notices. Callers set pageIndex and loadMore through refresh, loadArticles or
 * loadMore, and then loadNewsList picks an endpoint. The recommendation column (style "-1") uses
 * the recommend or history endpoints; other columns use the detailed articles URL. The response is
 * reshaped into the map that ContentCache.parseArticleList reads, and lastFileId becomes the
 * cursor. On a non-load-more result, the module details are fetched in parallel and shown once
 * every request has answered. checkNewArticles probes the next page to set the refresh state.
 * setModuleListener and setSectionListener must be called before loadColumns and loadLiveNotice,
 * whose callbacks use those listeners.
 */
package com.galvovex.product.home.presenter;

import android.content.Context;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.cache.ContentCache;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.home.api.ArticleApi;
import com.galvovex.product.home.api.ColumnLoader;
import com.galvovex.product.home.api.NewsListLoader;
import com.galvovex.product.home.bean.InsertModuleBean;
import com.galvovex.product.home.bean.LiveNotivceModel;
import com.galvovex.product.home.view.ColumnLoadView;
import com.galvovex.product.home.view.HomeView;
import com.galvovex.product.home.view.LiveView;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.util.EventSubmitUtil;
import com.galvovex.product.util.JsonUtils;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.welcome.api.TemplateDataManager;
import com.galvovex.product.welcome.beans.ColumnsResponse;
import com.galvovex.product.welcome.presenter.BasePresenter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeColumnPresenter implements BasePresenter {

    private static final String logTag = "h";
    private Context context;
    private HomeView view;
    private Column column;

    /**
     * Recomputed from pageIndex on every request and passed to the loader.
     */
    private boolean isFirstPage;
    private boolean loadMore;
    private boolean isRefreshing;

    /**
     * Article cursor. It is set from the caller's argument and then replaced by the last parsed
     * article's "fileId".
     */
    public int lastFileId;
    /**
     * Zero-based page number. loadMore increments it, refresh and loadArticles reset it, and a
     * failed load-more steps it back.
     */
    int pageIndex = 0;
    private ReaderApplication app;
    private ArrayList<InsertModuleBean> insertModules;//获取到的频道对应下级专栏插入的模块
    private ArrayList<HashMap<String, String>> advList;//获取到的频道对应广告列表
    /**
     * Number of module requests that have answered in the current batch. It is reset when a batch
     * starts and when the batch completes.
     */
    private int moduleLoadedCount;


    /**
     * Receives sub-column results from fetchSubColumns; it must be set before loadColumns.
     */
    private ColumnLoadView moduleListener;
    /**
     * Receives live notices; it must be set before loadLiveNotice.
     */
    private LiveView sectionListener;

    private int columnStyle;

    public HomeColumnPresenter(Context context, HomeView view, Column column, int columnStyle, ReaderApplication app) {
        this.context = context;
        this.view = view;
        this.column = column;
        this.columnStyle = columnStyle;
        this.app = app;
    }

    public void setModuleListener(ColumnLoadView moduleListener) {
        this.moduleListener = moduleListener;
    }

    public void setSectionListener(LiveView sectionListener) {
        this.sectionListener = sectionListener;
    }

    @Override
    public void start() {
        view.showLoading();
        loadNewsList(0, 0, true);
    }

    /**
     * Always loads with card display on; the page argument is passed on but not read.
     */
    public void loadPage(int page, int lastDocID) {
        loadNewsList(page, lastDocID, true);
    }

    /**
     * page is not read; paging is driven by pageIndex, which refresh, loadArticles and loadMore set
     * before calling.
     */
    public void loadNewsList(int page, int lastDocID, final boolean isDisplayCard) {
        LogUtil.debug(logTag + "loadNewsListData--time");
        lastFileId = lastDocID;

        // Depends on pageIndex having been set by the caller before this call.
        isFirstPage = pageIndex == 0;

        EpaperCallback<String> callback = new EpaperCallback<String>() {
            @Override
            public void onStart() {
                view.setLoadingState(!loadMore, loadMore);
            }

            @Override
            public void onSuccess(String response) {
                // The loading indicator is hidden first, for every success, even if parsing fails
                // below.
                view.hideLoading();
                HashMap<String, Object> resultMap = new HashMap<>();
                int recommendCount = 0;//推荐更新的数量
                try {
                    // Only the "articles" key matters to the parser here: it holds the raw list
                    // JSON string. A response without "list" leaves the map empty.
                    if (!StringUtils2.isEmpty(response) && response.contains("list")) {
                        JSONObject obj = new JSONObject(response);
                        String jsonList = obj.getString("list");
                        if (!StringUtils2.isEmpty(jsonList)) {
                            resultMap.put("version", "0");
                            resultMap.put("hasMore", true);
                            resultMap.put("articles", jsonList);
                        }

                        if (obj.has("num")) {
                            String num = obj.getString("num");
                            // A non-numeric "num" throws here. The catch below then skips the rest
                            // of the parsing (doc ids, modules, ads), but fields set earlier stay
                            // set.
                            recommendCount = Integer.valueOf(num);
                            if (recommendCount > 0) {
                                EventSubmitUtil.getInstance(app).reportRecommendShow(column.getColumnName(), recommendCount);
                            }
                        } else {
                            // "recommendCount" is put into the map only when "num" is absent.
                            resultMap.put("recommendCount", "0");
                        }

                        // Ids from "docList" are added to the application-wide idSet, and the set
                        // drops duplicates.
                        Set<Integer> idSet = new HashSet<>();
                        if (obj.has("docList")) {
                            JSONArray docList = obj.getJSONArray("docList");
                            for (int i = 0; i < docList.length(); i++) {
                                int id = docList.getInt(i);
                                idSet.add(id);
                            }
                        }

                        // Modules belong only to a first or reloaded page. A load-more clears
                        // them, and a reload without "modules" keeps the previous list.
                        if (loadMore) {
                            insertModules = null;
                        } else {
                            if (obj.has("modules")) {
                                Type type = new TypeToken<ArrayList<InsertModuleBean>>() {
                                }.getType();
                                String str = obj.optString("modules");
                                insertModules = new Gson().fromJson(str, type);
                            }
                        }

                        ((ReaderApplication) context.getApplicationContext()).idSet.addAll(idSet);
                        // 栏目样式 -1 为推荐栏目
                        if (column.getColumnStyle().equals(String.valueOf(-1))) {
                            // The recommendation column takes "hasMore" straight from the response
                            // (false if missing); other columns get it from checkNewArticles.
                            view.setRefreshing(obj.optBoolean("hasMore"));
                        }

                        // getString throws if "adv" is missing. The catch then skips the ad
                        // update, after the module and id updates above have already been applied.
                        String advStr = obj.getString("adv");

                        // The ad list is replaced only by a non-empty value; otherwise the
                        // previous ads are shown again.
                        if (!StringUtils2.isEmpty(advStr)) {
                            advList = new Gson().fromJson(advStr,
                                    new TypeToken<ArrayList<HashMap<String, String>>>() {
                                    }.getType());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ArrayList<HashMap<String, String>> articles = ContentCache.parseArticleList(resultMap);

                int count = articles.size();

                if (count > 0) {
                    HashMap<String, String> lastArticle = articles.get(count - 1);
                    if (lastArticle != null && lastArticle.containsKey("fileId")) {
                        // If the last article has no "fileId", or no articles came back, the
                        // previous cursor stays.
                        lastFileId = Integer.parseInt(lastArticle.get("fileId").toString());
                    }

                    view.showPageIndex(lastFileId);

                } else {
                    view.showPageIndex(lastFileId);
                }

                // Non-recommendation columns send a second request for the next page to decide
                // whether more can be loaded.
                if (!column.getColumnStyle().equals(String.valueOf(-1))) {
                    checkNewArticles(lastFileId);
                }

                LogUtil.debug(logTag + "-loadNewsListData-thisLastdocID:" + lastFileId);
                LogUtil.debug(logTag + "-loadNewsListData-isLoadMore:" + loadMore);

                // A load-more shows only the new articles; a first page or reload shows the
                // articles with the ads.
                if (loadMore) {
                    view.showCards(articles);
                } else {
                    if (insertModules != null && insertModules.size() > 0) {

                        // Modules are fetched unless the column's style index is 225, 203 or 204.
                        // The articles are shown at once, and the modules arrive later through
                        // showModules.
                        if (column == null ||
                                (column.getColumnStyleIndex() != 225 &&
                                        column.getColumnStyleIndex() != 203 &&
                                        column.getColumnStyleIndex() != 204)) {
                            // The counter is reset before a new batch so that answers are counted
                            // from zero.
                            moduleLoadedCount = 0;

                            fetchModules(insertModules);
                        }

                        view.showCardsPair(articles, advList);

                    } else {
                        view.showCardsPair(articles, advList);
                    }
                }
            }

            @Override
            public void onError(String error) {
                // This undoes the increment made by loadMore, so the next loadMore asks for the
                // same page again. The check keeps pageIndex from going below zero.
                if (loadMore && pageIndex > 0) {
                    pageIndex--;
                }
                view.hideLoading();
                view.showError("");
            }
        };

        // The recommendation column uses "recommendList" for page 0 and "historyRecList" for later
        // pages, with parameters built from the column's full node name and pageIndex.
        if (column.getColumnStyle().equals(String.valueOf(-1))) {
            String url;
            if (isFirstPage) {
                url = app.globalAddressCopy + "recommendList";
            } else {
                url = app.globalAddressCopy + "historyRecList";
            }
            LogUtil.debug(logTag + "-loadNewsListData-urlParams:" + url);

            HashMap<String, String> recommendParams = EventSubmitUtil.getInstance(app).buildParams(column.getFullNodeName(), pageIndex);
            NewsListLoader.getInstance().loadNewsListWithParams(isFirstPage, url, recommendParams, callback);

        } else {
            // Other columns put both the cursor and pageIndex in the URL and go through the cached
            // loader, which also receives isDisplayCard.
            String url = ArticleApi.buildArticlesUrlDetailed(
                    app.politicalAddress, column.getColumnId(), 0, lastFileId, pageIndex, app.getAccount(), column);
            LogUtil.debug(logTag + "-loadNewsListData-urlParams:" + url);
            NewsListLoader.getInstance().loadNewsListCached(isFirstPage, url, callback, isDisplayCard);
        }
    }

    //频道中插入的模块数据在此处加载，单独获取模块详细内容
    private void fetchModules(ArrayList<InsertModuleBean> insertModules) {
        // One request is sent per module, all at once, and each has its own callback holding its
        // module.
        for (InsertModuleBean module : insertModules) {
            StringBuffer urlSb = new StringBuffer();

            urlSb.append(app.dailyAddressCopy).append("moduleView");
            urlSb.append("?id=").append(module.module);

            Account account = ReaderApplication.getInstance().getAccount();
            // A logged-in account sends its user id; otherwise userID=0 is sent.
            if (account != null && !StringUtils2.isEmpty(account.getData().getUserid())) {
                urlSb.append("&userID=").append(account.getMember().getUserid());
            } else {
                urlSb.append("&userID=0");
            }

            String url = urlSb.toString();

            ModuleCallback callback = new ModuleCallback(module);//每个请求回调是不同的，所以单独定义一个对象

            NewsListLoader.getInstance().loadInsertModule(url, module, callback);
        }
    }

    /**
     * Callback for one module request. Answers are counted in the shared moduleLoadedCount, and
     * the filtered list is shown once every module has answered.
     */
    class ModuleCallback implements EpaperCallback<InsertModuleBean> {
        private InsertModuleBean module;

        public ModuleCallback(InsertModuleBean module) {
            this.module = module;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(InsertModuleBean result) {
            if (insertModules != null && insertModules.size() > 0) {
                for (InsertModuleBean insert : insertModules) {
                    // The result is matched to its entry by module id, and the columns, articles
                    // and hasMore are copied onto that entry. Only the first matching entry is
                    // updated.
                    if (insert.module == result.module) {
                        insert.columns = result.columns;
                        insert.articles = result.articles;
                        insert.hasMore = result.hasMore;
                        break;
                    }
                }
            }

            try {
                moduleLoadedCount += 1;
                // Failed module requests also count, so the modules are shown once every
                // request has answered; a later load also resets the count.
                if (insertModules.size() == moduleLoadedCount) {
                    moduleLoadedCount = 0;

                    // The filtered list replaces insertModules and is shown with the ads but no
                    // articles.
                    insertModules = filterModules(insertModules);

                    view.showModules(null, advList, insertModules);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(InsertModuleBean result) {
            try {
                moduleLoadedCount += 1;
                // A failed request still counts toward the batch, so the modules already loaded
                // are shown.
                if (insertModules != null && insertModules.size() == moduleLoadedCount) {
                    moduleLoadedCount = 0;
                    insertModules = filterModules(insertModules);
                    view.showModules(null, advList, insertModules);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A reload with card display off, starting again from page 0 and cursor 0.
     */
    public void refresh() {
        isRefreshing = true;
        loadMore = false;
        pageIndex = 0;
        loadNewsList(0, 0, false);
    }

    /**
     * pageIndex is incremented before the request, and onError steps it back if the request fails.
     */
    public void loadMore(int lastDocID) {
        pageIndex++;
        isRefreshing = false;
        loadMore = true;
        loadPage(0, lastDocID);
    }

    /**
     * Switches to another column and restarts paging at page 0 with cursor 0.
     */
    public void loadArticles(Column column) {
        this.column = column;
        isRefreshing = true;
        loadMore = false;
        pageIndex = 0;
        loadNewsList(0, 0, true);//切换频道
    }

    /**
     * Asks for the page after the current one, from the given cursor. Any article in the answer
     * sets refreshing to true, and none sets it to false. For example, with pageIndex 0 and cursor
     * 1234, it requests page 1 after 1234.
     */
    public void checkNewArticles(int lastDocID) {
        int getPage = pageIndex + 1;

        if (!column.getColumnStyle().equals(String.valueOf(-1))) {
            String url = ArticleApi.buildArticlesUrlDetailed(
                    app.politicalAddress, column.getColumnId(), 0L, lastDocID, getPage, app.getAccount(), column);
            LogUtil.debug(logTag + "-loadNewsListData-urlParams:" + url);

            NewsListLoader.getInstance().loadUrlData(url, new EpaperCallback<String>() {

                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String responses) {
                    // The response is normalized before it is checked for "list" and parsed.
                    String json = StringUtils2.normalize(responses);
                    HashMap<String, Object> resultMap = new HashMap<>();
                    try {
                        JSONObject obj;
                        if (!StringUtils2.isEmpty(json) && json.contains("list")) {
                            obj = new JSONObject(json);
                            String jsonList = obj.getString("list");
                            if (!StringUtils2.isEmpty(jsonList)) {
                                resultMap.put("version", "0");
                                resultMap.put("hasMore", true);
                                resultMap.put("articles", jsonList);
                            }
                        }

                    } catch (Exception e) {
                        // an unparsable response is handled as having no more articles
                    }

                    // The same map shape as in loadNewsList is used, so the same parser counts the
                    // articles.
                    ArrayList<HashMap<String, String>> articles = ContentCache.parseArticleList(resultMap);

                    if (articles.size() > 0) {
                        view.setRefreshing(true);
                    } else {
                        view.setRefreshing(false);
                    }

                }

                @Override
                public void onError(String error) {
                    view.setRefreshing(false);
                    view.showError("");
                }
            });

        }
    }

    public void loadColumns() {
        fetchSubColumns();
    }

    /**
     * Requests the sub-columns of the current column for the application's site, with "0" as the
     * third argument. A parse failure or a result without columns shows the same error as a
     * network failure.
     */
    private void fetchSubColumns() {
        TemplateDataManager.getInstance().loadAllColumns("" + ReaderApplication.siteId, "" + column.getColumnId(),
                "0", new EpaperCallback<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String response) {
                        ColumnsResponse result = null;
                        try {
                            result = JsonUtils.fromJson(response, ColumnsResponse.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (result != null && result.columns != null) {
                            moduleListener.showColumns(result.columns);
                        } else {
                            moduleListener.showError2("三级栏目获取失败");
                        }

                    }

                    @Override
                    public void onError(String error) {
                        moduleListener.showError2("三级栏目获取失败");
                    }
                });
    }

    /**
     * Loads one column by id. A response that parses to null makes no view call, while a parse
     * exception or a network error passes null to showColumn.
     */
    public void loadColumn(int columnId) {
        String url = app.globalAddressCopy + "getColumn" + "?siteId=" + ReaderApplication.siteId + "&columnId=" + columnId;

        ColumnLoader.getInstance().loadColumns(url, new EpaperCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    if (!StringUtils2.isEmpty(response)) {
                        Column column = JsonUtils.fromJson(response, Column.class);
                        if (column != null) {
                            view.showColumn(column);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showColumn(null);
                }
            }

            @Override
            public void onError(String error) {
                view.showColumn(null);
            }
        });

    }

    /**
     * Reads the cached response stored under a key built from the page-0, cursor-0 article URL,
     * and returns the "fileId" of the first list entry. It returns 0 when nothing is cached, the
     * list is empty, or parsing fails.
     */
    public int getLastFileIdFromCache() {
        String url = ArticleApi.buildArticlesUrlDetailed(app.politicalAddress, column.getColumnId(), 0L, 0, 0, app.getAccount(), column);
        String result = CacheManager.getInstance(ReaderApplication.instance).get("news_list_" + url + "_siteID_" + ReaderApplication.siteId);

        int lastFileIdLocal = 0;
        try {
            if (!StringUtils2.isEmpty(result) && result.contains("list")) {
                JSONObject obj = new JSONObject(result);

                JSONArray list = obj.getJSONArray("list");
                if (list != null && list.length() > 0) {
                    JSONObject jo = list.getJSONObject(0);
                    lastFileIdLocal = jo.getInt("fileId");
                }

            }
        } catch (Exception e) {
            // a broken cache entry yields 0
        }

        return lastFileIdLocal;
    }

    /**
     * Returns a new list without modules whose articles are missing or parse to an empty list, but
     * modules of type 0 or 4 are kept as they are. Null entries are dropped. A module whose
     * articles throw during parsing is kept. The input list is not changed, and null or empty
     * input is returned as it is. Example: [type 0 with no articles, type 1 empty, type 1 with 2
     * articles] gives [type 0, type 1 with 2].
     */
    public ArrayList<InsertModuleBean> filterModules(ArrayList<InsertModuleBean> insertModules) {
        if (insertModules == null || insertModules.size() == 0) {
            return insertModules;
        }

        ArrayList<InsertModuleBean> linshiModules = new ArrayList<>();
        linshiModules.addAll(insertModules);

        for (InsertModuleBean insert : insertModules) {
            if (insert != null && (insert.type == 0 || insert.type == 4)) {
                continue;
            }

            if (insert != null && insert.articles != null) {
                if (insert != null && insert.articles != null) {
                    try {
                        ArrayList<HashMap<String, String>> articles = ContentCache.parseJsonMaps(insert.articles.toString());
                        if (articles != null && articles.size() != 0) {
                            continue;
                        } else {
                            if (linshiModules.contains(insert)) {
                                linshiModules.remove(insert);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                    }
                }
            } else {
                if (linshiModules.contains(insert)) {
                    linshiModules.remove(insert);
                }
            }
        }

        return linshiModules;
    }

    /**
     * The notice list goes to sectionListener, and a request error sends null. A non-empty
     * response that parses to null makes no call.
     */
    public void loadLiveNotice(String interfaceUrl, String siteID) {
        String url = interfaceUrl + "liveComing" + "?siteID=" + siteID;

        NewsListLoader.getInstance().loadUrlDataAlt(url, new EpaperCallback<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {

                if (!StringUtils2.isEmpty(response)) {
                    LiveNotivceModel.LiveNotivceResponse resultResponse = JsonUtils.fromJson(response, LiveNotivceModel.LiveNotivceResponse.class);
                    if (resultResponse != null) {
                        sectionListener.showLiveNotices((ArrayList) resultResponse.list);

                    }
                }
            }

            @Override
            public void onError(String error) {
                sectionListener.showLiveNotices(null);

            }
        });

    }
}
