/*
 * Wraps the internal handler of a Toast with a ToastSafeHandler, reached through reflection on a
 * field of Toast and on a handler field inside that field's type. The static block looks up both
 * fields once. If the lookup fails they stay null, and hookToast then fails inside its try block
 * and only prints the stack trace.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ToastHook extends Toast {

    private static Field toastField;
    private static Field handlerField;
    static {
        try {
            toastField = Toast.class.getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
            toastField.setAccessible(true);
            handlerField = toastField.getType().getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
            handlerField.setAccessible(true);
        } catch (Exception exception) {
        }
    }

    public ToastHook(Context context) {
        super(context);
    }

    // Replaces the handler inside the toast's inner object with a ToastSafeHandler wrapping it.
    public static void hookToast(Toast toast) {
        try {
            Object toastObject = toastField.get(toast);
            Handler innerHandler = (Handler)handlerField.get(toastObject);
            // Calling this twice on one toast wraps the existing ToastSafeHandler again.
            Handler litterHandler = new ToastSafeHandler(innerHandler);
            handlerField.set(toastObject, litterHandler);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

}
