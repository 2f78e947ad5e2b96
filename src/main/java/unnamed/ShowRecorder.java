/*
 * Singleton that counts ad shows and tracks a loading flag, both held in atomic fields. Each
 * change is also written to MMKV, and the private constructor reads both back, so they outlive the
 * process. requestAd sets loading and sends an analytics event. The success callback persists the
 * flag as set, and the error callback clears it.
 */
package unnamed;

import com.android.volley.VolleyError;
import com.tencent.mmkv.MMKV;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShowRecorder {
    private final AtomicLong showCount = new AtomicLong(0);

    private final AtomicBoolean loading = new AtomicBoolean(false);

    private static final String countKey = StringDecoder.decode(new byte[] {}, new byte[] {});
    private static final String shownKey = StringDecoder.decode(new byte[] {}, new byte[] {});

    /**
     * Error callback of requestAd: clears only the in-memory flag, so a later requestAd can send
     * again.
     */
    private void onError(VolleyError it) {
        loading.set(false);
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialisation
     * ensures there is one instance.
     */
    public static class Holder {
        private static final ShowRecorder INSTANCE = new ShowRecorder();

        private Holder() {}

        public static ShowRecorder getInstance() {
            return INSTANCE;
        }
    }

    public static ShowRecorder getInstance() {
        return Holder.getInstance();
    }

    public void recordShow() {
        // The count rises in memory and the new value is stored; for example, a restored 4 becomes
        // 5 and 5 is written.
        long nowCount = showCount.incrementAndGet();
        MmkvProvider.getMmkv(StringDecoder.decode(new byte[] {}, new byte[] {})).encode(countKey, nowCount);
        AdLogger.logDebug(StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}) + nowCount);
    }

    public void setLoading(boolean loading) {
        this.loading.set(loading);
        MmkvProvider.getMmkv(StringDecoder.decode(new byte[] {}, new byte[] {})).encode(shownKey, loading);
        AdLogger.logDebug(StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}));
    }

    public void requestAd() {
        // While loading is true, further calls return without sending another event.
        if (getInstance().isLoading()) {
            return;
        }

        loading.set(true);

        JSONObject adTriggerArgs = new JSONObject();
        try {
            adTriggerArgs.put(StringDecoder.decode(new byte[] {}, new byte[] {}), true);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        // On success, setLoading(true) keeps the flag set and stores it; only the error path
        // resets it.
        AnalyticsManager.getInstance().logEventWithCallbacks(adTriggerArgs, response -> getInstance().setLoading(true), error -> onError(error));
    }

    public boolean isLoading() {
        return loading.get();
    }

    public long getShowCount() {
        AdLogger.logDebug(StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}) + showCount);
        return showCount.get();
    }

    private ShowRecorder() {
        MMKV mmkv = MmkvProvider.getMmkv(StringDecoder.decode(new byte[] {}, new byte[] {}));
        // Restores the saved count and flag, with 0 and false as defaults when nothing is stored.
        showCount.set(mmkv.decodeLong(StringDecoder.decode(new byte[] {}, new byte[] {}), 0));
        loading.set(mmkv.decodeBool(StringDecoder.decode(new byte[] {}, new byte[] {}), false));
    }
}
