/*
 * A registry used in two steps: register records classes by name, then init creates one instance
 * of each through its no-argument constructor, attaches the application and stores the instance
 * under the same name for getInstance.
 */
package unnamed;

import android.app.Application;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class ModuleRegistry {

    private static final Map<String, Class<?>> CLASSES = new HashMap<>();

    private static final Map<String, AdBaseInterface> INSTANCES = new HashMap<>();

    @Nullable
    public static <T extends AdBaseInterface> T getInstance(Class<T> clazz) {
        // Lookup is by canonical class name, so a module is found only if it was registered under
        // exactly that name; otherwise null is returned.
        AdBaseInterface model = INSTANCES.get(clazz.getCanonicalName());
        if (model != null) {
            return (T) model;
        }
        return null;
    }

    public static void register(String name, Class<?> clazz) {
        CLASSES.put(name, clazz);
    }

    public static void init(Application app) {
        // Once any instance exists, later calls do nothing, so classes registered after that are
        // never created. If every creation failed, the next call tries again.
        if (!INSTANCES.isEmpty()) { // 已经初始化了
            return;
        }

        for (Map.Entry<String, Class<?>> entry : CLASSES.entrySet()) {
            String name = entry.getKey();
            Class<?> clazz = entry.getValue();

            AdBaseInterface model;
            try {
                model = (AdBaseInterface) clazz.newInstance();
            } catch (Exception e) {
                model = null;
                AdLogger.logWarn(null, StringDecoder.decode(new byte[]{}, new byte[]{}) + clazz + StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            }

            if (model != null) {
                model.attach(app);
                INSTANCES.put(name, model);
            }
        }
    }
}
