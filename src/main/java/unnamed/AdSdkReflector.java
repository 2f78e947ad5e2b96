/*
 * Reaches SDK entry points in other modules by reflection, so this module compiles without them.
 * Each method loads a class by a decoded name and gets an instance, either from a static
 * no-argument getter or from a constructor, then invokes a decoded method on it. Every failure,
 * such as a missing class or method, is printed and swallowed. Callers see only a default result:
 * nothing for the void methods, null for objects and -1 for the version code.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;

import com.talratra.guang.base.log.LogConfigE;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 通过反射调用其他模块中的类
 */
public class AdSdkReflector {
    public static void initAdSdk(Application application) {
        try {
            Class<?> clazz = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Method method = clazz.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
            method.setAccessible(true);
            // The no-argument method is called with a null receiver, so it must be static; its
            // result becomes the receiver of the init call.
            Object reflector = method.invoke(null);

            Method initMethod = clazz.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    Application.class);
            initMethod.setAccessible(true);
            initMethod.invoke(reflector, application);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void launchWithActivity(Activity activity) {
        try {
            Class<?> clazz = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Here the instance comes from a constructor taking the Activity, so each launch
            // creates a new object.
            Constructor<?> c = clazz.getDeclaredConstructor(Activity.class);
            Object reflector = c.newInstance(activity);

            Method launchMethod = clazz.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
            launchMethod.setAccessible(true);
            launchMethod.invoke(reflector);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取日志配置
     */
    public static LogConfigE[] getLogConfigs() {
        try {
            Class<?> clazz = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Method method = clazz.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
            method.setAccessible(true);
            // A result of another type raises ClassCastException, which the catch turns into a
            // null return.
            return (LogConfigE[]) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getSdkChannel() {
        return callReflectStringMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), null);
    }

    public static int getSdkVersionCode() {
        try {
            // The version arrives as text with a decoded fallback. "123" parses to 123; null gives
            // -1; non-numeric text throws NumberFormatException, which is caught and also gives
            // -1.
            String verStr = callReflectStringMethod(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (verStr != null) {
                return Integer.parseInt(verStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    private static String callReflectStringMethod(String key, String defaultValue) {
        try {
            Class<?> clazz = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Method singletonGetter = clazz.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // The getter is invoked statically, and its result receives the two-String call with
            // key and defaultValue.
            Object sdkReflector = singletonGetter.invoke(null);
            Method method = clazz.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    String.class, String.class);
            method.setAccessible(true);
            return (String) method.invoke(sdkReflector, key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
