/*
 * Scrolls the list forward one item per tick. A java.util.Timer runs on its own thread and only
 * posts message 1 to a Handler, whose handleMessage does the scrolling on the thread that owns its
 * looper. The polling flag gates both sides: the timer task stops posting and the handler drops
 * messages once it is false. startPolling must run before anything moves, and calling it again
 * first stops the previous run.
 */
package com.galvovex.product.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class AutoPollRecyclerView extends RecyclerView {
    private boolean polling;
    /**
     * 自动轮询的时间间隔
     */
    private long pollPeriod = 2000;

    private Timer timer;
    private WeakReference<AutoPollRecyclerView> viewRef;

    private Handler handler = new Handler() {
        // Index of the next item to bring to the top. It starts at 1 and rises by one per handled
        // tick, and neither stopPolling nor startPolling resets it, so a restarted poll continues
        // from where it stopped.
        int pollCount = 1;

        @Override
        public void handleMessage(Message msg) {
            if (!polling) {// 如果已经取消订阅，则不处理接下来的消息
                return;
            }
            if (msg.what == 1) {
                try {
                    AutoPollRecyclerView view = viewRef.get();
                    // Reaching the else branch means the weak reference was cleared or attached
                    // was turned off, and the timer is then cancelled from this side too.
                    if (view != null && view.polling && view.attached) {
                        smoothMoveToPosition(view, pollCount);

                        pollCount++;
                    } else {// view被回收或已停止轮询时取消定时器
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    };
    /**
     * The timer task reads the handler through this reference and cancels the timer once the
     * handler has been collected.
     */
    private SoftReference<Handler> handlerRef = new SoftReference<>(handler);

    private boolean attached;

    public AutoPollRecyclerView(Context context) {
        super(context);
        this.context = context;
        scrollNum = AutoPollRecyclerView.dp2px(context, 30);
        selfView = this;
    }

    /**
     * dp转px
     */
    public static int dp2px(Context context, float dpVal) {
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 30 dp at density 2.75
        // gives 82.5 + 0.5, which is 83.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    int scrollIndex = 1;
    private int scrollNum;
    private Context context;
    private AutoPollRecyclerView selfView;

    public void setScrollNum(int num) {
        scrollNum = num;
    }

    /**
     * 开启轮询
     */
    public void startPolling() {
        // Stopping first cancels the old timer, so a second call does not leave it running
        // alongside the new one.
        if (polling) {// 已经开启轮询则先执行轮询取消
            stopPolling();
        }
        this.attached = true;
        this.polling = true;
        if (timer == null) {
            // A fresh Timer is needed after stopPolling, because a cancelled Timer rejects new
            // tasks.
            timer = new Timer();
        }
        viewRef = new WeakReference<>(selfView);
        if (timer != null) {
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if (handlerRef == null)
                        timer.cancel();

                    Handler handler = handlerRef.get();
                    if (handler != null) {
                        // 已经取消订阅，就不发送消息了
                        if (polling) {
                            handler.sendEmptyMessage(1);
                        }
                    } else {
                        timer.cancel();
                    }
                }
            };
            // The first tick comes after pollPeriod (2000 ms), and each later tick comes
            // pollPeriod after the previous run.
            timer.schedule(task, pollPeriod, pollPeriod);
        }
    }

    private int pendingPosition;
    private boolean pendingScroll;

    /**
     * 将第n项滚动到顶部
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, int n) {
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        System.out.println("smoothMoveToPosition--" + lastItem);
        if (n < firstItem) {// 当要置顶的项在当前显示的第一个项的前面时
            mRecyclerView.smoothScrollToPosition(n);
        } else if (n <= lastItem) {// 当要置顶的项已经在屏幕上显示时
            // n is on screen, so its child index is its offset from firstItem. Scrolling by that
            // child's top moves it to the top edge, e.g. firstItem 3 and n 5 use child 2.
            int movePosition = n - firstItem;
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {// 当要置顶的项在当前显示的最后一项的后面时
            // An item past the visible range is only scrolled into view, not necessarily to the
            // top, so the target is recorded in the pending fields.
            mRecyclerView.smoothScrollToPosition(n);
            pendingPosition = n;
            pendingScroll = true;
        }
    }

    /**
     * 关闭轮询
     */
    public void stopPolling() {
        this.polling = false;
        this.attached = false;
        // 轮询取消
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        viewRef = null;
        // Removes ticks the timer thread has already queued, so no scroll runs after stopping.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        return super.onTouchEvent(e);
    }
}
