package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.webkit.WebStorage;

import com.tencent.mmkv.MMKV;

import java.util.Map;
import java.util.Set;

/**
 * 配置访问类，用于操作配置文件中读、写数据。
 */
@SuppressWarnings({"unused", "UnusedDeclaration", "deprecation"})
public final class PreferenceStore3 {

    private static volatile PreferenceStore3 instance;

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private static void commitAsync(final SharedPreferences.Editor editor) {
            MainThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    editor.commit();
                }
            });
    }

    private PreferenceStore3() {
    }

    /**
     * 初始化，打开一个配置文件。
     *
     * @param context     上下文。
     * @param file        文件名。
     * @param mode        打开模式。
     *
     * @return PreferenceStore实例，若打开失败，则返回null。
     */
    public static PreferenceStore3 open(final Context context, String file, int mode) {
        if (context != null) {
            try {
                PreferenceStore3 preferenceStore = new PreferenceStore3();
                preferenceStore.prefs = context.getSharedPreferences(file, mode);
                preferenceStore.editor = preferenceStore.prefs.edit();
                return preferenceStore;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static PreferenceStore3 forSession(final Context context) {
        return open(context, StringDecoder.decode(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE);
    }

    public static PreferenceStore3 forSettings(final Context context){
        return open(context, StringDecoder.decode(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE);
    }

    public static PreferenceStore3 forCache(final Context context){
        return open(context, StringDecoder.decode(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE);
    }

    public static PreferenceStore3 forAccount(final Context context){
        return open(context, StringDecoder.decode(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE);
    }

    public static PreferenceStore3 getInstance(final Context context) {
        if (instance == null) {
            synchronized (PreferenceStore3.class){
                if (instance == null) {
                    instance = open(context , StringDecoder.decode(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE);
                }
            }
        }
        return instance;
    }

    public static void initAll(){
        PreferenceStore3.forAccount(AppUtils3.getApplication());
        PreferenceStore3.forSettings(AppUtils3.getApplication());
        PreferenceStore3.forCache(AppUtils3.getApplication());
    }

    private static void clearWebStorage() {
        WebStorage.getInstance().deleteAllData();
    }

    public static void clearAllData(final Context context) {
        PreferenceStore3.forSettings(context).clear2();
        PreferenceStore3.forCache(context).clear2();
        PreferenceStore3.forAccount(context).clear2();
        MMKV.defaultMMKV().clearAll();
        clearWebStorage();
    }

    /**
     * 注册SharedPreferences值变化监听。
     *
     * @param listener SharedPreferences值变化监听。
     */
    public void registerListener(final SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * 同步提交所有保存项。
     */
    public boolean commit2() {
        if (editor != null) {
            return editor.commit();
        }
        return false;
    }

    /**
     * 保存一个String值。
     *
     * @param key   键。
     * @param value 值。
     */
    public void putString(String key, String value) {
        if (editor != null) {
            editor.putString(key, value);
        }
    }

    /**
     * 保存一个Set<String>值。
     *
     * @param key   键。
     * @param value 值。
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void putStringSet(String key, Set<String> value) {
        if (editor != null) {
            editor.putStringSet(key, value);
        }
    }

    /**
     * 保存一个Int值。
     *
     * @param key   键。
     * @param value 值。
     */
    public void putInt(String key, int value) {
        if (editor != null) {
            editor.putInt(key, value);
        }
    }

    /**
     * 保存一个float值
     *
     * @param key   键
     * @param value 值。
     */
    public void putFloat(String key, float value) {
        if (editor != null) {
            editor.putFloat(key, value);
        }
    }

    /**
     * 保存一个long值
     *
     * @param key   键
     * @param value 值。
     */
    public void putLong(String key, long value) {
        if (editor != null) {
            editor.putLong(key, value);
        }
    }

    /**
     * 保存一个Boolean数值。
     *
     * @param key   键。
     * @param value 值。
     */
    public void putBoolean(String key, boolean value) {
        if (editor != null) {
            editor.putBoolean(key, value);
        }
    }

    /**
     * 在Runnable中提交所有保存项。
     */
    public void apply() {
        if (editor != null) {
            commitAsync(editor);
        }
    }

    /**
     * 解绑SharedPreferences值变化监听。
     *
     * @param listener SharedPreferences值变化监听。
     */
    public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * 获取一个String值，若不存在则返回默认值。
     *
     * @param key          键。
     * @param defaultValue 默认值。
     *
     * @return 当前获取的值，若为获取到则返回默认值传入的值。
     */
    public String getString(String key, String defaultValue) {
        if (prefs != null) {
            try {
                return prefs.getString(key, defaultValue);
            } catch (ClassCastException e) {
                // another type under the key (the hidden keys are all the same here) reads as the default
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * 获取一个int值，若不存在则返回默认值。
     *
     * @param key          键。
     * @param defaultValue 默认值。
     *
     * @return 当前获取的值，若为获取到则返回默认值传入的值。
     */
    public int getInt(String key, int defaultValue) {
        if (prefs != null) {
            try {
                return prefs.getInt(key, defaultValue);
            } catch (ClassCastException e) {
                // another type under the key (the hidden keys are all the same here) reads as the default
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * 获取一个float值，若不存在则返回默认值。
     *
     * @param key          键。
     * @param defaultValue 默认值。
     *
     * @return 当前获取的值，若为获取到则返回默认值传入的值。
     */
    public float getFloat(String key, float defaultValue) {
        if (prefs != null) {
            try {
                return prefs.getFloat(key, defaultValue);
            } catch (ClassCastException e) {
                // another type under the key (the hidden keys are all the same here) reads as the default
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * 获取一个long值，若不存在则返回默认值。
     *
     * @param key          键。
     * @param defaultValue 默认值。
     *
     * @return 当前获取的值，若为获取到则返回默认值传入的值。
     */
    public long getLong(String key, long defaultValue) {
        if (prefs != null) {
            try {
                return prefs.getLong(key, defaultValue);
            } catch (ClassCastException e) {
                // another type under the key (the hidden keys are all the same here) reads as the default
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * 获取一个boolean值，若不存在则返回默认值。
     *
     * @param key          键。
     * @param defaultValue 默认值。
     *
     * @return 当前获取的值，若为获取到则返回默认值传入的值。
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        if (prefs != null) {
            try {
                return prefs.getBoolean(key, defaultValue);
            } catch (ClassCastException e) {
                // another type under the key (the hidden keys are all the same here) reads as the default
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * 获取所有的配置项。
     *
     * @return 所有的配置项。
     */
    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    /**
     * 获取StringSet
     *
     * @return 对应的StringSet，若不存在则返回默认值
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public Set<String> getStringSet(String key, Set<String> defaultValues) {
        if (prefs != null) {
            try {
                return prefs.getStringSet(key, defaultValues);
            } catch (ClassCastException e) {
                // another type under the key (the hidden keys are all the same here) reads as the default
                return defaultValues;
            }
        }
        return defaultValues;
    }

    /**
     * 移除一个配置项。
     *
     * @param key 键。
     */
    public void remove2(String key) {
        prefs.edit().remove(key).commit();
    }

    /**
     * 判断配置，是否存在某一项。
     *
     * @param key 键。
     *
     * @return 如果存在，则返回true；否则返回false。
     */
    public boolean contains(String key) {
        boolean contains = false;
        if (prefs != null && key != null) {
            contains = prefs.contains(key);
        }
        return contains;
    }

    /**
     * 清除数据
     */
    public void clear2() {
        if (editor != null) {
            editor.clear().commit();
        } else if (prefs != null) {
            (editor = prefs.edit()).clear().commit();
        }
    }

    @SuppressLint("CommitPrefEdits")
    public void ensureEditor(){
        if (editor == null
                && prefs != null
                ) {
            editor = prefs.edit();
        }
    }
}
