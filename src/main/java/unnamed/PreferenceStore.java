/*
 * Singleton SwitchStore that keeps one boolean flag in the application's cache-backed
 * PreferenceStore3, reading false when the flag was never written.
 */
package unnamed;

public class PreferenceStore implements SwitchStore {

    public static PreferenceStore getInstance() {
        return PreferenceStore.InstanceHolder.getInstance();
    }

    @Override
    public boolean setEnabled(boolean show) {
        PreferenceStore3 store = PreferenceStore3.forCache(AppUtils3.getApplication());
        store.putBoolean(StringDecoder.decode(new byte[]{},
                new byte[]{}), show);
        // Returns whether commit2 reported success, so a caller can tell when the write failed.
        return store.commit2();
    }

    @Override
    public boolean isEnabled() {
        PreferenceStore3 store = PreferenceStore3.forCache(AppUtils3.getApplication());
        return store.getBoolean(StringDecoder.decode(new byte[]{},
                new byte[]{}), false);
    }

    /**
     * Holder idiom: INSTANCE is created when the holder class is first initialized, which happens
     * on the first getInstance call.
     */
    public static class InstanceHolder {
        private static final PreferenceStore INSTANCE = new PreferenceStore();

        private InstanceHolder() {}

        public static PreferenceStore getInstance() {
            return INSTANCE;
        }
    }
}
