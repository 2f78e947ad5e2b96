/* Stand-in for Umeng's crash SDK (com.umeng.umcrash, not served): keeps the app version and crash callback in memory;
 * getCallbackExtra() asks the callback as a crash report would. */
package com.umeng.umcrash;

public class UMCrash {

    public static String appVersion;
    public static String subVersion;
    public static String buildId;
    private static UMCrashCallback callback;

    private UMCrash() {
    }

    public static void setAppVersion(String version, String sub, String build) {
        appVersion = version;
        subVersion = sub;
        buildId = build;
    }

    public static void registerUMCrashCallback(UMCrashCallback crashCallback) {
        callback = crashCallback;
    }

    public static String getCallbackExtra() {
        return callback == null ? null : callback.onCallback();
    }
}
