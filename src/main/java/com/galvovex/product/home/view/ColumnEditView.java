/*
 * View contract for editing columns: it shows subscribed and unsubscribed lists, applies a move
 * given the list, a channel id and two columns, checks items and reports when editing ends.
 */
package com.galvovex.product.home.view;

import com.galvovex.product.bean.Column;
import com.galvovex.product.welcome.b.api.BaseView;

import java.util.ArrayList;

public interface ColumnEditView extends BaseView {

    void onEditFinished();

    void showSubscribed(ArrayList<Column> list);

    void showUnsubscribed(ArrayList<Column> list);

    void moveColumn(ArrayList<Column> list, int fromChannelId, Column from, Column to);

    void setItemChecked(int index, boolean isChecked);

}
