// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry here serves: only the members this app calls.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.c.b;
import com.scwang.smartrefresh.layout.c.d;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

/**
 * A container around one content view. Pulling the content down from its top past the header's
 * height and letting go starts a refresh (the refresh listener is called); scrolling the list
 * to its end, or pulling up there, starts a load-more (the load-more listener is called). The
 * app ends each with b() / c() / d().
 */
public class SmartRefreshLayout extends FrameLayout implements i {

    private final int headerHeight;
    private final int footerHeight;
    private final int touchSlop;

    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private d refreshListener;
    private b loadMoreListener;
    private ClassicsHeader header;
    private ClassicsFooter footer;
    private View content;
    private View scrollTarget;

    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    private boolean pulling;
    private float downY;
    private float offset;
    private ValueAnimator animator;

    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (scrollTarget != null && !(scrollTarget instanceof RecyclerView)
                            && scrollTarget.canScrollVertically(-1) && !scrollTarget.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
            };

    /**
     * The attrs go only to the FrameLayout constructor and no srl layout attributes are read from
     * them, unlike the library, so every setting comes from the setter calls.
     */
    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = dp(60);
        footerHeight = dp(50);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (child != header && child != footer) {
                content = child;
                break;
            }
        }
        scrollTarget = findScrollable(content);
        if (scrollTarget instanceof RecyclerView) {
            ((RecyclerView) scrollTarget).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public i c(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public i b(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public i a(d listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public i a(b listener) {
        loadMoreListener = listener;
        return this;
    }

    /**
     * Takes only a ClassicsHeader here, while the library's setter takes any RefreshHeader.
     */
    @Override
    public i a(ClassicsHeader newHeader) {
        if (header != null) {
            removeView(header);
        }
        header = newHeader;
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
        setOffset(offset);
        return this;
    }

    /**
     * Takes only a ClassicsFooter here, while the library's setter takes any RefreshFooter.
     */
    @Override
    public i a(ClassicsFooter newFooter) {
        if (footer != null) {
            removeView(footer);
        }
        footer = newFooter;
        footer.setVisibility(loading ? VISIBLE : GONE);
        addView(footer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footerHeight, Gravity.BOTTOM));
        return this;
    }

    @Override
    public i b() {
        if (refreshing) {
            refreshing = false;
            setHeaderText("刷新完成");
            animateOffset(0);
        }
        return this;
    }

    @Override
    public i c() {
        endLoadMore();
        return this;
    }

    @Override
    public i d() {
        endLoadMore();
        // Only a flag is set and the footer is hidden; the library's ClassicsFooter instead stays
        // visible and shows its no-more-data text.
        noMoreData = true;
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                return checkDrag(event.getY() - downY);
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                return enableRefresh || enableLoadMore;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (!pulling && !checkDrag(dy)) {
                    return true;
                }
                // The content follows the finger at half speed with no upper limit, while the
                // library damps the pull and caps it at a maximum drag height.
                setOffset(Math.max(0, (dy - touchSlop) / 2));
                setHeaderText(offset >= headerHeight ? "释放立即刷新" : "下拉可以刷新");
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    if (offset >= headerHeight) {
                        startRefresh();
                    } else {
                        animateOffset(0);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * A downward drag at the content's top begins a pull; an upward drag at its end starts a
     * load-more right away. Returns whether this layout takes the gesture over.
     */
    private boolean checkDrag(float dy) {
        if (refreshing || loading) {
            return false;
        }
        View target = scrollTarget != null ? scrollTarget : content;
        if (dy > touchSlop && enableRefresh && (target == null || !target.canScrollVertically(-1))) {
            pulling = true;
            if (animator != null) {
                animator.cancel();
            }
            return true;
        }
        if (dy < -touchSlop && (target == null || !target.canScrollVertically(1))) {
            // Load-more starts at once, with no footer following the finger, unlike the library,
            // which drags the footer up first.
            startLoadMore();
        }
        return false;
    }

    private void startRefresh() {
        refreshing = true;
        noMoreData = false;
        setHeaderText("正在刷新...");
        animateOffset(headerHeight);
        if (refreshListener != null) {
            refreshListener.a_(this);
        }
    }

    private void startLoadMore() {
        if (!enableLoadMore || loading || refreshing || noMoreData || loadMoreListener == null) {
            return;
        }
        loading = true;
        if (footer != null) {
            footer.setVisibility(VISIBLE);
            if (content != null) {
                content.setTranslationY(-footerHeight);
            }
        }
        loadMoreListener.a(this);
    }

    private void endLoadMore() {
        loading = false;
        if (footer != null) {
            footer.setVisibility(GONE);
        }
        if (content != null && offset == 0) {
            content.setTranslationY(0);
        }
    }

    private void animateOffset(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /** Moves the content down by the given distance and the header in above it. */
    private void setOffset(float value) {
        offset = value;
        if (content != null) {
            content.setTranslationY(value);
        }
        if (header != null) {
            header.setTranslationY(value - headerHeight);
        }
    }

    private void setHeaderText(String text) {
        if (header != null) {
            header.setText(text);
        }
    }

    /** The view that scrolls inside the content: the content itself or its first list. */
    private static View findScrollable(View view) {
        if (view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof NestedScrollView || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) {
                View found = findScrollable(group.getChildAt(index));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
