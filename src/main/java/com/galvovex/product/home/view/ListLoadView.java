/*
 * View that receives a list of string-keyed records and its load state, given as a refresh flag
 * and an error code.
 */
package com.galvovex.product.home.view;

import com.galvovex.product.welcome.b.api.BaseView;

import java.util.ArrayList;
import java.util.HashMap;

public interface ListLoadView extends BaseView {

    void showList(ArrayList<HashMap<String, String>> list);

    void showLoadState(boolean refresh, int error);
}
