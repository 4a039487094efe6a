/*
 * Builds the home screen's selected and unselected column lists by merging the server's column
 * list with the user's cached choices. start shows loading and calls fetchColumns, which parses
 * the response, reports the first column not shown by appShow, and runs cacheColumnIds. That
 * method, and syncCachedColumns which it may call, reset the cached selections when the server's
 * id list or a column's appShow flag has changed. fetchColumns then rebuilds both lists, puts
 * headline columns first, saves them under keys built from type and siteId, and hands them to the
 * ColumnEditView. A selected column with style 205 triggers loadLocalColumns, which shows its
 * children as unsubscribed.
 */
package com.galvovex.product.home.presenter;

import android.content.Context;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.home.api.ColumnLoader;
import com.galvovex.product.home.bean.EventMessage;
import com.galvovex.product.home.view.ColumnEditView;
import com.galvovex.product.util.JsonValidator;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.util.JsonUtils;
import com.galvovex.product.welcome.api.ConfigApi;
import com.galvovex.product.welcome.api.TemplateDataManager;
import com.galvovex.product.welcome.beans.ColumnsResponse;
import com.galvovex.product.welcome.presenter.BasePresenter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;

public class HomeColumnsPresenter implements BasePresenter {
    /**
     * Holds the local column JSON used by loadLocalColumns when its request fails.
     */
    private CacheManager cache;
    private ColumnEditView view;
    private Context context;
    private ReaderApplication application = null;
    /**
     * Part of every cache key and of the loadAllColumns request, so each type keeps its own
     * selected list, unselected list and server id string.
     */
    private int type;

    public HomeColumnsPresenter(Context context, ColumnEditView view, int type, ReaderApplication application) {
        this.context = context;
        this.view = view;
        this.type = type;
        this.application = application;
        this.cache = CacheManager.getInstance(context);
    }

    @Override
    public void start() {
        // Loading is hidden only in fetchColumns' success callback; its onError only logs.
        view.showLoading();
        fetchColumns();
    }

    /**
     * 后台调整了栏目顺序或修改了栏目之后，栏目页面选择中栏目，不展示被后台删除或修改的栏目
     * 后台调整栏目存储栏目ID
     */
    private void cacheColumnIds(ColumnsResponse columnsResponse) {
        // Joined id string; for example, columns 3, 8 and 12 become "3,8,12". A null column is
        // skipped, but the comma rule still goes by its position, so a null last entry leaves a
        // trailing comma.
        String saveColumnIdStr = "";
        // With no server columns, nothing is compared or reset.
        if (columnsResponse.columns != null && columnsResponse.columns.size() > 0) {
            int size = columnsResponse.columns.size();
            for (int i = 0; i < size; i++) {
                Column column = columnsResponse.columns.get(i);
                if (column != null) {
                    if (i == size - 1) {
                        saveColumnIdStr = saveColumnIdStr + column.getColumnId();
                    } else {
                        saveColumnIdStr = saveColumnIdStr + column.getColumnId() + ",";
                    }
                }

            }

            // 读取缓存的栏目ID
            String cacheColumnIdStr = TemplateDataManager.getInstance().cacheStore.getString(
                    "cache_backstage_columns_" + type + "_siteID_" + ReaderApplication.siteId);
            // Any change in id order or membership, or an empty side, resets both cached lists and
            // stores the new id string as the reference for next time. For example, cached
            // "3,8,12" against new "8,3,12" triggers a reset.
            if (StringUtils2.isEmpty(saveColumnIdStr)
                    || StringUtils2.isEmpty(cacheColumnIdStr)
                    || !saveColumnIdStr.equals(cacheColumnIdStr)) {
                // 如果ID字符串不一样，说明后台已经调整了栏目，清空缓存的栏目ID
                TemplateDataManager.getInstance().cacheStore.putString(
                        "cache_selected_columns_" + type + "_siteID_" + ReaderApplication.siteId, "");
                TemplateDataManager.getInstance().cacheStore.putString(
                        "cache_unselected_columns_" + type + "_siteID_" + ReaderApplication.siteId, "");
                TemplateDataManager.getInstance().cacheStore.putString(
                        "cache_backstage_columns_" + type + "_siteID_" + ReaderApplication.siteId,
                        saveColumnIdStr);

            } else {
                // Ids unchanged: each column's appShow flag is still checked against the cached
                // copies.
                syncCachedColumns(columnsResponse, saveColumnIdStr);
            }

        }
    }

