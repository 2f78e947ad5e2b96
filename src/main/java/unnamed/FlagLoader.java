package unnamed;

import android.content.Context;

/**
 * Loads an on/off flag from the server, answering a cached value while it is fresh.
 */
public interface FlagLoader {

    /** Forgets the cached flag. */
    void reset(Context context);

    void load(Callback2<Boolean> callback);
}
