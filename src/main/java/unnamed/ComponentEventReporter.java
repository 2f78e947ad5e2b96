/*
 * Forwards analytics events to the shared component event provider, but only those whose names
 * appear in a fixed allow list; all others are dropped silently.
 */
package unnamed;

import android.content.Context;

import com.syvetor.basis.componentprovider.ComponentManager;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ComponentEventReporter implements BaseActivity {
    private static final List<String> ALLOWED_EVENTS = Arrays.asList();

    @Override
    public void onEvent(Context context, String eventName, JSONObject properties) {
        if (ALLOWED_EVENTS.contains(eventName)) {
            ComponentManager.Companion.getInstance().getEventProvider().reportEvent(eventName, properties);
        }
    }
}
