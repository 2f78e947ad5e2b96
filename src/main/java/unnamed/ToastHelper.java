/*
 * Shows toasts on the main thread through MainThreadExecutor, so callers on any thread can use it;
 * every toast is built on the application context.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows short toasts from any thread.
 */
public class ToastHelper {

    private ToastHelper() {
    }

    public static Toast makeText(Context context, String text, int duration) {
        // Building on the application context keeps the toast from holding the passed activity.
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }

    public static void showToast(Context context, String text) {
        showToast(context, text, false);
    }

    /** Shows the text on the main thread; longDuration picks Toast.LENGTH_LONG. */
    public static void showToast(final Context context, final String text, final boolean longDuration) {
        // A null context or empty text shows nothing and queues no work.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                makeText(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }
}
