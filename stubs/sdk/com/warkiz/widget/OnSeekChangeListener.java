// Stand-in for IndicatorSeekBar (com.warkiz.widget), which no registry here serves: only the members this app calls.
package com.warkiz.widget;

/**
 * Follows the user moving an IndicatorSeekBar.
 */
public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
