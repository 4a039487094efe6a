package com.galvovex.product.util;

import android.view.View;

/**
 * The list screens that hand themselves to the list adapters (NewsListAdapter, SubscribeListAdapter,
 * NewsHeaderWrapperAdapter, the recommend module adapters …) so that a tap on a row can be passed
 * back to the screen.
 */
public interface AppSettings {

    /**
     * A row of the list was tapped. type tells what kind of row it is (1 = a self-media account,
     * whose row view carries its XYSelfMediaBean.XYEntity as tag), position is the row and view the
     * row's view.
     */
    void onItemClick(int type, int position, View view);
}
