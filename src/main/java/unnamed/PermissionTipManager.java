/*
 * Shows PermissionTipActivity with a message 500 ms after show is called, using a handler on the
 * main looper. Each show first cancels any pending tip and posts a dismiss event on EventBus, so
 * only the most recent message can be displayed.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talratra.guang.pack.activity.PermissionTipActivity;
import org.greenrobot.eventbus.EventBus;

public class PermissionTipManager {

    private Handler handler;

    /**
     * Read when the delayed message is handled, not when it is sent, so a later show replaces the
     * text.
     */
    private String pendingMessage;

    private final int messageWhat = 1;

    public PermissionTipManager() {
        handler = new TipHandler(Looper.getMainLooper());
    }

    /**
     * Static accessor through which the inner handler reads the pending text.
     */
    public static String getPendingMessage(PermissionTipManager manager) {
        return manager.pendingMessage;
    }

    public void show(String message) {
        // Cancelling first drops any earlier delayed message, so rapid calls produce one tip with
        // the last message.
        cancel();
        pendingMessage = message;
        Message msg = handler.obtainMessage(messageWhat);
        handler.sendMessageDelayed(msg, 500);
    }

    public void cancel() {
        handler.removeMessages(messageWhat);
        // The dismiss event is posted even when nothing is showing.
        EventBus.getDefault().post(new PermissionTipActivity.DismissEvent());
    }

    public class TipHandler extends Handler {
        public TipHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == messageWhat) {
                Context appContext = AdSdk.getApp();
                Intent intent = new Intent();
                // NEW_TASK is needed because the activity is started from the application context,
                // not from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(appContext, PermissionTipActivity.class);
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), getPendingMessage(PermissionTipManager.this));
                appContext.startActivity(intent);
            }
        }
    }
}
