package unnamed;

import android.content.res.Resources;

/**
 * Screen measures read from the system's resources.
 */
public class DisplayUtils {

    private static final DisplayUtils INSTANCE = new DisplayUtils();

    private DisplayUtils() {
    }

    public static DisplayUtils getInstance() {
        return INSTANCE;
    }

    /** Status bar height in px as the given resources define it, 0 when they don't. */
    public int computeResourceHeight(Resources resources) {
        if (resources == null) {
            return 0;
        }
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
