/*
 * Declares a BaseView contract that receives a list of string maps plus a boolean named
 * isLoadMore.
 */
package com.galvovex.product.newsdetail.view;

import com.galvovex.product.welcome.b.api.BaseView;

import java.util.ArrayList;
import java.util.HashMap;

public interface HashListView extends BaseView{

    void showHashList(ArrayList<HashMap<String, String>> hashlist, boolean isLoadMore);

}
