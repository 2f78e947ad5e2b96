/*
 * Times how long the user stays in the app once a given Activity has started, keeps a per-day
 * count of that Activity's resumes in a preference store, and reports both on a repeating timer.
 * onActivityStart creates the RepeatingTask the first time the target Activity starts, and starts
 * timing. onActivityResumed bumps and saves the daily count. onActivityPaused can force an
 * immediate tick. Each TickTask reports elapsed time and count, then posts tickTask to the main
 * thread so markStart resets the timing state. All timing shares startTimeMs, elapsedMs and
 * paused, where a startTimeMs of 0 means nothing is being timed.
 */
package unnamed;

import android.app.Activity;

import java.util.Calendar;

/**
 * 主页面停留时间记录类。
 * <p>
 * 监听 Activity 生命周期事件，在满足条件时开始/暂停计时，
 * 累计时间并定时上报。
 */
public class ActivityTimer {
    /**
     * 定时上报周期（毫秒）。
     */
    private static final int periodMs = 3 * 60 * 1000;

    /**
     * 启动后首次上报延迟（毫秒）。
     */
    private static final int initialDelayMs = 60 * 1000;
    /**
     * 目标 Activity 的规范类名。
     */
    private final String targetClassName;
    /**
     * Single tag shared by every log call in this class.
     */
    public static final String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String configKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String sessionKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    // 不参与计时的 Activity 类名片段（为空）
    public static final String[] excludedClassNames = new String[0];
    /**
     * 持久化存储实例，缓存当日显示次数和日期。
     */
    private PreferenceStore2 store;
    /**
     * 当日累计显示次数。
     */
    private int showCount;
    /**
     * 记录上次计数更新的日期（年中第几天），用于跨天重置。
     */
    private int dayOfYear;
    /**
     * 重复定时器，每隔 {@link #periodMs} 毫秒触发上报。
     */
    private RepeatingTask timer;
    /**
     * 计时开始时间戳（毫秒）。0 表示未开始。
     */
    private long startTimeMs;
    /**
     * 本次会话经过的毫秒数。
     */
    private long elapsedMs;
    /**
     * 是否因页面隐藏而暂停计时。
     */
    private boolean paused;
    /**
     * 上报后投递到主线程执行的回调。
     */
    private final Runnable tickTask;

    /**
     * Loads the stored counters right away, so AdSdk.getApp() must already return a usable Context
     * when an instance is created.
     */
    public ActivityTimer(String className) {
        this.targetClassName = className;
        // Kept in a field so each TickTask run posts this same Runnable to the main thread.
        this.tickTask = () -> {
            onTick();
        };
        this.startTimeMs = 0L;
        this.elapsedMs = 0L;
        this.paused = false;
        initCounters();
    }

