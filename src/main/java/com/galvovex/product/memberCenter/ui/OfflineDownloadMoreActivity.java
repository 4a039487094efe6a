/*
 * Lists offline-downloaded articles passed in by the caller: the title comes from the bundle's
 * "columnName", with "离线下载" as the default, and the rows come from a serialized list of string
 * maps under "list" handed to OfflineDownloadArticlesAdapter.
 */
package com.galvovex.product.memberCenter.ui;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.galvovex.product.R;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.memberCenter.adapter.OfflineDownloadArticlesAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class OfflineDownloadMoreActivity extends BaseActivity {

    @Bind(R.id.tv_home_title)
    TextView tvHomeTitle;
    @Bind(R.id.offline_more_list)
    ListView listView;
    private Bundle arguments;
    private ArrayList<HashMap<String, String>> articles;
    private OfflineDownloadArticlesAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.offline_download_more_acitivty;
    }

    @Override
    protected void initViews() {
    }


    @Override
    protected void initData(Bundle bundle) {
        arguments = bundle;
    }

    @Override
    protected void initEvents() {
        String columnName = arguments.getString("columnName", "离线下载");
        tvHomeTitle.setText(columnName);
        // The cast is unchecked, so "list" must be an ArrayList of HashMap<String, String>;
        // otherwise it fails with ClassCastException when elements are read.
        articles = (ArrayList<HashMap<String, String>>) arguments.getSerializable("list");

        adapter = new OfflineDownloadArticlesAdapter(context, articles, true);
        listView.setAdapter(adapter);
    }

    @Override
    protected boolean shouldShowBackButton() {
        return true;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

}
