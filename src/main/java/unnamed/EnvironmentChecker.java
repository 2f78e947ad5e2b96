package unnamed;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * Facts about the running environment used to label configs and reports.
 */
public class EnvironmentChecker {

    private EnvironmentChecker() {
    }

    /** True on an ordinary device (none of DeviceInfoUtils' suspicious-environment signs). */
    public static boolean isPlatformCompatible(Context context) {
        return context != null && !DeviceInfoUtils.isSuspiciousEnvironment();
    }

    /** The app's install channel. */
    public static String resolveChannel(Context context) {
        return String.valueOf(ApkVersionReader.getVersion(context));
    }

    /** The device brand in lower case ("" when unknown). */
    public static String resolveBrandKey() {
        return Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.ROOT);
    }
}
