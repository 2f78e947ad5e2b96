/*
 * Static helpers for Android app chores, all reaching the Application through ApplicationHolder.
 * Permission checks funnel through isPermissionGranted, which in debug builds can be overridden by
 * values from MediaStoreKeyValue before the real ContextCompat check. The dialog helpers show
 * AlertDialogs whose buttons pass the user's choice on and report the click to the Sensors
 * tracker. showAlertDialog can also finish the host activity and open the app's settings screen
 * through openAppSettings. Other helpers keep a persisted random device id, read device ids, list
 * labelled non-system apps, and start install, share and settings intents from the application
 * context.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.utils.DeviceConfig;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AppUtils3 {

    private AppUtils3() {

    }

    /**
     * The id is the current millisecond count followed by five random digits. For example, a
     * 13-digit timestamp plus five digits gives an 18-character all-digit string. It is not unique
     * by construction, only unlikely to repeat.
     */
    private static String generateRandomId() {
        StringBuilder randomId = new StringBuilder();

        long timeStamp = System.currentTimeMillis();

        randomId.append(String.valueOf(timeStamp));

        Random random = new Random();
        for (int i = 0; i < 5; i++) {
            int number = random.nextInt(10);
            randomId.append(number);
        }

        return randomId.toString();
    }

    public static void installApk(String filePath, Context context) {
        // The intent's action and the MIME type passed to FileUris come from decoded constants.
        // NEW_TASK is set because the caller's context need not be an activity.
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(filePath);
        // FileUris fills in the data and type for the file on the intent; the launch itself is
        // left to AppUtils2.startActivitySafely.
        FileUris.setFileDataAndType(context, intent, StringDecoder.decode(new byte[]{}, new byte[]{}), file, false);
        AppUtils2.startActivitySafely(context, intent);
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        // Only debug builds consult the override. For four specific permissions a stored state is
        // read from MediaStoreKeyValue, and any other permission leaves permissionState empty.
        if (DebugFlags.isDebug()) {
            String permissionState = "";
            // case labels are the hash codes of the matched strings
            switch (permission.hashCode()) {
                case -973170826:
                    // The equals check after each hash match keeps a different string with the
                    // same hash code from picking up that override.
                    if (permission.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        permissionState = MediaStoreKeyValue.getInstance().getValue(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                    break;
                case -69877540:
                    if (permission.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        permissionState = MediaStoreKeyValue.getInstance().getValue(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                    break;
                case 1855462465:
                    if (permission.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        permissionState = MediaStoreKeyValue.getInstance().getValue(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                    break;
                case 2049668591:
                    if (permission.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        permissionState = MediaStoreKeyValue.getInstance().getValue(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                    break;
                default:
                    break;
            }
            // A stored state that equals one decoded value forces a grant and one equal to the
            // other forces a denial. Any other value, including none, falls through to the real
            // system check.
            if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(permissionState)) {
                return true;
            }
            if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(permissionState)) {
                return false;
            }
        }
        // Actual runtime check against the given context; in release builds it is the only path
        // taken.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPhonePermission() {
        return isPermissionGranted(getApplication(), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static void showRationaleDialog(Activity activity, String message, PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
        new AlertDialog.Builder(activity)
                .setTitle(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .setMessage(message)
                .setPositiveButton(StringDecoder.decode(new byte[]{}, new byte[]{}), new DialogInterface.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        shouldRequest.again(true);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                })
                .setNegativeButton(StringDecoder.decode(new byte[]{}, new byte[]{}), new DialogInterface.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        shouldRequest.again(false);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                })
                .show();
    }

    /**
     * Builds a package-name-to-label map of apps without the system flag. A null context yields an
     * empty map rather than an exception.
     */
    public static Map<String, String> getNonSystemAppLabels(Context context) {
        Map<String, String> apps = new HashMap<>();
        if (context == null) {
            return apps;
        }
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packInfos = pm.getInstalledPackages(0);
        for (int i = 0; i < packInfos.size(); i++) {
            PackageInfo pkgInfo = packInfos.get(i);
            // FLAG_SYSTEM is a single bit, so the masked value is either 0 or the flag. A result
            // of 0 or less means the app is not marked as a system app.
            if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                String packageName = pkgInfo.packageName;
                CharSequence appName = pm.getApplicationLabel(packInfos.get(i).applicationInfo);
                // ensure that app label is valid, not just a package name
                if (!appName.equals(packageName)) {
                    apps.put(pkgInfo.packageName, String.valueOf(appName));
                }
            }
        }
        return apps;
    }

    public static boolean hasStoragePermission() {
        return isPermissionGranted(getApplication(), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Both buttons dismiss the dialog and, when finishFlag is set, finish the activity behind the
     * context if one can be found. Only the positive button goes on to open the settings screen.
     */
    public static void showAlertDialog(final Context context, String message, final boolean finishFlag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(StringDecoder.decode(new byte[]{}, new byte[]{}));
        builder.setMessage(message);
        builder.setNegativeButton(StringDecoder.decode(new byte[]{}, new byte[]{}), new DialogInterface.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (finishFlag) {
                    Activity activity = ActivityUtils.getActivityByContext(context);
                    if (activity != null) {
                        activity.finish();
                    }
                }
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
        builder.setPositiveButton(StringDecoder.decode(new byte[]{}, new byte[]{}), new DialogInterface.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (finishFlag) {
                    Activity activity = ActivityUtils.getActivityByContext(context);
                    if (activity != null) {
                        activity.finish();
                    }
                }
                // openAppSettings uses the application context with NEW_TASK, so it still works
                // after the activity has just been finished.
                openAppSettings();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
        // Not cancelable, so back or an outside tap cannot close the dialog; the user must press a
        // button, and the finish and settings steps run only then.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Returns the stored id if one exists. Otherwise a new one is generated and saved under the
     * same decoded key, so later calls return that value.
     */
    public static String getDeviceUniqueId() {
        String uniqueId;
        PreferenceStore3 preferenceStore = PreferenceStore3.forSettings(getApplication());
        uniqueId = preferenceStore.getString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = generateRandomId();
            preferenceStore.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), uniqueId);
            // apply writes asynchronously, but the new id is returned at once; the next read
            // through the same store gets it.
            preferenceStore.apply();
        }
        return uniqueId;
    }

    /**
     * Goes through the ApplicationHolder singleton; every helper here that needs a context without
     * taking one comes through this.
     */
    public static Application getApplication() {
        return ApplicationHolder.getInstance().getHolder().getApplication();
    }

    /**
     * A plain prompt: same dialog, but the activity is never finished; the positive button still
     * opens settings.
     */
    public static void showSimpleDialog(final Context context, String message) {
        showAlertDialog(context, message, false);
    }


    public static boolean hasLocationPermission(Context context) {
        return isPermissionGranted(getApplication(), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * The action, both extra keys and the MIME type come from decoded constants. createChooser
     * with a null title shows the system chooser with its default heading.
     */
    public static void shareText(String title, String content) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
        sendIntent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), content);
        sendIntent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), title);
        sendIntent.setType(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Intent shareIntent = Intent.createChooser(sendIntent, null);
        // started from the application context, so it needs a new task
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplication().startActivity(shareIntent);
    }

    public static boolean hasCameraPermission() {
        return isPermissionGranted(getApplication(), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Index 0 holds the device id and index 1 the MAC, both from DeviceConfig. A null context or
     * an exception leaves the affected entries null, so callers must check each slot.
     */
    public static String[] getDeviceIds(Context context) {
        String result[] = new String[2];
        if (context != null) {
            try {
                result[0] = DeviceConfig.getDeviceId(context);
                result[1] = DeviceConfig.getMac(context);
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Builds a settings intent whose data URI is a decoded prefix followed by this app's package
     * name, then launches it from the application context.
     */
    public static void openAppSettings() {
        Context context = getApplication();
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
        intent.setData(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}) + context.getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Name the app gives as the source of its ad requests: its package name. */
    public static String getSourceName() {
        Application app = getApplication();
        return app == null ? "" : app.getPackageName();
    }
}
