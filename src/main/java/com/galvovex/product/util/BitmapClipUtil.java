/*
 * Produces a width×height bitmap of the source image cut to a rectangle whose bottom edge bulges
 * down in an arc. A mask is drawn first, then the image is composited over it with SRC_IN, so only
 * the pixels under the mask survive.
 */
package com.galvovex.product.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapClipUtil {

    /**
     * 图片底部弧形裁剪
     *
     * @param srcBitmap
     *     源图
     * @param cutHeight
     *     裁剪高度
     */
    public static Bitmap clipBitmapTopArc(
        int width, int height,
        Bitmap srcBitmap, int cutHeight, int rex) {

        Drawable myDrawable = new BitmapDrawable(srcBitmap);
        int newWidth = width;
        int newHeight = height;

        //创建与背景图片一样大小的空白图片
        Bitmap output = Bitmap.createBitmap(
            width, height, Bitmap.Config.ARGB_8888);
        //创建画布并且将空白图片设置为背景
        Canvas canvas = new Canvas(output);
        //获得背景范围
        RectF rectF = new RectF(0, 0, newWidth, newHeight);
        //创建画笔，抗锯齿
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xffff0000);
        //画矩形

        RectF rectText = new RectF(
            0,
            0,
            newWidth,
            newHeight - cutHeight
        );

        canvas.drawRect(rectText, paint);

        //绘制弧形
        RectF re2 = new RectF(-rex, newHeight - cutHeight * 2, newWidth + rex, newHeight);
        // A sweep from 0 to 180 is the lower half of the oval. With 100×100, cutHeight 20 and rex
        // 10, the oval spans x -10..110 and y 60..100, so the arc runs from y 80 down to 100.
        canvas.drawArc(re2, 0, 180, false, paint);

        // This is set on the layer paint, so restore() blends the image with the mask's alpha and
        // the red colour never shows.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        myDrawable.setBounds(0, 0, newWidth, newHeight);
        canvas.saveLayer(rectF, paint, Canvas.ALL_SAVE_FLAG);
        // 把drawable内容画到画布中
        myDrawable.draw(canvas);
        canvas.restore();
        return output;
    }
}
