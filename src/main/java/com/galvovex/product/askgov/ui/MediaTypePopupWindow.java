/*
 * Offers up to three media sources as rows of one layout, and each row's click reports its TYPE_
 * constant to the listener. The visibility setters show or hide rows. The popup does not close
 * itself after a choice, so the listener has to dismiss it.
 */
package com.galvovex.product.askgov.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galvovex.product.R;

/**
 * Chooser of where the next media comes from: 0 album pictures, 1 camera, 2 video. Pictures and
 * camera are offered unless switched off; video only once setVideoEnabled(true) was called (a form
 * takes a single video). A switched-off choice is hidden.
 */
public class MediaTypePopupWindow extends PopupWindow {

    public static final int TYPE_PICTURE = 0;
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_VIDEO = 2;

    /**
     * Told the chosen type. Implement either method: onMediaTypeSelected is the one called, and
     * by default it passes the type on to onSelected.
     */
    public interface OnMediaTypeSelectedListener {
        /**
         * The default bodies let an implementer override either method; overriding
         * onMediaTypeSelected alone means onSelected is never reached.
         */
        default void onMediaTypeSelected(int type) {
            onSelected(type);
        }

        default void onSelected(int type) {
        }
    }

    private final View pictureRow;
    private final View cameraRow;
    private final View videoRow;
    private OnMediaTypeSelectedListener listener;

    public MediaTypePopupWindow(Context context, int width) {
        super(context);
        View root = LayoutInflater.from(context).inflate(R.layout.popup_askgov_media_type, null);
        pictureRow = root.findViewById(R.id.askgov_media_picture);
        cameraRow = root.findViewById(R.id.askgov_media_camera);
        videoRow = root.findViewById(R.id.askgov_media_video);
        // Each row gets its own click object, which carries that row's fixed type.
        pictureRow.setOnClickListener(new ChoiceClick(TYPE_PICTURE));
        cameraRow.setOnClickListener(new ChoiceClick(TYPE_CAMERA));
        videoRow.setOnClickListener(new ChoiceClick(TYPE_VIDEO));
        setContentView(root);
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());
        // Same width rule as the other choosers: the anchor width less 20dp, or full width when no
        // width is given.
        setWidth(width > 0 ? width - margin : ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.PopupAnimation);
        // Video starts hidden; the caller turns it on when the form can still take a video.
        setVideoEnabled(false);
    }

    public void setOnMediaTypeSelectedListener(OnMediaTypeSelectedListener listener) {
        this.listener = listener;
    }

    public void setPictureEnabled(boolean enabled) {
        pictureRow.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setCameraEnabled(boolean enabled) {
        cameraRow.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setVideoEnabled(boolean enabled) {
        videoRow.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /** Whether a touch outside the chooser closes it (the default). */
    public void setCancelableOnTouchOutside(boolean cancelable) {
        // Both flags are switched together, so passing false gives a popup that neither takes
        // focus nor closes on an outside touch.
        setOutsideTouchable(cancelable);
        setFocusable(cancelable);
    }

    private class ChoiceClick implements View.OnClickListener {
        private final int type;

        ChoiceClick(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // A tap with no listener set does nothing.
            if (listener != null) {
                listener.onMediaTypeSelected(type);
            }
        }
    }
}
