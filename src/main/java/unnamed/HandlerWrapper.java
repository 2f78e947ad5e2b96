/*
 * Wraps an Android Handler so that its message queue reaches posted Runnables only through weak
 * references. Each post creates a TaskNode that holds the Runnable strongly and is linked into a
 * list headed by taskList. The queue receives only the node's WeakRunnable, which holds both the
 * Runnable and the node weakly, so once the wrapper becomes unreachable, queued tasks no longer
 * keep their Runnables alive. Running a task unlinks its node, and removeCallbacks finds nodes by
 * identity to pull their wrappers from the queue. Message calls pass straight through untracked.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 防止内存泄漏的 HandlerWrapper
 * <p>
 * 实现 拦截并存储 post的Runnable ， 在处理完成后主动移除
 */
public class HandlerWrapper {
    private final CallbackHandler handler;
    /**
     * Strong reference that keeps the callback reachable for as long as this wrapper lives,
     * because the inner handler holds it only weakly; without it a callback passed as a lambda
     * could be collected and messages silently dropped.
     */
    private final Handler.Callback callback;
    /**
     * One lock shared by the head and every TaskNode, so all list edits go through a single lock;
     * it must be reentrant because findWrapper calls unlink while already holding it.
     */
    private Lock lock = new ReentrantLock();

    /**
     * The object actually placed in the message queue; because both of its references are weak,
     * the queue never keeps the task's Runnable or node alive by itself.
     */
    public static class WeakRunnable implements Runnable {
        /**
         * 要执行的 Runnable
         */
        private final WeakReference<Runnable> runnableRef;
        /**
         * task节点
         */
        private final WeakReference<TaskNode> nodeRef;

