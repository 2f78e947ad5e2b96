/*
 * Wraps one shared ConfigApi built on the application context and merges its success and error
 * callbacks into one ResultCallback: a non-null config goes to onSuccess, and a null config or an
 * error goes to onFailure with a message.
 */
package unnamed;

import android.content.Context;

/**
 * Fetches the global ad config (ConfigApi) and answers with the mapped AdConfig2, or with the failure message.
 */
public class AdConfigLoader {
    private static volatile AdConfigLoader instance;
    private final ConfigApi api;

    private AdConfigLoader(Context context) {
        api = new ConfigApi(context.getApplicationContext());
    }

    public static AdConfigLoader getInstance(Context context) {
        // Double-checked locking: only the first caller's context builds the API, and contexts
        // passed in later calls are ignored.
        if (instance == null) {
            synchronized (AdConfigLoader.class) {
                if (instance == null) {
                    instance = new AdConfigLoader(context);
                }
            }
        }
        return instance;
    }

    public void fetch(final ResultCallback<AdConfig2> callback) {
        api.requestGlobalConfig(config -> {
            if (callback == null) {
                return;
            }
            if (config != null) {
                callback.onSuccess(config);
            } else {
                callback.onFailure("empty global config");
            }
        }, error -> {
            if (callback != null) {
                // An error whose message is null still gives the text "null" through
                // String.valueOf.
                callback.onFailure(error != null ? String.valueOf(error.getMessage()) : "global config request failed");
            }
        });
    }
}
