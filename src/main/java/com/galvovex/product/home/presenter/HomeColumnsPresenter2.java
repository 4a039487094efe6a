/*
 * Loads the columns under a channel and passes those with style index 205 to a ColumnListView.
 * start() fetches the channel as a refresh; on success that list replaces the view's contents, and
 * the column at selectedIndex is fetched next through loadMoreColumns, whose result is appended.
 * The refreshing field, shared by both calls, picks replace or append and is read when each
 * callback runs.
 */
package com.galvovex.product.home.presenter;

import android.content.Context;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.home.api.ColumnLoader;
import com.galvovex.product.home.view.ColumnListView;
import com.galvovex.product.util.JsonUtils;
import com.galvovex.product.welcome.api.ConfigApi;
import com.galvovex.product.welcome.beans.ColumnsResponse;
import com.galvovex.product.welcome.presenter.BasePresenter;

import java.util.ArrayList;

/**
 * 专栏列表
 */
public class HomeColumnsPresenter2 implements BasePresenter {

    private Context context;
    private int channelId;
    private ColumnListView view;
    private boolean refreshing=false;
    private ReaderApplication app;

    public HomeColumnsPresenter2(Context context,ReaderApplication app, int channelId, ColumnListView view) {
        this.context = context;
        this.app = app;
        this.channelId = channelId;
        this.view = view;
    }

    @Override
    public void start() {
        refreshColumns(channelId);
    }

    private void loadColumns(final int columnId) {

        // Fresh lists for each request keep one response from mixing into another; on error
        // columnList is still empty when it reaches the view.
        final ArrayList<Column> newColumns = new ArrayList<>();
        final ArrayList<Column> columnList = new ArrayList<>();
        ConfigApi configApi = ConfigApi.getInstance();
        // The URL is built from the global siteId and the given column id, with the last argument
        // fixed at "0".
        String url=configApi.getColumnsUrl(ReaderApplication.siteId+"", columnId+"","0");
        ColumnLoader.getInstance().loadColumns(url, new EpaperCallback<String>() {
            @Override
            public void onStart() {
                // A refresh shows loading, while a child load shows the empty state instead.
                if(refreshing){
                    view.showLoading();
                }else{
                    view.showEmpty();
                }
            }

            @Override
            public void onSuccess(String result) {
                ColumnsResponse model;
                if (result != null && result.length() > 0) {
                    model =  JsonUtils.fromJson(result, ColumnsResponse.class);
                    if (model != null && model.columns != null && model.columns.size() > 0) {
                        newColumns.addAll(model.columns);
                    }

                    for (int i=0;i<newColumns.size();i++){
                        Column column=newColumns.get(i);
                        // Only style index 205 passes; a response whose columns all have other
                        // styles yields an empty list, which is still sent to the view.
                        if(column!=null&&column.getColumnStyleIndex()==205){
                            columnList.add(column);
                        }
                    }

                    if(refreshing){
                        view.showColumns(columnList);
                        if(columnList!=null && selectedIndex>=0 && selectedIndex<columnList.size()){
                            // selectedIndex is checked against the list size; an index past
                            // the end loads no children.
                            Column column=columnList.get(selectedIndex);
                            if(column!=null){
                                // loadMoreColumns sets refreshing to false, so this response goes
                                // to appendColumns; with three matching columns and selectedIndex
                                // 0, the first column's id is loaded.
                                loadMoreColumns(column.getColumnId());
                            }
                        }

                    }else{
                        view.appendColumns(columnList);
                    }
                }else {
                    // A null or empty body reports an error and sends no list to the view.
                    view.showError("");
                }
            }

            @Override
            public void onError(String error) {
                // After the error the view still gets the empty list, replacing or appending
                // according to the current refreshing value.
                view.showError("");
                if(refreshing){
                    view.showColumns(columnList);
                }else{
                    view.appendColumns(columnList);
                }

            }
        });
    }

    /**
     * Index into the filtered list of a refresh; defaults to 0 and is read when the refresh
     * response arrives.
     */
    private int selectedIndex=0;
    public void setSelectedIndex(int selectedIndex){
        this.selectedIndex=selectedIndex;
    }

    public void refreshColumns(int columnId) {
        refreshing=true;
        loadColumns(columnId);
    }

    public void loadMoreColumns(int columnId) {
        refreshing=false;
        loadColumns(columnId);
    }
}
