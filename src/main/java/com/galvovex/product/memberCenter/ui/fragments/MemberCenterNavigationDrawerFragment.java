/*
 * Hosts MemberCenterFragment in a drawer pane and keeps the DrawerLayout and the toolbar toggle in
 * step. onCreateView fills the pane, and the activity must then call setUp; until it does,
 * isDrawerOpen and closeDrawer do nothing. The toggle passes each open and close on to the host.
 * The state the methods share is the DrawerLayout, the optional pane view and the callback, all of
 * which setUp sets.
 */
package com.galvovex.product.memberCenter.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvovex.product.R;

/**
 * The home screen's side drawer: it shows the member centre (MemberCenterFragment) in the
 * drawer pane. setUp ties it to the activity's DrawerLayout and toolbar; the host is told through
 * NavigationCallback when the drawer opens (true) or closes (false).
 */
public class MemberCenterNavigationDrawerFragment extends Fragment {

    /**
     * Implemented by the activity that hosts the drawer.
     */
    public interface NavigationCallback {
        void onFlagChanged(boolean isEnabled);
    }

    /**
     * Null until setUp runs; isDrawerOpen then answers false and closeDrawer does nothing.
     */
    private DrawerLayout drawerLayout;
    /**
     * The exact pane to target when its id was given; when it is null, the methods fall back to
     * the drawer at the START edge.
     */
    private View containerView;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Stays null when the host does not implement NavigationCallback, and the drawer events then
     * reach no one.
     */
    private NavigationCallback callback;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_member_center_drawer, container, false);
        // The member centre is added once; after a recreate the child fragment manager restores it.
        if (getChildFragmentManager().findFragmentById(R.id.member_drawer_content) == null) {
            // commitAllowingStateLoss lets the add go through even after the state has been saved,
            // at the cost of the add possibly not being kept in that saved state.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.member_drawer_content, new MemberCenterFragment())
                    .commitAllowingStateLoss();
        }
        return view;
    }

    /**
     * @param activity     the host; it receives the drawer events if it implements NavigationCallback
     * @param toolbar      the host's toolbar (may be null): its navigation button toggles the drawer
     * @param fragmentId   the id of the drawer pane holding this fragment (0 before the fragment is
     *                     added: the pane is then the drawer layout's start-gravity child)
     * @param drawerLayout the DrawerLayout of the host
     */
    public void setUp(Activity activity, Toolbar toolbar, int fragmentId, DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
        // With fragmentId 0 no lookup is made: containerView stays null and drawer calls go by
        // Gravity.START.
        this.containerView = fragmentId != 0 ? activity.findViewById(fragmentId) : null;
        if (activity instanceof NavigationCallback) {
            callback = (NavigationCallback) activity;
        }
        drawerToggle = new ActionBarDrawerToggle(activity, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                // super runs first, so the toggle's own indicator updates before the host reacts.
                super.onDrawerOpened(drawerView);
                if (callback != null) {
                    callback.onFlagChanged(true);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (callback != null) {
                    callback.onFlagChanged(false);
                }
            }
        };
        // Registering the toggle as a listener makes its icon follow swipes as well as taps.
        drawerLayout.addDrawerListener(drawerToggle);
        // Posted so it runs after the pending layout pass, when the drawer's real open state is
        // known, so the indicator matches it.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
    }

    public boolean isDrawerOpen() {
        if (drawerLayout == null) {
            return false;
        }
        // With a pane view the check asks about that exact view; otherwise it asks about any
        // drawer at the START edge.
        return containerView != null ? drawerLayout.isDrawerOpen(containerView)
                : drawerLayout.isDrawerOpen(Gravity.START);
    }

    public void closeDrawer() {
        if (drawerLayout != null) {
            if (containerView != null) {
                drawerLayout.closeDrawer(containerView);
            } else {
                drawerLayout.closeDrawer(Gravity.START);
            }
        }
    }
}