        public WeakRunnable(WeakReference<Runnable> runnableRef, WeakReference<TaskNode> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run() {
            // The Runnable is read into a local before unlinking, so the local keeps it alive
            // through run() after the node's strong reference is dropped; if it was already
            // collected, the task does nothing.
            Runnable runnable = runnableRef.get();
            TaskNode node = nodeRef.get();
            // Unlinking first drops the list's strong hold, so code inside run() that calls
            // removeCallbacks or posts the same Runnable again no longer finds this finished node.
            if (node != null) {
                node.unlink();
            }
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    /**
     * Doubly linked list node that strongly owns one posted Runnable and the WeakRunnable posted
     * for it; the head created by the wrapper carries no Runnable.
     */
    public static class TaskNode {
        @NonNull
        public final Runnable runnable;
        @NonNull
        public final WeakRunnable wrapper;
        @Nullable
        public TaskNode next;
        @Nullable
        public TaskNode previous;
        @NonNull
        public Lock lock;

        /**
         * Each node builds its own wrapper instance, and that instance is what
         * handler.removeCallbacks later matches against, so two posts of one Runnable stay
         * separately removable.
         */
        public TaskNode(@NonNull Lock lock, @NonNull Runnable runnable) {
            this.runnable = runnable;
            this.lock = lock;
            wrapper = new WeakRunnable(new WeakReference<>(runnable), new WeakReference<>(this));
        }

        /**
         * 添加到链表
         */
        public void insertAfter(@NonNull TaskNode node) {
            // Splices the node directly after this one, so with the head as receiver the newest
            // task comes first: head→A becomes head→B→A, with A.previous set to B and B.previous
            // to the head.
            lock.lock();
            try {
                if (next != null) {
                    next.previous = node;
                }
                node.next = next;
                this.next = node;
                node.previous = TaskNode.this;
            } finally {
                lock.unlock();
            }
        }

        /**
         * 寻找业务 TaskNode 并从链表中删除
         */
        @Nullable
        public WeakRunnable findWrapper(Runnable runnable) {
            // Starts after the receiver, so the head itself is never matched, and compares by
            // identity, so an equal but distinct Runnable is not found. Only the first match is
            // unlinked and returned; callers loop to catch duplicates.
            lock.lock();
            try {
                TaskNode scan = TaskNode.this.next;
                while (scan != null) {
                    if (scan.runnable == runnable) {
                        return scan.unlink();
                    }
                    scan = scan.next;
                }
                return null;
            } finally {
                lock.unlock();
            }
        }

        /**
         * Joins the neighbours to each other and clears this node's links; on an already unlinked
         * node it changes nothing and still returns the same wrapper.
         */
        public WeakRunnable unlink() {
            lock.lock();
            try {
                if (previous != null) {
                    previous.next = next;
                }
                if (next != null) {
                    next.previous = previous;
                }
                previous = null;
                next = null;
                return wrapper;
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Forwards messages to a weakly held Callback; when none was given or it has been collected,
     * messages are dropped without error.
     */
    public static class CallbackHandler extends Handler {
        private final WeakReference<Callback> callbackRef;

        public CallbackHandler() {
            this.callbackRef = null;
        }

        public CallbackHandler(WeakReference<Callback> callbackRef) {
            this.callbackRef = callbackRef;
        }

        public CallbackHandler(@NonNull Looper looper) {
            super(looper);
            this.callbackRef = null;
        }

        public CallbackHandler(@NonNull Looper looper, WeakReference<Callback> callbackRef) {
            super(looper);
            this.callbackRef = callbackRef;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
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

    /**
     * Sentinel head of the pending-task list; every linked node is reachable from here, so pending
     * Runnables live exactly as long as this wrapper or until they run or are removed.
     */
    @VisibleForTesting
    private final TaskNode taskList = new TaskNode(lock, null);

    /**
     * Handler's no-argument constructor binds to the calling thread's Looper, so this form must be
     * built on a thread that has one.
     */
    public HandlerWrapper() {
        this.callback = null;
        this.handler = new CallbackHandler();
    }

    public HandlerWrapper(@Nullable Handler.Callback callback) {
        this.callback = callback;
        this.handler = new CallbackHandler(new WeakReference<>(callback));
    }

    public HandlerWrapper(@NonNull Looper looper) {
        this.callback = null;
        this.handler = new CallbackHandler(looper);
    }

    public HandlerWrapper(@NonNull Looper looper, @NonNull Handler.Callback callback) {
        this.callback = callback;
        this.handler = new CallbackHandler(looper, new WeakReference<>(callback));
    }

    /**
     * The node is linked before the wrapper is posted, so a removeCallbacks issued right after a
     * post can already find it. A null Runnable throws NullPointerException.
     */
    private WeakRunnable wrapRunnable(@NonNull Runnable r) {
        if (r == null) {
            throw new NullPointerException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        TaskNode node = new TaskNode(lock, r);
        taskList.insertAfter(node);
        return node.wrapper;
    }

    public final Looper getLooper() {
        return handler.getLooper();
    }

    public final boolean postAtTime(@NonNull Runnable r, long uptimeMillis) {
        return handler.postAtTime(wrapRunnable(r), uptimeMillis);
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(wrapRunnable(r), delayMillis);
    }

    public final boolean postAtTimeWithToken(Runnable r, Object token, long uptimeMillis) {
        return handler.postAtTime(wrapRunnable(r), token, uptimeMillis);
    }

    public final void removeMessagesWithToken(int what, Object object) {
        handler.removeMessages(what, object);
    }

    public final boolean hasMessagesWithToken(int what, Object object) {
        return handler.hasMessages(what, object);
    }

    /**
     * Messages are neither wrapped nor tracked; they go straight to the inner handler, whose
     * handleMessage reaches the callback.
     */
    public final boolean sendMessageDelayed(Message msg, long delayMillis) {
        return handler.sendMessageDelayed(msg, delayMillis);
    }

    public final void removeCallbacks(Runnable r) {
        WeakRunnable weakRunnable;
        // Each findWrapper call unlinks one node whose Runnable is r and returns its wrapper,
        // which is then removed from the queue; the loop ends when nothing matches, so a Runnable
        // posted three times is removed three times.
        while ((weakRunnable = taskList.findWrapper(r)) != null) {
            handler.removeCallbacks(weakRunnable);
        }
    }

    public final boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public final boolean post(@NonNull Runnable r) {
        return handler.post(wrapRunnable(r));
    }

    public final boolean hasMessages(int what) {
        return handler.hasMessages(what);
    }

    public final boolean sendMessageAtFrontOfQueue(Message msg) {
        return handler.sendMessageAtFrontOfQueue(msg);
    }

    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        return handler.sendMessageAtTime(msg, uptimeMillis);
    }

    public final boolean sendEmptyMessageAtTime(int what, long uptimeMillis) {
        return handler.sendEmptyMessageAtTime(what, uptimeMillis);
    }

    public final boolean sendMessage(Message msg) {
        return handler.sendMessage(msg);
    }

    public final void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
    }

    public final void removeMessages(int what) {
        handler.removeMessages(what);
    }

    public final void removeCallbacksWithToken(Runnable r, Object token) {
        WeakRunnable weakRunnable;
        // Same unlink-and-remove loop as removeCallbacks, with the token narrowing which queued
        // wrapper entries the handler removes.
        while ((weakRunnable = taskList.findWrapper(r)) != null) {
            handler.removeCallbacks(weakRunnable, token);
        }
    }

    public final boolean postAtFrontOfQueue(Runnable r) {
        return handler.postAtFrontOfQueue(wrapRunnable(r));
    }

    public final boolean sendEmptyMessage(int what) {
        return handler.sendEmptyMessage(what);
    }
}
