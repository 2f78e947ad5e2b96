/*
 * start() stores the caller's callback in a static field and opens this screen. onCreate either
 * rejects at once when a denial was recorded less than a day ago, or shows the statement layout
 * and asks through StoragePermissionHelper2. System results go through
 * StoragePermissionHelper2.onRequestPermissionsResult, and the public check and on methods close
 * the screen with allow() or reject(). Only an ordinary denial stores a timestamp; "never ask
 * again" rejects without storing one. needRequest lets callers skip opening the screen when
 * storage is already granted or was just denied.
 */
package com.syvetor.basis.permission;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.syvetor.basis.R;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;
import unnamed.StoragePermissionHelper2;

/**
 * The basis module's must-have permission screen: it asks for storage (and, below Android 10, the
 * phone state), remembers a denial for a day and reports the answer to the callback.
 * StoragePermissionHelper2 is its permission dispatcher.
 */
public class MustCheckPermissionActivity extends AppCompatActivity {
    private static final String PREFS = "must_check_permission";
    private static final String KEY_DENIED_AT = "denied_at";
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DENIAL_KEPT_MS = 24L * 60 * 60 * 1000;

    public interface Callback {
        void onAllowed();

        void onRejected();
    }

    /**
     * Only one callback is held: a second start() replaces it, and it is not cleared after
     * reporting.
     */
    private static Callback callback;

    public static void start(Context context, Callback cb) {
        callback = cb;
        Intent intent = new Intent(context, MustCheckPermissionActivity.class);
        // NEW_TASK lets start() be called with a non-Activity context such as the Application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean needRequest(Context context) {
        // Asks only when storage is missing and no denial is recorded within the last day.
        return !PermissionUtils.hasSelfPermissions(context, StoragePermissionHelper2.getStoragePermissions())
                && !hasDenied(context);
    }

    static boolean hasDenied(Context context) {
        long at = prefs(context).getLong(KEY_DENIED_AT, 0L);
        // With no stored time the default 0 makes the difference huge, so the result is false;
        // denied at T and checked at T+3h, 3h is less than 24h, so the result is true.
        return System.currentTimeMillis() - at < DENIAL_KEPT_MS;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static boolean needsPhoneState() {
        // Android 10 is API 29 (Q); below it the statement keeps its phone-state row.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Within a day of a denial the screen closes straight away with onRejected, without
        // showing the statement or asking again.
        if (hasDenied(this)) {
            reject();
            return;
        }
        setContentView(R.layout.idiom_permission_statement);
        if (needsPhoneState()) {
            StoragePermissionHelper2.requestStoragePermission(this);
        } else {
            // From Android 10 on, the phone-state row of the statement is hidden.
            findViewById(R.id.permission_phonestate).setVisibility(View.GONE);
            StoragePermissionHelper2.requestPhoneStatePermission(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher matches requestCode and grantResults to the check or on methods below.
        StoragePermissionHelper2.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private void allow() {
        // finish() comes first, so the callback runs while this screen is already finishing.
        finish();
        if (callback != null) {
            callback.onAllowed();
        }
    }

    private void reject() {
        finish();
        if (callback != null) {
            callback.onRejected();
        }
    }

    private void saveDenied() {
        // apply() writes in the background; hasDenied reads the in-memory value, so it sees the
        // new time at once.
        prefs(this).edit().putLong(KEY_DENIED_AT, System.currentTimeMillis()).apply();
    }

    // Storage and phone state (below Android 10).
    public void checkStorageNeedPermission() {
        allow();
    }

    public void onStorageShowRationale(PermissionRequest request) {
        request.proceed();
    }

    public void onStorageDenied() {
        // The timestamp is recorded first, so needRequest and onCreate treat the next day as
        // already denied.
        saveDenied();
        reject();
    }

    public void onStorageNeverAskAgain() {
        // No timestamp is saved here, so the one-day suppression does not apply to this outcome.
        reject();
    }

    // Storage only (Android 10 and newer).
    public void checkStorageNotPhoneStateNeedPermission() {
        allow();
    }

    public void onStorageNotPhoneStateShowRationale(PermissionRequest request) {
        request.proceed();
    }

    public void onStorageNotPhoneStateDenied() {
        // Same as onStorageDenied: a one-day suppression followed by rejection.
        saveDenied();
        reject();
    }

    public void onStorageNotPhoneStateNeverAskAgain() {
        reject();
    }
}
