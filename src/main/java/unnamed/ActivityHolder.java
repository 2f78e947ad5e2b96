package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * The top activity and its content view, for ads that need a host view.
 */
public class ActivityHolder {

    private ActivityHolder() {
    }

    public static Activity getActivity() {
        return ActivityTracker.getInstance().getTopActivity();
    }

    /** The top activity's content container, null when there is no live activity. */
    public static ViewGroup getContainer() {
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        return activity.findViewById(android.R.id.content);
    }
}
