/*
 * Tracks whether the app is in the foreground by counting started activities through the
 * application's lifecycle callbacks. When the count rises from zero it resumes timing; if the app
 * was in the background longer than a configured threshold, it may open a route through ARouter.
 * It then cancels timers posted at background time and reports foreground. When the count falls to
 * zero it pauses timing, records the stop time, may post delayed tasks and reports background.
 * registerCallbacks must be called once on the Application; all state lives in the single shared
 * instance.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.main.MainActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AppForegroundMonitor {
    /**
     * Resolved through InstanceHolder, whose class loads on first access, so the monitor is built
     * once and lazily without locking.
     */
    private static final AppForegroundMonitor instance = InstanceHolder.getInstance();
    private long lastStartTime;
    /**
     * Time the app last went to the background, or -1 when no background period is pending: before
     * the first stop, after a return to the foreground, or after MainActivity is created.
     */
    private long lastStopTime;
    /**
     * Number of activities between onStart and onStop; the 0 to 1 and 1 to 0 changes mark
     * foreground and background.
     */
    private int startedCount;
    private int delayCounter;
    private Runnable delayedTask;
    private Runnable tickTask;
    private static final List<String> whitelistActivities;

    // 使用 inner hold 模式实现单例
    public static class InstanceHolder {
        private static final AppForegroundMonitor instance = new AppForegroundMonitor();

        private InstanceHolder() {
        }

        public static AppForegroundMonitor getInstance() {
            return instance;
        }
    }

    // 私有构造函数
    private AppForegroundMonitor() {
        this.lastStartTime = System.currentTimeMillis();
        this.lastStopTime = -1;
        this.delayCounter = 0;
        this.delayedTask = () -> {};
        this.tickTask = () -> onTick();
    }

    // 静态初始化块，初始化白名单
    static {
        whitelistActivities = new ArrayList<>();
        whitelistActivities.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        whitelistActivities.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        whitelistActivities.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        whitelistActivities.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        whitelistActivities.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        whitelistActivities.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        whitelistActivities.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }


    public static AppForegroundMonitor getInstance() {
        return instance;
    }

    /**
     * 检查 Activity 是否在白名单中
     */
    private boolean checkExcludedActivity( Activity activity) {
        if (whitelistActivities.contains(activity.getLocalClassName())) {
            return true;
        }
        if (activity.getClass().getName().contains(AppConstants.activityNameMarker)) {
            try {
                Class<?> configClass = Class.forName(AppConstants.exclusionCheckerClass);
                Method method = configClass.getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), Activity.class);
                return (Boolean) method.invoke(null, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 定时任务，每 10 秒执行一次
     */
    private void onTick() {
        // Each run adds 10 and reposts itself after 10000 ms, so after three runs delayCounter is
        // 30; the loop stops only when onActivityStarted removes tickTask.
        delayCounter += 10;
        StringDecoder.decode(new byte[]{}, new byte[]{});
        String tickMessage = StringDecoder.decode(new byte[]{}, new byte[]{}) + delayCounter;
        MainThreadExecutor.postDelayed(tickTask, 10000L);
    }

    public void registerCallbacks(final Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            /**
             * Activity 创建时调用
             */
            @Override
            public void onActivityCreated( Activity activity, Bundle savedInstanceState) {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                String currentName = StringDecoder.decode(new byte[]{}, new byte[]{}) + activity.getLocalClassName();

                // 检查是否是特定的 Activity
                String localName = activity.getLocalClassName();
                // Only activities whose local name contains one of two markers are tracked; the
                // one matching the provider's configured class returns early, which also skips the
                // MainActivity check below.
                if (localName.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        || localName.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    // 使用 ComponentManager 检查当前 Activity 类名
                    String configClass = ComponentManager.Holder.getInstance().getActivityProvider().getActivityClassName();
                    if (TextUtils.equals(configClass, localName)) {
                        return;
                    }

                    // 跟踪 Activity
                    ActivityTracker.getInstance().track( activity);
                }

                if (activity instanceof MainActivity) {
                    // Clearing the stop time keeps the next foreground change from being treated
                    // as a return from idle.
                    lastStopTime = -1L;
                    if (!AppSettings.getInstance().getStoredFlag()) {
                        MainPageInitializer.getInstance().init();
                    }
                }
            }

            /**
             * Activity 销毁时调用
             */
            @Override
            public void onActivityDestroyed( Activity activity) {
                ActivityTracker.getInstance().untrack( activity);
            }

            @Override
            public void onActivityPaused( Activity activity) {
            }

            /**
             * Activity 恢复时调用
             */
            @Override
            public void onActivityResumed( Activity activity) {
                ActivityTracker.getInstance().setResumed( activity);
            }

            /**
             * Activity 启动时调用
             */
            @Override
            public void onActivityStarted( Activity activity) {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                String currentName = StringDecoder.decode(new byte[]{}, new byte[]{}) + activity.getLocalClassName();

                // Only the 0 to 1 change counts as coming to the foreground; switching between
                // activities keeps the count above zero.
                startedCount++;
                if (startedCount == 1) {
                    TimingTracker.getInstance().resume();
                    lastStartTime = System.currentTimeMillis();

                    // -1 means there is no background period to measure, so the idle check is
                    // skipped, for example on cold start.
                    if (lastStopTime != -1) {
                        // 检查是否在白名单中
                        String exclusionMessage = StringDecoder.decode(new byte[]{}, new byte[]{}) + checkExcludedActivity( activity);

                        if (!checkExcludedActivity( activity)) {
                            // The setting is in seconds: 30 gives 30000 ms, and a negative setting
                            // falls back to the default.
                            long idleThreshold = AppSettings.getInstance().getCachedInt() * 1000L;

                            // 使用默认值
                            if (idleThreshold < 0L) {
                                idleThreshold = AppConstants.defaultIdleThreshold;
                            }

                            // 检查空闲时间是否足够
                            if (lastStartTime - lastStopTime > idleThreshold
                                    && AppSettings.getInstance().isEnabledByDefault()
                                    && AppSettings.getInstance().getStoredFlag()) {
                                StringDecoder.decode(new byte[]{}, new byte[]{});
                                StringDecoder.decode(new byte[]{}, new byte[]{});
                                if (!ComponentManager.Holder.getInstance().getAppStateProvider().isNavigationBlocked()) {
                                    ARouter.getInstance()
                                            .build(StringDecoder.decode(new byte[]{}, new byte[]{}))
                                            .withTransition(0, 0)
                                            .navigation( activity);
                                }
                            }
                        }
                        // Reset even when the activity is excluded or the gap is below the
                        // threshold, so each background period is measured once.
                        lastStopTime = -1;
                    }

                    // Cancels the tasks posted when the app went to the background, including the
                    // repeating tick.
                    MainThreadExecutor.removeCallbacks(delayedTask);
                    MainThreadExecutor.removeCallbacks(tickTask);

                    // Excluded activities come to the foreground without a foreground report.
                    if (!checkExcludedActivity( activity)) {
                        ComponentManager.Holder.getInstance().getAppStateProvider().onAppForeground();
                    }
                }
            }

            /**
             * Activity 停止时调用
             */
            @Override
            public void onActivityStopped( Activity activity) {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                String currentName = StringDecoder.decode(new byte[]{}, new byte[]{}) + activity.getLocalClassName();

                // Reaching zero means no activity remains started, so the app is treated as in the
                // background.
                startedCount--;
                if (startedCount == 0) {
                    TimingTracker.getInstance().pauseTiming();
                    lastStopTime = System.currentTimeMillis();

                    PreferenceStore3 preferences = PreferenceStore3.forSettings(AppUtils3.getApplication());
                    boolean isModeEnabled = preferences.getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
                    int delaySeconds = preferences.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);

                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    String modeEnabledStatus = StringDecoder.decode(new byte[]{}, new byte[]{})
                            + isModeEnabled + delaySeconds;

                    // Timers are posted only when the stored mode flag is off, no component blocks
                    // them and the stored delay is positive; a delay of 5 posts delayedTask after
                    // 5000 ms, and tickTask first runs after 10000 ms.
                    if (!isModeEnabled && !AppSettings.getInstance().isBlockedByComponent() && delaySeconds > 0) {
                        MainThreadExecutor.postDelayed(delayedTask, delaySeconds * 1000);
                        MainThreadExecutor.postDelayed(tickTask, 10000L);
                    }

                    // Reported on every change to background, whether or not the timers were
                    // posted.
                    ComponentManager.Holder.getInstance().getAppStateProvider().onAppBackground();
                }
            }

            /**
             * 保存实例状态时调用
             */
            @Override
            public void onActivitySaveInstanceState( Activity activity, Bundle outState) {
            }
        });
    }
}
