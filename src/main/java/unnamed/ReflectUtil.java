package unnamed;

import java.lang.reflect.Field;

/**
 * Reads a declared field of an object through the class that declares it.
 */
public class ReflectUtil {

    private ReflectUtil() {
    }

    /**
     * Value of field {@code name} declared in {@code clazz}, read from {@code target}; null when the
     * target or class is null or the field can't be read.
     */
    public static Object getFieldValue(Object target, Class<?> clazz, String name) {
        if (target == null || clazz == null || name == null) {
            return null;
        }
        try {
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (Exception e) {
            return null;
        }
    }
}
