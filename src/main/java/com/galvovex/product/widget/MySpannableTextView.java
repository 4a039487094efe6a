/*
 * Keeps the caller's text in fullText and shows one of three forms: the text itself, a folded
 * copy, or the text with a toggle. render chooses among them from the line count at the view's
 * current width. Calls to setText from outside store the text, show it as given and post a render.
 * render itself sets text inside the rendering flag, so its own text never replaces fullText. The
 * toggle flips expanded and renders again, and a change of width also renders again because the
 * line breaks move.
 */
package com.galvovex.product.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvovex.product.ReaderApplication;

/**
 * A description that folds: text longer than three lines is cut after the third line and ends
 * in "…展开"; tapping "展开" shows all of it followed by "收起", which folds it again. Text that
 * fits in three lines is shown as it is.
 */
public class MySpannableTextView extends TextView {

    private static final int COLLAPSED_LINES = 3;
    private static final String ELLIPSIS = "…";
    private static final String EXPAND = "展开";
    private static final String COLLAPSE = " 收起";

    /** The whole text as the caller set it. */
    private CharSequence fullText;
    private boolean expanded;
    /** True while this view itself sets the folded or unfolded text. */
    private boolean rendering;

    public MySpannableTextView(Context context) {
        this(context, null);
    }

    public MySpannableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without a link movement method the toggle's ClickableSpan would not receive taps; the
        // transparent highlight hides the colour of the pressed span.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!rendering) {
            // New text always starts folded, and null is kept as an empty text so render has
            // something to measure.
            fullText = text == null ? "" : text;
            expanded = false;
        }
        super.setText(text, type);
        if (!rendering) {
            // Posted because before the first layout the width is 0 and render would return
            // without folding.
            post(new Runnable() {
                @Override
                public void run() {
                    render();
                }
            });
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a width change matters, since the line count depends on the width and not on the
        // height.
        if (w != oldw) {
            post(new Runnable() {
                @Override
                public void run() {
                    render();
                }
            });
        }
    }

    private void render() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (fullText == null || width <= 0) {
            return;
        }
        CharSequence shown;
        // Text of three lines or fewer gets no toggle, whatever expanded says.
        if (lineCount(fullText, width) <= COLLAPSED_LINES) {
            shown = fullText;
        } else if (expanded) {
            SpannableStringBuilder builder = new SpannableStringBuilder(fullText);
            appendToggle(builder, COLLAPSE);
            shown = builder;
        } else {
            shown = folded(width);
        }
        rendering = true;
        try {
            super.setText(shown, BufferType.SPANNABLE);
        } finally {
            rendering = false;
        }
    }

    /** The first lines of the text, cut so that "…展开" still fits in the third line. */
    private CharSequence folded(int width) {
        Layout layout = layout(fullText, width);
        // Index just past the third line's last character; everything from there on is what the
        // fold drops.
        int end = layout.getLineEnd(COLLAPSED_LINES - 1);
        // a line break at the end of the third line would push the toggle onto a fourth one
        while (end > 0 && Character.isWhitespace(fullText.charAt(end - 1))) {
            end--;
        }
        SpannableStringBuilder builder;
        // Drops one character per round until text, ellipsis and toggle fit in three lines, trying
        // 120, then 119, then 118 characters when the third line ends at 120. At least one builder
        // is always made, even when end is 0.
        do {
            builder = new SpannableStringBuilder(fullText.subSequence(0, end));
            builder.append(ELLIPSIS);
            appendToggle(builder, EXPAND);
            end--;
        } while (end > 0 && lineCount(builder, width) > COLLAPSED_LINES);
        return builder;
    }

    private void appendToggle(SpannableStringBuilder builder, String label) {
        int start = builder.length();
        builder.append(label);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The click only flips the state; render rebuilds the shown text and, with it, a
                // new toggle span.
                expanded = !expanded;
                render();
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                // The colour is looked up each time the span is drawn, so it follows the current
                // app config.
                paint.setColor(toggleColor());
                paint.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private int lineCount(CharSequence text, int width) {
        return layout(text, width).getLineCount();
    }

    private Layout layout(CharSequence text, int width) {
        // Uses the view's own paint and line spacing, so the counted lines match what the TextView
        // draws at the same width.
        return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
    }

    private int toggleColor() {
        try {
            ReaderApplication app = ReaderApplication.getInstance();
            // A turnGray of 1 wins over the theme colour, and a theme colour that fails to parse
            // also ends in the default.
            if (app != null && app.specialConfig != null && app.specialConfig.getTurnGray() == 1) {
                return Color.parseColor("#999999");
            }
            if (app != null && app.uiConfig != null && app.uiConfig.getThemeColor() != null) {
                return Color.parseColor(app.uiConfig.getThemeColor());
            }
        } catch (Exception e) {
            // falls back to the default red
        }
        return Color.parseColor("#C62828");
    }
}
