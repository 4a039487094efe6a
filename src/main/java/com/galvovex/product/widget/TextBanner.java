/*
 * A FrameLayout that cycles through items from an abstract adapter by flipping between two child
 * views, so only two views exist however many items there are. Each step binds the next item into
 * the hidden view, animates it in while the visible one animates out, and the two views swap
 * roles. Auto-advance is a Runnable that reposts itself on a DelayedTaskRunner. refresh() rebuilds
 * both views and restarts the timer whenever an adapter is set or calls notifyChanged(). Window
 * visibility changes start or stop the timer only after setOnlist(true).
 */
package com.galvovex.product.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.galvovex.product.R;
import com.galvovex.product.util.DelayedTaskRunner;

/**
 * textBanner滚动广告 
 */
public class TextBanner extends FrameLayout {

    private BannerAdapter adapter;
    private View primaryView;
    private View secondaryView;
    /**
     * Counts steps since the last refresh and is never wrapped: its parity picks which view gets
     * the next item, and the value modulo the item count picks the item.
     */
    private int currentIndex = 0;
    private Runnable autoPlayTask;
    private DelayedTaskRunner scheduler = new DelayedTaskRunner();
    private Animation inAnimation;
    private Animation outAnimation;
    private int intervalMillis = 3000;
    private int animDuration = 100;
    private boolean autoPlay;

    public TextBanner(Context context) {
        this(context, null);
    }

    public TextBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextBanner(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without XML attributes the constructor returns before reading attributes, loading
        // animations or creating autoPlayTask.
        if (attrs == null) return;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextBanner, defStyleAttr, 0);

        // Attributes are read by position 0 to 3 as duration, interval, in-animation and
        // out-animation, with fallbacks equal to the field defaults of 100 ms and 3000 ms.
        animDuration = a.getInteger(0, 100);
        intervalMillis = a.getInteger(1, 3000);
        int animIn = a.getResourceId(2, R.anim.com_haowen_textbanner_view_anim_in);
        int animOut = a.getResourceId(3, R.anim.com_haowen_textbanner_view_anim_out);

        a.recycle();

        inAnimation = AnimationUtils.loadAnimation(getContext(), animIn);
        outAnimation = AnimationUtils.loadAnimation(getContext(), animOut);

        // The duration attribute is applied only when both default animations are used; custom
        // animation resources keep their own durations.
        if (animIn == R.anim.com_haowen_textbanner_view_anim_in && animOut == R.anim.com_haowen_textbanner_view_anim_out) {
            inAnimation.setDuration(animDuration);
            outAnimation.setDuration(animDuration);
        }

        /*
         * 定时器
         */
        autoPlayTask = new Runnable() {
            @Override
            public void run() {
                if(null !=adapter){
                    showNext();
                    // The task reposts itself after each step, so advancing repeats every
                    // intervalMillis until stopAutoPlay removes it; a null adapter ends the chain.
                    scheduler.postDelayed(this, intervalMillis);
                }
            }
        };
    }

    public void setAdapter(BannerAdapter adapter) {
        if (adapter == null) return;
        this.adapter = adapter;
        // setListener is private to the enclosing class, so only the banner registers here, and
        // notifyChanged() on the adapter then rebuilds the banner.
        this.adapter.setListener(new ChangeListener() {
            @Override
            public void onChanged() {
                refresh();
            }
        });
        refresh();
    }
    
    /**
     * 是否自动轮播
     * @param autoPlay 是否轮播
     */
    public void setOnlist(boolean autoPlay){
    	this.autoPlay = autoPlay;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Without setOnlist(true) visibility changes leave the timer alone, so a timer started by
        // refresh keeps running while the window is hidden.
        if (this.autoPlay) {
            if (visibility == VISIBLE) {
                startAutoPlay();
            } else {
                stopAutoPlay();
            }
        }
    }

    private void refresh() {
        reset();
        // An empty adapter leaves the banner with no children and the timer stopped, because
        // reset() has already run.
        if (adapter.getCount() == 0) return;
        createViews();
        bindView(primaryView, currentIndex);
        // A single item is shown without animation; the timer needs at least two items.
        if (adapter.getCount() < 2) return;
        startAutoPlay();
    }

    /**
     * 重置
     */
    private void reset() {
        if (secondaryView != null) {
            secondaryView.clearAnimation();
        }
        if (primaryView != null) {
            primaryView.clearAnimation();
        }
        clearAnimation();
        removeAllViews();
        stopAutoPlay();
        currentIndex = 0;
    }

    private void createViews() {
        primaryView = adapter.createView(this);
        secondaryView = adapter.createView(this);
        // secondaryView is added first so primaryView lies on top and shows item 0 after refresh.
        addView(secondaryView);
        addView(primaryView);
    }

    private void bindView(View convert, int pos) {
        adapter.bindView(convert, pos);
    }

    /**
     * 开启自动轮播
     */
    public void startAutoPlay() {
        if (adapter == null || adapter.getCount() <= 1) return;
        // Removing before posting keeps at most one pending run, so repeated calls do not speed up
        // the rotation.
        scheduler.removeCallbacks(autoPlayTask);
        scheduler.postDelayed(autoPlayTask, intervalMillis);
    }

    /**
     * 停止自动轮播
     */
    public void stopAutoPlay() {
        scheduler.removeCallbacks(autoPlayTask);
    }

    private void showNext() {
        checkAdapter();
        if (adapter.getCount() == 0) return;
        currentIndex++;
        // With 3 items and primary showing item 0: step 1 is odd and binds item 1 into secondary;
        // step 2 is even and binds item 2 into primary; step 3 binds 3 % 3 = 0 into secondary,
        // giving 0, 1, 2, 0.
        if (currentIndex % 2 == 0) {
            bindView(primaryView, currentIndex % adapter.getCount());
            swapViews(primaryView, secondaryView);
            bringChildToFront(secondaryView);
        } else {
            bindView(secondaryView, currentIndex % adapter.getCount());
            swapViews(secondaryView, primaryView);
            bringChildToFront(primaryView);
        }
    }

    private void checkAdapter() {
        if (adapter == null) throw new NullPointerException("TextBanner has no adapter.");
    }

    /**
     * 更换view
     * @param toV
     * @param fromV
     */
    private void swapViews(final View toV, final View fromV) {
        toV.startAnimation(inAnimation);
        toV.setVisibility(VISIBLE);
        fromV.startAnimation(outAnimation);
        fromV.setVisibility(GONE);
        // Both views share one inAnimation, so each swap replaces the previous listener; when the
        // in-animation ends, the outgoing view is set GONE again.
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fromV.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private interface ChangeListener {
        /**
         * 监听adapter改变
         */
        void onChanged();
    }

    /**
     * 广告栏适配器抽象
     */
    public static abstract class BannerAdapter {
        private ChangeListener listener;

        private void setListener(ChangeListener listener) {
            this.listener = listener;
        }

        /**
         * Subclasses call this after their data changes; it triggers a full refresh, which returns
         * the banner to the first item.
         */
        public void notifyChanged() {
            if (this.listener != null) this.listener.onChanged();
        }

        public abstract int getCount();

        /**
         * 创建View
         * @param parent 父视图
         * @return view
         */
        public abstract View createView(ViewGroup parent);

        /**
         * 绑定View
         * @param convert view
         * @param pos 位置
         */
        public abstract void bindView(View convert, int pos);
    }

}
