/*
 * Creates GradientDrawable shapes and greyscale colour filters from plain values, with no
 * resources involved. Every rectangle builder forwards its six arguments unchanged to
 * createShapeDrawable, and every filter accessor calls getGrayFilter. Behaviour changes therefore
 * belong in those two methods. Each call builds a new object, and nothing is cached or shared
 * between callers.
 */
package com.galvovex.product.util;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * Builds shape drawables in code and provides the grey colour filter of the app's grey mode.
 *
 * The shape builders all take (fillColor, strokeColor, strokeWidth, dashWidth, dashGap, radius):
 * a rectangle filled with fillColor (0 = transparent), outlined with strokeColor at strokeWidth
 * pixels (0 = no outline; a dashWidth above 0 draws a dashed outline with dashGap gaps) and with
 * corners rounded by radius pixels. The many names are aliases used by different screens.
 */
public class DrawableUtil {

    /**
     * Rounded rectangle with fill, outline and corner radius (all sizes in pixels).
     */
    public static GradientDrawable createShapeDrawable(int fillColor, int strokeColor, int strokeWidth,
                                                       float dashWidth, float dashGap, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        // Rectangle is also GradientDrawable's default shape; setting it makes the result
        // independent of that default.
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        // A radius of 0 leaves square corners. GradientDrawable limits the radius to half the
        // shorter side, so larger values make the ends fully round.
        drawable.setCornerRadius(radius);
        // No outline is added for a zero or negative width, and dashWidth and dashGap are then
        // ignored. With a width set, a dashWidth of 0 draws a solid line.
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor, dashWidth, dashGap);
        }
        return drawable;
    }

    /**
     * This and the eight builders that follow are aliases with identical parameters; each forwards
     * its arguments without changing any value.
     */
    public static GradientDrawable createDrawable(int fillColor, int strokeColor, int strokeWidth,
                                                  float dashWidth, float dashGap, float radius) {
        return createShapeDrawable(fillColor, strokeColor, strokeWidth, dashWidth, dashGap, radius);
    }

    public static GradientDrawable createShape(int fillColor, int strokeColor, int strokeWidth,
                                               float dashWidth, float dashGap, float radius) {
        return createShapeDrawable(fillColor, strokeColor, strokeWidth, dashWidth, dashGap, radius);
    }

    public static GradientDrawable createRoundDrawable(int fillColor, int strokeColor, int strokeWidth,
                                                       float dashWidth, float dashGap, float radius) {
        return createShapeDrawable(fillColor, strokeColor, strokeWidth, dashWidth, dashGap, radius);
    }

    public static GradientDrawable buildRoundDrawable(int fillColor, int strokeColor, int strokeWidth,
                                                      float dashWidth, float dashGap, float radius) {
        return createShapeDrawable(fillColor, strokeColor, strokeWidth, dashWidth, dashGap, radius);
    }

    public static GradientDrawable createRoundedDrawable(int fillColor, int strokeColor, int strokeWidth,
                                                         float dashWidth, float dashGap, float radius) {
        return createShapeDrawable(fillColor, strokeColor, strokeWidth, dashWidth, dashGap, radius);
    }

    public static GradientDrawable createRoundedBackground(int fillColor, int strokeColor, int strokeWidth,
                                                           float dashWidth, float dashGap, float radius) {
        return createShapeDrawable(fillColor, strokeColor, strokeWidth, dashWidth, dashGap, radius);
    }

    public static GradientDrawable createRoundRect(int fillColor, int strokeColor, int strokeWidth,
                                                   float dashWidth, float dashGap, float radius) {
        return createShapeDrawable(fillColor, strokeColor, strokeWidth, dashWidth, dashGap, radius);
    }

    public static GradientDrawable createRoundRectDrawable(int fillColor, int strokeColor, int strokeWidth,
                                                           float dashWidth, float dashGap, float radius) {
        return createShapeDrawable(fillColor, strokeColor, strokeWidth, dashWidth, dashGap, radius);
    }

    /**
     * Despite its name, it produces the same single-colour rectangle as the others, with no colour
     * gradient.
     */
    public static GradientDrawable createGradientDrawable(int fillColor, int strokeColor, int strokeWidth,
                                                          float dashWidth, float dashGap, float radius) {
        return createShapeDrawable(fillColor, strokeColor, strokeWidth, dashWidth, dashGap, radius);
    }

    /**
     * Filled circle (oval that is round in a square view) of the given colour.
     */
    public static GradientDrawable createCircle(int color) {
        GradientDrawable drawable = new GradientDrawable();
        // No stroke or radius is set, so the circle has no outline.
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * A tinted copy of the drawable; the original (and other users of the same resource) keep
     * their colours.
     */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        // mutate gives the drawable its own state, so the tint does not spread to other drawables
        // loaded from the same resource. DrawableCompat.wrap lets setTint work on platform
        // versions without native tinting.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    public static Drawable tint(Drawable drawable, int color) {
        return tintDrawable(drawable, color);
    }

    /**
     * Colour filter that renders content in greyscale (saturation 0), used in grey mode.
     */
    public static ColorMatrixColorFilter getGrayFilter() {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 maps each colour to its luminance, so the result is grey while alpha is
        // kept.
        matrix.setSaturation(0);
        return new ColorMatrixColorFilter(matrix);
    }

    /**
     * These accessors all return a fresh greyscale filter from getGrayFilter whatever their names
     * are, including getNightColorFilter and getTintColor.
     */
    public static ColorMatrixColorFilter grayFilter() {
        return getGrayFilter();
    }

    public static ColorMatrixColorFilter grayColorFilter() {
        return getGrayFilter();
    }

    public static ColorMatrixColorFilter getGrayColorFilter() {
        return getGrayFilter();
    }

    public static ColorMatrixColorFilter createGrayFilter() {
        return getGrayFilter();
    }

    public static ColorMatrixColorFilter createColorFilter() {
        return getGrayFilter();
    }

    public static ColorMatrixColorFilter getColorFilter() {
        return getGrayFilter();
    }

    public static ColorMatrixColorFilter getNightColorFilter() {
        return getGrayFilter();
    }

    public static ColorMatrixColorFilter getTintColor() {
        return getGrayFilter();
    }
}
