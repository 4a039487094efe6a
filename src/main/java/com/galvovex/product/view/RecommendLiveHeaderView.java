/*
 * The constructor copies the columns, works out the page count, hands the list and count to
 * RecommendLiveColumnPagerAdapter and adds one dot per page; after that only the dots change, as
 * the pager reports page selections. Height has two modes: with no ratio the pager wraps its pages
 * and the dots sit below, while setRatio makes onMeasure use an exact height of width / ratio, and
 * the pager, now weighted, gets what the dots leave. The colour of the selected dot is read once,
 * at construction.
 */
package com.galvovex.product.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.ui.adapter.RecommendLiveColumnPagerAdapter;
import com.galvovex.product.widget.RollViewPager.RecommendRollPagerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommended live columns of a list: pages of column pictures (showType 1: one per page,
 * 2: two) or of column grids (3, 4, 5: two rows of 3, 4 or 5), swiped by hand, with a row of
 * dots under them when there is more than one page. The whole block is as high as its width
 * divided by the ratio the list sets for the showType and the number of pages.
 */
public class RecommendLiveHeaderView extends LinearLayout {

    private static final int DOT_NORMAL_COLOR = Color.parseColor("#D8D8D8");

    private final RecommendRollPagerView pagerView;
    private final LinearLayout dots;
    private final int pageCount;
    private final int selectedColor;
    private double ratio;

    public RecommendLiveHeaderView(Context context, List<Column> columns, int showType) {
        super(context);
        setOrientation(VERTICAL);
        // A copy, so later changes to the caller's list do not reach the adapter; null becomes an
        // empty list, which still makes one page.
        ArrayList<Column> list = columns == null ? new ArrayList<Column>() : new ArrayList<>(columns);
        pageCount = pageCount(list.size(), showType);
        selectedColor = themeColor();

        pagerView = new RecommendRollPagerView(context);
        // as high as its pages until a ratio fixes the block's height, then what the dots leave
        addView(pagerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pagerView.setAdapter(new RecommendLiveColumnPagerAdapter(pagerView, context, showType, list, pageCount));

        dots = new LinearLayout(context);
        dots.setOrientation(HORIZONTAL);
        dots.setGravity(Gravity.CENTER);
        int dotsPadding = dp(6);
        dots.setPadding(0, dotsPadding, 0, dotsPadding);
        addView(dots, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // With one page there are no dots and the dots row is GONE, so it takes no height from the
        // block.
        if (pageCount > 1) {
            for (int i = 0; i < pageCount; i++) {
                View dot = new View(context);
                LayoutParams params = new LayoutParams(dp(6), dp(6));
                params.leftMargin = dp(3);
                params.rightMargin = dp(3);
                dots.addView(dot, params);
            }
            showPage(0);
            pagerView.getViewPager().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // The position is reduced modulo pageCount, so a pager position past the last
                    // page still lights a dot, e.g. position 5 with 2 pages lights dot 1.
                    showPage(position % pageCount);
                }
            });
        } else {
            dots.setVisibility(View.GONE);
        }
    }

    /**
     * Width-to-height ratio of the whole block.
     */
    public void setRatio(double ratio) {
        this.ratio = ratio;
        LayoutParams params = (LayoutParams) pagerView.getLayoutParams();
        // Height 0 with weight 1 lets the pager fill what the exact block height leaves after the
        // dots; a ratio of 0 or less restores wrap-content.
        params.height = ratio > 0 ? 0 : LayoutParams.WRAP_CONTENT;
        params.weight = ratio > 0 ? 1f : 0f;
        pagerView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // E.g. width 1080 and ratio 2.4 give an exact height of 450; with an unspecified width the
        // caller's height spec is kept.
        if (ratio > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) / ratio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void showPage(int page) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            // A new oval drawable for each dot on every call; the chosen page gets selectedColor
            // and the others DOT_NORMAL_COLOR.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == page ? selectedColor : DOT_NORMAL_COLOR);
            dots.getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    /**
     * Pages for size columns: showType 1 or 2 puts that many on a page, 3, 4 and 5 put 6, 8 and
     * 10; at least one page.
     */
    private static int pageCount(int size, int showType) {
        int perPage;
        switch (showType) {
            case 1:
            case 2:
                perPage = showType;
                break;
            case 3:
                perPage = 6;
                break;
            case 4:
                perPage = 8;
                break;
            case 5:
                perPage = 10;
                break;
            default:
                // An unknown showType puts every column on a single page; Math.max keeps perPage
                // above zero for an empty list.
                perPage = Math.max(size, 1);
        }
        // Ceiling division: 7 columns with showType 3 (6 per page) give (7 + 5) / 6 = 2 pages,
        // while 0 columns give 0, which is raised to 1.
        return Math.max(1, (size + perPage - 1) / perPage);
    }

    private static int themeColor() {
        try {
            ReaderApplication app = ReaderApplication.getInstance();
            // Any nonzero getTurnGray value selects #999999; a theme colour that fails to parse
            // falls to the default below.
            if (app != null && app.specialConfig != null && app.specialConfig.getTurnGray() != 0) {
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

    private int dp(float value) {
        // Truncates, e.g. 6dp at density 1.5 is 9 px but 3dp is 4 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
