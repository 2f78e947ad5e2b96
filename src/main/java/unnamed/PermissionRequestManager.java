/*
 * Gates one runtime permission request behind a one-day cooldown and hands the result to caller
 * callbacks. A lazily built singleton caches two timestamps from a preference store and keeps them
 * current through recordRequestTime. requestPermission calls onGranted at once if the permission
 * is held, or opens the app's settings screen if a denial falls within the last day. Otherwise it
 * records the request, shows a tip, and runs PermissionUtils, whose callbacks clear the tip before
 * calling back.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UtilsTransActivity;

import java.util.List;

public class PermissionRequestManager {


    /**
     * Created once by getInstance and reused after that.
     */
    private static PermissionRequestManager instance;
    /**
     * Loaded from preferences in the constructor, then updated by recordRequestTime when its key
     * matches.
     */
    private long firstRequestTime;
    private long lastDeniedTime;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int.
     */
    private static final int ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
    /**
     * Shows the tip text while the system dialog is open; addLog and clearLog delegate to it.
     */
    private PermissionTipManager store;

    private static final String TAG = StringCipher.decrypt(new byte[]{}, new byte[]{});

    private PermissionRequestManager() {
        PreferenceStore2 spUtils = new PreferenceStore2(AdSdk.getApp(), StringCipher.decrypt(new byte[]{}, new byte[]{}));
        firstRequestTime = spUtils.getLong(StringCipher.decrypt(new byte[]{}, new byte[]{}));
        lastDeniedTime = spUtils.getLong(StringCipher.decrypt(new byte[]{}, new byte[]{}));
        store = new PermissionTipManager();
    }

    public static PermissionRequestManager getInstance() {
        if (instance == null) {
            synchronized (PermissionRequestManager.class) {
                if (instance == null) {
                    instance = new PermissionRequestManager();
                }
            }
        }
        return instance;
    }


    /**
     * Always persists the time under the given key, but refreshes an in-memory field only when the
     * key equals one of the two tracked keys; other keys are stored only.
     */
    public void recordRequestTime(String key) {
        long millis = System.currentTimeMillis();
        PreferenceStore2 spUtils = new PreferenceStore2(AdSdk.getApp(), StringCipher.decrypt(new byte[]{}, new byte[]{}));
        spUtils.putLong(key, millis);
        if (StringCipher.decrypt(new byte[]{}, new byte[]{}).equals(key)) {
            firstRequestTime = millis;
        } else if (StringCipher.decrypt(new byte[]{}, new byte[]{}).equals(key)) {
            lastDeniedTime = millis;
        }
    }


    public void addLog(String content) {
        store.show(content);
    }


    public void clearLog() {
        store.cancel();
    }


    /**
     * Runtime permissions only exist from API 23 (M), so older devices report state 1 and newer
     * ones report state 2.
     */
    public void reportVersionStatus(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            AdLogger.logError(TAG, StringCipher.decrypt(new byte[]{}, new byte[]{}));
            UserSessionManager.getInstance().onSyncStateChanged(1);
        } else {
            UserSessionManager.getInstance().onSyncStateChanged(2);
        }
    }


    /**
     * Reads the preference store on every call instead of the cached fields, so it sees any key
     * written by recordRequestTime.
     */
    public long getRequestTime(String key) {
        return new PreferenceStore2(AdSdk.getApp(), StringCipher.decrypt(new byte[]{}, new byte[]{})).getLong(key);
    }


    public void requestPermission(Activity activity,
                                  String tip,
                                  Runnable onGranted,
                                  Runnable onDenied) {
        // 1. 检查权限是否已授予
        if (ContextCompat.checkSelfPermission(activity, StringCipher.decrypt(new byte[]{}, new byte[]{}))
                == PackageManager.PERMISSION_GRANTED) {
            onGranted.run();
            return;
        }
        // 2. 一天内已拒绝过，直接拒绝并引导开设置
        if (lastDeniedTime != 0 && System.currentTimeMillis() - lastDeniedTime < ONE_DAY_MILLIS) {
            AdLogger.logError(TAG, StringCipher.decrypt(new byte[]{}, new byte[]{}));
            onDenied.run();
            ToastUtils.showLong(StringCipher.decrypt(new byte[]{}, new byte[]{}));
            Intent intent = new Intent(StringCipher.decrypt(new byte[]{}, new byte[]{}))
                    .setData(Uri.fromParts(StringCipher.decrypt(new byte[]{}, new byte[]{}), activity.getPackageName(), null));
            // Required because the settings activity may be started from a context outside the
            // caller's task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            return;
        }
        // 3. 记录请求并发起
        recordRequestTime(StringCipher.decrypt(new byte[]{}, new byte[]{}));
        // Falls back to default text when tip is null or empty.
        addLog(TextUtils.isEmpty(tip) ? StringCipher.decrypt(new byte[]{}, new byte[]{}) : tip);
        // Captured once here and read by the denial callback to measure how fast the answer came
        // back.
        final long requestStart = System.currentTimeMillis();

        PermissionUtils.permission(PermissionConstants.getPermissions(StringCipher.decrypt(new byte[]{}, new byte[]{})))
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(@NonNull UtilsTransActivity activity, @NonNull ShouldRequest shouldRequest) {
                        // Tells the library to continue the request right away instead of waiting
                        // on a custom rationale screen.
                        shouldRequest.again(true);
                    }
                })
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> granted) {
                        // The tip is cleared before either caller callback runs, so it never
                        // outlives the dialog.
                        clearLog();
                        onGranted.run();
                    }

                    @Override
                    public void onDenied(List<String> deniedForever, List<String> denied) {
                        clearLog();
                        boolean hasForever = deniedForever != null && deniedForever.size() > 0;
                        boolean hasDenied = denied != null && denied.size() > 0;
                        // Example: both lists non-empty with a result 120 ms after requestStart
                        // opens settings; the same result at 800 ms only calls onDenied.
                        if (hasForever && hasDenied && System.currentTimeMillis() - requestStart < 500) {
                            ToastUtils.showLong(StringCipher.decrypt(new byte[]{}, new byte[]{}));
                            Intent intent = new Intent(StringCipher.decrypt(new byte[]{}, new byte[]{}))
                                    .setData(Uri.fromParts(StringCipher.decrypt(new byte[]{}, new byte[]{}), activity.getPackageName(), null));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        }
                        // Runs on every denial, after any settings launch.
                        onDenied.run();
                    }
                })
                .theme(ScreenUtils::setFullScreen)
                .request();
    }


}
