/*
 * Loads one page of interaction items for a column from the Q&A list endpoint and passes them to a
 * ListStateView. start, reload and loadMore set the loadMore/loadLatest flags and then call
 * loadNewsList. loadNewsList builds the request URL with a page size of 20, the cursor and an
 * extra value chosen by the column's style index, and hands it to NewsListLoader. The callback
 * parses the JSON array with Gson and tells the view whether more items may follow. It stores the
 * last item's file id as the next cursor, then either appends the items or replaces the list.
 */
package com.galvovex.product.home.presenter;

import android.content.Context;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.home.api.ArticleApi;
import com.galvovex.product.home.api.NewsListLoader;
import com.galvovex.product.home.bean.InteractionBean;
import com.galvovex.product.home.view.ListStateView;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.welcome.presenter.BasePresenter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ColumnNewsPresenter implements BasePresenter {

    /**
     * Prefix put in front of every debug message from this presenter.
     */
    private static final String logTag = "f";

    private Context context;
    private ListStateView view;
    private Column column;

    private boolean isFirstPage;
    private boolean loadMore;
    private boolean loadLatest;

    /**
     * Paging cursor. It starts as the caller's argument, is sent in the URL, and is overwritten
     * with the last received item's file id so the next loadMore can continue from it.
     */
    public int lastFileId;
    private ReaderApplication app;
    /**
     * Taken from historyPointer; zero marks a first-page request.
     */
    private int pageOffset;


    public ColumnNewsPresenter(Context context, ListStateView view, Column column, ReaderApplication app) {
        this.context = context;
        this.view = view;
        this.column = column;
        this.app = app;
    }

    @Override
    public void start() {
        view.showLoading();
        loadNewsList(0, 0, 0, 0);
    }


    /**
     * The loadMore and loadLatest flags must be set before this call, because the callback reads
     * them when the response arrives. Example: reload(7) passes historyPointer 0, so isFirstPage
     * is true and the loader is told it is a first page.
     */
    public void loadNewsList(int columnStyle, int lastFileId, int historyPointer, int columnID) {
        LogUtil.debug(logTag + "loadNewsListData--time");
        this.lastFileId = lastFileId;
        this.pageOffset = historyPointer;
        isFirstPage = pageOffset == 0;

        // The anonymous callback reads the presenter's fields when it runs, not when it is
        // created. A later call that changes loadMore or isFirstPage before this response arrives
        // changes how the response is applied.
        EpaperCallback<String> callback = new EpaperCallback<String>() {
            @Override
            public void onStart() {
                view.setLoadingState(!loadMore, loadMore);
            }

            @Override
            public void onSuccess(String response) {
                List<InteractionBean> interactions = null;
                try {
                    if (!StringUtils.isBlank(response)) {
                        Type type = new TypeToken<ArrayList<InteractionBean>>() {
                        }.getType();
                        interactions = new Gson().fromJson(response, type);

                        // A full page, with the same 20 as the page size sent in the URL, tells
                        // the view that more may follow. For example, 20 items gives true and 13
                        // items gives false.
                        if (interactions != null && interactions.size() == 20) {
                            view.setRefreshing(true);
                        } else {
                            view.setRefreshing(false);
                        }
                    }

                } catch (Exception e) {
                    // an unparsable response is handled as having no data
                }

                int count = 0;
                if (interactions != null) {
                    count = interactions.size();
                    if (count > 0) {
                        // The last item's file id becomes the cursor. On an empty list the
                        // previous cursor is kept and shown again.
                        InteractionBean lastArticle = interactions.get(count - 1);
                        ColumnNewsPresenter.this.lastFileId = lastArticle.getFileId();
                        view.showPage(ColumnNewsPresenter.this.lastFileId);
                    } else {
                        view.showPage(ColumnNewsPresenter.this.lastFileId);
                    }

                    if (isFirstPage) {
                        pageOffset = 20;
                    }

                    LogUtil.debug(logTag + "-loadNewsListData-thisLastdocID:" + ColumnNewsPresenter.this.lastFileId);
                    LogUtil.debug(logTag + "-loadNewsListData-isLoadMore:" + loadMore);

                    if (loadMore) {
                        view.appendItems(interactions);
                    } else {
                        view.showItems(interactions);
                        view.hideLoading();
                    }
                } else {
                    // A blank or unparsable response leaves interactions null and is shown as an
                    // error instead of an empty list.
                    view.hideLoading();
                    view.showError("");
                }
            }

            @Override
            public void onError(String error) {
                view.hideLoading();
                view.showError("");
            }
        };

        String extraParam = null;
        // The extra query value depends on the column's style index; any other style sends null.
        if (5001 == column.getColumnStyleIndex()) {
            extraParam = app.extraLabel;

        } else if (5002 == column.getColumnStyleIndex()) {
            extraParam = app.adKey;
        }

        String url = ArticleApi.buildQaListUrl(app.globalAddressCopy, app.siteId, columnID,
                20, extraParam, lastFileId);


        LogUtil.debug(logTag + "-loadNewsListData-urlParams:" + url);

        NewsListLoader.getInstance().loadNewsList(isFirstPage, url, callback);
    }

    /**
     * Starts from the first page with cursor 0 and marks the result to replace the list.
     */
    public void reload(int columnID) {
        loadLatest = true;
        loadMore = false;
        loadNewsList(0, 0, 0, columnID);
    }

    /**
     * The flags are set before the request so the callback appends instead of replacing.
     */
    public void loadMore(int lastFileId, int historyPointer, int columnID) {
        loadLatest = false;
        loadMore = true;
        loadNewsList(0, lastFileId, historyPointer, columnID);
    }


}
