/*
 * Each instance draws its code only once, on first request, and then keeps returning that same
 * bitmap, so getCode and getBitmap always agree. The code is fixed in the private constructor,
 * which only create() calls.
 */
package com.galvovex.product.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * An image captcha: create() picks a new random code of 4 letters and digits and draws it, with
 * some noise lines and dots, on a bitmap. Each instance keeps one code; call create() again for a
 * new one.
 */
public class CaptchaGenerator {

    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static final int CODE_LENGTH = 4;
    private static final int WIDTH = 240;
    private static final int HEIGHT = 90;
    private static final int FONT_SIZE = 56;
    private static final int LINE_COUNT = 4;
    private static final int DOT_COUNT = 80;

    private final Random random = new Random();
    private final String code;
    /**
     * Drawn on the first getBitmap and kept after that.
     */
    private Bitmap bitmap;

    private CaptchaGenerator() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            builder.append(CHARS[random.nextInt(CHARS.length)]);
        }
        code = builder.toString();
    }

    public static CaptchaGenerator create() {
        return new CaptchaGenerator();
    }

    public String getCode() {
        return code;
    }

    public Bitmap getBitmap() {
        if (bitmap == null) {
            bitmap = drawBitmap();
        }
        return bitmap;
    }

    private Bitmap drawBitmap() {
        Bitmap bmp = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.rgb(0xF2, 0xF2, 0xF2));

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(FONT_SIZE);
        paint.setFakeBoldText(true);
        // step is 240 / 5 = 48, so the four characters start in slots at 24, 72, 120 and 168, plus
        // up to 23 pixels of jitter.
        int step = WIDTH / (CODE_LENGTH + 1);
        for (int i = 0; i < CODE_LENGTH; i++) {
            paint.setColor(randomColor());
            paint.setTextSkewX(random.nextFloat() - 0.5f);
            float x = step * i + step / 2f + random.nextInt(step / 2);
            // The baseline is 45 + 18.67 - 7.5 plus 0 to 14, which puts it roughly between 56 and
            // 71 in the 90-pixel height.
            float y = HEIGHT / 2f + FONT_SIZE / 3f + random.nextInt(HEIGHT / 6) - HEIGHT / 12f;
            canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
        }

        paint.setTextSkewX(0);
        paint.setStrokeWidth(2);
        for (int i = 0; i < LINE_COUNT; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
                    random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        paint.setStrokeWidth(3);
        for (int i = 0; i < DOT_COUNT; i++) {
            paint.setColor(randomColor());
            canvas.drawPoint(random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bmp;
    }

    private int randomColor() {
        // Each channel stays under 160, so every colour is darker than the F2F2F2 background.
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}
