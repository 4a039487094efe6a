/*
 * Two roles share one class. The six-argument constructor, together with start and refresh, loads
 * the subscription page for a ColumnDataView. subscribe, cancelSubscribe, subscribeColumn and
 * unsubscribeColumn post form requests whose parsed reply goes to the ColumnClickListener set by
 * attachView or setView. Page loads go through SubscribeNewsLoader and are split into columns,
 * articles by column id and insert modules. Posts go through ColumnApi with a shared parameter set
 * from buildParams. The member id is read again from the app account on every load, and destroy
 * clears all view references so late callbacks do nothing.
 */
package com.galvovex.product.home.presenter;

import android.content.Context;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.cache.ContentCache;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.home.api.ColumnApi;
import com.galvovex.product.home.api.SubscribeNewsLoader;
import com.galvovex.product.home.bean.InsertModuleBean;
import com.galvovex.product.home.view.ColumnClickListener;
import com.galvovex.product.home.view.ColumnDataView;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.util.JsonUtils;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.welcome.presenter.BasePresenter;
import com.galvovex.product.widget.ListViewOfNews;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Subscribed columns: loads the member's subscribed columns with their latest articles (for the
 * subscription page, a ColumnDataView), and subscribes or unsubscribes a column (the answer goes
 * to a ColumnClickListener as onColumnClick("Add" | "Cancle", column, reply fields)).
 */
public class ColumnPresenter implements BasePresenter {

    /**
     * These strings are passed back as the type argument of onColumnClick, and the activity in
     * this document tests type against "Add". The exact spelling is therefore part of the listener
     * contract.
     */
    private static final String TYPE_ADD = "Add";
    private static final String TYPE_CANCEL = "Cancle";

    private Context context;
    private ReaderApplication app;
    private ColumnDataView dataView;
    private ColumnClickListener clickView;
    private int columnId;
    private String device;
    /**
     * Defaults to "0", the guest id used whenever no member uid is known; loadData overwrites it
     * on every load.
     */
    private String uid = "0";
    /**
     * Set only by refresh and cleared once its refresh header is closed, so a plain loadData never
     * touches any list.
     */
    private ListViewOfNews refreshingList;

    /**
     * For subscribing and unsubscribing; the result goes to the view given by attachView/setView.
     */
    public ColumnPresenter(Context context, ReaderApplication app) {
        this.context = context;
        this.app = app;
    }

    /**
     * For the subscription page of column columnId: device is the app version name the subscription
     * requests send, uid the member id ("0" for guests).
     */
    public ColumnPresenter(Context context, ColumnDataView view, int columnId, String device, String uid, ReaderApplication app) {
        // Chains to the two-argument constructor so context and app are set before the page
        // fields.
        this(context, app);
        this.dataView = view;
        this.columnId = columnId;
        this.device = device;
        // A null or empty uid keeps the "0" default.
        if (!StringUtils2.isEmpty(uid)) {
            this.uid = uid;
        }
    }

    /**
     * attachView and setView do the same thing; either one replaces the previous listener.
     */
    public void attachView(ColumnClickListener view) {
        this.clickView = view;
    }

    public void setView(ColumnClickListener view) {
        this.clickView = view;
    }

    /**
     * With the two-argument constructor dataView is null, so start does nothing.
     */
    public void start() {
        loadData();
    }

    /**
     * Only references are dropped. Requests already in flight still finish, but their callbacks
     * find null views and finishRefresh no longer touches the list.
     */
    public void destroy() {
        dataView = null;
        clickView = null;
        refreshingList = null;
    }

