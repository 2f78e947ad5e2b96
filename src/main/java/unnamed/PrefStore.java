/*
 * Lazily created singleton that reads and writes one string under a fixed decoded key through
 * MediaStoreKeyValue.
 */
package unnamed;

public class PrefStore {

    private static volatile PrefStore instance;
    private final static String storageKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    private PrefStore() {
    }

    public static PrefStore getInstance() {
        if (instance == null) {
            synchronized (PrefStore.class) {
                if (instance == null) {
                    instance = new PrefStore();
                }
            }
        }
        return instance;
    }

    public void setStoredValue(String value) {
        MediaStoreKeyValue.getInstance().putValue(storageKey, value);
    }

    public String getStoredValue() {
        // Passes an empty string as the fallback for when no value is stored.
        return MediaStoreKeyValue.getInstance().getValue(storageKey, "");
    }
}
