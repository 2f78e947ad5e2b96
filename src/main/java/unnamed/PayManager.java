package unnamed;

/**
 * Holds the callback of the WeChat payment in progress, until WXEntryActivity hands back WeChat's answer.
 */
public class PayManager {

    private static final PayManager INSTANCE = new PayManager();

    private PayCallback callback;

    private PayManager() {
    }

    public static PayManager getInstance() {
        return INSTANCE;
    }

    public synchronized PayCallback getCallback() {
        return callback;
    }

    public synchronized void setCallback(PayCallback callback) {
        this.callback = callback;
    }
}
