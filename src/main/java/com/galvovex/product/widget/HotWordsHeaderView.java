/*
 * Builds its two children from the hot_words_header_view layout and switches between them: the
 * hint text when there are no hot words, the rolling TextBanner otherwise. One
 * HotWordsBannerAdapter is created for the first non-empty list and kept, so later lists only
 * replace its words.
 */
package com.galvovex.product.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.home.bean.InsertModuleBean;
import com.galvovex.product.search.HotWordsBannerAdapter;

import java.util.List;

/**
 * The search box heading a news list. With hot words it rolls through them (a tap on one opens
 * the search page for that word); without any it shows the plain hint, and the list opens the
 * search page on a tap of the whole header.
 */
public class HotWordsHeaderView extends LinearLayout {

    private final TextView hintView;
    private final TextBanner banner;
    private HotWordsBannerAdapter adapter;

    public HotWordsHeaderView(Context context, List<InsertModuleBean.TopWords> topWords) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.hot_words_header_view, this, true);
        hintView = (TextView) findViewById(R.id.hot_words_hint);
        banner = (TextBanner) findViewById(R.id.hot_words_banner);
        setTopWords(topWords);
    }

    /** Shows these hot words (or the hint when there are none). */
    public void setTopWords(List<InsertModuleBean.TopWords> topWords) {
        // A null or empty list only swaps visibility. The adapter and its last words are left as
        // they were and come back into view if a later list is non-empty.
        if (topWords == null || topWords.isEmpty()) {
            hintView.setVisibility(View.VISIBLE);
            banner.setVisibility(View.GONE);
            return;
        }
        hintView.setVisibility(View.GONE);
        banner.setVisibility(View.VISIBLE);
        // The banner gets an adapter only once. If the first call has no words, the adapter stays
        // null and is created by the first non-empty call.
        if (adapter == null) {
            adapter = new HotWordsBannerAdapter(getContext(), topWords);
            banner.setOnlist(true);
            banner.setAdapter(adapter);
        } else {
            adapter.setHotWords(topWords);
        }
    }
}
