/*
 * Starts the Baidu ad SDK and the MSA device-identifier SDK for one ad plugin, and later tells the
 * Baidu SDK which device permissions it may use. onStart needs a non-empty source app secret. It
 * then gives non-main processes their own WebView data directory, initialises Baidu only in
 * processes whose name begins with the package name, and starts the identifier SDK, whose callback
 * logs the OAID. onResume runs the permission pass only while the inherited enabled flag is true.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IdSupplier;

public class AdSdkInitializer2 extends PluginBase {
    private static final String permissionFlagKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Finds the current process name by matching this process's pid against the running app
     * processes; returns null for a null context or when no entry matches.
     */
    private String getCurrentProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo item : am.getRunningAppProcesses()) {
            if (item.pid == myPid) {
                return item.processName;
            }
        }
        return null;
    }

    /**
     * The slot id is passed as the Baidu app name and the source app secret as the app sid, and
     * the config is built on the application context.
     */
    private void initBaiduAds(Context context, AdSlotConfig config) {
        BDAdConfig baiduConfig  = new BDAdConfig.Builder().setAppName(config.getSlotId())
                .setAppsid(config.getSourceAppSecret()).build(context.getApplicationContext());
        baiduConfig.init();
        MobadsPermissionSettings.setPermissionReadDeviceID(true);
    }

    /**
     * The support flag is ignored; only a non-null supplier leads to the OAID being logged as a
     * warning after a decoded prefix.
     */
    private static void onOaidReceived(boolean support, IdSupplier idSupplier) {
        if (idSupplier != null) {
            String oaid = idSupplier.getOAID();
            String err = StringDecoder.decode(new byte[]{}, new byte[]{});
            AdLogger.logWarn(null, err + oaid);
        }
    }

    /**
     * Each check enables a Baidu permission flag when the named permission is not granted;
     * location is enabled when either of the two checked permissions is missing.
     */
    @TargetApi(23)
    private void requestPermissions(Activity activity) {
        if (activity.checkSelfPermission(StringDecoder.decode(new byte[]{}, new byte[]{})) != PackageManager.PERMISSION_GRANTED)  {
            MobadsPermissionSettings.setPermissionReadDeviceID(true);
        }
        if (activity.checkSelfPermission(StringDecoder.decode(new byte[]{}, new byte[]{})) != PackageManager.PERMISSION_GRANTED) {
            MobadsPermissionSettings.setPermissionStorage(true);
        }
        if (activity.checkSelfPermission(StringDecoder.decode(new byte[]{}, new byte[]{})) != PackageManager.PERMISSION_GRANTED || activity.checkSelfPermission(StringDecoder.decode(new byte[]{}, new byte[]{})) != PackageManager.PERMISSION_GRANTED) {
            MobadsPermissionSettings.setPermissionLocation(true);
        }

        {
            // The app-list flag is enabled only on the first pass, since the stored boolean is set
            // to true before the call and later passes find it already set.
            PreferenceStore2 preference = new PreferenceStore2(activity, StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (!preference.getBoolean(permissionFlagKey, false)) {
                preference.putBoolean(permissionFlagKey, true);
                MobadsPermissionSettings.setPermissionAppList(true);
            }
        }
    }

    @Override
    public void onStart(Context context, AdSlotConfig config) {
        if (TextUtils.isEmpty(config.getSourceAppSecret())) {
            AdLogger.logError(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        String process = PackageUtils.getProcessName(context);
        // From API 28 each process that uses WebView needs its own data directory, so every
        // process whose name differs from the package name gets that name as its suffix.
        if (Build.VERSION.SDK_INT >= 28) {
            if (!context.getPackageName().equals(process)) {
                WebView.setDataDirectorySuffix(process);
            }
        }
        // Matches the main process and any sub-process named with the package prefix, for example
        // "pkg:remote".
        if ((process != null) && (process.startsWith(context.getPackageName()))) {
            initBaiduAds(context, config);
            resume();
        }

        int code = -1;
        // Anything thrown by the identifier SDK, including missing classes, is caught and printed
        // so onStart still returns normally; code stays -1 if InitSdk throws before returning.
        try {
            code = MdidSdkHelper.InitSdk(AdSdk.getApp(), true, (support, idSupplier) -> {
                AdSdkInitializer2.onOaidReceived(support, idSupplier);
            });
            String tag = StringDecoder.decode(new byte[]{}, new byte[]{});
            String err = StringDecoder.decode(new byte[]{}, new byte[]{});
            AdLogger.logInfo(tag, err + code);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // The permission checks need API 23 (M). enabled is cleared after every call, so later
        // resumes skip the pass until enabled is set to true again.
        if (enabled && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            requestPermissions(activity);
        }
        enabled = false;
    }

    @Override
    public boolean canHandle(int state) {
        return true;
    }

    @Override
    public boolean isSupportedLegacy(int state) {
        // Only states 5 and 6 are accepted here, while canHandle accepts every state.
        return (state == 6) || (state == 5);
    }

    private static final String sdkName = StringDecoder.decode(new byte[]{}, new byte[]{});

    @Override
    public String getIdentifier() {
        return sdkName;
    }

}
