/*
 * Gets a singleton from a class found by a decoded name, then reads a boolean flag from it, all
 * through reflection, and returns false whenever any step fails.
 */
package unnamed;

import android.os.Build;

import java.lang.reflect.Method;

public class ReflectionFlagChecker {

    public static boolean isReflectionFlagEnabled() {
        try {
            // Below API 21 the lookup is not attempted.
            if (Build.VERSION.SDK_INT < 21) {
                return false;
            }
            Class<?> clazz = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Method instanceMethod = clazz.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (instanceMethod == null) {
                return false;
            }
            // The instance comes from a static no-argument method, so invoke gets a null receiver.
            Object instance = instanceMethod.invoke(null);
            if (instance == null) {
                return false;
            }
            Method flagMethod = clazz.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (flagMethod == null) {
                return false;
            }
            Object result = flagMethod.invoke(instance);
            // A non-Boolean result falls through to false, as does any exception caught below.
            if (result instanceof Boolean) {
                return (boolean) result;
            }
        } catch (Throwable th) {
            if (DebugFlags.isDebug()) {
                th.printStackTrace();
            }
        }
        return false;
    }
}
