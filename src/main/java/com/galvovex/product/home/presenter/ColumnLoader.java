/*
 * Fetches a special's column, its sub-columns and pages of articles over HTTP, and pushes each
 * result to the attached ColumnSelectView. Call attachView first. Every callback checks view for
 * null, so results that arrive while no view is attached are dropped. loadColumn feeds
 * onColumnSelected and loadSubColumns feeds showColumnList. loadColumnNews and loadMoreColumnNews
 * share NewsCallback, which parses the articles, reports the last fileId through selectPosition,
 * then replaces or appends the list and tells the view whether more can load. The
 * setLoadMoreEnabled flag gates that last answer.
 */
package com.galvovex.product.home.presenter;

import android.content.Context;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.cache.ContentCache;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.home.api.ArticleApi;
import com.galvovex.product.home.api.NewsListLoader;
import com.galvovex.product.home.view.ColumnSelectView;
import com.galvovex.product.util.JsonUtils;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.welcome.api.ConfigApi;
import com.galvovex.product.welcome.beans.ColumnsResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Presenter of a special (topic) page: loads the special's column, its sub-columns and the news
 * of each sub-column (first page keyed by the sub-column's index, later pages appended), and
 * reports them to a ColumnSelectView.
 */
public class ColumnLoader {

    private Context context;
    private ReaderApplication app;
    private ColumnSelectView view;
    /**
     * Defaults to false, so setRefreshing always receives false until setLoadMoreEnabled(true) is
     * called, whatever the server's hasMore says.
     */
    private boolean loadMoreEnabled = false;

    public ColumnLoader(Context context, ReaderApplication app) {
        this.context = context;
        this.app = app;
    }

    public void attachView(ColumnSelectView view) {
        this.view = view;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    /**
     * Loads the column columnId itself; the view gets it through onColumnSelected.
     */
    public void loadColumn(int columnId) {
        String url = app.globalAddressCopy + "getColumn?siteId=" + ReaderApplication.siteId + "&columnId=" + columnId;
        // The API-level ColumnLoader singleton has the same simple name as this class, so it must
        // be written fully qualified here.
        com.galvovex.product.home.api.ColumnLoader.getInstance().loadColumns(url, new EpaperCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                // Stays null for an empty reply or a parse error, and the view is then told so
                // through onColumnSelected(null).
                Column column = null;
                try {
                    if (!StringUtils2.isEmpty(response)) {
                        column = JsonUtils.fromJson(response, Column.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (view != null) {
                    view.onColumnSelected(column);
                    if (column == null) {
                        // Without the column no sub-column load starts: show the node itself.
                        view.showColumnList(null);
                    }
                }
            }

            @Override
            public void onError(String error) {
                // On a failed request onColumnSelected is never called; only showColumnList(null)
                // reaches the view.
                if (view != null) {
                    view.showColumnList(null);
                }
            }
        });
    }

    /**
     * Loads the sub-columns of columnId; the view gets them (or null) through showColumnList.
     */
    public void loadSubColumns(int columnId) {
        String url = ConfigApi.getInstance().getColumnsUrl("" + ReaderApplication.siteId, "" + columnId, "0");
        com.galvovex.product.home.api.ColumnLoader.getInstance().loadColumns(url, new EpaperCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                // Null unless the reply parses and has a columns field. Null and empty lists both
                // reach showColumnList unchanged, so the view must handle null.
                ArrayList<Column> columns = null;
                try {
                    ColumnsResponse columnsResponse = JsonUtils.fromJson(response, ColumnsResponse.class);
                    if (columnsResponse != null) {
                        columns = columnsResponse.columns;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (view != null) {
                    view.showColumnList(columns);
                }
            }

            @Override
            public void onError(String error) {
                if (view != null) {
                    view.showColumnList(null);
                }
            }
        });
    }

    /**
     * First page of the news of columnId (count items shown per column by the view); the list
     * comes back through showCardList with columnIndex.
     */
    public void loadColumnNews(int columnId, int lastFileId, int count, int page, final int columnIndex) {
        String url = ArticleApi.buildArticlesUrl(app.globalAddressCopy, columnId, 0, lastFileId, page);
        // With append false, NewsCallback sends the result to showCardList, replacing the list of
        // columnIndex.
        NewsListLoader.getInstance().loadNewsListCached(false, url, new NewsCallback(false, columnIndex), false);
    }

    /**
     * Next page of the news of columnId after the article lastFileId; appended through
     * appendCardList.
     */
    public void loadMoreColumnNews(int columnId, int lastFileId, int page) {
        String url = ArticleApi.buildArticlesUrl(app.globalAddressCopy, columnId, 0, lastFileId, page);
        // With append true the result goes to appendCardList, and the column index handed to the
        // view is always 0 for these pages.
        NewsListLoader.getInstance().loadNewsListCached(false, url, new NewsCallback(true, 0), false);
    }

    /**
     * Reads {"list":[articles], "hasMore":bool}; tells the view the last article's fileId (the
     * anchor of the next page) and whether more can be loaded.
     */
    private class NewsCallback implements EpaperCallback<String> {
        /**
         * Both fields are fixed per request, so overlapping first-page and next-page loads each
         * reach the right view method.
         */
        private final boolean append;
        private final int columnIndex;

        NewsCallback(boolean append, int columnIndex) {
            this.append = append;
            this.columnIndex = columnIndex;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String response) {
            // Starts as an empty list, so a blank reply, or one that throws before
            // parseArticleList returns, reaches the view as an empty list rather than null.
            ArrayList<HashMap<String, String>> articles = new ArrayList<>();
            boolean hasMore = false;
            try {
                if (!StringUtils2.isEmpty(response)) {
                    JSONObject obj = new JSONObject(response);
                    JSONObject data = obj.optJSONObject("data");
                    // Accepts both {"list":…} and {"data":{"list":…}}. data is unwrapped only when
                    // the top level has no list, so a top-level list always wins.
                    if (data != null && !obj.has("list")) {
                        obj = data;
                    }
                    // parseArticleList reads the array text from the "articles" entry of a map, so
                    // the list is wrapped in a one-entry holder. A missing list becomes "[]".
                    HashMap<String, String> holder = new HashMap<>();
                    holder.put("articles", obj.optString("list", "[]"));
                    articles = ContentCache.parseArticleList(holder);
                    // Without a hasMore field, more is assumed exactly when this page had
                    // articles: 10 articles give true, 0 give false.
                    hasMore = obj.optBoolean("hasMore", articles.size() > 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (view == null) {
                return;
            }
            if (articles.size() > 0) {
                HashMap<String, String> last = articles.get(articles.size() - 1);
                try {
                    // The last article's fileId becomes the anchor for the next page. A missing or
                    // non-numeric fileId makes parseInt throw NumberFormatException, which is
                    // caught here and ignored.
                    view.selectPosition(Integer.parseInt(last.get("fileId")));
                } catch (Exception e) {
                    // no usable anchor: the next page request keeps the previous one
                }
            }
            if (append) {
                view.appendCardList(articles, columnIndex);
            } else {
                view.showCardList(articles, columnIndex);
            }
            // Both flags must hold: with loadMoreEnabled false the view gets false even when the
            // server reports more.
            view.setRefreshing(loadMoreEnabled && hasMore);
        }

        @Override
        public void onError(String error) {
            if (view == null) {
                return;
            }
            // A failed request hands null, not an empty list, to the same view method, and
            // switches refreshing off.
            if (append) {
                view.appendCardList(null, columnIndex);
            } else {
                view.showCardList(null, columnIndex);
            }
            view.setRefreshing(false);
        }
    }
}
