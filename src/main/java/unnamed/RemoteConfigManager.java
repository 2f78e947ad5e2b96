/*
 * Keeps the report host list, the selected host and a test URL both in memory and in a private
 * SharedPreferences file. loadConfig refreshes the memory copy from the file and posts the
 * selected host to the main thread. saveConfig writes to both, and the getters read only the
 * memory copy. Every read and write of the three fields happens under this instance's lock, so a
 * getter never sees a half-loaded list.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Remote host configuration kept on the device: the hosts the reports may go to, the one selected, and a test
 * address. loadConfig reads it and answers with the selected host ("" when none is configured).
 */
public class RemoteConfigManager {
    private static final String PREFS = "remote_config";
    private static final String KEY_HOSTS = "hosts";
    private static final String KEY_SELECTED = "selected_url";
    private static final String KEY_TEST = "test_url";
    /**
     * Hosts are stored as one comma-joined string, so a host that contains a comma comes back as
     * two hosts on the next load.
     */
    private static final String SEPARATOR = ",";

    public interface Callback {
        void onResult(String selectedUrl);
    }

    /**
     * The field is volatile so that the double-checked lock in getInstance publishes a fully built
     * instance.
     */
    private static volatile RemoteConfigManager instance;

    private final List<String> availableHosts = new ArrayList<>();
    private String selectedUrl;
    private String testUrl;

    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            synchronized (RemoteConfigManager.class) {
                if (instance == null) {
                    instance = new RemoteConfigManager();
                }
            }
        }
        return instance;
    }

    /** Reads the stored configuration and answers on the main thread. */
    public void loadConfig(Context context, final Callback callback) {
        // The answer is captured inside the lock, so the posted callback reports the value as of
        // this load even if a saveConfig runs before it fires.
        final String result;
        synchronized (this) {
            // With a null context nothing is reloaded, and the answer is whatever is already in
            // memory.
            if (context != null) {
                SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                availableHosts.clear();
                String hosts = sp.getString(KEY_HOSTS, "");
                if (!TextUtils.isEmpty(hosts)) {
                    // Each entry is trimmed and blank entries are skipped. For example, " a.com,
                    // ,b.com" becomes [a.com, b.com].
                    for (String host : hosts.split(SEPARATOR)) {
                        if (!TextUtils.isEmpty(host.trim())) {
                            availableHosts.add(host.trim());
                        }
                    }
                }
                selectedUrl = sp.getString(KEY_SELECTED, null);
                // Falls back to the first host when no selection is stored. For example, hosts
                // "a,b" with no selected_url gives "a".
                if (TextUtils.isEmpty(selectedUrl) && !availableHosts.isEmpty()) {
                    selectedUrl = availableHosts.get(0);
                }
                testUrl = sp.getString(KEY_TEST, null);
            }
            result = selectedUrl != null ? selectedUrl : "";
        }
        if (callback != null) {
            // The callback always runs later on the main looper, even when loadConfig itself is
            // called on the main thread.
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
        }
    }

    /** Stores the hosts and the selected one (the first host when selected is empty). */
    public synchronized void saveConfig(Context context, List<String> hosts, String selected, String test) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        // Hosts saved here go into memory untrimmed and unfiltered, so for entries with spaces the
        // memory copy can differ from what a later reload produces.
        editor.putString(KEY_HOSTS, hosts != null ? TextUtils.join(SEPARATOR, hosts) : "");
        editor.putString(KEY_SELECTED, selected);
        editor.putString(KEY_TEST, test);
        editor.apply();
        availableHosts.clear();
        if (hosts != null) {
            availableHosts.addAll(hosts);
        }
        // The stored selected key keeps the raw value, and only the in-memory selection falls back
        // to the first host. loadConfig applies the same fallback when it reloads.
        selectedUrl = !TextUtils.isEmpty(selected) ? selected : (availableHosts.isEmpty() ? null : availableHosts.get(0));
        testUrl = test;
    }

    public synchronized String getSelectedUrl() {
        return selectedUrl;
    }

    public synchronized String getTestUrl() {
        return testUrl;
    }

    public synchronized List<String> getAvailableHosts() {
        // Returns a read-only snapshot copy, so callers can't change the list and later saves
        // don't show up in it.
        return Collections.unmodifiableList(new ArrayList<>(availableHosts));
    }
}
