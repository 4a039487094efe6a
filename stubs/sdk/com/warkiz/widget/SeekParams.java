// Stand-in for IndicatorSeekBar (com.warkiz.widget), which no registry here serves: only the members this app calls.
package com.warkiz.widget;

/**
 * The state passed to OnSeekChangeListener.onSeeking: which bar, and its progress.
 */
public class SeekParams {
    public IndicatorSeekBar seekBar;
    public int progress;
}
