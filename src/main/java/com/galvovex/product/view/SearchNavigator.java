/*
 * Keeps the last indicator made by the wrapped adapter and the wanted visibility in
 * indicatorShown, and joins the two in applyIndicatorVisibility, which runs both when the
 * visibility is set and whenever the adapter builds a new indicator. Because of this,
 * setHideOrShowIndicator can be called before or after setAdapter, and before or after a refresh.
 */
package com.galvovex.product.view;

import android.content.Context;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.a.a_2;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.a.c;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.a.d;

/**
 * The tab navigator of the search results and of the home column tabs: a CommonNavigator whose
 * indicator can be hidden while a tab shows an icon instead of its underline
 * (setHideOrShowIndicator), and which a() refreshes from its adapter.
 */
public class SearchNavigator extends CommonNavigator {

    private boolean indicatorShown = true;
    /** The indicator the adapter made last, so that it can be hidden and shown. */
    private c indicator;

    public SearchNavigator(Context context) {
        super(context);
    }

    /**
     * The adapter is wrapped so that the indicator it makes is kept here.
     */
    @Override
    public void setAdapter(final a_2 adapter) {
        // A null adapter is passed on unwrapped.
        super.setAdapter(adapter == null ? null : new a_2() {
            @Override
            public int a() {
                return adapter.a();
            }

            @Override
            public d a(Context context, int index) {
                return adapter.a(context, index);
            }

            @Override
            public c a(Context context) {
                // Applying the flag here keeps a hidden indicator hidden after a() or a new
                // adapter rebuilds it.
                indicator = adapter.a(context);
                applyIndicatorVisibility();
                return indicator;
            }
        });
    }

    /**
     * Asks the adapter again for the tabs (same as notifyDataSetChanged).
     */
    public void a() {
        notifyDataSetChanged();
    }

    /**
     * true shows the indicator under the selected tab, false hides it.
     */
    public void setHideOrShowIndicator(boolean show) {
        indicatorShown = show;
        applyIndicatorVisibility();
    }

    private void applyIndicatorVisibility() {
        // An indicator that is not a View, or none yet, is left alone; INVISIBLE rather than GONE
        // keeps its space.
        if (indicator instanceof View) {
            ((View) indicator).setVisibility(indicatorShown ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