    /**
     * 再加一下判断，如果后台调整了栏目属性，也要重新初始化栏目
     * 增加单个栏目的判断（清空缓存）
     *
     * @param columnsResponse 服务端取回的栏目
     */
    public void syncCachedColumns(ColumnsResponse columnsResponse, String saveColumnIdStr) {
        // Compares appShow for every cached selected and unselected column against the server
        // column with the same id. On a mismatch, both cached lists are reset with empty strings
        // and the id string is rewritten.
        ColumnsResponse selectColumnsResponse = (ColumnsResponse) TemplateDataManager.getInstance().cacheStore.getObject(
                "cache_selected_columns_" + type + "_siteID_" + ReaderApplication.siteId);
        ColumnsResponse unSelectColumnsResponse = (ColumnsResponse) TemplateDataManager.getInstance().cacheStore.getObject(
                "cache_unselected_columns_" + type + "_siteID_" + ReaderApplication.siteId);
        if (selectColumnsResponse != null && selectColumnsResponse.columns != null
                && selectColumnsResponse.columns.size() > 0) {
            for (int i = 0; i < selectColumnsResponse.columns.size(); i++) {

                for (int j = 0; j < columnsResponse.columns.size(); j++) {
                    if (columnsResponse.columns.get(j).columnId == selectColumnsResponse.columns.get(i).columnId) {
                        Column columnNew = columnsResponse.columns.get(j);
                        Column columnOld = selectColumnsResponse.columns.get(i);
                        if (columnNew.getAppShow() != columnOld.getAppShow()) {
                            TemplateDataManager.getInstance().cacheStore.putString(
                                    "cache_selected_columns_" + type + "_siteID_" + ReaderApplication.siteId, "");
                            TemplateDataManager.getInstance().cacheStore.putString(
                                    "cache_unselected_columns_" + type + "_siteID_" + ReaderApplication.siteId, "");
                            TemplateDataManager.getInstance().cacheStore.putString(
                                    "cache_backstage_columns_" + type + "_siteID_" + ReaderApplication.siteId,
                                    saveColumnIdStr);
                            // break leaves only the inner loop, so later mismatches repeat the
                            // same writes with the same values.
                            break;
                        }
                    }
                }
            }
        }
        if (unSelectColumnsResponse != null && unSelectColumnsResponse.columns != null
                && unSelectColumnsResponse.columns.size() > 0) {
            for (int i = 0; i < columnsResponse.columns.size(); i++) {

                for (int j = 0; j < unSelectColumnsResponse.columns.size(); j++) {
                    if (columnsResponse.columns.get(i).columnId == unSelectColumnsResponse.columns.get(j).columnId) {
                        Column columnNew = columnsResponse.columns.get(i);
                        Column columnOld = unSelectColumnsResponse.columns.get(j);
                        if (columnNew.getAppShow() != columnOld.getAppShow()) {
                            TemplateDataManager.getInstance().cacheStore.putString(
                                    "cache_selected_columns_" + type + "_siteID_" + ReaderApplication.siteId, "");
                            TemplateDataManager.getInstance().cacheStore.putString(
                                    "cache_unselected_columns_" + type + "_siteID_" + ReaderApplication.siteId, "");
                            TemplateDataManager.getInstance().cacheStore.putString(
                                    "cache_backstage_columns_" + type + "_siteID_" + ReaderApplication.siteId,
                                    saveColumnIdStr);
                            break;
                        }
                    }
                }
            }
        }
    }

