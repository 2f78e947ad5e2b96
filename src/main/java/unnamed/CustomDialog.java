/*
 * Shows a dialog whose optional layout is inflated on creation, and keeps a second dialog that is
 * built from the owner activity and shown or hidden on request. onStart and onStop track whether
 * the dialog is stopped, and showDialog refuses to build or show the second dialog while stopped.
 * show and dismiss catch any exception and log it, so a failed window operation does not reach the
 * caller.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.talratra.guang.R;

public class CustomDialog extends Dialog {
    /**
     * Built lazily by showDialog on first use and then reused for later show and hide calls.
     */
    public Dialog dialog;
    /**
     * Starts false, becomes true on onStop and false again on onStart.
     */
    private boolean stopped;
    public Activity ownerActivity;
    /**
     * A value of 0 or less means onCreate inflates nothing.
     */
    private int layoutRes;
    public View contentView;
    private static final String sTag = StringDecoder.decode(new byte[]{}, new byte[]{});

    public CustomDialog(Context context) {
        this(context, R.style.SSdkCustomDialog, 0);
    }

    public Dialog createDialog() {
        return DialogUtils.buildDialog(this.ownerActivity);
    }

    public void showDialog() {
        if (!this.stopped) {
            if (this.dialog == null) {
                this.dialog = createDialog();
            }

            // Skips show when the second dialog is already visible, so repeated calls don't show
            // it twice.
            if (!this.isDialogShowing()) {
                this.dialog.show();
            }

        }
    }

    public void hideDialog() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }

    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            String tag = sTag;
            Throwable error = e;
            AdLogger.logThrowable(tag, error);
        }

    }

    public boolean isStopped() {
        return this.stopped;
    }

    public View getContentView() {
        return this.contentView;
    }

    public boolean isDialogShowing() {
        return this.dialog != null && this.dialog.isShowing();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating with a null parent gives the root view no parent layout parameters.
        if (this.layoutRes > 0) {
            this.contentView = LayoutInflater.from(this.getContext()).inflate(this.layoutRes, null);
            this.setContentView(this.contentView);
        }

    }

    @Override
    public void onStart() {
        this.stopped = false;
        super.onStart();
    }

    @Override
    public void onStop() {
        this.stopped = true;
        super.onStop();
    }

    @Override
    public void setContentView(@NonNull View view) {
        // Records every content view set, not only the inflated one, so getContentView returns
        // whatever is current.
        super.setContentView(view);
        this.contentView = view;
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            AdLogger.logDebug(sTag, e.getMessage());
        }

    }

    public CustomDialog(Context context, int layoutResId) {
        this(context, R.style.SSdkCustomDialog, layoutResId);
    }

    public CustomDialog(Context context, int themeResId, int layoutResId) {
        super(context, themeResId);
        // The context must be an Activity, or this cast throws ClassCastException.
        this.ownerActivity = (Activity)context;
        this.layoutRes = layoutResId;
    }


}
