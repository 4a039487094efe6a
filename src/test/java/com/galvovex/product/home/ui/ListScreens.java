/*
 * Helpers that act on the view tree as a user would. find locates a shown TextView by exact text,
 * tap climbs from it to whatever handles the click, and texts collects shown texts by id. The list
 * helpers stretch an AbsListView tall enough to lay out every row, scroll it to the end and report
 * the idle scroll state, or pull it down with synthetic touches. Every acting method ends in
 * AppHost.tap or settle and returns the activity in front afterwards.
 */
package com.galvovex.product.home.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the list tests do on the screen as a user: find texts, tap them, pull and scroll lists. */
public final class ListScreens {

    private ListScreens() {
    }

    /** The shown view with exactly this text, or null. */
    public static View find(View view, String text) {
        // A hidden view cuts off its whole subtree, so text inside a hidden group is never found.
        if (!view.isShown()) {
            return null;
        }
        // Matches the whole text exactly. A view whose text only contains the search text is not
        // found.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Depth first, earliest child first: when several shown views carry the text, the
                // first in tree order wins.
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the text as a user would: the nearest view around it that listens for clicks, or the
     * list row it sits in.
     */
    public static Activity tap(AppHost host, View root, String text) throws Exception {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows \"" + text + "\"");
        }
        // Walks up while the parent is a view. The first ancestor with a click listener is tapped,
        // even if a list row lies further up.
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.hasOnClickListeners()) {
                return host.tap(v);
            }
            // A list row usually has no click listener of its own, so the click goes through
            // performItemClick with the row's position and id, as the list would deliver a tap.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return host.settle();
            }
        }
        // Reached when no ancestor listens and no list holds the text: the text view itself is
        // tapped.
        return host.tap(view);
    }

    /** Lets a second go by, as between a user's taps (the app ignores taps that come too fast). */
    public static void pause() {
        // Advances the main looper's clock by one second and runs whatever falls due meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The page of the home channel tabs that is in view. */
    public static View channelPage(Activity home) throws Exception {
        ViewPager pager = home.findViewById(R.id.vp_news);
        // ViewPager keeps each page's adapter position in the non-public LayoutParams.position
        // field. Reflection reads it because the order of the children need not follow the order
        // of the pages.
        Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
        position.setAccessible(true);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (position.getInt(page.getLayoutParams()) == pager.getCurrentItem()) {
                return page;
            }
        }
        throw new AssertionError("no channel page in view");
    }

    /** The texts of the views with this id in the shown rows of the list, in order. */
    public static List<String> texts(View list, int id) {
        List<String> texts = new ArrayList<>();
        collect(list, id, texts);
        return texts;
    }

    private static void collect(View view, int id, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        // Only TextViews are collected. A view with the id that is not a TextView is skipped, but
        // its children are still searched.
        if (view.getId() == id && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), id, texts);
            }
        }
    }

    /**
     * The texts of the views with this id in all rows of the list once they are the expected ones,
     * or after ten seconds (the answer of a slow server may come after the app has settled).
     */
    public static List<String> awaitTexts(AppHost host, AbsListView list, int id, List<String> expected)
            throws Exception {
        // A wall-clock deadline ten seconds away. Each round settles the app and lays the list out
        // again before comparing.
        long deadline = System.currentTimeMillis() + 10000;
        showAllRows(list);
        while (!texts(list, id).equals(expected) && System.currentTimeMillis() < deadline) {
            host.settle();
            showAllRows(list);
        }
        // Returns the texts as they stand at the end, matched or not, so the caller's assertEquals
        // shows what was actually there.
        return texts(list, id);
    }

    /** Makes the list tall enough to lay out every row, as a long screen would. */
    public static void showAllRows(AbsListView list) {
        // The width stays as laid out. The height of 100000 pixels is enough to create every row
        // of the lists used here.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        // Keeps left, top and right, and extends the bottom by the same height as the measure.
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getTop() + 100000);
    }

    /** Scrolls the list to its last row and lets it come to rest there. */
    public static Activity scrollToEnd(AppHost host, AbsListView list) throws Exception {
        // Waits a second first, so the scroll does not come too soon after the previous action.
        pause();
        list.setSelection(list.getCount() - 1);
        showAllRows(list);
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        return host.settle();
    }

    /** Pulls the list down from its top and lets go. */
    public static Activity pullDown(AppHost host, AbsListView list) throws Exception {
        // Starts from the first row so that the drag begins at the top of the list.
        list.setSelection(0);
        long t = SystemClock.uptimeMillis();
        // One down, two moves to y 400 and 800 at the same x, then up, ten milliseconds apart. The
        // events go straight to onTouchEvent, not through the window.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 800, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 800, 0));
        return host.settle();
    }
}
