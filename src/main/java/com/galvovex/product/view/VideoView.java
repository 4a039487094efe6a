/*
 * Ignores the video's own size when measuring, so the view takes whatever box its parent gives and
 * the picture is scaled to that box.
 */
package com.galvovex.product.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * VideoView that takes the whole size its parent gives it instead of keeping the video's aspect
 * ratio, so a splash or cover video fills the screen area it is laid out in.
 */
public class VideoView extends android.widget.VideoView {

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an exact or at-most spec this is the spec's size, and with an unspecified spec it
        // is 0; a parent offering at most 1080 by 1920 gets 1080 by 1920 for any video.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