    private void fetchColumns() {

        TemplateDataManager.getInstance().loadAllColumns("" + ReaderApplication.siteId, type + "", "0",
                new EpaperCallback<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String content) {
                        ColumnsResponse columnsResponse = null;
                        // A parse failure leaves columnsResponse null, and the callback then does
                        // nothing, including leaving loading visible.
                        try {
                            columnsResponse = JsonUtils.fromJson(content, ColumnsResponse.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (columnsResponse != null) {
                            if (columnsResponse.columns != null) {
                                int i = 0;
                                boolean found = false;
                                // Counts the leading columns whose appShow is 1. For example,
                                // appShow 1,1,0,1 gives setItemChecked(2, true), and four columns
                                // all set to 1 give setItemChecked(4, false).
                                for (Iterator<Column> it = columnsResponse.columns.iterator(); it.hasNext(); ) {
                                    Column column = it.next();
                                    if (column != null && column.getAppShow() == 1) {
                                        i++;
                                    } else {
                                        view.setItemChecked(i, true);
                                        found = true;
                                        break;
                                    }
                                }
                                if (!found) {
                                    view.setItemChecked(i, false);
                                }

                            } else {//服务器错误没有返回columns
                                // No columns list: position 0 is reported unchecked, loading is
                                // hidden, and the method returns without touching the caches.
                                view.setItemChecked(0, false);
                                view.hideLoading();
                                return;
                            }

                            // Taken before the column lists are changed below, so the view gets
                            // the server's original headline count. A missing topColumns list is
                            // treated as empty.
                            if (columnsResponse.topColumns == null) {
                                columnsResponse.topColumns = new ArrayList();
                            }
                            int orignalListSize = columnsResponse.topColumns.size();

                            //下面四个是后台调整栏目后动态更新栏目的逻辑
                            cacheColumnIds(columnsResponse);
                            //栏目缓存，部分已选，部分未选
                            ColumnsResponse selectedColumnsResponse = (ColumnsResponse) TemplateDataManager.getInstance().cacheStore.getObject(
                                    "cache_selected_columns_" + type + "_siteID_" + ReaderApplication.siteId);
                            // Both cached lists are read after cacheColumnIds, so they reflect any
                            // reset it just made.
                            ColumnsResponse unSelectedColumnsResponse = (ColumnsResponse) TemplateDataManager.getInstance().cacheStore.getObject(
                                    "cache_unselected_columns_" + type + "_siteID_" + ReaderApplication.siteId);

                            // Working copy: topColumns holds the headlines, and columns starts as
                            // every server column not in topColumns. After the matching loops
                            // below, columns keeps only those found in neither cached list, which
                            // are then handled as new columns.
                            ColumnsResponse modifiedColumnsResponse = new ColumnsResponse();
                            modifiedColumnsResponse.columns = new ArrayList();
                            modifiedColumnsResponse.topColumns = new ArrayList();
                            //头条
                            modifiedColumnsResponse.topColumns.addAll(columnsResponse.topColumns);
                            // removeAll relies on Column equality, and it also changes the server
                            // response's own list, which the matching loops below iterate.
                            columnsResponse.columns.removeAll(columnsResponse.topColumns);
                            modifiedColumnsResponse.columns.addAll(columnsResponse.columns);

                            ColumnsResponse finalSelectedColumnsResponse = new ColumnsResponse();
                            finalSelectedColumnsResponse.columns = new ArrayList();
                            ColumnsResponse finalUnSelectedColumnsResponse = new ColumnsResponse();
                            finalUnSelectedColumnsResponse.columns = new ArrayList();

                            Column weatherColumn = null, serviceColumn = null;

                            // Columns with type index 4004 and 4005 are removed from the working
                            // list and held for moveColumn; they remain in
                            // columnsResponse.columns.
                            for (Iterator<Column> it = modifiedColumnsResponse.columns.iterator(); it.hasNext(); ) {
                                Column column = it.next();
                                if (column.getColumnTypeIndex() == 4004) {
                                    it.remove();
                                    weatherColumn = column;
                                } else if (column.getColumnTypeIndex() == 4005) {
                                    it.remove();
                                    serviceColumn = column;
                                }
                            }

                            modifiedColumnsResponse.columns.removeAll(modifiedColumnsResponse.topColumns);
                            columnsResponse.columns.removeAll(columnsResponse.topColumns);

                            // Each cached selected column still on the server stays selected if
                            // its appShow is unchanged; otherwise it is placed by its new appShow
                            // (0 to unselected, anything else to selected). The outer loop follows
                            // the cached order, so cached [8,3] yields [8,3] before the headlines
                            // are prepended.
                            if (selectedColumnsResponse != null && selectedColumnsResponse.columns != null
                                    && selectedColumnsResponse.columns.size() > 0) {
                                for (int i = 0; i < selectedColumnsResponse.columns.size(); i++) {
                                    for (int j = 0; j < columnsResponse.columns.size(); j++) {
                                        if (columnsResponse.columns.get(j).columnId == selectedColumnsResponse.columns.get(i).columnId) {
                                            Column columnNew = columnsResponse.columns.get(j);
                                            Column columnOld = selectedColumnsResponse.columns.get(i);
                                            // Removing the match from the working list marks it as
                                            // already known, so it is not treated as new later.
                                            modifiedColumnsResponse.columns.remove(columnNew);
                                            if (columnNew.getAppShow() == columnOld.getAppShow()) {
                                                finalSelectedColumnsResponse.columns.add(columnNew);
                                            } else {
                                                if (columnNew.getAppShow() == 0) {
                                                    finalUnSelectedColumnsResponse.columns.add(columnNew);
                                                } else {
                                                    finalSelectedColumnsResponse.columns.add(columnNew);
                                                }
                                            }
                                        }
                                    }
                                }
                                //将头条栏目放置到首位
                                finalSelectedColumnsResponse.columns.addAll(0, modifiedColumnsResponse.topColumns);
                            } else {
                                // With no cached selection, the headlines go to the front of the
                                // working list instead, and the new-column loop below keeps them
                                // selected through its index test.
                                modifiedColumnsResponse.columns.addAll(0, modifiedColumnsResponse.topColumns);
                            }
                            // Cached unselected columns are matched in server order; a column
                            // whose appShow changed to 1 moves to selected, and any other stays
                            // unselected.
                            if (unSelectedColumnsResponse != null && unSelectedColumnsResponse.columns != null
                                    && unSelectedColumnsResponse.columns.size() > 0) {
                                for (int i = 0; i < columnsResponse.columns.size(); i++) {
                                    for (int j = 0; j < unSelectedColumnsResponse.columns.size(); j++) {
                                        if (columnsResponse.columns.get(i).columnId == unSelectedColumnsResponse.columns.get(j).columnId) {
                                            Column columnNew = columnsResponse.columns.get(i);
                                            Column columnOld = unSelectedColumnsResponse.columns.get(j);
                                            modifiedColumnsResponse.columns.remove(columnNew);
                                            if (columnNew.getAppShow() == columnOld.getAppShow()) {
                                                finalUnSelectedColumnsResponse.columns.add(columnNew);
                                            } else {
                                                if (columnNew.getAppShow() == 1) {
                                                    finalSelectedColumnsResponse.columns.add(columnNew);
                                                } else {
                                                    finalUnSelectedColumnsResponse.columns.add(columnNew);
                                                }
                                            }
                                        }
                                    }
                                }
                                // 去除头条栏目
                                finalUnSelectedColumnsResponse.columns.removeAll(modifiedColumnsResponse.topColumns);
                            }
                            // 新增加的栏目
                            if (modifiedColumnsResponse.columns.size() > 0) {
                                LogUtil.debug("AAA-columnsResponse-0：" + finalSelectedColumnsResponse.columns.size());
                                // Remaining working columns are new: they are selected when
                                // appShow is 1 or when their index is below the headline count,
                                // and unselected otherwise. For example, with 2 prepended
                                // headlines followed by new columns with appShow 0 and 1, both
                                // headlines and the appShow-1 column end up selected.
                                for (int i = 0; i < modifiedColumnsResponse.columns.size(); i++) {
                                    Column column = modifiedColumnsResponse.columns.get(i);
                                    if (column.getAppShow() == 1 || i < modifiedColumnsResponse.topColumns.size()) {
                                        finalSelectedColumnsResponse.columns.add(column);
                                    } else {
                                        finalUnSelectedColumnsResponse.columns.add(column);
                                    }
                                }
                                // Posted sticky so that subscribers registering later still
                                // receive it; it is posted only when new columns were found.
                                EventMessage.RedDot redDot = new EventMessage.RedDot(type);
                                EventBus.getDefault().postSticky(redDot);
                            }
                            // Saved before the view is updated, so the next fetchColumns merges
                            // against these lists.
                            TemplateDataManager.getInstance().cacheStore.putObject(
                                    "cache_selected_columns_" + type + "_siteID_" + ReaderApplication.siteId,
                                    finalSelectedColumnsResponse);
                            TemplateDataManager.getInstance().cacheStore.putObject(
                                    "cache_unselected_columns_" + type + "_siteID_" + ReaderApplication.siteId,
                                    finalUnSelectedColumnsResponse);

                            LogUtil.debug("AAA-columnsResponse-1：" + finalSelectedColumnsResponse.columns.size());
                            LogUtil.debug("AAA-columnsResponse-2：" + finalUnSelectedColumnsResponse.columns.size());

                            if (finalSelectedColumnsResponse.columns != null) {
                                // moveColumn receives the selected list, the headline count taken
                                // before the lists changed, and the two held-out columns, which
                                // stay null when absent.
                                view.moveColumn(finalSelectedColumnsResponse.columns, orignalListSize, weatherColumn, serviceColumn);
                                if (finalSelectedColumnsResponse.columns.size() == 0) {
                                    // An empty selection also ends editing in the view.
                                    view.onEditFinished();
                                }
                                if (finalUnSelectedColumnsResponse.columns != null) {
                                    view.showSubscribed(finalUnSelectedColumnsResponse.columns);
                                }
                            } else {
                                view.showError(context.getResources().getString(R.string.data_error));
                            }
                            view.hideLoading();
                            // Only the first selected column with style "205" becomes
                            // application.localColumn and starts loadLocalColumns.
                            for (Column column : finalSelectedColumnsResponse.columns) {
                                if (column != null && column.getColumnStyle().equalsIgnoreCase("205")) {
                                    application.localColumn = (column);
                                    loadLocalColumns(column.getColumnId());
                                    break;
                                }
                            }
                        }

                    }

                    @Override
                    public void onError(String error) {
                        LogUtil.error("onFail onfail");
                    }
                });

    }

