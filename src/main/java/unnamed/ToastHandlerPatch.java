/*
 * Replaces the Handler held inside a Toast's internal object with a ToastSafeHandler, reaching it
 * through two reflected fields that are looked up once in the static initializer. If that lookup
 * fails, the fields stay null, so replaceToastHandler throws inside its own try, leaves the toast
 * unchanged and only prints a stack trace.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ToastHandlerPatch extends Toast {
    private static Field toastTnField;
    private static Field handlerField;

    public ToastHandlerPatch(Context context) {
        super(context);
    }

    // Looks up the Toast's internal field and the handler field of its type via reflection.
    static {
        try {
            toastTnField = Toast.class.getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
            toastTnField.setAccessible(true);
            handlerField = toastTnField.getType().getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
            handlerField.setAccessible(true);
        } catch (Exception ignored) {
        }
    }

    public static void replaceToastHandler(Toast toast) {
        try {
            Object tn = toastTnField.get(toast);
            // The existing handler is read before the field is overwritten and passed into the
            // wrapper; reversing these steps would lose it.
            Handler original = (Handler) handlerField.get(tn);
            handlerField.set(tn, new ToastSafeHandler(original));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
