package unnamed;

/**
 * Keeps the time the app last left the foreground and how long a session may pause before it counts as new.
 */
public class TimedValueStore {

    /** Default pause after which a new session starts. */
    public static final long DEFAULT_TIMEOUT_MS = 30 * 1000L;

    private static final String STORE_NAME = "timed_value_store";
    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String KEY_TIMEOUT = "timeout_ms";

    private final PreferenceStore2 store;

    public TimedValueStore() {
        store = new PreferenceStore2(AdSdk.getApp(), STORE_NAME);
    }

    public long getTimestamp() {
        return store.getLong(KEY_TIMESTAMP);
    }

    public void saveTimestamp(long timeMillis) {
        store.putLong(KEY_TIMESTAMP, timeMillis);
    }

    public long getTimeoutMs() {
        return store.getLong(KEY_TIMEOUT, DEFAULT_TIMEOUT_MS);
    }
}
