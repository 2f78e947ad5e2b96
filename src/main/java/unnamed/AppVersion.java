/*
 * Reads this app's versionName once and caches it with the integer parts parsed from it in static
 * fields. getFullVersion joins the major and minor parts with a decoded separator, and every part
 * getter splits the name using a decoded regex. A -1 means a part has not been parsed, or that the
 * name has too few parts for it.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppVersion {

    /**
     * Stays null after a failed lookup, so the next call tries again; callers get "" in that case.
     */
    private static String versionName;
    /**
     * -1 is the not-yet-parsed sentinel shared by all three parts.
     */
    private static int major = -1;
    private static int minor = -1;
    private static int patch = -1;
    private static String fullVersion;

    public static String getVersionName(Context context) {
        if (versionName == null) {
            PackageManager packageManager = context.getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                versionName = packageInfo.versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return versionName == null ? "" : versionName;
    }

    public static String getFullVersion(Context context) {
        // Recomputed while null or empty. If the name has only one part, minor is -1 and appears
        // in the result as such.
        if (fullVersion == null || fullVersion.equals("")) {
            fullVersion = getMajorVersion(context) + StringDecoder.decode(new byte[]{}, new byte[]{}) + getMinorVersion(
                    context);
        }
        return fullVersion;
    }


    private static int getMajorVersion(Context context) {
        if (major == -1) {
            // split takes a regex, and the first element is parsed as the major number.
            String[] vns = getVersionName(context).split(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (vns.length != 0) {
                major = Integer.parseInt(vns[0]);
            }
        }
        return major;
    }

    public static int getPatchVersion(Context context) {
        if (patch == -1) {
            String[] vns = getVersionName(context).split(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // A name with only two parts returns -1 without caching anything, so parsing is
            // repeated on every call.
            if (vns.length < 3) {
                return patch;
            }
            patch = Integer.parseInt(vns[2]);
        }
        return patch;
    }

    private static int getMinorVersion(Context context) {
        if (minor == -1) {
            String[] vns = getVersionName(context).split(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // With a single part this returns -1 uncached, as in getPatchVersion.
            if (vns.length < 2) {
                return minor;
            }
            minor = Integer.parseInt(vns[1]);
        }
        return minor;
    }
}
