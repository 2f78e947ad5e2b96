package unnamed;

import android.app.Activity;
import android.app.Dialog;

import com.syvetor.basis.R;

/** Builds the small "please wait" dialog that CustomDialog shows and hides. */
public final class DialogUtils {
    private DialogUtils() {
    }

    public static Dialog buildDialog(Activity activity) {
        Dialog dialog = new Dialog(activity, R.style.customDialog);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
