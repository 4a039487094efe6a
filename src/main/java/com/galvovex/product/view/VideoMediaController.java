/*
 * Catches the back key before the controller's own handling and finishes the hosting Activity when
 * the key is released. Every other key goes to the normal controller.
 */
package com.galvovex.product.view;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.MediaController;

/**
 * Play/pause/seek bar for a VideoView. The system controller swallows the back key to hide
 * itself; this one lets back close the playing screen at once.
 */
public class VideoMediaController extends MediaController {

    /**
     * Kept so finish can be called on the Activity; with any other context, back does nothing.
     */
    private final Context context;

    public VideoMediaController(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Finishing only on ACTION_UP means one press finishes once, instead of once on down
            // and again on up.
            if (event.getAction() == KeyEvent.ACTION_UP && context instanceof Activity) {
                hide();
                ((Activity) context).finish();
            }
            // Both down and up are consumed, so the controller never handles back itself.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
