/*
 * Inflates the home-page recommendation block and fills its news list with a NewsListAdapter built
 * from the given column and rows. The constructor does all the work, so the view is ready when it
 * returns.
 */
package com.galvovex.product.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galvovex.product.R;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.ui.adapter.NewsListAdapter;
import com.galvovex.product.widget.ListViewOfNews;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页推荐板块
 */
public class FirstPosRecommendView extends LinearLayout {

    public Context context;
    /**
     * The list passed in is handed to the adapter as is, so later changes to it are seen by the
     * adapter.
     */
    private ArrayList<HashMap<String, String>> recommendList = new ArrayList<HashMap<String, String>>();
    private Column column;

    public FirstPosRecommendView(Context context, Column object,ArrayList<HashMap<String, String>> list) {
        super(context);
        this.context = context;
        recommendList = list;
        column = object;
        initView();

    }

    public void initView() {
        // With a null root, the root element's layout attributes are not applied, and addView
        // below gives it default LinearLayout parameters.
        View recommend = LayoutInflater.from(context).inflate(R.layout.layout_first_pos_recommend, null, false);
        ListViewOfNews listView = (ListViewOfNews) recommend.findViewById(R.id.lv_top_recommend);
        // The context must be an Activity and column must be non-null, because both are used here
        // without checks.
        NewsListAdapter mAdapter = new NewsListAdapter((Activity)context,recommendList, 1,column.getColumnName(),
                0,column.getColumnId(),column.getColumnStyleIndex(),column,null);
        listView.setAdapter(mAdapter);
        this.addView(recommend);

    }


}
