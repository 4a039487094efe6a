/*
 * Draws a crossfade between two full-view images. The caller feeds in the page index and the
 * scroll fraction through the setters. onDraw then paints the current image opaque and lays the
 * next image over it, with an alpha that grows with the fraction. setmPosition and setmDegree do
 * not invalidate, so a redraw has to be triggered after calling them; only setmDrawableLists
 * redraws by itself.
 */
package com.galvovex.product.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen background of the help guide. It draws the guide image of the current pager page
 * and fades in the next one as the page is dragged: mPosition is the left-hand page, mDegree the
 * scroll fraction (0 to 1) towards the next page. Each image is scaled to fill the view.
 */
public class ActivityBackgroundImage extends View {

    private List<Drawable> mDrawableLists = new ArrayList<Drawable>();
    private int mPosition = 0;
    private float mDegree = 0f;

    public ActivityBackgroundImage(Context context) {
        super(context);
    }

    public ActivityBackgroundImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActivityBackgroundImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setmDrawableLists(List<Drawable> drawables) {
        // A null list is replaced by an empty one, which onDraw treats as nothing to draw.
        mDrawableLists = drawables != null ? drawables : new ArrayList<Drawable>();
        invalidate();
    }

    public void setmPosition(int position) {
        mPosition = position;
    }

    public void setmDegree(float degree) {
        // The fraction is clamped so the alpha computed in onDraw stays within 0..255; for
        // example, 1.3 becomes 1 and gives alpha 255.
        mDegree = Math.max(0f, Math.min(1f, degree));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDrawableLists == null || mDrawableLists.isEmpty()) {
            return;
        }
        // The position is clamped into the list. With three images and position 5, current is 2
        // and there is no next image, so only image 2 is drawn.
        int current = Math.max(0, Math.min(mPosition, mDrawableLists.size() - 1));
        drawImage(canvas, mDrawableLists.get(current), 255);
        int next = current + 1;
        if (mDegree > 0f && next < mDrawableLists.size()) {
            // The overlay's alpha follows the fraction; for example, degree 0.4 gives (int)(0.4 *
            // 255) = 102.
            drawImage(canvas, mDrawableLists.get(next), (int) (mDegree * 255));
        }
    }

    private void drawImage(Canvas canvas, Drawable drawable, int alpha) {
        if (drawable == null) {
            return;
        }
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.setAlpha(alpha);
        drawable.draw(canvas);
        // The alpha is set back to opaque so the Drawable does not keep the faded alpha wherever
        // else it is drawn.
        drawable.setAlpha(255);
    }
}
