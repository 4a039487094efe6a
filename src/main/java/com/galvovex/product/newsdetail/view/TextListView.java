/*
 * Declares a BaseView contract that receives a list of strings, a single string, or an error
 * message through showError3.
 */
package com.galvovex.product.newsdetail.view;

import com.galvovex.product.welcome.b.api.BaseView;

import java.util.ArrayList;

public interface TextListView extends BaseView {

    void showTextList(ArrayList<String> textList);
    void showText(String text);
    void showError3(String msg);
}
