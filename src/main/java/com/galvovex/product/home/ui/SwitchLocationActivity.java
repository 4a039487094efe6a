/*
 * Lists the cities of a local column and stores the reader's pick. initEvents requests the child
 * columns of "theParentColumnId" through ColumnLoader. onSuccess refills the two parallel lists,
 * and the adapter shows the names. A tap in selectCity takes the Column at the same index, saves
 * that index, posts the city sticky and closes the screen.
 */
package com.galvovex.product.home.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.bean.Column;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.home.api.ColumnLoader;
import com.galvovex.product.memberCenter.api.MemberSession;
import com.galvovex.product.util.JsonUtils;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.welcome.api.ConfigApi;
import com.galvovex.product.welcome.beans.ColumnsResponse;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Lets the reader pick the city of the local column: lists the sub-columns of the local column
 * "theParentColumnId"; the pick is saved as "citySelectedPos" (prefs "readerMsg") and posted as a
 * sticky MemberSession.ColumnHolder, which puts the city into the home column pager.
 */
public class SwitchLocationActivity extends BaseActivity {

    /**
     * 0 when the extra is missing; the request is then made with parent id 0.
     */
    private int parentColumnId;
    private ListView listView;
    private TextView emptyView;
    private MaterialProgressBar progressBar;
    /**
     * Kept index-aligned with cityNames, so a list position maps straight to its Column.
     */
    private final ArrayList<Column> cities = new ArrayList<>();
    /**
     * The adapter's backing list; it is changed in place and never replaced, so
     * notifyDataSetChanged sees the new names.
     */
    private final ArrayList<String> cityNames = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_switch_location;
    }

    @Override
    protected void initData(Bundle bundle) {
        parentColumnId = bundle.getInt("theParentColumnId", 0);
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.home_switch_location_title);
    }

    @Override
    protected boolean shouldShowBackButton() {
        return true;
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.switch_location_list);
        emptyView = (TextView) findViewById(R.id.switch_location_empty);
        progressBar = (MaterialProgressBar) findViewById(R.id.switch_location_progress);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, cityNames);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectCity(position);
            }
        });
    }

    @Override
    protected void initEvents() {
        // The third argument "0" is passed as given.
        String url = ConfigApi.getInstance().getColumnsUrl("" + ReaderApplication.siteId, "" + parentColumnId, "0");
        ColumnLoader.getInstance().loadColumns(url, new EpaperCallback<String>() {
            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String result) {
                progressBar.setVisibility(View.GONE);
                // Old entries are dropped before parsing, so an empty or unparsable reply leaves
                // an empty list rather than stale cities.
                cities.clear();
                cityNames.clear();
                // A blank reply skips parsing and counts as no cities.
                ColumnsResponse response = StringUtils.isBlank(result) ? null : JsonUtils.fromJson(result, ColumnsResponse.class);
                if (response != null && response.columns != null) {
                    for (Column column : response.columns) {
                        // Null entries are skipped from both lists together, so the lists keep the
                        // same length.
                        if (column != null) {
                            cities.add(column);
                            cityNames.add(column.getColumnName());
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(cities.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(String error) {
                progressBar.setVisibility(View.GONE);
                // On error, the cities already shown are kept; the empty view appears only if
                // there were none.
                emptyView.setVisibility(cities.isEmpty() ? View.VISIBLE : View.GONE);
                ToastUtil.showShort(context, getString(R.string.network_error));
            }
        });
    }

    private void selectCity(int position) {
        Column city = cities.get(position);
        // The value saved is the position in this list, not a column id.
        SharedPreferences prefs = getSharedPreferences("readerMsg", MODE_PRIVATE);
        prefs.edit().putInt("citySelectedPos", position).apply();
        // Being sticky, the event also reaches a subscriber that registers after this screen has
        // closed.
        EventBus.getDefault().postSticky(new MemberSession.ColumnHolder(city));
        finish();
    }
}
