/*
 * One ColumnPresenter serves both directions: its constructor takes this activity as the data
 * view, and attachView registers it as the click listener. initViews creates the presenter and
 * adapter that initEvents then uses to load. showColumns makes the server's list the app's
 * subscribed columns. A successful unsubscribe in onColumnClick removes the column locally, saves
 * the list, flags the change and posts an AddSubscribeEvent for other screens.
 */
package com.galvovex.product.subscribe.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.bean.AddSubscribeEvent;
import com.galvovex.product.home.bean.InsertModuleBean;
import com.galvovex.product.home.presenter.ColumnPresenter;
import com.galvovex.product.home.ui.adapter.SearchColumnAdapter;
import com.galvovex.product.home.view.ColumnClickListener;
import com.galvovex.product.home.view.ColumnDataView;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * "我的订阅": the columns the member subscribed under the parent column "theParentColumnId" (the
 * subscription tab's column, "currentColumn", may also be given), each with its unsubscribe button;
 * a row opens the column's news list. An unsubscribed column leaves the list and the app's
 * subscribed list, and the subscription lists are told to reload.
 */
public class MySubColumnActivity extends BaseActivity implements ColumnDataView, ColumnClickListener {

    private int parentColumnId;
    private Column currentColumn;
    private ListView listView;
    private TextView emptyView;
    private MaterialProgressBar progressBar;
    private SearchColumnAdapter adapter;
    private ColumnPresenter presenter;
    /**
     * The adapter holds this same list, so it is changed in place and then the adapter is
     * notified, never replaced.
     */
    private final ArrayList<Column> columns = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_subscribe_column;
    }

    @Override
    protected void initData(Bundle bundle) {
        // A missing extra gives 0.
        parentColumnId = bundle.getInt("theParentColumnId", 0);
        currentColumn = (Column) bundle.getSerializable("currentColumn");
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.home_lists_my_subscribe);
    }

    @Override
    protected boolean shouldShowBackButton() {
        return true;
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.add_subscribe_list);
        emptyView = (TextView) findViewById(R.id.add_subscribe_empty);
        emptyView.setText(R.string.home_lists_no_subscribe);
        progressBar = (MaterialProgressBar) findViewById(R.id.add_subscribe_progress);
        // Guests and accounts without an id load as uid "0".
        String uid = "0";
        Account account = readApp.getAccount();
        if (account != null && account.getData() != null && account.getData().getId() != null) {
            uid = account.getData().getId();
        }
        presenter = new ColumnPresenter(context, this, parentColumnId, AppUtils.getVersionName(context), uid, readApp);
        presenter.attachView(this);
        adapter = new SearchColumnAdapter(readApp, this, columns);
        adapter.setPresenter(presenter);
        // The parent id goes as text, and the tab column's name, or "" when none was passed.
        adapter.setParams(String.valueOf(parentColumnId),
                currentColumn != null ? currentColumn.getColumnName() : "", "");
        listView.setAdapter(adapter);
    }

    @Override
    protected void initEvents() {
        presenter.loadData();
    }

    @Override
    public void showColumns(ArrayList<Column> list) {
        // The reply replaces the list instead of merging with it; a null reply empties it.
        columns.clear();
        if (list != null) {
            columns.addAll(list);
        }
        // the reply is the member's current subscriptions
        readApp.subscribeColumns = new ArrayList<>(columns);
        // Saved at once, so other screens read the same subscriptions.
        readApp.saveSubscribeColumns();
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(columns.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showColumnData(HashMap<Integer, ArrayList<HashMap<String, String>>> dataMap) {
        // Column data marks the end of loading, so the bar hides and the empty text is checked
        // again.
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(columns.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSubColumns(ArrayList<Column> list) {
    }

    @Override
    public void showModules(ArrayList<InsertModuleBean> list) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showError(String error) {
        progressBar.setVisibility(View.GONE);
        // A generic network message is shown; the error text itself is not displayed.
        ToastUtil.showShort(context, getString(R.string.network_error));
    }

    @Override
    public void showException(String message) {
    }

    @Override
    public void showNetError() {
        ToastUtil.showShort(context, getString(R.string.network_error));
    }

    /**
     * type is "Add" or "Cancle"; reply holds the server's fields ("success":"true"), null when the
     * request failed.
     */
    @Override
    public void onColumnClick(String type, Column column, HashMap<String, String> reply) {
        boolean added = "Add".equals(type);
        // A failed or null reply only shows a toast; no list, flag or event changes.
        if (reply == null || !"true".equals(reply.get("success"))) {
            ToastUtil.showShort(context, added ? "订阅失败，请重试" : "取消订阅失败，请重试");
            return;
        }
        if (added) {
            // The contains check, using Column's equals, keeps the app list free of duplicates; an
            // add leaves this screen's list as it is.
            if (!readApp.subscribeColumns.contains(column)) {
                readApp.subscribeColumns.add(column);
            }
            ToastUtil.showShort(context, "订阅成功");
        } else {
            readApp.subscribeColumns.remove(column);
            // Only a cancel removes the row from this screen.
            columns.remove(column);
            ToastUtil.showShort(context, "取消订阅成功");
        }
        readApp.saveSubscribeColumns();
        readApp.subscribeChanged = true;
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(columns.isEmpty() ? View.VISIBLE : View.GONE);
        // The second argument is 0 for an add and 1 for a cancel.
        EventBus.getDefault().post(new AddSubscribeEvent(column.getColumnId(), added ? 0 : 1));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Clears the presenter's views, so replies after close do not reach this activity.
            presenter.destroy();
        }
    }
}
