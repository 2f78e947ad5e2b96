/*
 * Persists one on/off flag in a PreferenceStore2 opened on the AdSdk app under a fixed name, and
 * reads default to true when nothing was stored.
 */
package unnamed;

public class SettingsManager {
  private final PreferenceStore2 store;
  public SettingsManager() {
    this.store =
        new PreferenceStore2(AdSdk.getApp(), StringDecoder.decode(new byte[]{}, new byte[]{}));
  }

  public void setEnabled(boolean enabled) {
    this.store.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), enabled);
  }
  public boolean isEnabled() {
    return this.store.getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
  }
}
