package unnamed;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Test helper: records the events that reach the app's event pipeline (EventDispatcher, the way into the stat store)
 * through the dispatcher's own filter, and keeps them out of the store. Every hidden key is "", so an event's
 * data is read with optString("").
 */
final class EventPipelineSpy implements EventFilter {

    final List<JSONObject> events = new CopyOnWriteArrayList<>();
    final List<String> names = new CopyOnWriteArrayList<>();

    static EventPipelineSpy install() {
        EventPipelineSpy spy = new EventPipelineSpy();
        EventDispatcher.getInstance(AdSdk.getApp()).setFilter(spy);
        return spy;
    }

    static void uninstall() {
        EventDispatcher.getInstance(AdSdk.getApp()).setFilter(null);
    }

    @Override
    public boolean shouldIntercept(String eventName, JSONObject eventData) {
        names.add(eventName);
        events.add(eventData == null ? new JSONObject() : eventData);
        return true;
    }

    boolean has(String value) {
        for (JSONObject event : events) {
            if (value.equals(event.optString(""))) {
                return true;
            }
        }
        return false;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
