/*
 * Wraps one SharedPreferences file. The typed getters return the caller's default when a key is
 * missing or holds another type. Each put opens its own editor and applies it, and putValue picks
 * the typed put from the value's runtime class.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * A SharedPreferences file opened by name; every put is written at once.
 */
public class PreferenceStore2 {

    private final SharedPreferences prefs;

    public PreferenceStore2(Context context, String name) {
        // MODE_PRIVATE keeps the file readable only by this app. Every instance opened with the
        // same name shares the same file.
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // The one-argument getters default to "", 0, 0L and false, so a missing key reads the same
        // as a stored default. contains tells the two apart.
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        try {
            return prefs.getString(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once, so a following get sees the value. The disk
        // write happens in the background and reports no result.
        prefs.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        try {
            return prefs.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue) {
        try {
            return prefs.getLong(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        try {
            return prefs.getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /** Stores a value by its type; null removes the key, other objects are kept as text. */
    @SuppressWarnings("unchecked")
    public void putValue(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        // A null value removes the key, so contains returns false afterwards.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            // Integer and Long are stored as different types. putValue(key, 5) stores an int, so a
            // later getLong(key) hits ClassCastException and returns its default of 0.
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else {
            // Any other type is stored as String.valueOf text. A Double of 2.5 becomes "2.5" and
            // can be read back only with getString.
            editor.putString(key, String.valueOf(value));
        }
        // A single apply commits whichever branch ran.
        editor.apply();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }
}
