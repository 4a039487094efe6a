// Stand-in for IndicatorSeekBar (com.warkiz.widget), which no registry here serves: only the members this app calls.
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar whose changes go to an OnSeekChangeListener. onSeeking is called for changes the
 * user makes, not for setProgress. Inflated from layouts, hence the (Context, AttributeSet)
 * constructor.
 */
public class IndicatorSeekBar extends SeekBar {
    /**
     * This stub extends SeekBar, while the library's IndicatorSeekBar extends View, so SeekBar
     * methods exist only in this stub.
     */
    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekChangeListener(final OnSeekChangeListener listener) {
        if (listener == null) {
            setOnSeekBarChangeListener(null);
            return;
        }
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    SeekParams params = new SeekParams();
                    params.seekBar = IndicatorSeekBar.this;
                    params.progress = progress;
                    listener.onSeeking(params);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(IndicatorSeekBar.this);
            }
        });
    }
}
