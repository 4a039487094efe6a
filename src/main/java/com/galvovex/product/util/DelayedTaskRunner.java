/*
 * Posts runnables with a delay while keeping them strongly reachable only through a lock-guarded
 * linked list, not through the message queue. postDelayed wraps each runnable in a TaskNode
 * inserted right after the sentinel taskHead. It then posts the node's CallbackRunnable, which
 * holds only weak references. Running or removing a task unlinks its node, and removeCallbacks
 * matches by identity and cancels every pending post of the same runnable.
 */
package com.galvovex.product.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * <p/>
 * This class is used for handle delayed task.
 * <p/>
 * Replace {@link android.os.Handler#postDelayed(Runnable, long)}
 */
public class DelayedTaskRunner {
    private Lock lock = new ReentrantLock();

    private final Handler.Callback callbackRef = null;

    /**
     * Sentinel node with a null runnable. Every node shares the runner's single lock.
     */
    final TaskNode taskHead = new TaskNode(lock, null);
    /**
     * Built with the no-arg Handler constructor, so it uses the looper of the thread that creates
     * the runner, and posted tasks run on that thread.
     */
    private final WeakCallbackHandler handler = new WeakCallbackHandler();

    private CallbackRunnable wrapRunnable(Runnable doneRunnable) {
        if (doneRunnable == null) {
            throw new NullPointerException("Runnable can't be null");
        }
        TaskNode node = new TaskNode(lock, doneRunnable);
        taskHead.add(node);
        return node.task;
    }

    public final boolean postDelayed(Runnable doneRunnable, long delayMs) {
        return handler.postDelayed(wrapRunnable(doneRunnable), delayMs);
    }

    public final void removeCallbacks(Runnable doneRunnable) {
        CallbackRunnable task = taskHead.findTask(doneRunnable);
        // findTask unlinks one matching node per call, so the loop repeats until none is left.
        // This cancels every time the same runnable was posted.
        while (task != null) {
            handler.removeCallbacks(task);
            task = taskHead.findTask(doneRunnable);
        }
    }

    /*
     * Inner class
     */
    static class TaskNode {
        /**
         * This strong field keeps the runnable alive while its task is pending. Once the node is
         * unlinked, only weak references to it remain.
         */
        final Runnable runnable;
        final CallbackRunnable task;
        TaskNode prev;
        TaskNode next;
        Lock lock;

        public TaskNode(Lock lock, Runnable runnable) {
            this.runnable = runnable;
            this.lock = lock;
            this.task = new CallbackRunnable(new WeakReference<>(runnable),
                    new WeakReference<>(this));
        }

        /**
         * Inserts the node directly after this one, so the newest task always sits first after the
         * head.
         */
        public void add(TaskNode node) {
            lock.lock();
            try {
                if (next != null) {
                    next.prev = node;
                }
                node.next = this.next;
                this.next = node;
                node.prev = this;
            } finally {
                lock.unlock();
            }
        }

        public CallbackRunnable findTask(Runnable runnable) {
            lock.lock();
            try {
                TaskNode p = next;
                while (p != null) {
                    // Identity, not equals, decides a match. removeSelf takes the same lock again,
                    // which works because the lock is reentrant.
                    if (p.runnable == runnable) {
                        return p.removeSelf();
                    }
                    p = p.next;
                }
                return null;
            } finally {
                lock.unlock();
            }
        }

        public CallbackRunnable removeSelf() {
            lock.lock();
            try {
                if (prev != null) {
                    prev.next = this.next;
                }
                if (next != null) {
                    next.prev = prev;
                }
                this.prev = null;
                this.next = null;
            } finally {
                lock.unlock();
            }
            return this.task;
        }
    }

    static class CallbackRunnable implements Runnable {
        private final WeakReference<Runnable> runnableRef;
        private final WeakReference<TaskNode> nodeRef;

        CallbackRunnable(WeakReference<Runnable> runnableRef,
                         WeakReference<TaskNode> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run() {
            // The runnable is read into a local before the node is unlinked, because unlinking can
            // drop its last strong reference.
            Runnable runnable = runnableRef.get();
            TaskNode node = nodeRef.get();
            if (node != null) {
                node.removeSelf();
            }
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    private static class WeakCallbackHandler extends Handler {
        private final WeakReference<Callback> callbackRef = null;

        WeakCallbackHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            if (callbackRef == null) {
                return;
            }
            Callback callback = callbackRef.get();
            if (callback == null) {
                return;
            }
            callback.handleMessage(msg);
        }
    }
}
