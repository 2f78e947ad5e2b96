/*
 * Spreads Runnables over two background HandlerThreads and sends each new task to the handler with
 * the fewest queued messages. CountingHandler keeps that count: it adds one in sendMessageAtTime,
 * which post and postDelayed pass through, and subtracts one after each dispatch. startThreads
 * fills the handler array and must run before any post, postDelayed or removeCallbacks.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * 维护一个Handler线程池，每次选择待处理消息最少的Handler分发任务，若当前线程为目标Handler所在线程，则直接执行Runnable.
 */
public class LooperHandlerPool {

    /**
     * 线程数量
     */
    private static final int THREAD_COUNT = 2;

    private static final String DECODED_TEXT = StringDecoder.decode(new byte[]{},
            new byte[]{});

    /**
     * Slots stay null until startThreads gives each one a handler bound to its own thread.
     */
    private final CountingHandler handlers[] = new CountingHandler[THREAD_COUNT];

    /**
     * 选出待处理消息最少的消息队列
     * @return 选中的Handler
     */
    private CountingHandler pickLeastBusyHandler() {
        // Linear scan in which ties keep the earlier handler: with counts 3 and 3, index 0 wins,
        // and with 3 and 1, index 1 wins. Null is returned only for an empty array.
        if (handlers.length > 0) {
            CountingHandler h = handlers[0];
            for (CountingHandler current : handlers) {
                if (CountingHandler.getPendingCount(current) < CountingHandler.getPendingCount(h)) {
                    h = current;
                }
            }

            return h;
        }
        return null;
    }

    /**
     * 启动线程池
     */
    public void startThreads() {
        for (int i = 0; i < THREAD_COUNT; i++) {
            // Each thread's name is a shared prefix plus its index. getLooper waits until the
            // thread's looper is prepared, so each handler is bound to a running looper.
            HandlerThread thread = new HandlerThread(StringDecoder.decode(new byte[]{},
                    new byte[]{}) + i);
            thread.start();
            handlers[i] = new CountingHandler(thread.getLooper());
        }
    }

    /**
     * 往线程池中丢任务.
     * @param runnable 任务
     */
    public void post(Runnable runnable) {
        postOnLooper(runnable, false);
    }

    /**
     * 往线程池或当前消息队列丢任务.
     * @param runnable 任务
     * @param isPostOnLooper 若为true，那么将会将任务发送至线程池，否则遇到当前线程本身消息队列时候立即执行该任务.
     */
    public void postOnLooper(Runnable runnable, boolean isPostOnLooper) {
        if (runnable == null) return;
        Handler handler = pickLeastBusyHandler();
        if (handler != null) {
            // The task runs inline only when the least-busy handler is the caller's own looper. A
            // task posted from one pool thread can therefore still be queued on the other thread.
            if (Looper.myLooper() == handler.getLooper() && !isPostOnLooper) {
                runnable.run();
            } else {
                handler.post(runnable);
            }
        }
    }

    /**
     * 移除线程池里的指定任务
     * @param runnable 待移除的任务
     */
    public void removeCallbacks(Runnable runnable) {
        if (runnable == null) return;
        // Every handler is checked because the task may have been posted to either one.
        for (Handler handler : handlers) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * 往线程池发送一个延时任务.
     * @param runnable 任务
     * @param delay 延时
     */
    public void postDelayed(Runnable runnable, long delay) {
        if (runnable == null) return;
        Handler handler = pickLeastBusyHandler();
        if (handler != null) {
            // A delayed task counts as pending from the moment it is queued, so a handler holding
            // long delays looks busier to later picks.
            handler.postDelayed(runnable, delay);
        }
    }

    /**
     * 统计每个Handler待处理的消息数.
     */
    public static class CountingHandler extends Handler {

        /**
         * Number of messages sent to this handler that have not yet finished dispatching.
         */
        private int pendingCount = 0;

        public CountingHandler(Looper looper) {
            super(looper);
        }

        public static int getPendingCount(CountingHandler handler) {
            return handler.pendingCount;
        }

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // The count drops after dispatch, so a message still counts as pending while it runs.
            pendingCount--;
        }

        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            // Handler's post, postDelayed and sendMessage variants all end here, so counting in
            // this method covers each of them.
            pendingCount++;
            return super.sendMessageAtTime(msg, uptimeMillis);
        }
    }
}