    /**
     * 初始化计数器，从持久化存储中恢复当日数据；跨天则清零。
     */
    private void initCounters() {
        this.store = new PreferenceStore2(AdSdk.getApp(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.showCount = this.store.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.dayOfYear = this.store.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Calendar field 6 is DAY_OF_YEAR (1 to 366), compared against the stored day.
        int currentDay = Calendar.getInstance().get(6);
        // On a day change, for example stored day 100 and today 101, the count restarts at 0 in
        // memory only; nothing is written until saveCounters runs.
        if (this.dayOfYear != currentDay) {
            this.showCount = 0;
            this.dayOfYear = currentDay;
        }
    }

    /**
     * 判断给定 Activity 是否是目标页面。
     *
     * @param activity 待判断的 Activity 实例
     * @return 是目标 Activity 则返回 true
     */
    private boolean isTargetActivity(Activity activity) {
        // Compares exact canonical names, so a subclass of the target Activity does not match.
        return activity.getClass().getCanonicalName().equals(this.targetClassName);
    }

    /**
     * 判断类名是否包含排除列表中的任一片段。
     */
    private boolean isExcludedName(String simpleName) {
        // Substring match on the simple name; with excludedClassNames empty the loop body never
        // runs and every name returns false.
        String[] arr = excludedClassNames;
        for (String name : arr) {
            if (simpleName.contains(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 更新当日显示次数。
     *
     * @param increment true 则计数加一；false 只在跨天时重置
     */
    private void updateDailyCount(boolean increment) {
        // Unlike initCounters, a day change here sets the count to 1 even when increment is false,
        // e.g. count 7 on day 100, called on day 101, becomes count 1, day 101.
        int currentDay = Calendar.getInstance().get(6);
        if (this.dayOfYear == currentDay) {
            if (increment) {
                this.showCount++;
            }
        } else {
            this.showCount = 1;
            this.dayOfYear = currentDay;
        }
    }

    /**
     * 判断定时器是否已启动。
     *
     * @return true 表示定时器已创建
     */
    private boolean isTimerRunning() {
        // Nothing in this class sets timer back to null, so once the target has started this stays
        // true.
        return this.timer != null;
    }

    /**
     * 标记计时开始。如果之前被暂停，则重置暂停状态；否则记录当前时间戳。
     */
    private void markStart() {
        // After a tick forced by a pause, startTimeMs goes to 0 so the next onActivityStart
        // records a fresh start; after a scheduled tick, timing restarts from now; elapsedMs is
        // cleared either way.
        if (this.paused) {
            this.paused = false;
            this.startTimeMs = 0L;
        } else {
            this.startTimeMs = System.currentTimeMillis();
        }
        this.elapsedMs = 0L;
    }

    /**
     * 计算从计时开始到现在经过的毫秒数。
     */
    private long elapsedTime() {
        // Wall-clock difference, e.g. start 1000 and now 61000 gives 60000.
        return System.currentTimeMillis() - this.startTimeMs;
    }

    /**
     * 上报当前会话时长和累计显示次数。
     * <p>
     * 先更新 {@link #elapsedMs}，再执行一次计数更新并持久化，最后启动上报任务。
     */
    private void reportSession() {
        // Elapsed time is taken first, then the day is refreshed without incrementing and saved,
        // so ReportTask gets the values as they stand at this moment.
        this.elapsedMs = elapsedTime();
        updateDailyCount(false);
        saveCounters();
        // The long and int are passed by value, so later changes to the fields do not alter this
        // report.
        TaskExecutor.execute(new ReportTask(this.elapsedMs, this.showCount));
    }

    /**
     * 将当前日期和累计显示次数持久化。
     */
    private void saveCounters() {
        this.store.putInt(StringDecoder.decode(new byte[]{}, new byte[]{}), this.showCount);
        this.store.putInt(StringDecoder.decode(new byte[]{}, new byte[]{}), this.dayOfYear);
    }

    /**
     * 周期回调：记录日志并重置计时，便于下一个周期重新开始计时。
     */
    private void onTick() {
        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Runs on the main thread, posted from TickTask after the report has been queued.
        markStart();
    }

    /**
     * 返回当前会话累计的经过秒数（截断小数）。
     */
    private int getElapsedSeconds() {
        // Integer division truncates, e.g. 125999 ms gives 125.
        return (int) (this.elapsedMs / 1000);
    }

    /**
     * 主页面 Activity 启动时的回调。
     *
     * @param activity 当前 Activity
     */
    public void onActivityStart(Activity activity, int unused) {
        // Only the first start of the target Activity creates the timer; first tick after 60 s,
        // then every 180 s.
        if (this.timer == null && isTargetActivity(activity)) {
            this.timer = new RepeatingTask();
            this.timer.start(new TickTask(), initialDelayMs, periodMs);
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        // Once the timer exists, a start of any Activity, not only the target, reaches this block.
        if (isTimerRunning()) {
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            // A non-zero start means timing is already running, so only elapsedMs is refreshed and
            // logged.
            if (this.startTimeMs != 0) {
                this.elapsedMs = elapsedTime();
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + getElapsedSeconds() + StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                String simpleName = activity.getClass().getSimpleName();
                if (!isExcludedName(simpleName)) {
                    // Zero start (initial state or after a forced tick) begins timing now and asks
                    // the timer to schedule its next run.
                    this.startTimeMs = System.currentTimeMillis();
                    RepeatingTask repeatingTask = this.timer;
                    if (repeatingTask != null) {
                        repeatingTask.scheduleNext();
                    }
                    AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else {
                    AdLogger.logWarn(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + simpleName);
                }
            }
        }
    }

    /**
     * 主页面 Activity 恢复可见时的回调。
     *
     * @param activity 当前 Activity
     */
    public void onActivityResumed(Activity activity) {
        // Only resumes of the target Activity count; each one increments today's count and
        // persists it immediately.
        if (!isTargetActivity(activity)) {
            return;
        }
        updateDailyCount(true);
        saveCounters();
    }

    /**
     * 主页面 Activity 不可见时的回调。
     *
     * @param activity 当前 Activity
     * @param reason   为 0 时暂停计时并立即触发一次定时任务
     */
    public void onActivityPaused(Activity activity, int reason) {
        // Before the target Activity has first started, no timer exists and pauses are ignored.
        if (!isTimerRunning()) {
            return;
        }
        this.elapsedMs = elapsedTime();
        // Only reason 0 pauses; paused is set before runTask so the resulting tick's markStart
        // takes the paused branch and clears startTimeMs.
        if (reason == 0) {
            if (isExcludedName(activity.getClass().getSimpleName())) {
                AdLogger.logWarn(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + activity.getClass().getSimpleName());
                return;
            }
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.paused = true;
            // Triggers TickTask now instead of waiting for the period, reporting the session up to
            // this pause.
            this.timer.runTask();
        }
        // With any other reason, timing keeps running and only the elapsed seconds are logged.
        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + getElapsedSeconds() + StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * 定时任务：上报会话数据，再到主线程重置计时。
     */
    public class TickTask implements Runnable {
        /**
         * Private, so only ActivityTimer itself creates ticks.
         */
        private TickTask() {
        }

        @Override
        public void run() {
            // Report first, then post the reset, so markStart clears timing only after the report
            // has its values.
            reportSession();
            HandlerUtil.postToMainThread(ActivityTimer.this.tickTask);
        }
    }
}
