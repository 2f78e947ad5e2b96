/*
 * Shows a one-button notice that back and outside taps can't cancel, and returns the dialog, or
 * null without showing anything when the activity is missing or finishing.
 */
package com.talratra.guang.pack.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

/** Tells the user that the privacy policy changed; the text comes from the server config. */
public final class PrivacyPolicyVChangeDialog {
    private PrivacyPolicyVChangeDialog() {
    }

    public static AlertDialog show(Activity activity, String content) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        // Null or empty content falls back to the built-in text; the button has no listener, so it
        // only closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("隐私政策更新")
                .setMessage(TextUtils.isEmpty(content) ? "我们更新了《隐私政策》，请查看更新内容。" : content)
                .setCancelable(false)
                .setPositiveButton("知道了", null)
                .create();
        dialog.show();
        return dialog;
    }
}
