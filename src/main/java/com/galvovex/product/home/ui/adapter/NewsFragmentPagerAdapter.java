/*
 * Pages a list of Fragments in a ViewPager by adding each fragment to the FragmentManager without
 * a container, then attaching its view to the pager directly. instantiateItem returns the
 * fragment's view as the page key, which isViewFromObject compares by identity. destroyItem
 * removes that view but leaves the fragment added. Because getItemPosition always answers
 * POSITION_NONE, every page is rebuilt after setData. Titles come from a list indexed like
 * fragments, and every tab gets the same icon.
 */
package com.galvovex.product.home.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.galvovex.product.R;
import com.galvovex.product.widget.niceTabLayoutVp.NiceTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 适配器
 */

public class NewsFragmentPagerAdapter extends PagerAdapter implements NiceTabLayout.TabIconProvider {
    private FragmentManager fragmentManager;
    /**
     * fragments and titles must stay the same length, since getCount counts fragments while
     * getPageTitle indexes titles.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private Fragment currentFragment;

    public NewsFragmentPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments, ArrayList<String> titles) {
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
        this.titles = titles;
    }

    public void destroyItem(ViewGroup container, int i, Object object) {
        if (container != null && object != null) {
            try {
                // Only the view is removed; the fragment stays added, so a later instantiateItem
                // skips the transaction and re-attaches the same view.
                container.removeView((View) object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = getFragment(position);
        if (!fragment.isAdded()) { // 如果fragment还没有added
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Added by class-name tag with no container id, so the fragment sits in no layout.
            // executePendingTransactions runs the add now, so the fragment's view can exist for
            // the check below.
            ft.add(fragment, fragment.getClass().getName());
            ft.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }

        // The parent check avoids the IllegalStateException raised when adding a child that
        // already has a parent; a null view is returned as the key unchanged.
        if (fragment.getView() != null && fragment.getView().getParent() == null) {
            container.addView(fragment.getView()); // 为viewpager增加布局
        }
        return fragment.getView();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and recreate every page on
        // notifyDataSetChanged.
        return PagerAdapter.POSITION_NONE;
    }


    public Fragment getFragment(int position) {
        // currentFragment holds whichever fragment was last requested, including pages the pager
        // instantiates off-screen.
        currentFragment = fragments.get(position);
        return currentFragment;
    }

    public void setData(List<Fragment> fragments, List<String> titles) {
        this.fragments = fragments;
        this.titles = titles;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getTabIcon(int pos) {
        // Every position gets the same drawable.
        return R.drawable.icon;
    }

}
