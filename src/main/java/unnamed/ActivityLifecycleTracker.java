/*
 * Tracks which activity is in front and how many activities are started, so other code can read
 * the current activity and learn when the app moves between foreground and background. The
 * created, started and resumed callbacks each log the activity and refresh a static weak reference
 * to it, and destroy clears that reference only if it still points at the destroyed activity. The
 * started counter rises to 1 on the first start and falls back to 0 when the last activity stops,
 * and those two edges post AppEvent(1) and AppEvent(2) on the default EventBus. An optional
 * ActivityTimer is called from the created, started and stopped callbacks, the last two with the
 * updated count.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import org.greenrobot.eventbus.EventBus;

public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private int startedCount;
    private boolean firstLaunch = true;
    private final ActivityTimer tracker;
    /**
     * Static so getCurrentActivity works without an instance; weak so an activity held here can
     * still be garbage-collected after it finishes.
     */
    private static WeakReference<Activity> currentActivity = null;


    public ActivityLifecycleTracker(AdSlotConfig config) {
        // ActivityTimer 计时的目标页面：AdConfigManager3 以 setActivityClass 交给配置的主页面（取其规范类名）
        String key = config == null || config.getActivityClass() == null ? null : config.getActivityClass().getCanonicalName();
        // A null config, a null class, or a class whose canonical name is null (anonymous or local
        // classes) leaves the timer null, and every callback then skips it.
        this.tracker = TextUtils.isEmpty(key)
                ? null
                : new ActivityTimer(key);
    }

    public static Activity getCurrentActivity() {
        // Returns null before the first callback and after the referent is cleared or collected.
        return (currentActivity == null) ? null : currentActivity.get();
    }

    /**
     * The old reference is cleared rather than reassigned, so the check below sees null and wraps
     * the new activity; a repeat call with the same activity changes nothing. Example: A is
     * current and B resumes, so A's reference is cleared and a new reference to B is stored.
     */
    private void updateCurrentActivity(Activity activity) {
        if (currentActivity != null) {
            if (currentActivity.get() != activity) {
                currentActivity.clear();
            }
        }

        if (currentActivity == null || currentActivity.get() == null) {
            currentActivity = new WeakReference<>(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        AdLogger.logInfo(StringDecoder.decode(new byte[]{},
                new byte[]{}), StringDecoder.decode(new byte[]{},
                new byte[]{}) + activity.getLocalClassName());
        updateCurrentActivity(activity);
        if (tracker != null)
            tracker.onActivityResumed(activity);
        if (firstLaunch) {
            firstLaunch = false;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        AdLogger.logInfo(StringDecoder.decode(new byte[]{},
                new byte[]{}), StringDecoder.decode(new byte[]{},
                new byte[]{}) + activity.getLocalClassName());
        updateCurrentActivity(activity);

        // Counting starts means moving between two activities of this app never drops to 0,
        // because the new activity starts (count 2) before the old one stops (count 1).
        startedCount++;
        // Runs once per return to the foreground, not on every activity start.
        if (startedCount == 1) {
            UserSessionManager.getInstance().scheduleDailySync();

            EventBus.getDefault().post(new AppEvent(1)); //通知前台
            ModuleRegistry.getInstance(UserService.class).refresh();
        }

        if (tracker != null)
            tracker.onActivityStart(activity, startedCount);

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        if (startedCount == 0) {
            EventBus.getDefault().post(new AppEvent(2)); //通知后台
        }
        // The timer gets the count after the decrement, so it sees 0 when the last started
        // activity stops.
        if (tracker != null)
            tracker.onActivityPaused(activity, startedCount);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }


    @Override
    public void onActivityResumed(Activity activity) {
        AdLogger.logInfo(StringDecoder.decode(new byte[]{},
                new byte[]{}), StringDecoder.decode(new byte[]{},
                new byte[]{}) + activity.getLocalClassName());
        updateCurrentActivity(activity);
        // Runs on every resume, including a return from another activity of this app.
        AdCheckManager.checkAndShowDialog(activity);

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity != null) {
            if (currentActivity.get() == activity) {
                currentActivity.clear();
            }
        }
    }

}
