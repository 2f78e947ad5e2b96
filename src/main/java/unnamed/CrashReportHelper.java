/*
 * Wraps Bugly's CrashReport. initCrashReport configures a UserStrategy with device, channel and
 * version details and starts reporting. The other static methods post caught exceptions, trigger
 * test crashes or read the package's version name. initCrashReport calls getProcessName so that
 * uploads are allowed only in the process whose name matches the package, or in one whose name
 * can't be read. Extra data for each crash comes from the caller's ExtraInfoProvider through
 * Bugly's crash callback.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;

public class CrashReportHelper {

    /**
     * Returns the version name from PackageManager: null if no PackageInfo comes back, and an
     * empty string if the package lookup fails.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);

            return packageInfo == null ? null : packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "";
    }

    public static void triggerJavaCrash() {
        CrashReport.testJavaCrash();
    }

    public static void triggerNativeCrash() {
        CrashReport.testNativeCrash();
    }

    /**
     * Any exception during setup, including a missing meta-data bundle, is caught and printed, and
     * CrashReport.initCrashReport is then never reached.
     */
    public static void initCrashReport(Context context, String channel, String clientId, String data, String model, String versionCode, boolean debug, ExtraInfoProvider infoProvider) {
        try {
            final String packageName = context.getPackageName();
            String processName = getProcessName(android.os.Process.myPid());
            // Uploading is on when the process name can't be read or equals the package name, and
            // off for the app's other processes.
            boolean flag = processName == null || processName.equals(packageName);
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
            strategy.setUploadProcess(flag);
            strategy.setDeviceID(clientId);
            // The data argument is passed as the device model, and the version string is built by
            // formatting model and versionCode into a decoded pattern.
            strategy.setDeviceModel(data);
            strategy.setAppChannel(channel);
            strategy.setAppVersion(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), model, versionCode));
            strategy.setAppPackageName(packageName);
            // The callback is synchronized on its own instance, so crash callbacks arriving
            // together call the provider one at a time; infoProvider must be non-null or the
            // callback throws.
            strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
                @Override
                public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                    return infoProvider.provideExtraInfo(crashType, errorType, errorMessage, errorStack);
                }
            });
            // The app id passed to Bugly is read from the manifest meta-data under a decoded key.
            String param = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            CrashReport.initCrashReport(context, param, debug, strategy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportException(Throwable throwable) {
        CrashReport.postCatchedException(throwable);
    }

    /**
     * Reads the first line of a file whose path is built from decoded text around the pid. A
     * non-empty line is trimmed of leading and trailing characters up to U+0020. An empty file
     * makes readLine return null, which is passed back. Any error also returns null after the
     * reader is closed in finally.
     */
    public static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(StringDecoder.decode(new byte[]{}, new byte[]{}) + pid + StringDecoder.decode(new byte[]{}, new byte[]{})));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void triggerAnrCrash() {
        CrashReport.testANRCrash();
    }

    public interface ExtraInfoProvider {

        Map<String, String> provideExtraInfo(int crashType, String errorType, String errorMessage, String errorStack);
    }
}
