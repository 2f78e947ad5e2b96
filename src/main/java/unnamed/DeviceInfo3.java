package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.Calendar;

/**
 * Time and version values for requests and stats: server-corrected time and calendar-day checks.
 */
public class DeviceInfo3 {

    private DeviceInfo3() {
    }

    /** Current time on the server-corrected clock (ms). */
    public static long getCurrentTime() {
        return TimeProvider.getInstance().currentTimeMillis();
    }

    /** Keeps a server timestamp (ms) so getCurrentTime follows the server's clock. */
    public static void saveTimestamp(long serverTimeMillis) {
        TimeProvider.getInstance().update(serverTimeMillis);
    }

    /** True when both times fall on the same local calendar day. */
    public static boolean isSameDay(long timeA, long timeB) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(timeA);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(timeB);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** A value cached at cacheTime stays valid for the rest of that calendar day. */
    public static boolean isWithinCacheTime(long now, long cacheTime) {
        return cacheTime > 0 && cacheTime <= now && isSameDay(now, cacheTime);
    }

    /** The app's version name, "" when it can't be read. */
    public static String getVersion() {
        try {
            Context context = AppUtils3.getApplication();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