    /**
     * Loads the subscribed columns of the current member (two latest articles each) and hands the
     * columns, the articles by column id and the insert modules to the view.
     */
    public void loadData() {
        // Returns early for presenters built without a data view, so neither the request nor the
        // loading indicator starts.
        if (dataView == null) {
            return;
        }
        // The member may have signed in or out since the presenter was built.
        Account account = app.getAccount();
        if (account != null && account.getMember() != null && !StringUtils2.isEmpty(account.getMember().getUid())) {
            uid = account.getMember().getUid();
        } else {
            uid = "0";
        }
        // device and columnId come from the six-argument constructor. They are the only ones that
        // set dataView, so this line is reached only when those fields were given.
        String url = ColumnApi.buildSubscribeViewUrl(app.globalAddressCopy, ReaderApplication.siteId, uid, device, columnId);
        SubscribeNewsLoader.getInstance().loadSubscribeNews(false, url, new EpaperCallback<String>() {
            @Override
            public void onStart() {
                if (dataView != null) {
                    dataView.showLoading();
                }
            }

            @Override
            public void onSuccess(String result) {
                // The view is filled before the refresh header closes, so the list already holds
                // the new data when the header settles.
                showSubscribeView(result);
                finishRefresh();
            }

            @Override
            public void onError(String error) {
                if (dataView != null) {
                    dataView.hideLoading();
                    dataView.showError(error);
                    // An empty map rather than null lets the view clear old article data with the
                    // same code path as a real reply.
                    dataView.showColumnData(new HashMap<Integer, ArrayList<HashMap<String, String>>>());
                }
                finishRefresh();
            }
        });
    }

    /**
     * Pull-to-refresh of the subscription page: reloads and closes the list's refresh header when
     * the reply is in.
     */
    public void refresh(ListViewOfNews listView) {
        refreshingList = listView;
        loadData();
    }

    private void finishRefresh() {
        if (refreshingList != null) {
            refreshingList.onRefreshComplete();
            refreshingList = null;
        }
    }

    /**
     * The reply: {"columns":[{column fields…, "list":[articles]}], "modules":[insert modules]},
     * possibly wrapped as {"data":{…}}.
     */
    private void showSubscribeView(String result) {
        if (dataView == null) {
            return;
        }
        ArrayList<Column> columns = new ArrayList<>();
        // Articles are keyed by each column's columnId. A column without one lands under key 0,
        // and two columns with the same id keep only the later list.
        HashMap<Integer, ArrayList<HashMap<String, String>>> articles = new HashMap<>();
        ArrayList<InsertModuleBean> modules = new ArrayList<>();
        try {
            JSONObject reply = new JSONObject(result);
            JSONObject data = reply.optJSONObject("data");
            if (data != null) {
                reply = data;
            }
            // Column objects are parsed from the whole reply by JsonUtils.parseColumns. Articles
            // and modules are read separately below from the same object.
            ArrayList<Column> parsed = JsonUtils.parseColumns(reply.toString());
            if (parsed != null) {
                columns.addAll(parsed);
            }
            JSONArray columnArray = reply.optJSONArray("columns");
            if (columnArray != null) {
                for (int i = 0; i < columnArray.length(); i++) {
                    JSONObject col = columnArray.optJSONObject(i);
                    if (col == null) {
                        continue;
                    }
                    HashMap<String, String> holder = new HashMap<>();
                    JSONArray list = col.optJSONArray("list");
                    // parseArticleList expects the array text under "articles", so each column's
                    // list is wrapped in a one-entry map, with "[]" when the list is absent.
                    holder.put("articles", list != null ? list.toString() : "[]");
                    articles.put(col.optInt("columnId"), ContentCache.parseArticleList(holder));
                }
            }
            JSONArray moduleArray = reply.optJSONArray("modules");
            if (moduleArray != null) {
                ArrayList<InsertModuleBean> parsedModules = JsonUtils.fromJson(moduleArray.toString(),
                        new TypeToken<ArrayList<InsertModuleBean>>() {
                        }.getType());
                if (parsedModules != null) {
                    modules.addAll(parsedModules);
                }
            }
        } catch (Exception e) {
            // A parse error is only logged. Whatever was collected before it is still shown, for
            // example columns parsed but modules lost.
            LogUtil.error("ColumnPresenter-subscribe view reply not readable: " + e);
        }
        // The same column list goes to showColumns and showSubColumns. All four view calls happen
        // even for an unreadable reply, so the view always receives data, possibly empty.
        dataView.showColumns(columns);
        dataView.showSubColumns(columns);
        dataView.showColumnData(articles);
        dataView.showModules(modules);
    }

    /**
     * Subscribes the member uid (nickname, device) to column.
     */
    public void subscribe(Column column, String uid, String nickname, String device) {
        // subscribe and cancelSubscribe take uid and device from the caller. subscribeColumn and
        // unsubscribeColumn read them from the account and the app version instead.
        HashMap<String, String> params = buildParams(column, uid, device);
        // Only subscribing sends userName; a null nickname is sent as an empty string.
        params.put("userName", nickname == null ? "" : nickname);
        post("subscribe", params, TYPE_ADD, column);
    }

