/*
 * Draws the source through a clamped BitmapShader into a bitmap of the same size. First the whole
 * image is drawn as one rounded rectangle. Then each corner that should stay square is patched
 * with a radius-sized square painted with the same shader. Because the shader maps every source
 * pixel to the same canvas position, the patches show exactly the original pixels. The corner
 * flags are part of getId, so each corner combination is cached separately.
 */
package com.galvovex.product.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that rounds the corners of a bitmap with the given radius (in px). By
 * default all four corners are rounded; setCornerFlags chooses which ones, e.g.
 * (false, false, true, true) rounds only the bottom two, under a square-topped card header.
 */
public class RoundCornerTransform extends BitmapTransformation {

    /**
     * Serves both as the corner radius and as the side of each patch square.
     */
    private final float radius;
    private boolean topLeft = true;
    private boolean topRight = true;
    private boolean bottomLeft = true;
    private boolean bottomRight = true;

    public RoundCornerTransform(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    /**
     * Which corners are rounded: top left, top right, bottom left, bottom right.
     */
    public void setCornerFlags(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
    }

    /**
     * outWidth and outHeight are not used; the output always has the source's size.
     */
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // A pooled bitmap of the same size is reused when the pool has one; otherwise a new one is
        // allocated.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // Corners that stay square are painted over again with plain squares.
        if (!topLeft) {
            // A radius-by-radius square covers the whole curve of its corner. For example, with
            // radius 10 on a 100×60 bitmap, the bottom-right patch spans (90,50) to (100,60).
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if (!topRight) {
            canvas.drawRect(width - radius, 0, width, radius, paint);
        }
        if (!bottomLeft) {
            canvas.drawRect(0, height - radius, radius, height, paint);
        }
        if (!bottomRight) {
            canvas.drawRect(width - radius, height - radius, width, height, paint);
        }
        return result;
    }

    @Override
    public String getId() {
        // The flags are simply concatenated, for example "truetruefalsefalse". Glide keys cached
        // results on this id, so setCornerFlags has to be called before the transform is used.
        return "RoundCornerTransform(radius=" + radius + ",corners=" + topLeft + topRight + bottomLeft + bottomRight + ")";
    }
}
