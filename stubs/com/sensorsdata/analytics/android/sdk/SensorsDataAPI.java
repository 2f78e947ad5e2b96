/* Stand-in for the SensorsData Android SDK (com.sensorsdata.analytics.android.sdk, not served): keeps what it is
 * given in memory (events, distinct id, super properties, profile) so that a test can read it; sends nothing.
 * Only the members the project calls, written from its callers. */
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SensorsDataAPI {

    /** One tracked event as it was given. */
    public static final class Event {
        public final String name;
        public final JSONObject properties;

        Event(String name, JSONObject properties) {
            this.name = name;
            this.properties = properties;
        }
    }

    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();

    private SAConfigOptions options;
    private boolean started;
    private boolean dataCollectEnabled = true;
    private String distinctId;
    private final JSONObject superProperties = new JSONObject();
    private final JSONObject profile = new JSONObject();
    private final List<Event> events = new ArrayList<>();

    public static void startWithConfigOptions(Context context, SAConfigOptions configOptions) {
        synchronized (INSTANCE) {
            INSTANCE.options = configOptions;
            INSTANCE.started = true;
            INSTANCE.dataCollectEnabled = configOptions == null || !configOptions.dataCollectDisabled;
        }
    }

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public synchronized void enableDataCollect() {
        dataCollectEnabled = true;
    }

    public synchronized void identify(String id) {
        distinctId = id;
    }

    public synchronized void registerSuperProperties(JSONObject properties) {
        copyInto(properties, superProperties);
    }

    public synchronized void track(String eventName, JSONObject properties) {
        if (!dataCollectEnabled) {
            return;
        }
        JSONObject all = new JSONObject();
        copyInto(superProperties, all);
        copyInto(properties, all);
        events.add(new Event(eventName, all));
    }

    public void track(String eventName) {
        track(eventName, null);
    }

    public void trackInstallation(String eventName) {
        track(eventName, null);
    }

    public synchronized void profileSet(JSONObject properties) {
        copyInto(properties, profile);
    }

    public synchronized void profileSetOnce(JSONObject properties) {
        if (properties == null) {
            return;
        }
        Iterator<String> keys = properties.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!profile.has(key)) {
                try {
                    profile.put(key, properties.opt(key));
                } catch (JSONException ignored) {
                }
            }
        }
    }

    public void showUpWebView(WebView webView, boolean isSupportJellyBean, boolean enableVerify) {
        // The real SDK bridges the page's JS events; the stand-in has no bridge.
    }

    // ---- read-back for tests ----

    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized boolean isDataCollectEnabled() {
        return dataCollectEnabled;
    }

    public synchronized String getDistinctId() {
        return distinctId;
    }

    public synchronized JSONObject getSuperProperties() {
        return superProperties;
    }

    public synchronized JSONObject getProfile() {
        return profile;
    }

    public synchronized List<Event> getEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }

    public synchronized SAConfigOptions getOptions() {
        return options;
    }

    /** Forgets everything (between tests). */
    public synchronized void reset() {
        options = null;
        started = false;
        dataCollectEnabled = true;
        distinctId = null;
        events.clear();
        Iterator<String> keys = superProperties.keys();
        List<String> k = new ArrayList<>();
        while (keys.hasNext()) {
            k.add(keys.next());
        }
        for (String s : k) {
            superProperties.remove(s);
        }
        k.clear();
        keys = profile.keys();
        while (keys.hasNext()) {
            k.add(keys.next());
        }
        for (String s : k) {
            profile.remove(s);
        }
    }

    private static void copyInto(JSONObject from, JSONObject to) {
        if (from == null) {
            return;
        }
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                to.put(key, from.opt(key));
            } catch (JSONException ignored) {
            }
        }
    }
}
