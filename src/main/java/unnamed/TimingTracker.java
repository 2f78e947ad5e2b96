/*
 * Keeps a persisted running total of timed duration, driven by a 60-second timer on its own
 * background thread. startTiming records the uptime start and schedules run. run adds 60000 ms,
 * saves the total and starts the next minute. pauseTiming adds the time elapsed since the last
 * start and cancels the pending run. getTotalDuration returns the saved total plus the part still
 * running, so it stays current between ticks.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 思路:
 * 每到策略触发时间时，存储当前区间应累积的时间量，然后重置计时器，开始新一轮计时。
 * 可以看作是一种滑动窗口的实现，窗口的大小是60秒（或更短的最后时间段）。
 * 当你调用getTotalDuration方法时，它将返回当前区间已经累积的时间量，加上自上次存储以来到现在的经过的时间。
 */
public class TimingTracker implements TimerControl, Runnable {
    /**
     * 系统总运行时长
     */
    private static final String TOTAL_DURATION_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final int MAX_INTERVAL_MS = 60 * 1000;//1分钟
    /**
     * 总计时时长
     */
    private long totalDuration;

    /**
     * Zero means no interval is in progress; pauseTiming and getTotalDuration both check for it.
     */
    private long startUptime;
    private TimerHandler handler;

    public static TimingTracker getInstance() {
        return InstanceHolder.getInstance();
    }

    private TimingTracker() {
        HandlerThread thread = new HandlerThread(StringDecoder.decode(new byte[]{}, new byte[]{}));
        thread.start();
        handler = new TimerHandler(thread.getLooper());
        // The in-memory total starts from the saved value, or 0 when none is stored, so time keeps
        // adding up across process restarts.
        totalDuration = PreferenceStore3.forSettings(AppUtils3.getApplication()).getLong(StringDecoder.decode(new byte[]{}, new byte[]{}), 0L);
    }

    /**
     * 累加时长
     *
     * @param duration 新增时长
     */
    private void accumulateDuration(long duration) {
        PreferenceStore3 preferenceStore = PreferenceStore3.forSettings(AppUtils3.getApplication());
        totalDuration += duration;
        preferenceStore.putLong(TOTAL_DURATION_KEY, totalDuration);
        // Each addition is written at once, because getTotalDuration reads the stored value rather
        // than the field.
        preferenceStore.commit2();
    }

    @Override
    public void resume() {
        startTiming();
    }

    @Override
    public void pauseTiming() {
        if (startUptime != 0) {
            long duration = SystemClock.uptimeMillis() - startUptime;
            startUptime = 0;
            // An elapsed time of 60000 ms or more is dropped here; a start at uptime 10000 and a
            // pause at 40000 adds 30000 ms.
            if (duration < MAX_INTERVAL_MS) {
                accumulateDuration(duration);
            }
        }
        handler.removeCallbacks(this);
    }

    @Override
    public void stopTiming() {
        pauseTiming();
    }


    @Override
    public void startTiming() {
        // 记录开始时间，一分钟后由 run() 累加时长并重新计时
        startUptime = SystemClock.uptimeMillis();
        handler.postDelayed(this, MAX_INTERVAL_MS);
    }

    public long getTotalDuration() {
        long duration = startUptime != 0 ? SystemClock.uptimeMillis() - startUptime : 0;
        return PreferenceStore3.forSettings(AppUtils3.getApplication()).getLong(TOTAL_DURATION_KEY, 0) + duration;
    }

    @Override
    public void run() {
        startUptime = 0;
        // 累加上一分钟的运行时长
        accumulateDuration(MAX_INTERVAL_MS);
        startTiming();
    }

    public static class TimerHandler extends Handler {
        public TimerHandler(Looper looper) {
            super(looper);
        }
    }

    public static class InstanceHolder {
        private static final TimingTracker INSTANCE = new TimingTracker();

        private InstanceHolder() {
        }

        public static TimingTracker getInstance() {
            return INSTANCE;
        }

    }
}
