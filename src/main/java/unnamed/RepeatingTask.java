/*
 * Runs a task repeatedly on a Handler, with a start delay before the first run and a fixed period
 * after that. start() stores the task and timings, and scheduleNext() sends one message to begin
 * the cycle. Each MSG_RUN runs the task and queues the next run one period later, until stop()
 * removes pending runs. Whether the first delayed run has already happened is persisted in
 * PreferenceStore2, and read back in the constructor. When it has, later instances begin with
 * MSG_TICK and wait only the period.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * 可重复执行的任务调度器
 * 首次运行按启动延迟执行，之后按周期循环执行
 */
public class RepeatingTask {

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * object, so the task runs there.
     */
    private Handler handler;
    private long period;
    
    private Runnable task;
    private long startDelay;
    /**
     * True once the first delayed run has finished in this instance or in an earlier one.
     */
    private boolean oneShot;
    /**
     * scheduleNext only sends a message while this is true, and stop() sets it back.
     */
    private boolean idle;
    
    /**
     * Field initializers run before the constructor body, so the store is ready when the
     * constructor reads it.
     */
    private PreferenceStore2 store = new PreferenceStore2(
            AdSdk.getApp(),
            StringDecoder.decode(new byte[]{}, new byte[]{}));

    /**
     * 任务处理Handler
     */
    public class TaskHandler extends Handler {

        private TaskHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESTART:
                    // Drops any pending run and starts the cycle again one full period from now.
                    removeMessages(MSG_RUN);
                    sendEmptyMessageDelayed(MSG_RUN, RepeatingTask.this.period);
                    break;

                case MSG_SCHEDULE:
                    Message message = Message.obtain();
                    message.what = MSG_RUN;
                    // Marks the first run. Later runs come from sendEmptyMessageDelayed and carry
                    // arg1 0. With startDelay 5000, the first run has arg1 5000 and the rest 0.
                    // With startDelay 0, every run matches, but oneShot is true after the first,
                    // so it is marked only once.
                    message.arg1 = (int) startDelay;

                    sendMessageDelayed(message, startDelay);
                    break;

                case MSG_TICK:
                    // Skips the start delay and waits only one period before the first run.
                    sendEmptyMessageDelayed(MSG_RUN, RepeatingTask.this.period);
                    break;

                case MSG_RUN:
                    // The task runs on the handler thread before the next run is queued, so a slow
                    // task pushes later runs back.
                    task.run();
                    // 首次运行的消息在 arg1 中携带启动延迟
                    if (!oneShot && msg.arg1 == (int) startDelay) {
                        RepeatingTask.this.markFinished();
                    }
                    // Every run queues the next one, so the loop continues until stop() removes
                    // MSG_RUN.
                    sendEmptyMessageDelayed(MSG_RUN, RepeatingTask.this.period);
                    break;
            }
        }
    }

    /**
     * 标记任务完成状态
     */
    private void markFinished() {
        // Updated in memory and in the store, so new instances take the MSG_TICK path.
        this.oneShot = true;
        store.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
        AdLogger.logInfo(
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * What codes handleMessage switches on: MSG_SCHEDULE and MSG_TICK start a cycle, MSG_RUN runs
     * the task, and MSG_RESTART resets the period.
     */
    private static final int MSG_RESTART = 0;
    private static final int MSG_SCHEDULE = 1;
    private static final int MSG_TICK = 2;
    private static final int MSG_RUN = 3;

    /**
     * 构造函数
     */
    public RepeatingTask() {
        handler = new TaskHandler();
        idle = true;
        // Defaults to false when nothing is saved, so the first ever start uses the start delay.
        oneShot = store.getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
    }

    /**
     * 停止任务调度
     */
    public void stop() {
        // Removes only queued MSG_RUN messages and marks the scheduler idle, so a later
        // scheduleNext starts it again.
        handler.removeMessages(MSG_RUN);
        AdLogger.logInfo(
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        idle = true;
    }

    /**
     * 启动周期性任务
     * @param task 要执行的任务
     * @param startDelay 首次执行延迟
     * @param period 执行周期
     */
    public void start(final Runnable task, final long startDelay, final long period) {
        // These fields are read by the handler when messages arrive, so a later start changes the
        // timing of runs that are already pending.
        this.task = task;
        this.startDelay = startDelay;
        this.period = period;

        scheduleNext();
    }

    /**
     * 调度下一次执行
     */
    public void scheduleNext() {
        // When not idle, nothing is queued. A second start without stop only updates the task and
        // timings.
        if (idle) {
            if (oneShot) {
                handler.sendEmptyMessage(MSG_TICK);
            } else {
                handler.sendEmptyMessage(MSG_SCHEDULE);
            }
        }

        AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));

        idle = false;
    }

    /**
     * Needs start to have set the task. It stops pending runs, runs the task at once on the
     * caller's thread and marks the first run done. The cycle does not restart until scheduleNext,
     * which then waits one period.
     */
    public void runTask() {
        stop();
        task.run();
        if (!oneShot) {
            markFinished();
        }
    }

}
