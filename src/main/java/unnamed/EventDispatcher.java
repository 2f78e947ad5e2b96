/*
 * Routes tracked events to a single EventStoreImpl unless an optional filter intercepts them, in
 * which case the event is only logged and dropped. setFilter installs the filter and also
 * registers activity lifecycle callbacks that flush the store each time the number of started
 * activities falls to zero. The dispatcher is a lazily built singleton that uses double-checked
 * locking on a volatile field.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

public final class EventDispatcher implements EventSink {

    private static volatile EventDispatcher instance;

    private final EventSink reporter;

    private EventFilter filter;

    private EventDispatcher(Context context) {
        reporter = new EventStoreImpl(context);
    }

    /**
     * The context is used only by the call that creates the instance; contexts passed on later
     * calls are ignored.
     */
    public static EventDispatcher getInstance(Context context) {
        if (instance == null) {
            synchronized (EventDispatcher.class) {
                if (instance == null) {
                    instance = new EventDispatcher(context);
                }
            }
        }

        return instance;
    }

    @Override
    public void track(String eventName, JSONObject properties) {
        // With no filter set, every event is forwarded.
        boolean shouldFilter = filter != null && filter.shouldIntercept(eventName, properties);
        if (!shouldFilter) {
            reporter.track(eventName, properties);
        } else {
            String tag = StringDecoder.decode(new byte[]{}, new byte[]{});
            String message = StringDecoder.decode(new byte[]{},
                    new byte[]{});
            AdLogger.logDebug(tag, message + eventName + StringDecoder.decode(new byte[]{},
                    new byte[]{}));
        }

    }

    public void setFilter(EventFilter eventFilter) {
        this.filter = eventFilter;
        // Each call to setFilter registers a further set of callbacks, each with its own counter
        // and its own flush.
        Application app = ModuleRegistry.getInstance(AdConfig.class).getApplication();
        // Flush pending events once no activity is started any more
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            // Starts at zero when the callbacks are registered, so only activity starts seen after
            // that point are counted.
            private int startedCount = 0;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
            }

            private void flushIfIdle() {
                if (startedCount > 0) {
                    return;
                }

                EventDispatcher.this.flush();
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Example: two activities started gives 2; the first stop leaves 1 and skips the
                // flush, and the second stop reaches 0 and flushes.
                startedCount--;
                flushIfIdle();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    @Override
    public void flush() {
        reporter.flush();
    }

    /** Tracks the device-information event with the given properties. */
    public void report(JSONObject deviceInfo) {
        track(DEVICE_INFO_EVENT, deviceInfo);
    }

    public static final String DEVICE_INFO_EVENT = "device_info";
}
