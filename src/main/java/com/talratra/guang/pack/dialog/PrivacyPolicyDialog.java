/*
 * Wraps a consent AlertDialog. show builds the dialog only while the activity is alive and keeps
 * it in a field that isShowing reads. Each button dismisses the dialog before running its
 * callback, and either callback may be null.
 */
package com.talratra.guang.pack.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * First-start privacy consent dialog: the user agrees (the caller starts the SDKs) or refuses.
 * It can't be dismissed without an answer.
 */
public class PrivacyPolicyDialog {
    private final Activity activity;
    private AlertDialog dialog;

    public PrivacyPolicyDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(final Runnable onAgree, final Runnable onRefuse) {
        // A finishing activity would leak a dialog's window, so show does nothing here and the
        // dialog field keeps its earlier value, if any.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Each call builds a new dialog and replaces the field, so isShowing only reports on the
        // most recent one.
        dialog = new AlertDialog.Builder(activity)
                .setTitle("用户协议与隐私政策")
                .setMessage("请阅读并同意《用户协议》和《隐私政策》后开始使用。我们会按政策收集和使用设备信息，用于提供服务和保障安全。")
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Dismissed before the callback runs, so the callback starts with this
                        // dialog already closed.
                        d.dismiss();
                        if (onAgree != null) {
                            onAgree.run();
                        }
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        if (onRefuse != null) {
                            onRefuse.run();
                        }
                    }
                })
                .create();
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
