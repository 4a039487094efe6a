/*
 * Builds the banner from two children: a pager filling the view and a centred row of dots at the
 * bottom. The pager's page-change listener recolours the dots, mapping any pager position back to
 * a real page with a modulo. setPages installs an adapter that turns a list into pages, with
 * LOOP_FACTOR rounds of them when looping. Paging by itself is one repeating task on the
 * main-thread handler, and playing records whether it should run. Touches, attaching and detaching
 * remove or repost that task.
 */
package com.galvovex.product.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galvovex.product.util.DensityUtil;
import com.galvovex.product.view.MyCoverModeTransformer;
import com.zhouwei.mzbanner.CustomViewPager;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of the home header in the Meizu style: a pager whose side padding lets the
 * neighbouring pages show at the edges, that pages by itself every {@link #PLAY_DELAY} ms
 * between {@link #start()} and {@link #pause()}, loops through its pages and shows a row of dots
 * for the current page. With the scale animation on (the default) the middle page covers its
 * smaller neighbours ({@link MyCoverModeTransformer}).
 */
public class MyMZBannerView extends RelativeLayout {

    private static final int PLAY_DELAY = 3000;
    /**
     * Rounds of the real pages the looping adapter offers; setPages starts in round LOOP_FACTOR /
     * 2, so the banner can be swiped back hundreds of rounds.
     */
    private static final int LOOP_FACTOR = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CoverViewPager viewPager;
    private LinearLayout indicatorContainer;
    private final ArrayList<View> indicators = new ArrayList<>();
    private int unselectedIndicatorRes = 0;
    private int selectedIndicatorRes = 0;

    private List<?> pages = new ArrayList<>();
    private MZHolderCreator holderCreator;
    private boolean loop = true;
    private boolean hasScaleAnimation = true;
    private boolean playing = false;

    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(next >= adapter.getCount() ? 0 : next);
            }
            // Reposts itself while playing even with one page or none, so pages set later start
            // moving without another call to start.
            handler.postDelayed(this, PLAY_DELAY);
        }
    };

    public MyMZBannerView(Context context) {
        super(context);
        init(context);
    }

    public MyMZBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        viewPager = new CoverViewPager(context);
        // Lets the neighbouring pages draw into the side padding set by setPagePadding.
        viewPager.setClipToPadding(false);
        // Keeps two pages on each side attached, so the pages visible at the edges exist before
        // they scroll in.
        viewPager.setOffscreenPageLimit(2);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        indicatorContainer = new LinearLayout(context);
        indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        indicatorContainer.setGravity(Gravity.CENTER);
        LayoutParams indicatorParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        indicatorParams.addRule(ALIGN_PARENT_BOTTOM);
        indicatorParams.addRule(CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = DensityUtil.dip2px(context, 8);
        addView(indicatorContainer, indicatorParams);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicators(position);
            }
        });
        applyTransformer();
    }

    /**
     * Whether the pages cycle; a single page never does.
     */
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /**
     * Left and right padding of the pager, in pixels: the room in which the neighbouring pages
     * show.
     */
    public void setPagePadding(int left, int right) {
        viewPager.setPadding(left, 0, right, 0);
    }

    public void setHasScaleAnimation(boolean hasScaleAnimation) {
        this.hasScaleAnimation = hasScaleAnimation;
        applyTransformer();
    }

    /**
     * Drawables (or colours) of the dots of the other pages and of the current page.
     */
    public void setIndicatorRes(int unselectedRes, int selectedRes) {
        this.unselectedIndicatorRes = unselectedRes;
        this.selectedIndicatorRes = selectedRes;
        // Only changes dots that setPages already built; otherwise setPages colours them itself,
        // so the two calls may come in either order.
        updateIndicators(viewPager.getCurrentItem());
    }

    /**
     * Shows one page per item; each page's view is made and bound by a holder from the creator.
     */
    public void setPages(List<?> data, MZHolderCreator creator) {
        this.pages = data == null ? new ArrayList<>() : data;
        this.holderCreator = creator;
        // A new adapter on each call makes the pager drop the pages of the old list and read the
        // count again.
        viewPager.setAdapter(new BannerPagerAdapter());
        int size = pages.size();
        if (isLooping()) {
            // Starts on the first real page of the middle round without animation: with 4 pages
            // the count is 4000 and the item 2000, and 2000 % 4 is 0.
            viewPager.setCurrentItem(size * (LOOP_FACTOR / 2), false);
        }
        buildIndicators();
        updateIndicators(viewPager.getCurrentItem());
    }

    /**
     * Starts paging by itself.
     */
    public void start() {
        playing = true;
        // Removing first keeps at most one run queued, however often start is called.
        handler.removeCallbacks(playTask);
        handler.postDelayed(playTask, PLAY_DELAY);
    }

    /**
     * Stops paging by itself.
     */
    public void pause() {
        playing = false;
        handler.removeCallbacks(playTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A finger on the banner holds it; lifting it restarts the delay if the banner was
        // playing.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only the queued run is removed, not the playing flag, so a tap does not stop a
                // playing banner for good.
                handler.removeCallbacks(playTask);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (playing) {
                    handler.removeCallbacks(playTask);
                    handler.postDelayed(playTask, PLAY_DELAY);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Leaves playing as it is, so onAttachedToWindow can post the task again when the view
        // returns.
        handler.removeCallbacks(playTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playing) {
            handler.removeCallbacks(playTask);
            handler.postDelayed(playTask, PLAY_DELAY);
        }
    }

    private boolean isLooping() {
        // A single page never loops, so the adapter then offers one position and the play task,
        // seeing a count of 1, never moves it.
        return loop && pages.size() > 1;
    }

    private void applyTransformer() {
        // A null transformer removes any earlier one, so with the animation off the pages keep
        // their plain size.
        viewPager.setPageTransformer(true, hasScaleAnimation ? new MyCoverModeTransformer(viewPager) : null);
    }

    private void buildIndicators() {
        // Dots are rebuilt from scratch for each list, and a banner of one page or none shows no
        // dots at all.
        indicatorContainer.removeAllViews();
        indicators.clear();
        int size = pages.size();
        if (size <= 1) {
            return;
        }
        int dot = DensityUtil.dip2px(getContext(), 6);
        int margin = DensityUtil.dip2px(getContext(), 3);
        for (int i = 0; i < size; i++) {
            View view = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dot, dot);
            params.setMargins(margin, 0, margin, 0);
            indicatorContainer.addView(view, params);
            indicators.add(view);
        }
    }

    private void updateIndicators(int position) {
        int size = pages.size();
        if (indicators.isEmpty() || size == 0) {
            return;
        }
        // Maps a looping position to its real page: position 2005 with 4 pages lights dot 1.
        int current = position % size;
        for (int i = 0; i < indicators.size(); i++) {
            int res = i == current ? selectedIndicatorRes : unselectedIndicatorRes;
            // A resource of 0 gives no background, so until setIndicatorRes is called the dots are
            // blank.
            Drawable drawable = res != 0 ? ContextCompat.getDrawable(getContext(), res) : null;
            indicators.get(i).setBackground(drawable);
        }
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return isLooping() ? pages.size() * LOOP_FACTOR : pages.size();
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int position) {
            int realPosition = position % pages.size();
            // A new holder and view are made each time a page is instantiated; nothing is reused,
            // and destroyItem only removes the view.
            MZViewHolder holder = holderCreator.createViewHolder();
            View view = holder.createView(container.getContext());
            holder.onBind(container.getContext(), realPosition, pages.get(realPosition));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Draws the pages farthest from the middle first, so that the middle page is drawn over its
     * neighbours.
     */
    private static class CoverViewPager extends CustomViewPager {

        CoverViewPager(Context context) {
            super(context);
        }

        @Override
        protected int getChildDrawingOrder(int childCount, int n) {
            float center = getScrollX() + getWidth() / 2f;
            Integer[] order = new Integer[childCount];
            for (int i = 0; i < childCount; i++) {
                order[i] = i;
            }
            // Sorted by falling distance of each page's centre from the middle.
            for (int i = 1; i < childCount; i++) {
                // Insertion sort of the child indexes, so the child nearest the middle comes last
                // and, as order[childCount - 1], is drawn on top; the whole order is built again
                // for every n.
                for (int j = i; j > 0 && distance(order[j], center) > distance(order[j - 1], center); j--) {
                    Integer t = order[j];
                    order[j] = order[j - 1];
                    order[j - 1] = t;
                }
            }
            return order[n];
        }

        private float distance(int index, float center) {
            View child = getChildAt(index);
            // Adds the translation set by the transformer, so the distance follows where the page
            // is drawn. With the view 1000 wide and scrolled to 2000, the middle is 2500, and a
            // page 800 wide at left 2100 with no translation has distance 0.
            return Math.abs(child.getLeft() + child.getTranslationX() + child.getWidth() / 2f - center);
        }
    }
}
