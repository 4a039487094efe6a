/*
 * Downloads column lists and articles into the shared cache so they can be read offline. A caller
 * builds the task, calls start once, and may call cancel at any time. The worker thread and the
 * main thread share only the volatile cancelled flag and currentCall. Every request goes through
 * fetchData, which runs the Retrofit call synchronously on the worker thread. Every UI change or
 * callback goes through post, which drops it once cancelled is set.
 */
package com.galvovex.product.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.home.api.ArticleApi;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.beans.ResultBean;
import com.galvovex.product.newsdetail.model.NewsDetailRepository;
import com.galvovex.product.newsdetail.model.NewsDetailService2;
import com.galvovex.product.view.updateversionprogress.NumberProgressBar;
import com.galvovex.product.welcome.api.ConfigApi;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Offline download of the home columns: for each column its sub-columns and the first page of its
 * article list, then the content of every plain article (articleType 0) on those pages. All are
 * stored in the CacheManager under the keys the column (TemplateDataManager), the list
 * (NewsListLoader) and the article page (NewsDetailRepository) read, so the columns and articles
 * open without a network. Web columns
 * (with a link URL) have no article list and are left out.
 *
 * The work runs on its own thread; the progress bar shows the percentage (the lists make the
 * first 10 %, the articles the rest) and the callback is told on the main thread: onStart when
 * the work begins, onSuccess when everything was tried, onError when not one column list could
 * be loaded. After cancel() nothing more is downloaded or reported.
 */
public class DownloadTask {

    /**
     * This is the percentage of the bar given to the list phase; the article phase fills the
     * remaining 90.
     */
    private static final int LIST_SHARE = 10;
    /** Days an offline article stays in the cache, as NewsDetailRepository keeps them. */
    private static final int DETAIL_CACHE_SECONDS = 60 * 60 * 24 * 7;

    private final Context context;
    private final NumberProgressBar progressBar;
    /** The dialog builder that hosts the progress bar; the task leaves the dialog to its caller. */
    private final AlertDialog.Builder builder;
    private final List<Column> columns;
    private final EpaperCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile boolean cancelled;
    private volatile Call currentCall;
    private Thread worker;

    public DownloadTask(Context context, NumberProgressBar progressBar, AlertDialog.Builder builder,
                        List<Column> columns, EpaperCallback callback) {
        // The application context is kept so the long-running thread does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
        this.progressBar = progressBar;
        this.builder = builder;
        // The task keeps a private copy, so the caller changing its list while the worker iterates
        // cannot disturb the loop. A null list becomes an empty one, which ends in onError.
        this.columns = columns == null ? new ArrayList<Column>() : new ArrayList<>(columns);
        this.callback = callback;
    }

    public void start() {
        // A second start is ignored, even after the first run has ended, so each task downloads at
        // most once.
        if (worker != null) {
            return;
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "offline-download");
        worker.start();
    }

    /**
     * Stops the download; what is cached already stays.
     */
    public void cancel() {
        // The flag is set before the call is cancelled. The IOException that cancel causes inside
        // fetchData is then seen as a cancellation and not logged.
        cancelled = true;
        Call call = currentCall;
        if (call != null) {
            call.cancel();
        }
    }

