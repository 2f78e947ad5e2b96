package com.syvetor.idiom.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.syvetor.idiom.R;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.RuntimePermissions;

import unnamed.OrientationFixer;
import permissions.dispatcher.PermissionRequest;
import unnamed.StringDecoder;
import unnamed.StatsReporter;
import unnamed.StoragePermissionHelper;
import unnamed.PreferenceStore3;
import unnamed.AppSettings;
import permissions.dispatcher.PermissionUtils;
import unnamed.AppUtils3;

@RuntimePermissions
public class IdiomCheckPermissionActivity extends AppCompatActivity {
    // True when the user denied the request within the last day.
    private static boolean hasDenied() {
        long deniedTime = PreferenceStore3.forSettings(AppUtils3.getApplication()).getLong(StringDecoder.decode(new byte[]{}, new byte[]{}), 0L);
        return System.currentTimeMillis() - deniedTime < 24 * 60 * 60 * 1000;
    }

    private static void saveDenied() {
        PreferenceStore3 pref = PreferenceStore3.forSettings(AppUtils3.getApplication());
        pref.putLong(StringDecoder.decode(new byte[]{}, new byte[]{}), System.currentTimeMillis());
        pref.apply();
    }

    public static boolean hasPermission(Context context) {
        if (isNotNeedImeiPermission()) {
            return PermissionUtils.hasSelfPermissions(context, StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return PermissionUtils.hasSelfPermissions(context,
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    private static boolean isNotNeedImeiPermission() {
        boolean notNeed;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && AppSettings.getInstance().isStoredValueDefault()) {
            notNeed = false;
        } else {
            notNeed = true;
        }
        if (notNeed) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return notNeed;
    }

    public static boolean needRequestPermission(Context context) {
        if (hasPermission(context)) {
            return false;
        }
        if (hasDenied()) {
            return false;
        }
        return true;
    }

    public static PermissionCallback mIdiomPermissionCallback;

    public interface PermissionCallback {
        void onAllowed();

        void onRejected();
    }

    public static void requestPermission(PermissionCallback callback) {
        mIdiomPermissionCallback = callback;
        ActivityUtils.startActivity(new Intent(AppUtils3.getApplication(), IdiomCheckPermissionActivity.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrientationFixer.fixOrientation(this);
        if (hasDenied()) {
            rejectAndFinish();
            return;
        }
        setContentView(R.layout.idiom_permission_statement);
        ((TextView) findViewById(R.id.title)).setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        TextView storage = findViewById(R.id.permission_storage);
        SpannableString storageSpannable = new SpannableString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        storageSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        storage.setText(storageSpannable);
        TextView phoneState = findViewById(R.id.permission_phonestate);
        SpannableString phoneStateSpannable = new SpannableString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        phoneStateSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, 8, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        phoneState.setText(phoneStateSpannable);
        if (isNotNeedImeiPermission()) {
            phoneState.setVisibility(View.GONE);
            StoragePermissionHelper.requestPhoneStatePermission(this);
            StatsReporter.reportPhase21();
        } else {
            StoragePermissionHelper.requestStoragePermission(this);
            StatsReporter.reportPhase21();
            StatsReporter.reportPhase22();
        }
    }

    @Override
    public void finish() {
        StatsReporter.reportTimerEvent(true);
        super.finish();
        overridePendingTransition(0, 0);
    }

    public void allowAndFinish() {
        finish();
        if (mIdiomPermissionCallback != null) {
            mIdiomPermissionCallback.onAllowed();
        }
    }

    public void rejectAndFinish() {
        finish();
        if (mIdiomPermissionCallback != null) {
            mIdiomPermissionCallback.onRejected();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        StoragePermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private boolean hasPhoneStatePermission() {
        return PermissionUtils.hasSelfPermissions(AppUtils3.getApplication(), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    private boolean hasStoragePermission() {
        return PermissionUtils.hasSelfPermissions(AppUtils3.getApplication(), StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE})
    public void checkStorageNeedPermission() {
        StatsReporter.reportToggleEvent21(true);
        StatsReporter.reportToggleEvent22(true);
        allowAndFinish();
    }

    @OnShowRationale({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE})
    public void onStorageShowRationale(final PermissionRequest request) {
        request.proceed();
    }

    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE})
    public void onStorageDenied() {
        saveDenied();
        StatsReporter.reportToggleEvent21(hasStoragePermission());
        StatsReporter.reportToggleEvent22(hasPhoneStatePermission());
        rejectAndFinish();
    }

    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE})
    public void onStorageNeverAskAgain() {
        StatsReporter.reportToggleEvent21(hasStoragePermission());
        StatsReporter.reportToggleEvent22(hasPhoneStatePermission());
        rejectAndFinish();
    }

    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void checkStorageNotPhoneStateNeedPermission() {
       StatsReporter.reportToggleEvent21(true);
       allowAndFinish();
    }

    @OnShowRationale({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void onStorageNotPhoneStateShowRationale(final PermissionRequest request) {
        request.proceed();
    }

    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void onStorageNotPhoneStateDenied() {
        saveDenied();
        StatsReporter.reportToggleEvent21(false);
        rejectAndFinish();
    }

    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void onStorageNotPhoneStateNeverAskAgain() {
        StatsReporter.reportToggleEvent21(false);
        rejectAndFinish();
    }
}
