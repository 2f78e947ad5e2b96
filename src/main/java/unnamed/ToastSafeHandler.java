package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

/**
 * Wraps a toast's handler so that a toast whose window token is gone (WindowManager.BadTokenException, seen on
 * Android 7.1) is dropped instead of crashing the app.
 */
public class ToastSafeHandler extends Handler {

    private final Handler original;

    public ToastSafeHandler(Handler original) {
        super(original.getLooper());
        this.original = original;
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (WindowManager.BadTokenException ignored) {
        }
    }

    @Override
    public void handleMessage(Message msg) {
        original.handleMessage(msg);
    }
}
