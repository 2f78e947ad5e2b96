/*
 * Converts between dp and px using the system display density, rounding by adding 0.5 before
 * truncation; e.g. 10dp at density 2.75 gives 27.5+0.5, so 28px.
 */
package unnamed;

import android.content.res.Resources;

/**
 * dp/px conversion with the screen's density.
 */
public class DimenUtil {

    private DimenUtil() {
    }

    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(float px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
