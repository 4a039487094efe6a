/*
 * Shows one page per Column in a ViewPager with matching tabs. initArguments stores the column
 * list from the arguments, and initViewsAndEvents turns it into fragments through FragmentFactory.
 * setupTabs then hands those fragments to a pager adapter, styles the tabs with the theme colour
 * and links the TabLayout to the pager. A back button finishes the host activity.
 */
package com.galvovex.product.home.ui.newsFragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.galvovex.product.R;
import com.galvovex.product.base.BaseFragment;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.ui.adapter.NewsFragmentPagerAdapter;
import com.galvovex.product.util.DebugLog;
import com.galvovex.product.util.FragmentFactory;

import java.util.ArrayList;
import java.util.List;

public class TabViewPagerFargment extends BaseFragment {

    @Bind(R.id.tablayout) TabLayout mTabLayout;
    @Bind(R.id.viewpager) ViewPager mViewpager;
    private NewsFragmentPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    List<Column> columns=null;

    @OnClick(R.id.back_bt)
    public void onClick(View view) {
        // Only the back button is handled, and appContext must be an Activity or the cast throws.
        int viewId = view.getId();
        if(viewId== R.id.back_bt){
            ((Activity) appContext).finish();
        }
    }

    @Override protected void lazyLoad() {

    }

    @Override protected void initViewsAndEvents() {

        // With no columns in the arguments nothing is built, and the pager gets no adapter.
        if(columns!=null){
            fragments = createFragments(columns);
            setupTabs(fragments);
        }
    }

    @Override protected void initArguments(Bundle arguments) {
        // This is an unchecked cast: the list stored under "columns" is assumed to hold Column
        // items.
        columns= (List<Column>) arguments.getSerializable("columns");

    }

    @Override protected void onVisible() {

    }

    @Override protected void onInvisible() {

    }

    @Override protected int getLayoutId() {
        return R.layout.tab_viewpager_fragment;
    }

    @Override public void showError(String message) {

    }

    @Override public void showException(String message) {

    }

    @Override public void showLoading() {

    }

    @Override public void hideLoading() {

    }

    @Override public void showNetError() {

    }

    /**
     * Builds one fragment per column in list order, so page i matches columns.get(i);
     * FragmentFactory receives null as its second argument.
     */
    private List<Fragment> createFragments(List<Column>  columns) {
        List<Fragment> fragments = new ArrayList<Fragment>();
        for (int i = 0; i < columns.size(); i++) {
                Column column = columns.get(i);
                DebugLog.log(tag,tag + "-getNewsViewPagerFragments-" + column.getColumnStyle());
                Fragment fragment = FragmentFactory.createFragment(column, null);
                fragments.add(fragment);
        }
        return fragments;
    }

    private void setupTabs(List<Fragment> fragments) {
        ArrayList<String> titles = new ArrayList<String>();
        // Titles come from the columns field rather than from the passed fragments, so both lists
        // share the length and order built in createFragments.
        for (Column column : columns) {
            titles.add(column.getColumnName());
        }
        // The first call creates the adapter on the manager from getFragmentManagerSafe; later
        // calls replace its data instead of setting a new adapter.
        if (this.pagerAdapter == null) {
            this.pagerAdapter = new NewsFragmentPagerAdapter(getFragmentManagerSafe(), fragments, titles);
            this.mViewpager.setAdapter(pagerAdapter);
        } else {
            this.pagerAdapter.setData(fragments, titles);
        }
        DebugLog.log(tag,tag + "--titles--" + titles.toString());
        // themeColor must parse as a colour, since it drives both the indicator and the selected
        // tab text; unselected text uses text_color_333.
        this.mTabLayout.setSelectedTabIndicatorColor(Color.parseColor(themeColor));
        this.mTabLayout.setTabTextColors(getResources().getColor(R.color.text_color_333), Color.parseColor(themeColor));

        // Only direct children of the TabLayout's first child that are TextViews get the
        // application typeface.
        ViewGroup mContentView = (ViewGroup) this.mTabLayout.getChildAt(0);
        if (null != mContentView) {
            final int tabCount = mContentView.getChildCount();
            for (int j = 0; j < tabCount; j++) {
                View mTabView = mContentView.getChildAt(j);
                if (mTabView instanceof TextView) {
                    ((TextView) mTabView).setTypeface(readApp.getTypeface());
                }
            }
        }

        // setupWithViewPager builds the tabs from the adapter's page titles, so the adapter must
        // be set before this call.
        this.mTabLayout.setupWithViewPager(mViewpager);
    }
}
