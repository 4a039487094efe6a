/*
 * Wraps one ViewPager, made during construction by the overridable createViewPager, and drives it
 * with a single task posted on the view itself. schedulePlay is the only place that posts the
 * task: it removes any pending run and posts again only when autoPlay is on and the view has a
 * window. It is called on attach, setAdapter, setAutoPlay, a lifted finger and by the task itself.
 * touching makes a due run skip its step without stopping the loop, and onMeasure turns the width
 * into a height through ratio.
 */
package com.galvovex.product.widget.RollViewPager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galvovex.product.R;

/**
 * The home header's carousel: a ViewPager that moves on to the next page by itself every
 * {@link #PLAY_DELAY} ms while it is attached and not touched. With a {@link LoopPagerAdapter}
 * the pages cycle without end. When its height is not fixed, the view takes its height from its
 * width and {@link #getRatio()} (width / height, the header ratio R.string.headrviewAspectRatio).
 */
public class RollPagerView extends RelativeLayout {

    private static final int PLAY_DELAY = 4000;

    private ViewPager viewPager;
    private double ratio = 1.78;
    private boolean autoPlay = true;
    private boolean touching = false;

    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            // While a finger is down the step is skipped, but the task still reschedules below.
            if (adapter != null && adapter.getCount() > 1 && !touching) {
                int next = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(next >= adapter.getCount() ? 0 : next);
            }
            schedulePlay();
        }
    };

    public RollPagerView(Context context) {
        super(context);
        init(context);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        try {
            // A missing or non-numeric resource leaves ratio at 1.78.
            ratio = Double.valueOf(getResources().getString(R.string.headrviewAspectRatio));
        } catch (Exception e) {
            // keeps 1.78
        }
        // Called from the constructor, so an override runs before the subclass's own constructor
        // body and cannot rely on its fields.
        viewPager = createViewPager(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The pager that shows the pages; subclasses may give one that measures differently.
     */
    protected ViewPager createViewPager(Context context) {
        return new ViewPager(context);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Width-to-height ratio this view uses for its height when the layout does not fix it; 0 or
     * less leaves the height to the layout.
     */
    public double getRatio() {
        return ratio;
    }

    protected void setRatio(double ratio) {
        this.ratio = ratio;
    }

    /**
     * Turns paging by itself on or off.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        schedulePlay();
    }

    /**
     * Sets the adapter; a looping adapter starts in the middle of its range so that the user can
     * also swipe backwards from the first page.
     */
    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        // moveToLoopStart only acts once the pager holds this adapter, so it has to follow
        // setAdapter.
        if (adapter instanceof LoopPagerAdapter) {
            ((LoopPagerAdapter) adapter).moveToLoopStart();
        } else if (adapter instanceof RecommendLiveLoopPagerAdapter) {
            ((RecommendLiveLoopPagerAdapter) adapter).moveToLoopStart();
        }
        schedulePlay();
    }

    private void schedulePlay() {
        removeCallbacks(playTask);
        // getWindowToken is null before attach, so nothing is posted then; onAttachedToWindow
        // posts the first run.
        if (autoPlay && getWindowToken() != null) {
            postDelayed(playTask, PLAY_DELAY);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedulePlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending run so nothing pages a detached view; attaching again reschedules it.
        removeCallbacks(playTask);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While a finger is down the pager does not move by itself; the delay starts again when
        // it is lifted.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                schedulePlay();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY
                && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // With a width of 1080 and a ratio of 1.78 the height is 1080 / 1.78 = 606.7, cut to
            // 606. An UNSPECIFIED width is skipped because its size means nothing, and a ratio of
            // 0 or less leaves the spec alone.
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) / ratio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
