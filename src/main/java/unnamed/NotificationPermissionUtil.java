/*
 * Opens the system notification settings for this app and checks whether its notifications are
 * enabled, choosing the approach by device model and API level. openNotificationSettings builds
 * one Intent whose action and payload depend on isModelMatched and SDK_INT, then starts it.
 * areNotificationsEnabled2 returns true below API 19, reads the app-ops state by reflection on API
 * 19 to 23, and asks NotificationManagerCompat from API 24 on.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NotificationPermissionUtil {

    /**
     * Reflection names for the AppOpsManager method and static field used in
     * areNotificationsEnabled2, resolved once when the class loads.
     */
    private static final String checkOpMethod = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String opValueField = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * 手机型号是否匹配
     */
    public static boolean isModelMatched() {
        String currentMobileModel = StringDecoder.decode(new byte[]{}, new byte[]{});
        return currentMobileModel.equals(Build.MODEL);
    }

    public static void openNotificationSettings(Context context) {
        Intent intent = new Intent();
        // Needed because the context may not be an Activity, and starting an activity from a
        // non-Activity context without a new task throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isModelMatched()) {
            intent.setAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
            intent.setData(Uri.fromParts(StringDecoder.decode(new byte[]{}, new byte[]{}), context.getPackageName(), null));
        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), context.getPackageName());
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), context.getApplicationInfo().uid);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                intent.setAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), context.getPackageName());
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), context.getApplicationInfo().uid);
            } else {
                intent.setAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
                intent.setData(Uri.fromParts(StringDecoder.decode(new byte[]{}, new byte[]{}), context.getPackageName(), null));
            }
        }
        context.startActivity(intent);
    }

    @SuppressLint("NewApi")
    public static boolean areNotificationsEnabled2(Context context) {
        // AppOpsManager only exists from API 19, so older releases are assumed to allow
        // notifications.
        if (Build.VERSION.SDK_INT < 19) return true;
        if (Build.VERSION.SDK_INT < 24) {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            try {
                Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                // The looked-up method takes an op code, uid and package, matching the invoke
                // below; the field is static, so the argument passed to get is ignored.
                Method checkOpNoThrowMethod = appOpsClass.getMethod(checkOpMethod, int.class, int.class, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField(opValueField);
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                // Only MODE_ALLOWED counts as enabled; any other returned mode gives false.
                return ((Integer) checkOpNoThrowMethod.invoke(appOpsManager, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
                // Any reflection failure is printed and falls through to the final return false.
                e.printStackTrace();
            }
        } else {
            NotificationManagerCompat manager = NotificationManagerCompat.from(context);
            return manager.areNotificationsEnabled();
        }
        return false;
    }
}
