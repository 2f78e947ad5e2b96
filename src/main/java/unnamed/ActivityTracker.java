/*
 * Records activities in the order they are tracked and separately remembers the last one reported
 * as resumed, all behind the singleton's monitor. getTopActivity prefers the resumed activity and
 * otherwise falls back to the newest tracked one that is neither finishing nor destroyed.
 */
package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the app's live activities in creation order and the last resumed one.
 */
public class ActivityTracker {

    private static final ActivityTracker INSTANCE = new ActivityTracker();

    /**
     * Weak references let activities be collected. untrack prunes cleared references as it walks
     * the list.
     */
    private final List<WeakReference<Activity>> activities = new ArrayList<>();
    private WeakReference<Activity> resumed;

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void track(Activity activity) {
        if (activity == null) {
            return;
        }
        // Untracking first moves a re-tracked activity to the newest end without duplicating it.
        // It also clears resumed when resumed is that same activity.
        untrack(activity);
        activities.add(new WeakReference<>(activity));
    }

    public synchronized void untrack(Activity activity) {
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            // Cleared references are dropped here as well as the matching activity.
            if (a == null || a == activity) {
                it.remove();
            }
        }
        if (resumed != null && resumed.get() == activity) {
            resumed = null;
        }
    }

    public synchronized void setResumed(Activity activity) {
        resumed = activity == null ? null : new WeakReference<>(activity);
    }

    /** The resumed activity if it is still alive, else the newest live one, else null. */
    public synchronized Activity getTopActivity() {
        Activity top = resumed == null ? null : resumed.get();
        if (isAlive(top)) {
            return top;
        }
        // Walks from newest to oldest. For example, with A then B tracked and B finishing, A is
        // returned.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (isAlive(a)) {
                return a;
            }
        }
        return null;
    }

    private static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
