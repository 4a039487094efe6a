/*
 * View for a hot words list: items with a refresh flag and an error code, plus a message string.
 */
package com.galvovex.product.home.view;

import com.galvovex.product.welcome.b.api.BaseView;

import java.util.ArrayList;
import java.util.HashMap;

public interface HotWordsView extends BaseView {

    void showItems(ArrayList<HashMap<String, String>> list, boolean refresh, int error);

    void showMessage(String resultStr);
}
