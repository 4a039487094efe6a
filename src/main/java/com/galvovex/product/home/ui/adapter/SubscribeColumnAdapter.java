/*
 * Adds no behaviour of its own: every argument goes through to NewsListAdapter unchanged, in the
 * same order, with true appended as the subscribe flag.
 */
package com.galvovex.product.home.ui.adapter;

import android.app.Activity;

import com.galvovex.product.bean.Column;
import com.galvovex.product.home.ui.newsFragments.NewsColumnListFragment;
import com.galvovex.product.util.AppSettings;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The list of a subscription column (style "-1"): the news list in its subscription form
 * (NewsListAdapter with the subscribe flag). Not the same as the two-row adapter private to
 * subscribe.ui.NewsSubscribeFragment2.
 */
public class SubscribeColumnAdapter extends NewsListAdapter {

    public SubscribeColumnAdapter(Activity activity, ArrayList<HashMap<String, String>> dataList, int columnId,
                                  String parentColumnName, int orderId, int customId, int columnStyle, Column column,
                                  NewsColumnListFragment columnFragment, AppSettings statsHelper) {
        // Only the trailing true sets this apart from a plain NewsListAdapter built with the same
        // arguments.
        super(activity, dataList, columnId, parentColumnName, orderId, customId, columnStyle, column,
                columnFragment, statsHelper, true);
    }
}
