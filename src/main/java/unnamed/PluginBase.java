/*
 * Abstract base class for plugins, each identified by getIdentifier(), whose name defaults to that
 * identifier. start() runs the subclass's onStart and then reports success to an optional
 * callback. The running flag is changed only by stop() and resume(), and it starts out false.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

public abstract class PluginBase {

    /**
     * It is volatile so that isRunning() on another thread sees the latest stop or resume. start()
     * does not set it.
     */
    private volatile boolean running;
    public boolean enabled = true;

    public abstract String getIdentifier();

    public abstract void onStart(Context context, AdSlotConfig cfg);

    /**
     * onStart runs first and synchronously. The callback then always receives (true, null),
     * whatever onStart did.
     */
    public void start(Context ctx, AdSlotConfig cfg, ResultCallback cb) {
        onStart(ctx, cfg);
        if (cb != null) {
            cb.onResult(true, null);
        }
    }

    public void stop() {
        running = false;
    }

    public void resume() {
        running = true;
    }

    public String getName() {
        return getIdentifier();
    }

    public String getDescription() {
        return null;
    }

    public int getPriority() {
        return 0;
    }

    public boolean isRunning() {
        return running;
    }

    public void onMessage(String str) {
    }

    public void onResume(Activity activity) {
    }

    public void logStatus(boolean showToast) {
        AdLogger.logWarn(null, getIdentifier() + StringDecoder.decode(
                new byte[]{},
                new byte[]{}));
    }

    @Deprecated
    public boolean canHandle(int flags) {
        return true;
    }

    @Deprecated
    public boolean isSupportedLegacy(int flag) {
        return false;
    }

    public boolean isAsync() {
        return false;
    }

    public interface ResultCallback {
        void onResult(boolean isAd, String ad);
    }
}
