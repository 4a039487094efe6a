/*
 * Drives pull-to-refresh by hand. The header is hidden by a negative top padding equal to its
 * measured height, and onTouchEvent turns finger travel into less negative padding plus a PULL or
 * RELEASE state. setState keeps the header's text, spinner and padding in step with the state. The
 * list registers itself as its own scroll listener to detect a scroll that rests at the last row,
 * and passes every scroll call on to an outside listener. Refresh times are kept per key in shared
 * preferences and shown in the header.
 */
package com.galvovex.product.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvovex.product.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * News list with a pull-to-refresh header and a load-more footer.
 *
 * The header is always the list's first row, so the adapter's rows start at position 1. Pulling
 * the list down from its top shows the header; letting go once the whole header is out starts a
 * refresh and calls the OnRefreshListener. A scroll that comes to rest with the last row on screen
 * calls the OnGetBottomListener. onRefreshComplete() folds the header again and is called when
 * either kind of load has ended. The footer is shown only while the screen says it has more pages
 * (setLoadMoreVisible).
 */
public class ListViewOfNews extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnGetBottomListener {
        void onGetBottom();
    }

    /**
     * Both callbacks of the list in one listener: a pull-to-refresh, and reaching the bottom, which
     * means loading the next page.
     */
    public interface BottomListener extends OnRefreshListener, OnGetBottomListener {
        /**
         * The default onGetBottom forwards here, so an implementer writes only onRefresh and
         * onLoadMore and can pass the same object to both setters.
         */
        void onLoadMore();

        @Override
        default void onGetBottom() {
            onLoadMore();
        }
    }

    /**
     * setState both stores the state and redraws the header for it. REFRESHING pins the header
     * fully open and DONE hides it, while PULL and RELEASE keep the padding that the touch code
     * set.
     */
    private static final int STATE_DONE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    /** Finger travel per pixel of header shown, so the header follows the finger at half speed. */
    private static final float PULL_RATIO = 2f;

    private static final String TIME_PREFS = "news_list_refresh_time";

    private View headerView;
    private ProgressBar headerProgress;
    private TextView headerStatus;
    private TextView headerTime;
    /**
     * Measured once in init, before any layout. The hidden position is -headerHeight, and RELEASE
     * is reached once headerHeight pixels of header are shown.
     */
    private int headerHeight;
    private View footerView;
    /**
     * Tracks whether the footer is attached, so setLoadMoreVisible never adds or removes it twice.
     */
    private boolean footerShown = false;

    private int state = STATE_DONE;
    /**
     * True while the current gesture started, or has returned, with the header row at the top;
     * only then does finger movement pull the header.
     */
    private boolean tracking = false;
    /**
     * Y of the touch where the pull began; all pull distance is measured from it.
     */
    private float startY;

    /** Key of the last refresh time; each column keeps its own (setDateByColumnId). */
    private String timeKey = "default";

    private OnRefreshListener refreshListener;
    private OnGetBottomListener bottomListener;
    private OnScrollListener scrollListener;

    public ListViewOfNews(Context context) {
        super(context);
        init(context);
    }

    public ListViewOfNews(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ListViewOfNews(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        headerView = inflater.inflate(R.layout.list_news_header, this, false);
        headerProgress = (ProgressBar) headerView.findViewById(R.id.list_news_header_progress);
        headerStatus = (TextView) headerView.findViewById(R.id.list_news_header_status);
        headerTime = (TextView) headerView.findViewById(R.id.list_news_header_time);
        // The header is not yet laid out, so it is measured unconstrained to learn its natural
        // height.
        headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = headerView.getMeasuredHeight();
        setHeaderPadding(-headerHeight);
        // Added before any adapter and not selectable, so it is always row 0.
        addHeaderView(headerView, null, false);
        // The footer is only inflated here; setLoadMoreVisible attaches and detaches it.
        footerView = inflater.inflate(R.layout.list_news_footer, this, false);
        // The list watches its own scrolling; a listener set from outside is called as well.
        super.setOnScrollListener(this);
        // Shows the time stored under the default key until setDateByColumnId names a column.
        showTime();
    }

    /** A null listener turns pull-to-refresh off. */
    public void setonRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** A null listener turns the bottom callback off. */
    public void setOnGetBottomListener(OnGetBottomListener listener) {
        bottomListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Kept aside rather than passed to the superclass, which would replace this list as its
        // own scroll listener and stop the bottom check.
        scrollListener = listener;
    }

    /**
     * Shows the header as refreshing, for a load the screen started itself. No listener is called.
     */
    public void startRefresh() {
        // Opens the header fully (padding 0) with the spinner showing. onRefreshComplete then
        // stores the refresh time, just as after a pulled refresh.
        setState(STATE_REFRESHING);
    }

    /**
     * Ends a refresh or a load-more. After a refresh the time of this column's last refresh is
     * stored and shown.
     */
    public void onRefreshComplete() {
        // Only a refresh stores a time. Ending a load-more, where the state is already DONE, just
        // resets the header.
        if (state == STATE_REFRESHING) {
            getContext().getSharedPreferences(TIME_PREFS, Context.MODE_PRIVATE).edit()
                    .putLong(timeKey, System.currentTimeMillis()).apply();
            showTime();
        }
        setState(STATE_DONE);
    }

    /** Makes the header show the last refresh time of this column. */
    public void setDateByColumnId(int columnId) {
        // Example: column 12 reads and writes its time under "column_12".
        timeKey = "column_" + columnId;
        showTime();
    }

    /** Adds or removes the "loading more" footer. */
    public void setLoadMoreVisible(boolean visible) {
        if (visible && !footerShown) {
            addFooterView(footerView, null, false);
            footerShown = true;
        } else if (!visible && footerShown) {
            removeFooterView(footerView);
            footerShown = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no refresh listener, or during a refresh, touches go straight to the list; this
        // also keeps the header pinned open while refreshing.
        if (refreshListener != null && state != STATE_REFRESHING) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Position 0 is the header row, so a pull can only start when the list is at
                    // its top.
                    tracking = getFirstVisiblePosition() == 0;
                    startY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A pull may begin after the list has been scrolled back to its top.
                    if (!tracking && getFirstVisiblePosition() == 0) {
                        tracking = true;
                        startY = ev.getY();
                    }
                    if (tracking) {
                        // Example: headerHeight 100, finger moved down 150 px → pulled 75, padding
                        // -25, PULL. Moved down 220 px → pulled 110, padding +10, RELEASE, with
                        // the header fully shown and 10 px to spare.
                        int pulled = (int) ((ev.getY() - startY) / PULL_RATIO);
                        if (pulled > 0) {
                            setHeaderPadding(pulled - headerHeight);
                            setState(pulled >= headerHeight ? STATE_RELEASE : STATE_PULL);
                        } else if (state != STATE_DONE) {
                            setState(STATE_DONE);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                // A cancelled gesture is handled like a lift, so a cancel while in RELEASE also
                // starts a refresh.
                case MotionEvent.ACTION_CANCEL:
                    tracking = false;
                    if (state == STATE_RELEASE) {
                        // The state is REFRESHING before the listener runs, so touches are ignored
                        // and no second refresh can start until onRefreshComplete.
                        setState(STATE_REFRESHING);
                        refreshListener.onRefresh();
                    } else if (state == STATE_PULL) {
                        setState(STATE_DONE);
                    }
                    break;
                default:
                    break;
            }
        }
        // The event always reaches ListView too, so the list keeps scrolling and handling clicks
        // during a pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The outside listener is called first, whatever the list does afterwards.
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
        // Only a scroll by the user ends here, so laying out a short first page does not count as
        // reaching the bottom.
        if (scrollState == SCROLL_STATE_IDLE && bottomListener != null && state != STATE_REFRESHING
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() == getCount() - 1) {
            // Requires at least one adapter row besides header and footer, and requires the last
            // row (the footer when shown) to be on screen. Example: header, 10 rows and footer →
            // count 12, so position 11 must be visible.
            bottomListener.onGetBottom();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private void setState(int newState) {
        state = newState;
        switch (newState) {
            case STATE_PULL:
                headerProgress.setVisibility(View.GONE);
                headerStatus.setText(R.string.list_news_pull_to_refresh);
                break;
            case STATE_RELEASE:
                headerProgress.setVisibility(View.GONE);
                headerStatus.setText(R.string.list_news_release_to_refresh);
                break;
            case STATE_REFRESHING:
                headerProgress.setVisibility(View.VISIBLE);
                headerStatus.setText(R.string.list_news_refreshing);
                // Padding 0 shows the header at exactly its own height.
                setHeaderPadding(0);
                break;
            default:
                headerProgress.setVisibility(View.GONE);
                headerStatus.setText(R.string.list_news_pull_to_refresh);
                // A top padding of -headerHeight moves the header fully above the list's top edge.
                setHeaderPadding(-headerHeight);
                break;
        }
    }

    /**
     * Only the top padding changes; the other three sides are kept.
     */
    private void setHeaderPadding(int top) {
        headerView.setPadding(headerView.getPaddingLeft(), top, headerView.getPaddingRight(),
                headerView.getPaddingBottom());
    }

    private void showTime() {
        // 0 is the default for a key that was never stored, and it is shown as the never-updated
        // text.
        long time = getContext().getSharedPreferences(TIME_PREFS, Context.MODE_PRIVATE).getLong(timeKey, 0);
        if (time == 0) {
            headerTime.setText(R.string.list_news_never_updated);
        } else {
            // Month, day and 24-hour time, formatted with the CHINA locale.
            String text = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time));
            headerTime.setText(getContext().getString(R.string.list_news_last_update, text));
        }
    }
}
