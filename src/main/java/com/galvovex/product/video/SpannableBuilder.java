/*
 * build wraps the text in a SpannableString and attaches one LabelSpan per item, at that item's
 * first occurrence. LabelSpan is a ReplacementSpan: getSize reports the label's width and the line
 * metrics, and draw paints the rounded box and then the text. Both derive their paint from
 * labelPaint and their padding from paddingH, so the measured width matches what is drawn. The
 * screen density is used only for the border's stroke width.
 */
package com.galvovex.product.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

import java.util.List;

/**
 * Turns parts of a text into small rounded labels, such as the "原创" tag before a title or the
 * "查看详情" link after a cut summary. Each LinkSpanItem names the text to mark (its first
 * occurrence is used) and how the label looks.
 */
public class SpannableBuilder {

    /** How one label looks. */
    public static class LinkSpanItem {
        public final String text;
        /** Text size in px; 0 or less keeps the size of the surrounding text. */
        public final int textSize;
        public final int textColor;
        /** The fill, or for an outlined label the border, color. */
        public final int backgroundColor;
        /** Corner radius in px. */
        public final int radius;
        public final boolean bold;
        /** True: only a border is drawn around the text; false: the label is filled. */
        public final boolean outline;

        public LinkSpanItem(String text, int textSize, int textColor, int backgroundColor, int radius,
                            boolean bold, boolean outline) {
            this.text = text;
            this.textSize = textSize;
            this.textColor = textColor;
            this.backgroundColor = backgroundColor;
            this.radius = radius;
            this.bold = bold;
            this.outline = outline;
        }
    }

    /** The text with every item found in it drawn as a label; items not in the text are skipped. */
    public static CharSequence build(Context context, String text, List<LinkSpanItem> items) {
        if (text == null) {
            // Null text gives an empty string rather than null, so the result can go straight into
            // a TextView.
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        if (items == null) {
            return spannable;
        }
        // Without a context, the density is taken as 1, so the border is 1 px wide.
        float density = context != null ? context.getResources().getDisplayMetrics().density : 1f;
        for (LinkSpanItem item : items) {
            if (item == null || item.text == null || item.text.length() == 0) {
                continue;
            }
            int start = text.indexOf(item.text);
            if (start < 0) {
                continue;
            }
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the range out of the
            // label.
            spannable.setSpan(new LabelSpan(item, density), start, start + item.text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /** Draws its text as a rounded label, centered on the line. */
    static class LabelSpan extends ReplacementSpan {
        private final LinkSpanItem item;
        private final float strokeWidth;

        LabelSpan(LinkSpanItem item, float density) {
            this.item = item;
            // The border is one dp wide but never thinner than 1 px: density 3 gives 3 px.
            this.strokeWidth = Math.max(1f, density);
        }

        private Paint labelPaint(Paint paint) {
            // A copy is used so the paint shared by the rest of the line keeps its size and
            // typeface.
            Paint p = new Paint(paint);
            if (item.textSize > 0) {
                p.setTextSize(item.textSize);
            }
            if (item.bold) {
                p.setTypeface(Typeface.create(paint.getTypeface(), Typeface.BOLD));
            }
            return p;
        }

        private float paddingH(Paint p) {
            // The horizontal padding is the larger of the corner radius and a quarter of the text
            // size: radius 6 with 40 px text gives 10.
            return Math.max(item.radius, p.getTextSize() / 4f);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Paint p = labelPaint(paint);
            if (fm != null) {
                // The line metrics come from the surrounding paint, so a larger label text size
                // does not make the line taller.
                paint.getFontMetricsInt(fm);
            }
            // Width is text + 2 x padding + stroke: 80 px of text, padding 10 and stroke 3 give
            // 103.
            return Math.round(p.measureText(text, start, end) + 2 * paddingH(p) + strokeWidth);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
            Paint p = labelPaint(paint);
            Paint.FontMetrics lineMetrics = paint.getFontMetrics();
            Paint.FontMetrics metrics = p.getFontMetrics();
            // ascent is negative, so this is the vertical middle of the surrounding text, measured
            // from the baseline y.
            float center = y + (lineMetrics.ascent + lineMetrics.descent) / 2f;
            float half = (metrics.descent - metrics.ascent) / 2f;
            float padH = paddingH(p);
            float padV = p.getTextSize() / 8f;
            float width = p.measureText(text, start, end);
            // The box is shifted right by half the stroke, so an outline's outer edge starts at x
            // instead of being clipped.
            RectF rect = new RectF(x + strokeWidth / 2f, center - half - padV,
                    x + width + 2 * padH + strokeWidth / 2f, center + half + padV);

            Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
            background.setColor(item.backgroundColor);
            if (item.outline) {
                background.setStyle(Paint.Style.STROKE);
                background.setStrokeWidth(strokeWidth);
            } else {
                background.setStyle(Paint.Style.FILL);
            }
            canvas.drawRoundRect(rect, item.radius, item.radius, background);

            p.setColor(item.textColor);
            // Places the label text's own middle on center, so text of a different size still sits
            // centered inside the box.
            float baseline = center - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(text, start, end, rect.left + padH, baseline, p);
        }
    }
}
