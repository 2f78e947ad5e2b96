/*
 * clear removes every stored flag in the flag_store preferences; a null context is ignored, and
 * apply writes to disk in the background.
 */
package unnamed;

import android.content.Context;

/**
 * Stored server flags (a SharedPreferences file).
 */
public class FlagStore {

    private static final String STORE_NAME = "flag_store";

    private FlagStore() {
    }

    public static void clear(Context context) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
