package unnamed;

/** Outcome of starting a network plugin (AdPlatformManager.initAdapterAsync). */
public interface AdCallback {

    void onResult(boolean success, String message);
}
