/*
 * Screen for subscribing to the columns under one parent. The parent id read in initData drives
 * both the column-list request and the parent value the adapter gets. initViews builds a
 * two-argument ColumnPresenter with this activity as its listener, and initEvents starts the list
 * load. Replies arrive in onColumnClick. There the app's subscribeColumns list is updated and
 * saved, subscribeChanged is set, the buttons are redrawn and an AddSubscribeEvent tells other
 * screens.
 */
package com.galvovex.product.home.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.bean.Column;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.home.api.ColumnLoader;
import com.galvovex.product.home.bean.AddSubscribeEvent;
import com.galvovex.product.home.presenter.ColumnPresenter;
import com.galvovex.product.home.ui.adapter.SearchColumnAdapter;
import com.galvovex.product.home.view.ColumnClickListener;
import com.galvovex.product.util.JsonUtils;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.welcome.api.ConfigApi;
import com.galvovex.product.welcome.beans.ColumnsResponse;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Lists the columns that can be subscribed under the parent column "theParentColumnId", each with
 * a subscribe / unsubscribe button (SearchColumnAdapter); the answers come back through
 * onColumnClick, which keeps the app's subscribed list in step.
 */
public class AddSubscribeColumnActivity extends BaseActivity implements ColumnClickListener {

    private int parentColumnId;
    private ListView listView;
    private TextView emptyView;
    private MaterialProgressBar progressBar;
    private SearchColumnAdapter adapter;
    private ColumnPresenter presenter;
    /**
     * Final: each load clears and refills it in place, then calls notifyDataSetChanged on the
     * adapter built from it.
     */
    private final ArrayList<Column> columns = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_subscribe_column;
    }

    @Override
    protected void initData(Bundle bundle) {
        // A missing extra gives parent 0, and the columns of parent 0 are then requested.
        parentColumnId = bundle.getInt("theParentColumnId", 0);
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.home_add_subscribe_title);
    }

    @Override
    protected boolean shouldShowBackButton() {
        return true;
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.add_subscribe_list);
        emptyView = (TextView) findViewById(R.id.add_subscribe_empty);
        progressBar = (MaterialProgressBar) findViewById(R.id.add_subscribe_progress);
        // The two-argument constructor is enough, because this screen only subscribes and cancels
        // and never loads the subscription page.
        presenter = new ColumnPresenter(context, readApp);
        presenter.attachView(this);
        adapter = new SearchColumnAdapter(readApp, this, columns);
        adapter.setPresenter(presenter);
        // The parent id is passed as text, followed by two empty strings.
        adapter.setParams(String.valueOf(parentColumnId), "", "");
        listView.setAdapter(adapter);
    }

    @Override
    protected void initEvents() {
        loadColumns();
    }

    private void loadColumns() {
        String url = ConfigApi.getInstance().getColumnsUrl("" + ReaderApplication.siteId, "" + parentColumnId, "0");
        ColumnLoader.getInstance().loadColumns(url, new EpaperCallback<String>() {
            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String result) {
                progressBar.setVisibility(View.GONE);
                // Cleared before parsing, so a blank reply, or one without columns, empties the
                // list and shows the empty view.
                columns.clear();
                ColumnsResponse response = StringUtils.isBlank(result) ? null : JsonUtils.fromJson(result, ColumnsResponse.class);
                if (response != null && response.columns != null) {
                    columns.addAll(response.columns);
                }
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(columns.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(String error) {
                progressBar.setVisibility(View.GONE);
                // On error the earlier list is kept, and the empty view shows only if nothing was
                // loaded before.
                emptyView.setVisibility(columns.isEmpty() ? View.VISIBLE : View.GONE);
                ToastUtil.showShort(context, getString(R.string.network_error));
            }
        });
    }

    /**
     * type is "Add" or "Cancle"; reply holds the server's fields ("success":"true"), null when the
     * request failed.
     */
    @Override
    public void onColumnClick(String type, Column column, HashMap<String, String> reply) {
        // Null means the request failed and an empty map means the body had no fields. Both get
        // the same failure toast and change nothing.
        if (reply == null || reply.isEmpty()) {
            ToastUtil.showShort(context, "请求失败");
            return;
        }
        boolean added = "Add".equals(type);
        // success must be the string "true", which is what readFields makes of a JSON true. Any
        // other value gets the add or cancel failure toast and leaves the list unchanged.
        if (!"true".equals(reply.get("success"))) {
            ToastUtil.showShort(context, added ? "订阅失败，请重试" : "取消订阅失败，请重试");
            return;
        }
        if (added) {
            // contains, which uses Column's equals, keeps a repeated subscribe from adding the
            // same column twice.
            if (!readApp.subscribeColumns.contains(column)) {
                readApp.subscribeColumns.add(column);
            }
            ToastUtil.showShort(context, "订阅成功");
        } else {
            // remove drops the first entry equal to column; if none is present, the list stays as
            // it is.
            readApp.subscribeColumns.remove(column);
            ToastUtil.showShort(context, "取消订阅成功");
        }
        // The list is saved and subscribeChanged is set before the event is posted, so the new
        // state is already in place when receivers run.
        readApp.saveSubscribeColumns();
        readApp.subscribeChanged = true;
        adapter.notifyDataSetChanged();
        // Type 0 for a subscribe and 1 for a cancel, together with the column's id.
        EventBus.getDefault().post(new AddSubscribeEvent(column.getColumnId(), added ? 0 : 1));
    }
}
