/*
 * Runs the Android runtime-permission flow for an IdiomCheckPermissionActivity, with two
 * independent permission groups. Each request method calls the activity's success callback when
 * every permission is already held. Otherwise it hands the activity a PermissionRequest to show a
 * rationale, or asks the system directly. The system's answer comes back through
 * onRequestPermissionsResult, which uses the request code to pick the granted, never-ask-again or
 * denied callback of the matching group. The rationale request objects hold the activity weakly
 * and later either re-ask the system or report a denial.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import android.Manifest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import com.syvetor.idiom.permission.IdiomCheckPermissionActivity;

import java.lang.ref.WeakReference;

public final class StoragePermissionHelper {

    /**
     * The two request codes must differ so results can be routed back to the right group.
     */
    private static final int REQUEST_STORAGE = 0;
    private static final int REQUEST_PHONE_STATE = 1;

    /**
     * Holds both storage permissions plus READ_PHONE_STATE; all three must be granted for the
     * storage path to succeed.
     */
    private static final String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    private StoragePermissionHelper() {
    }

    public static String[] getStoragePermissions() {
        // Returns the shared array itself, so changing its contents changes what later requests
        // ask for.
        return storagePermissions;
    }

    public static void requestStoragePermission(@NonNull IdiomCheckPermissionActivity target) {
        String[] permissions = storagePermissions;
        if (PermissionUtils.hasSelfPermissions(target, permissions)) {
            target.checkStorageNeedPermission();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, permissions)) {
            target.onStorageShowRationale(new StoragePermissionHelper.StoragePermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, permissions, REQUEST_STORAGE);
        }
    }

    /**
     * Contains only the two storage permissions, without READ_PHONE_STATE.
     */
    private static final String[] phoneStatePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static void requestPhoneStatePermission(@NonNull IdiomCheckPermissionActivity target) {
        String[] permissions = phoneStatePermissions;
        if (PermissionUtils.hasSelfPermissions(target, permissions)) {
            target.checkStorageNotPhoneStateNeedPermission();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, permissions)) {
            target.onStorageNotPhoneStateShowRationale(new StoragePermissionHelper.PhoneStatePermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, permissions, REQUEST_PHONE_STATE);
        }
    }

    public static String[] getPhoneStatePermissions() {
        return phoneStatePermissions;
    }

    public static void onRequestPermissionsResult(@NonNull IdiomCheckPermissionActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE:
                // A grant succeeds only if every result is granted; otherwise the rationale check
                // separates "never ask again" from a plain denial.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.checkStorageNeedPermission();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, storagePermissions)) {
                    target.onStorageNeverAskAgain();
                } else {
                    target.onStorageDenied();
                }
                break;
            case REQUEST_PHONE_STATE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.checkStorageNotPhoneStateNeedPermission();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, phoneStatePermissions)) {
                    target.onStorageNotPhoneStateNeverAskAgain();
                } else {
                    target.onStorageNotPhoneStateDenied();
                }
                break;
            // Request codes from other callers are ignored.
            default:
                break;
        }
    }

    public static final class StoragePermissionRequest implements PermissionRequest {

        /**
         * Weak, so a rationale dialog left pending does not keep the activity alive; if it has
         * been collected, proceed and cancel do nothing.
         */
        private final WeakReference<IdiomCheckPermissionActivity> activityRef;

        private StoragePermissionRequest(@NonNull IdiomCheckPermissionActivity target) {
            this.activityRef = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            IdiomCheckPermissionActivity target = activityRef.get();
            if (target == null) return;
            // Re-asks with request code 0 so the answer lands in the storage branch of
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(target, StoragePermissionHelper.getStoragePermissions(), REQUEST_STORAGE);
        }

        @Override
        public void cancel() {
            IdiomCheckPermissionActivity target = activityRef.get();
            if (target == null) return;
            target.onStorageDenied();
        }
    }

    public static final class PhoneStatePermissionRequest implements PermissionRequest {

        private final WeakReference<IdiomCheckPermissionActivity> activityRef;

        private PhoneStatePermissionRequest(@NonNull IdiomCheckPermissionActivity target) {
            this.activityRef = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            IdiomCheckPermissionActivity target = activityRef.get();
            if (target == null) return;
            // Uses request code 1 so the answer goes to the second group's callbacks.
            ActivityCompat.requestPermissions(target, StoragePermissionHelper.getPhoneStatePermissions(), REQUEST_PHONE_STATE);
        }

        @Override
        public void cancel() {
            IdiomCheckPermissionActivity target = activityRef.get();
            if (target == null) return;
            target.onStorageNotPhoneStateDenied();
        }
    }
}
