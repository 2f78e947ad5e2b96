/*
 * Shows a modal alert on the given activity that lists the integration check items that failed,
 * and reports whether the last alert it built is still on screen.
 */
package com.talratra.guang.standard;

import android.app.Activity;
import android.app.AlertDialog;

/** Debug builds only: lists the ad integration check items that are not done yet. */
public class CheckStandardDialog {
    private final Activity activity;
    private AlertDialog dialog;

    public CheckStandardDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(String items) {
        // Adding a dialog window to a finishing activity can fail, so nothing is built and an
        // earlier dialog reference stays as it was.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle("接入规范检查")
                .setMessage("以下检查项未通过，请按接入文档修改：\n" + (items == null ? "" : items))
                .setPositiveButton("知道了", null)
                .create();
        dialog.show();
    }

    public boolean isShowing() {
        // False until show has built a dialog at least once.
        return dialog != null && dialog.isShowing();
    }
}
