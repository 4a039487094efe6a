/*
 * Reuses RecommendArticlesAdapter for a video strip, passing null as its second argument and the
 * videos as the list; all behaviour comes from the parent.
 */
package com.galvovex.product.home.ui.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The video strip of a recommend module: the module's video articles as cards; a tap opens each
 * by its articleType as RecommendArticlesAdapter does. A null list shows nothing.
 */
public class ReconmmendVideosAdapter extends RecommendArticlesAdapter {

    public ReconmmendVideosAdapter(Context context, ArrayList<HashMap<String, String>> videos) {
        super(context, null, videos);
    }
}
