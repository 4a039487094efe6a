/*
 * Shows region names and passes the tapped position to the listener, which must index its own list
 * in the same order as cityNames.
 */
package com.galvovex.product.askgov.ui;

import android.content.Context;

import java.util.List;

/**
 * Chooser of the region; reports the position in the list of names it was given.
 */
public class CityPopupWindow extends ChoiceListPopupWindow {

    public interface OnCitySelectedListener {
        void onCitySelected(int position);
    }

    private OnCitySelectedListener listener;

    public CityPopupWindow(Context context, int width, List<String> cityNames) {
        super(context, width, cityNames);
    }

    public void setOnCitySelectedListener(OnCitySelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onChosen(int position) {
        // Taps are ignored until a listener is set, and positions beyond the names are never
        // reported.
        if (listener != null && position < names.size()) {
            listener.onCitySelected(position);
        }
    }
}