    /**
     * Fetches the children of columnid. Every path through both callbacks ends in one
     * showUnsubscribed call, with an empty list when nothing usable arrives.
     */
    public void loadLocalColumns(int columnid) {
        final ArrayList<Column> localcolumns = new ArrayList<>();
        String localUrl = ConfigApi.getInstance().getColumnsUrl("" + ReaderApplication.siteId, columnid + "", "0");
        ColumnLoader.getInstance().loadColumns(localUrl, new EpaperCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String t) {
                if (t != null && t.length() > 0) {
                    if (JsonValidator.isValidJson(t)) {
                        // Only valid JSON is cached, so the onError fallback reads back something
                        // that can be parsed.
                        cache.put("cache_Local_Column_Id_" + columnid + "_siteID_" + ReaderApplication.siteId, t);
                    }
                    ColumnsResponse columns = JsonUtils.fromJson(t, ColumnsResponse.class);
                    if (columns != null && columns.columns != null && columns.columns.size() > 0) {
                        localcolumns.addAll(columns.columns);
                        view.showUnsubscribed(localcolumns);
                    } else {
                        view.showUnsubscribed(localcolumns);
                    }
                } else {
                    view.showUnsubscribed(localcolumns);
                }
            }

            @Override
            public void onError(String error) {
                // Offline fallback: the last valid response stored for this column and site.
                String articleCache = cache.get("cache_Local_Column_Id_" + columnid + "_siteID_" + ReaderApplication.siteId);
                if (articleCache != null && articleCache.length() > 0) {
                    ColumnsResponse columns = JsonUtils.fromJson(articleCache, ColumnsResponse.class);
                    if (columns != null && columns.columns != null && columns.columns.size() > 0) {
                        localcolumns.addAll(columns.columns);
                        view.showUnsubscribed(localcolumns);
                    } else {
                        view.showUnsubscribed(localcolumns);
                    }
                } else {
                    view.showUnsubscribed(localcolumns);
                }
            }
        });
    }
}
