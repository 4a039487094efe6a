// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry here serves: only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.a.c;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.a.d;

import java.util.ArrayList;
import java.util.List;

/**
 * Short name of CommonNavigator: lays the adapter's title views out in a row (sharing the width
 * in adjust mode, scrolling otherwise), draws the adapter's indicator under them and follows the
 * bound ViewPager, calling the titles' select and swipe hooks and moving the indicator.
 */
public class a_2 extends FrameLayout implements ViewPager.OnPageChangeListener {

    private final HorizontalScrollView scrollView;
    private final FrameLayout indicatorLayer;
    private final LinearLayout titleRow;
    private final List<Rect> titleBounds = new ArrayList<>();
    private final List<Rect> contentBounds = new ArrayList<>();

    private net.lucode.hackware.magicindicator.buildins.commonnavigator.a.a_2 adapter;
    private boolean adjustMode;
    private c indicator;
    private int selected;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    private int lastPosition;
    private float lastOffset;

    public a_2(Context context) {
        super(context);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setFillViewport(true);
        FrameLayout container = new FrameLayout(context);
        indicatorLayer = new FrameLayout(context);
        titleRow = new LinearLayout(context);
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        container.addView(indicatorLayer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(titleRow, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.addView(container, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scrollView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** In adjust mode the titles share the width equally and nothing scrolls. */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
        if (adapter != null) {
            notifyDataSetChanged();
        }
    }

    public void setAdapter(net.lucode.hackware.magicindicator.buildins.commonnavigator.a.a_2 adapter) {
        this.adapter = adapter;
        notifyDataSetChanged();
    }

    /** Asks the adapter again for the count, the titles and the indicator. */
    public void notifyDataSetChanged() {
        titleRow.removeAllViews();
        indicatorLayer.removeAllViews();
        indicator = null;
        int count = adapter == null ? 0 : adapter.a();
        for (int i = 0; i < count; i++) {
            d title = adapter.a(getContext(), i);
            if (!(title instanceof View)) {
                continue;
            }
            LinearLayout.LayoutParams params = adjustMode
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            titleRow.addView((View) title, params);
        }
        ViewGroup.LayoutParams rowParams = titleRow.getLayoutParams();
        rowParams.width = adjustMode ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        titleRow.setLayoutParams(rowParams);
        if (adapter != null) {
            c newIndicator = adapter.a(getContext());
            if (newIndicator instanceof View) {
                indicator = newIndicator;
                indicatorLayer.addView((View) newIndicator, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        int total = titleRow.getChildCount();
        if (selected >= total) {
            selected = Math.max(0, total - 1);
        }
        for (int i = 0; i < total; i++) {
            if (i == selected) {
                title(i).a(i, total);
            } else {
                title(i).b(i, total);
            }
        }
        showSettled(selected);
        requestLayout();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int total = titleRow.getChildCount();
        if (total == 0) {
            return;
        }
        float current = position + positionOffset;
        boolean leftToRight = current >= lastPosition + lastOffset;
        lastPosition = position;
        lastOffset = positionOffset;
        for (int i = 0; i < total; i++) {
            if (i == position) {
                title(i).a(i, total, positionOffset, leftToRight);
            } else if (i == position + 1) {
                title(i).b(i, total, positionOffset, leftToRight);
            } else {
                // Every title other than the two that the pager sits between gets a full-leave
                // call on each scroll step, while the library remembers each title's state and
                // sends such a call only once.
                title(i).a(i, total, 1f, leftToRight);
            }
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        scrollToTitle(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        int total = titleRow.getChildCount();
        if (total == 0) {
            selected = Math.max(0, position);
            return;
        }
        if (position < 0 || position >= total) {
            return;
        }
        if (position != selected) {
            int old = selected;
            selected = position;
            if (old < total) {
                title(old).b(old, total);
            }
            title(position).a(position, total);
        }
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            showSettled(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        titleBounds.clear();
        contentBounds.clear();
        for (int i = 0; i < titleRow.getChildCount(); i++) {
            View child = titleRow.getChildAt(i);
            Rect bounds = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            titleBounds.add(bounds);
            contentBounds.add(contentOf(child, bounds));
        }
        if (indicator != null) {
            indicator.onPositionsChanged(titleBounds, contentBounds);
        }
        scrollToTitle(lastPosition, lastOffset);
    }

    /** The bounds of a text title's text, centred in the title; other titles count whole. */
    private Rect contentOf(View child, Rect bounds) {
        // Any TextView title has its text measured here, while the library takes content bounds
        // only from titles that report them and otherwise uses the whole title.
        if (!(child instanceof TextView)) {
            return new Rect(bounds);
        }
        TextView text = (TextView) child;
        Paint paint = text.getPaint();
        CharSequence value = text.getText();
        int width = Math.min(bounds.width(), (int) paint.measureText(value == null ? "" : value.toString()));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int height = Math.min(bounds.height(), (int) (metrics.descent - metrics.ascent));
        int centerX = bounds.centerX();
        int centerY = bounds.centerY();
        return new Rect(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
    }

    /** Puts every title and the indicator in the resting state for the given page. */
    private void showSettled(int position) {
        int total = titleRow.getChildCount();
        for (int i = 0; i < total; i++) {
            if (i == position) {
                title(i).b(i, total, 1f, false);
            } else {
                title(i).a(i, total, 1f, false);
            }
        }
        lastPosition = position;
        lastOffset = 0f;
        if (indicator != null) {
            indicator.onPageScrolled(position, 0f, 0);
        }
        scrollToTitle(position, 0f);
    }

    /** Keeps the title under the pager's position in the middle of the scrolling row. */
    private void scrollToTitle(int position, float offset) {
        if (adjustMode || titleBounds.isEmpty() || position < 0 || position >= titleBounds.size()) {
            return;
        }
        Rect current = titleBounds.get(position);
        Rect next = position + 1 < titleBounds.size() ? titleBounds.get(position + 1) : current;
        float center = current.centerX() + (next.centerX() - current.centerX()) * offset;
        scrollView.scrollTo((int) (center - scrollView.getWidth() / 2f), 0);
    }

    private d title(int index) {
        return (d) titleRow.getChildAt(index);
    }
}