    /**
     * Cancels the subscription of member uid (device) to column.
     */
    public void cancelSubscribe(Column column, String uid, String device) {
        post("subscribeCancel", buildParams(column, uid, device), TYPE_CANCEL, column);
    }

    /**
     * Subscribes the signed-in member to column, chosen from the list of parent column parentId.
     */
    public void subscribeColumn(Column column, String parentId, String parentName, String extraInfo) {
        HashMap<String, String> params = buildParams(column, currentUid(), AppUtils.getVersionName(context));
        params.put("userName", currentNickname());
        // Null parent values become empty strings, so every key is always present in the form.
        params.put("parentID", parentId == null ? "" : parentId);
        params.put("parentName", parentName == null ? "" : parentName);
        params.put("info", extraInfo == null ? "" : extraInfo);
        post("subscribe", params, TYPE_ADD, column);
    }

    /**
     * Cancels the signed-in member's subscription to column of parent column parentId.
     */
    public void unsubscribeColumn(Column column, String parentId, String extraInfo) {
        HashMap<String, String> params = buildParams(column, currentUid(), AppUtils.getVersionName(context));
        params.put("parentID", parentId == null ? "" : parentId);
        params.put("info", extraInfo == null ? "" : extraInfo);
        post("subscribeCancel", params, TYPE_CANCEL, column);
    }

    /**
     * Same rule as loadData: the member's uid when the account has a non-empty one, otherwise "0".
     */
    private String currentUid() {
        Account account = app.getAccount();
        if (account != null && account.getMember() != null && !StringUtils2.isEmpty(account.getMember().getUid())) {
            return account.getMember().getUid();
        }
        return "0";
    }

    private String currentNickname() {
        Account account = app.getAccount();
        // An empty nickname is returned as it is; only a missing account, member or nickname
        // becomes "".
        if (account != null && account.getMember() != null && account.getMember().getNickname() != null) {
            return account.getMember().getNickname();
        }
        return "";
    }

    /**
     * Builds the fields every subscribe and cancel request shares. type is always "1" and id is
     * the column id: column 12 on site 3 gives siteID=3, id=12.
     */
    private HashMap<String, String> buildParams(Column column, String uid, String device) {
        HashMap<String, String> params = new HashMap<>();
        params.put("siteID", String.valueOf(ReaderApplication.siteId));
        params.put("id", String.valueOf(column.getColumnId()));
        params.put("type", "1");
        // A null or empty uid falls back to the guest id "0".
        params.put("userID", StringUtils2.isEmpty(uid) ? "0" : uid);
        params.put("device", device == null ? "" : device);
        return params;
    }

    /**
     * Posts the request; the reply's top-level fields (e.g. "success":"true") go to the view, an
     * unreadable reply or a failed request as null.
     */
    private void post(String action, HashMap<String, String> params, final String type, final Column column) {
        // The action name is appended to globalAddressCopy, so "subscribe" and "subscribeCancel"
        // are the endpoint paths.
        Call call = ColumnApi.getInstance().requestPost(app.globalAddressCopy + action, params);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                HashMap<String, String> fields = null;
                // Only a successful HTTP response with a body is parsed. Any other response
                // reaches the listener as null fields, the same as onFailure.
                if (response != null && response.isSuccess() && response.body() != null) {
                    // The body's toString() text is what gets parsed, so this relies on the body
                    // object printing as its JSON.
                    fields = readFields(response.body().toString());
                }
                if (clickView != null) {
                    clickView.onColumnClick(type, column, fields);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (clickView != null) {
                    clickView.onColumnClick(type, column, null);
                }
            }
        });
    }

    /**
     * Flattens the top-level JSON object into strings with String.valueOf, so true becomes "true"
     * and a nested object becomes its JSON text. Text that does not parse returns null.
     */
    private static HashMap<String, String> readFields(String body) {
        try {
            JSONObject object = new JSONObject(body);
            HashMap<String, String> fields = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                fields.put(key, String.valueOf(object.get(key)));
            }
            return fields;
        } catch (Exception e) {
            return null;
        }
    }
}
