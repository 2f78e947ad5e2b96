/*
 * Keeps a single string value in a PreferenceStore2 opened on the app context, so saveValue and
 * getValue always use one fixed key.
 */
package unnamed;

public class AdStoreHolder {
    private final PreferenceStore2 store;

    public AdStoreHolder() {
        store = new PreferenceStore2(AdSdk.getApp(), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public void saveValue(String value) {
        store.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
    }

    public String getValue() {
        return store.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }
}
