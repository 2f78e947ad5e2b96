/*
 * The static start method stores the system's IntentSender and the retry action in static fields,
 * then opens this see-through screen. onCreate takes the sender and clears it, so a re-created
 * screen with nothing pending just finishes. It then launches the system dialog, and
 * onActivityResult runs the retry only on RESULT_OK before finishing. Only one request is held at
 * a time; a second start before the first finishes replaces both fields.
 */
package com.syvetor.basis.saf;

import android.app.Activity;
import android.app.RecoverableSecurityException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.RequiresApi;

/**
 * A see-through screen that asks the user, through the system's own dialog, to allow a change to a
 * media file the app doesn't own (RecoverableSecurityException), then runs the retry when allowed.
 */
public class SAFTransActivity extends Activity {
    private static final String TAG = "SAFTransActivity";
    /**
     * onActivityResult ignores results carrying any other request code.
     */
    private static final int REQUEST_CODE = 0x5AF;

    private static IntentSender pendingSender;
    private static Runnable pendingOnGranted;

    /**
     * RecoverableSecurityException exists only from API 29 (Q), hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static void startIntentSenderForResult(Context context, RecoverableSecurityException exception, Runnable onGranted) {
        pendingSender = exception.getUserAction().getActionIntent().getIntentSender();
        pendingOnGranted = onGranted;
        Intent intent = new Intent(context, SAFTransActivity.class);
        if (!(context instanceof Activity)) {
            // Starting an Activity from a non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentSender sender = pendingSender;
        pendingSender = null;
        if (sender == null) {
            finish();
            return;
        }
        try {
            startIntentSenderForResult(sender, REQUEST_CODE, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            Log.w(TAG, "can't ask for the media permission", e);
            // The retry is dropped when the dialog cannot be shown, so a later success for another
            // request cannot run it.
            pendingOnGranted = null;
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            Runnable onGranted = pendingOnGranted;
            // Cleared before running, so the retry runs at most once; when the user cancels, it is
            // simply dropped.
            pendingOnGranted = null;
            if (resultCode == RESULT_OK && onGranted != null) {
                onGranted.run();
            }
            finish();
        }
    }
}
