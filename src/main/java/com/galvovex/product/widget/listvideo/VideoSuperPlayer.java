/*
 * A plain FrameLayout with no behaviour of its own beyond the two standard constructors, so it can
 * be inflated from XML or made in code.
 */
package com.galvovex.product.widget.listvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Place in a video list item where the item's video plays inline. The list only looks the view
 * up and keeps it; playback itself runs on the video detail screen.
 */
public class VideoSuperPlayer extends FrameLayout {

    public VideoSuperPlayer(Context context) {
        super(context);
    }

    public VideoSuperPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
