package unnamed;

/** Passes a plugin-start outcome on to the wrapped callback, if any. */
public class AdCallbackWrapper implements AdCallback {
    private final AdCallback callback;

    public AdCallbackWrapper(AdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(boolean success, String message) {
        if (callback != null) {
            callback.onResult(success, message);
        }
    }
}
