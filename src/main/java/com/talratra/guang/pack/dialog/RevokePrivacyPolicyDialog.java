/*
 * Builds a confirm dialog that can't be cancelled. Its two buttons each dismiss it and then run
 * their own callback, and either callback may be null. show returns the dialog, or null without
 * showing anything when the activity is missing or finishing.
 */
package com.talratra.guang.pack.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** Asks the user to confirm revoking the privacy consent; confirming runs onRevoke (logout and exit). */
public final class RevokePrivacyPolicyDialog {
    private RevokePrivacyPolicyDialog() {
    }

    public static AlertDialog show(Activity activity, final Runnable onCancel, final Runnable onRevoke) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        // With setCancelable(false), back and outside taps do nothing, so the user has to choose
        // one of the two buttons.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("撤回隐私政策同意")
                .setMessage("撤回同意后，应用将清除登录状态并退出，之后需重新同意隐私政策才能使用。确定撤回吗？")
                .setCancelable(false)
                .setPositiveButton("确定撤回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Dismissed before onRevoke runs, so the revoke path starts with this
                        // dialog already closed.
                        d.dismiss();
                        if (onRevoke != null) {
                            onRevoke.run();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Cancelling also dismisses first; a null onCancel just closes the dialog.
                        d.dismiss();
                        if (onCancel != null) {
                            onCancel.run();
                        }
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }
}
