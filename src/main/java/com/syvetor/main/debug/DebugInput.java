/*
 * Shows a dialog with one single-line text field and, when OK is pressed, passes the trimmed text
 * to the callback; Cancel closes the dialog without calling back.
 */
package com.syvetor.main.debug;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

/**
 * 调试条目用的输入框：输入一行文字，确定后交给回调。
 */
final class DebugInput {
    interface Callback {
        void onInput(String text);
    }

    private DebugInput() {
    }

    static AlertDialog ask(Activity host, String title, String initial, Callback callback) {
        final EditText input = new EditText(host);
        input.setSingleLine(true);
        // A null initial value leaves the field empty.
        if (initial != null) {
            input.setText(initial);
        }
        AlertDialog dialog = new AlertDialog.Builder(host)
                .setTitle(title)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (d, which) -> callback.onInput(input.getText().toString().trim()))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // Returned already showing, so a caller can dismiss it.
        dialog.show();
        return dialog;
    }
}