    private void download() {
        post(new Runnable() {
            @Override
            public void run() {
                progressBar.setMax(100);
                progressBar.setProgress(0);
                if (callback != null) {
                    callback.onStart();
                }
            }
        });
        ReaderApplication app = ReaderApplication.getInstance();
        CacheManager cache = CacheManager.getInstance(context);
        Account account = app.getAccount();

        List<Column> listColumns = new ArrayList<>();
        for (Column column : columns) {
            // Null entries are dropped along with web columns, so the index and size used for
            // progress refer only to list columns.
            if (column != null && StringUtils2.isEmpty(column.getLinkUrl())) {
                listColumns.add(column);
            }
        }

        // 1. the article lists
        List<int[]> articles = new ArrayList<>(); // {columnId, fileId}
        int listsLoaded = 0;
        // The cancelled check in the loop condition stops the work between requests; a request
        // already running is stopped through currentCall.
        for (int i = 0; i < listColumns.size() && !cancelled; i++) {
            Column column = listColumns.get(i);
            // its sub-columns, which the column's list asks for (TemplateDataManager) before its articles
            String subColumns = fetchData(ConfigApi.getInstance().getAllColumns(ConfigApi.getInstance()
                    .getColumnsUrl("" + ReaderApplication.siteId, "" + column.getColumnId(), "0")));
            if (subColumns != null) {
                // A failure to load sub-columns is not counted; only the article list decides
                // listsLoaded.
                cache.put("cache_allColumns_" + column.getColumnId() + "_siteID_" + ReaderApplication.siteId, subColumns);
            }
            String url = ArticleApi.buildArticlesUrlDetailed(app.politicalAddress, column.getColumnId(),
                    0, 0, 0, account, column);
            String data = fetchData(ArticleApi.getInstance().requestGet(url));
            if (data != null) {
                listsLoaded++;
                // The full request URL is part of the key, so the list loader must build the
                // identical URL for the cache entry to be found.
                cache.put("news_list_" + url + "_siteID_" + ReaderApplication.siteId, data);
                collectArticles(column.getColumnId(), data, articles);
            }
            // Multiplying before dividing keeps integer steps: with 4 list columns the bar reads
            // 2, 5, 7 and 10.
            showProgress((i + 1) * LIST_SHARE / listColumns.size());
        }
        if (cancelled) {
            return;
        }
        // This is reached only when no list reply had data, including when there were no list
        // columns at all.
        if (listsLoaded == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(null);
                    }
                }
            });
            return;
        }

        // 2. the articles
        String userId = account != null && account.getData() != null ? account.getData().getId() : "";
        for (int i = 0; i < articles.size() && !cancelled; i++) {
            int columnId = articles.get(i)[0];
            int fileId = articles.get(i)[1];
            String url = NewsDetailRepository.buildArticleContentUrl(app.globalAddressCopy, columnId, fileId, userId);
            String data = fetchData(NewsDetailService2.getInstance().getNewsDetail(url));
            if (data != null) {
                cache.put("news_detail_" + columnId + "_" + fileId + "_siteID_" + ReaderApplication.siteId,
                        data, DETAIL_CACHE_SECONDS);
            }
            // With 45 articles the first one sets 10 + 1 * 90 / 45 = 12 and the last sets 10 + 90
            // = 100. If no article was collected, this loop is skipped and the explicit 100 below
            // fills the bar.
            showProgress(LIST_SHARE + (i + 1) * (100 - LIST_SHARE) / articles.size());
        }
        if (cancelled) {
            return;
        }
        showProgress(100);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    /**
     * Runs the request and gives the data part of a successful reply (as the loaders cache it),
     * or null.
     */
    private String fetchData(Call call) {
        // The call is published before execute so cancel can reach the request while it blocks.
        currentCall = call;
        try {
            Response response = call.execute();
            if (response == null || !response.isSuccess() || response.body() == null) {
                return null;
            }
            ResultBean result = ResultBean.objectFromData(response.body().toString());
            if (result == null || !result.isSuccess() || result.data == null) {
                return null;
            }
            String data = result.data.toString();
            // A data field that is JSON null or empty counts as no data, so nothing is cached for
            // it.
            return "null".equalsIgnoreCase(data) || data.length() == 0 ? null : data;
        } catch (Exception e) {
            if (!cancelled) {
                LogUtil.e("DownloadTask: " + e);
            }
            return null;
        } finally {
            // currentCall is cleared afterwards so a later cancel does not touch a finished call.
            currentCall = null;
        }
    }

    /**
     * Adds the plain articles of a list reply ({"list":[{"fileId":..,"articleType":..}, ...]}).
     */
    private void collectArticles(int columnId, String data, List<int[]> articles) {
        try {
            JSONArray list = new JSONObject(data).optJSONArray("list");
            if (list == null) {
                return;
            }
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                // A missing articleType counts as 0, so items without one are downloaded; items
                // that are not JSON objects are skipped.
                if (item == null || item.optInt("articleType", 0) != 0) {
                    continue;
                }
                int fileId = item.optInt("fileId", 0);
                // A missing or non-positive fileId is ignored, since it cannot address an article.
                if (fileId > 0) {
                    articles.add(new int[]{columnId, fileId});
                }
            }
        } catch (Exception e) {
            // A malformed list loses only that column's remaining articles; the entries added
            // before the error stay.
            LogUtil.e("DownloadTask: bad list of column " + columnId);
        }
    }

    private void showProgress(final int percent) {
        post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(percent);
            }
        });
    }

    private void post(final Runnable action) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The flag is checked when the runnable runs on the main thread, so progress or
                // callbacks queued just before cancel are also dropped.
                if (!cancelled) {
                    action.run();
                }
            }
        });
    }
}
