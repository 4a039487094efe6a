/*
 * Loads two levels of service columns. loadServiceColumns fetches and shows the children of a
 * parent column, then loadColumnData fetches each child's own children and shows them grouped by
 * child id. Both levels cache valid JSON in CacheManager under "cache_Service_Column_Id_" keys and
 * fall back to that copy when a request fails. loadColumnData also stores non-empty parsed results
 * in NetworkClient's cacheStore. cancelRequests nulls the view and cancels the held calls.
 */
package com.galvovex.product.home.presenter;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.core.network.client.NetworkClient;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.home.view.ColumnGroupView;
import com.galvovex.product.memberCenter.beans.ResultBean;
import com.galvovex.product.util.JsonValidator;
import com.galvovex.product.util.JsonUtils;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.welcome.beans.ColumnsResponse;
import com.galvovex.product.welcome.presenter.BasePresenter;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * 服务建议 栏目数据加载
 */

public class ServiceColumnsPresenter implements BasePresenter {

    /**
     * Nulled by cancelRequests; callbacks that test it skip their updates once it is null.
     */
    private ColumnGroupView view;
    private CacheManager cache;

    public ServiceColumnsPresenter(ColumnGroupView view) {
        this.view = view;
        cache = CacheManager.getInstance(ReaderApplication.instance);
    }

    /**
     * Only the latest requests are held, because each loadColumnData call replaces dataCall.
     */
    private Call serviceCall;
    private Call dataCall;

    public void loadServiceColumns(final int columnId) {
        serviceCall = NetworkClient.getInstance().request(buildColumnsUrl(columnId), new EpaperCallback<String>() {
            @Override
            public void onStart() {
                if (view != null) {
                    view.showLoading();
                }
            }

            @Override
            public void onSuccess(String t) {
                t = ResultBean.dataOf(t);
                // Only valid JSON is cached, so the onError fallback can parse what it reads back.
                if (JsonValidator.isValidJson(t)) {
                    cache.put("cache_Service_Column_Id_" + columnId + "_siteID_" + ReaderApplication.siteId, t);
                }
                ColumnsResponse columns = JsonUtils.fromJson(t, ColumnsResponse.class);
                if (columns != null && columns.columns != null && columns.columns.size() > 0) {
                    view.showAllColumns(columns.columns);
                    for (int i = 0; i < columns.columns.size(); i++) {
                        // One request per child; each child's response calls hideLoading, so
                        // loading is hidden as soon as the first one returns.
                        loadColumnData(columns.columns.get(i).getColumnId());
                    }
                } else {
                    if (view != null) {
                        view.hideLoading();
                        // An empty or unparsable response is reported with this fixed message
                        // instead of a network error.
                        view.showError("后台栏目结构错误");
                    }
                }
            }

            @Override
            public void onError(String error) {
                // Falls back to the copy saved from the last valid response for this parent column
                // and site.
                String articleCache = cache.get("cache_Service_Column_Id_" + columnId + "_siteID_" + ReaderApplication.siteId);
                if (view != null) {
                    // Without a cached copy, loading is hidden and the error is shown.
                    if (StringUtils2.isEmpty(articleCache)) {
                        view.hideLoading();
                        view.showError(error);
                    }
                    // A cached copy replays the success path; if that copy holds no columns, the
                    // network error is shown instead.
                    if (!StringUtils2.isEmpty(articleCache)) {
                        ColumnsResponse columns = JsonUtils.fromJson(articleCache, ColumnsResponse.class);
                        if (columns != null && columns.columns != null && columns.columns.size() > 0) {
                            view.showAllColumns(columns.columns);
                            for (int i = 0; i < columns.columns.size(); i++) {
                                loadColumnData(columns.columns.get(i).getColumnId());
                            }
                        } else {
                            if (view != null) {
                                view.hideLoading();
                                view.showError(error);
                            }
                        }
                    }
                }
            }
        });
    }

    private void loadColumnData(final int columnId) {
        dataCall = NetworkClient.getInstance().request(buildColumnDataUrl(columnId), new EpaperCallback<String>() {
            @Override
            public void onStart() {
                ColumnsResponse columns = (ColumnsResponse) NetworkClient.getInstance().cacheStore.getObject("home_service_data" + columnId + "_siteID_" + ReaderApplication.siteId);
                ArrayList<Column> columnListData = new ArrayList<>();
                if (columns != null && columns.columns != null && columns.columns.size() > 0) {
                    columnListData.addAll(columns.columns);
                }
            }

            @Override
            public void onSuccess(String t) {
                t = ResultBean.dataOf(t);
                if (JsonValidator.isValidJson(t)) {
                    cache.put("cache_Service_Column_Id_" + columnId + "_siteID_" + ReaderApplication.siteId, t);
                }
                ColumnsResponse columns = JsonUtils.fromJson(t, ColumnsResponse.class);
                if (columns != null && columns.columns != null && columns.columns.size() > 0) {
                    // Only non-empty results replace the stored parsed copy for this child.
                    NetworkClient.getInstance().cacheStore.putObject("home_service_data" + columnId + "_siteID_" + ReaderApplication.siteId, columns);
                }
                if (view != null) {
                    // An empty columns list is still passed to showGroupColumns; only a missing
                    // list is skipped.
                    if (columns != null && columns.columns != null) {
                        view.showGroupColumns(columnId, columns.columns);
                    }
                    view.hideLoading();
                }
            }

            @Override
            public void onError(String error) {
                // Falls back to the raw JSON cached for this child; without a cached copy, only
                // the error is shown and hideLoading is not called here.
                String articleCache = cache.get("cache_Service_Column_Id_" + columnId + "_siteID_" + ReaderApplication.siteId);
                if (view != null) {
                    if (!StringUtils2.isEmpty(articleCache)) {
                        ColumnsResponse columns = JsonUtils.fromJson(articleCache, ColumnsResponse.class);
                        if (columns != null && columns.columns != null && columns.columns.size() > 0) {
                            NetworkClient.getInstance().cacheStore.putObject("home_service_data" + columnId + "_siteID_" + ReaderApplication.siteId, columns);
                        }
                        if (view != null) {
                            if (columns != null && columns.columns != null) {
                                view.showGroupColumns(columnId, columns.columns);
                            }
                            view.hideLoading();
                        }
                    } else {
                        if (view != null) {
                            view.showError(error);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void start() {
    }

    private String buildColumnsUrl(int columnId) {

        String apiUrl = ReaderApplication.getInstance().globalAddress;
        String url = apiUrl + "getColumns";
        int version = 0;
        String urlStr = new StringBuffer().append(url).append("?siteId=").append(ReaderApplication.siteId)
                .append("&parentColumnId=").append(columnId).append("&version=").append(version)
                .append("&columnType=-1").toString();
        return urlStr;
    }

    /**
     * Same query as buildColumnsUrl: a child's data is its own child columns, fetched with
     * getColumns.
     */
    private String buildColumnDataUrl(int columnId) {

        String apiUrl = ReaderApplication.getInstance().globalAddress;
        String url = apiUrl + "getColumns";
        int version = 0;
        String urlStr = new StringBuffer().append(url).append("?siteId=").append(ReaderApplication.siteId)
                .append("&parentColumnId=").append(columnId).append("&version=").append(version)
                .append("&columnType=-1").toString();

        return urlStr;
    }

    /**
     * The view is nulled before cancelling, so responses that still arrive skip their view updates
     * where they test it.
     */
    public void cancelRequests() {
        if (view != null) {
            view = null;
        }

        if (serviceCall != null) {
            serviceCall.cancel();
        }
        if (dataCall != null) {
            dataCall.cancel();
        }

    }
}
