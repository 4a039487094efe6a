/*
 * Lets a presenter hand back the two results of such a form without knowing the screen; the view
 * itself checks the result string against "true".
 */
package com.galvovex.product.home.view;

import com.galvovex.product.welcome.b.api.BaseView;

import java.util.ArrayList;

/**
 * View of a form that uploads files and then submits (tip-off, feedback): showHistory receives the
 * uploaded file urls (null when an upload failed), showSuggestion the submit result ("true" on
 * success, else the message to show).
 */
public interface BaoliaoView extends BaseView {

    void showSuggestion(String result);

    void showHistory(ArrayList<String> list);
}
