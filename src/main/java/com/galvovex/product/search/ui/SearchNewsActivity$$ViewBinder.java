/*
 * Binds the search screen's views onto a SearchNewsActivity. bind looks up each required view by
 * resource id in the source, casts it to the field's type and stores it on the target, then gives
 * the search and clear buttons debounced click listeners that forward to the activity's onClick.
 * unbind clears the same sixteen fields. bind must therefore run before the activity touches any
 * of them, and the two methods must list the same fields.
 */
package com.galvovex.product.search.ui;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvovex.product.R;
import com.galvovex.product.view.FlowTagView.TagFlowLayout;
import com.galvovex.product.widget.MyListViewOfNews;
import com.galvovex.product.widget.TypefaceEditText;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * T is bounded by SearchNewsActivity and its fields are assigned directly, so those fields must
 * stay visible from this package.
 */
public class SearchNewsActivity$$ViewBinder<T extends com.galvovex.product.search.ui.SearchNewsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when the id is absent from the
        // layout. A layout that drops any of these ids therefore stops the screen at bind time
        // instead of leaving a null field.
        view = finder.findRequiredView(source, R.id.bt_search_searchbt, "field 'btSearchSearchbt' and method 'onClick'");
        // castView checks that the view matches the field's type and names the field in the
        // failure. Changing a view class in the layout must be matched by changing the field's
        // type in the activity.
        target.btSearchSearchbt = finder.castView(view, R.id.bt_search_searchbt, "field 'btSearchSearchbt'");
        // The debouncing listener drops a second tap that arrives before the first has been
        // handled, so a quick double tap starts one search, not two.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                // Both buttons call the same onClick, which tells them apart by view id.
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.et_search_keyword, "field 'etSearchKeyword'");
        target.etSearchKeyword = finder.castView(view, R.id.et_search_keyword, "field 'etSearchKeyword'");
        view = finder.findRequiredView(source, R.id.bt_search_clearbt, "field 'btSearchClearbt' and method 'onClick'");
        target.btSearchClearbt = finder.castView(view, R.id.bt_search_clearbt, "field 'btSearchClearbt'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_search_loading_mask, "field 'llSearchLoadingMask'");
        target.llSearchLoadingMask = finder.castView(view, R.id.ll_search_loading_mask, "field 'llSearchLoadingMask'");
        view = finder.findRequiredView(source, R.id.search_cancle, "field 'searchCancle'");
        target.searchCancle = finder.castView(view, R.id.search_cancle, "field 'searchCancle'");
        view = finder.findRequiredView(source, R.id.del_search_history, "field 'delSearchHistory'");
        target.delSearchHistory = finder.castView(view, R.id.del_search_history, "field 'delSearchHistory'");
        view = finder.findRequiredView(source, R.id.search_top_layout, "field 'search_top_layout'");
        target.search_top_layout = finder.castView(view, R.id.search_top_layout, "field 'search_top_layout'");
        view = finder.findRequiredView(source, R.id.search_history_tv_layout, "field 'search_history_tv_layout'");
        target.search_history_tv_layout = finder.castView(view, R.id.search_history_tv_layout, "field 'search_history_tv_layout'");
        view = finder.findRequiredView(source, R.id.fl_search_records, "field 'tagFlowLayout'");
        target.tagFlowLayout = finder.castView(view, R.id.fl_search_records, "field 'tagFlowLayout'");
        view = finder.findRequiredView(source, R.id.lv_search_recommend, "field 'listview_recommend'");
        target.listview_recommend = finder.castView(view, R.id.lv_search_recommend, "field 'listview_recommend'");
        view = finder.findRequiredView(source, R.id.view_search_recommend_divider, "field 'view_reconmmend_divider'");
        // This divider's field is a plain View, so the found view is stored without castView.
        target.view_reconmmend_divider = view;
        view = finder.findRequiredView(source, R.id.scrollview_search, "field 'scrollview_search'");
        target.scrollview_search = finder.castView(view, R.id.scrollview_search, "field 'scrollview_search'");
        view = finder.findRequiredView(source, R.id.layout_search_result, "field 'layout_search_result'");
        target.layout_search_result = finder.castView(view, R.id.layout_search_result, "field 'layout_search_result'");
        view = finder.findRequiredView(source, R.id.search_column_indicator, "field 'mIndicator'");
        target.mIndicator = finder.castView(view, R.id.search_column_indicator, "field 'mIndicator'");
        view = finder.findRequiredView(source, R.id.line_search_top_divider, "field 'line_search_top_divider'");
        target.line_search_top_divider = view;
        view = finder.findRequiredView(source, R.id.search_column_viewpager, "field 'mViewPager'");
        target.mViewPager = finder.castView(view, R.id.search_column_viewpager, "field 'mViewPager'");
    }

    /**
     * Nulls each field set in bind so the activity stops referencing its views; any field added to
     * bind needs a matching line here.
     */
    @Override
    public void unbind(T target) {
        target.btSearchSearchbt = null;
        target.etSearchKeyword = null;
        target.btSearchClearbt = null;
        target.llSearchLoadingMask = null;
        target.searchCancle = null;
        target.delSearchHistory = null;
        target.search_top_layout = null;
        target.search_history_tv_layout = null;
        target.tagFlowLayout = null;
        target.listview_recommend = null;
        target.view_reconmmend_divider = null;
        target.scrollview_search = null;
        target.layout_search_result = null;
        target.mIndicator = null;
        target.line_search_top_divider = null;
        target.mViewPager = null;
    }
}
