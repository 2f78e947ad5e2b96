package unnamed;

public class SettingsManager {
  private final PreferenceStore store;
  public SettingsManager() {
    this.store =
        new PreferenceStore(AdSdk.getApp(), StringDecoder.decode(new byte[]{}, new byte[]{}));
  }

  public void setEnabled(boolean enabled) {
    this.store.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), enabled);
  }
  public boolean isEnabled() {
    return this.store.getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
  }
}
