/*
 * Tracks which activities match named rules and keeps touch and value-duplication state for an ad
 * layer, as a process-wide singleton registered for activity lifecycle callbacks. Rules map a key
 * to a list of substrings. When an activity is created, each key with a substring found in the
 * activity's local class name is marked as matched, and clearMatched later consumes that mark and
 * drops the rule. putRule installs or replaces a rule and clears any earlier match for its key.
 * When an activity is destroyed, its handled entry and the duplicate-touch flag are reset, so
 * touch state lasts from one destruction to the next.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talratra.guang.adcore.ad.loader.manager.ProxyAdFrameLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ActivityAdManager implements Application.ActivityLifecycleCallbacks {
    private static volatile ActivityAdManager instance;
    private boolean duplicateTouch;
    private float lastX;
    private float lastY;
    private final String settingKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Local class names of activities whose decor view has been wrapped; an entry blocks a second
     * wrap until onActivityDestroyed removes it.
     */
    public HashSet<String> handledActivities = new HashSet<>();
    /**
     * Rule keys whose substrings matched a created activity; a key stays here until clearMatched
     * or putRule removes it.
     */
    private HashSet<String> matchedKeys = new HashSet<>();
    private ConcurrentHashMap<String, ArrayList<String>> activityRules = new ConcurrentHashMap<>();
    /**
     * Per-key sets of values already passed to checkDuplicate.
     */
    private ConcurrentHashMap<String, HashSet<String>> seenValues = new ConcurrentHashMap<>();

    private ActivityAdManager() {
    }

    /**
     * A key is added if any substring in its list matches, and adding it again has no effect; null
     * lists are skipped. Example: a rule "k" with ["Reward"] marks "k" for an activity named
     * "ui.RewardActivity".
     */
    private void markMatchedRules(final Activity activity) {
        for (Map.Entry<String, ArrayList<String>> entry : activityRules.entrySet()) {
            ArrayList<String> ruleList = entry.getValue();
            if (ruleList != null) {
                for (String ruleName : ruleList) {
                    if (activity.getLocalClassName().contains(ruleName)) {
                        matchedKeys.add(entry.getKey());
                    }
                }
            }
        }
    }

    // Moves the decor view's children into a proxy layout once per matching activity.
    private void wrapDecorView(Activity activity) {
        String localClassName = activity.getLocalClassName();
        boolean matched = false;
        // Stops at the first rule list with a substring found in the class name; the matched flag
        // breaks both the inner and outer loops.
        for (ArrayList<String> list : activityRules.values()) {
            if (list != null) {
                Iterator<String> it = list.iterator();
                while (true) {
                    if (it.hasNext()) {
                        if (activity.getLocalClassName().contains(it.next())) {
                            matched = true;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (matched) {
                    break;
                }
            }
        }
        if (!matched) {
            return;
        }

        if (!handledActivities.contains(localClassName)) {
            ViewGroup decor = null;
            Window window = activity.getWindow();
            if (window != null && (decor = (ViewGroup) window.getDecorView()) != null) {
                FrameLayout contentWrapper = new ProxyAdFrameLayout(activity);
                // Walking from the last child down keeps the indices still to visit valid as each
                // child is removed; each child is moved into the proxy, which is then added back
                // as a child of the decor view.
                for (int i=decor.getChildCount()-1;i>=0;i--) {
                    View child = decor.getChildAt(i);
                    if (child != null) {
                        decor.removeView(child);
                        contentWrapper.addView(child);
                    }
                }
                decor.addView(contentWrapper);
            }
            // Recorded even when the window or decor view is missing, so that class name is not
            // tried again until it is destroyed.
            handledActivities.add(localClassName);
        }
    }

    /**
     * Double-checked locking; the volatile field ensures other threads see a fully constructed
     * instance.
     */
    public static ActivityAdManager getInstance() {
        if (instance == null) {
            synchronized (ActivityAdManager.class) {
                if (instance == null) {
                    instance = new ActivityAdManager();
                }
            }
        }
        return instance;
    }

    private void resetActivity(Activity activity) {
        String localClassName = activity.getLocalClassName();
        duplicateTouch = false;
        handledActivities.remove(localClassName);
    }

    /**
     * Returns true only when v was already recorded under p. Example: ("p","a") returns false and
     * records it, a second ("p","a") returns true, and ("p","b") returns false. A null or empty v,
     * or any thrown error, returns false.
     */
    public boolean checkDuplicate(String p, String v) {
        if (TextUtils.isEmpty(v)) return false;
        try {
            HashSet<String> existingValues = this.seenValues.get(p);
            if (existingValues == null) {
                existingValues = new HashSet<String>();
                existingValues.add(v);
                this.seenValues.put(p, existingValues);
                return false;
            }

            return existingValues.add(v) == false;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Returns true and drops both the mark and the rule when pos had matched, and false otherwise;
     * an exception also yields true.
     */
    public boolean clearMatched(String pos) {
        try {
            if (this.matchedKeys.contains(pos)) {
                this.matchedKeys.remove(pos);
                this.activityRules.remove(pos);
                return true;
            }
        } catch (Exception e) {
            return true;
        }
        return false;
    }

    /**
     * Because the old mark is cleared first, a replaced rule must match a newly created activity
     * before clearMatched reports it.
     */
    public void putRule(String key, ArrayList<String> list) {
        try {
            this.matchedKeys.remove(key);
            this.activityRules.put(key, list);
        } catch (Exception e) {
        }
    }

    // Flags a touch that repeats the previous non-zero coordinates exactly.
    public void recordTouch(float x, float y) {
        // Example: (120,300) followed by (120,300) sets the flag, but (0,300) twice does not,
        // because a zero coordinate skips the check. This method never clears the flag; only
        // resetActivity does.
        if (lastX == x && lastY == y && x != 0f && y != 0f) {
            duplicateTouch = true;
        }
        lastX = x;
        lastY = y;
    }

    public boolean isDuplicateTouch() {
        return duplicateTouch;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        // Exceptions from rule matching are swallowed rather than passed back to the lifecycle
        // dispatcher.
        try {
            markMatchedRules(activity);
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        try {
            resetActivity(activity);
        } catch (Exception e) {
        }
    }
}
