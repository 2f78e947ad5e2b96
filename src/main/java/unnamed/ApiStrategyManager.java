/*
 * Singleton that loads ad strategies through AdStrategyApi and keeps a three-value load state set
 * by the first fetchStrategy result. Callbacks registered before that result are queued and later
 * released on the main thread. File and JSON loads build a ReportData whose secondary items are
 * resolved through the shared AdStrategyCache before the listener runs. Settings go through
 * DownloadManager2, and a successful submit is then applied to the cache.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.talratra.guang.adcore.ad.data.pb.AdAutoStrategyFileProto;
import com.talratra.guang.adcore.ad.data.pb.AdAutoStrategyProto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiStrategyManager {

    public static final boolean DEBUG_ENABLED = false;
    public static final int STATE_LOADED = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_IDLE = 0;

    private static final String TAG = StringDecoder.decode(new byte[0], new byte[0]);

    private final AdStrategyApi cache = new AdStrategyApi(AdSdk.getApp());
    // Callbacks waiting until the first strategy request has finished
    private final List<ResultCallback5<Boolean>> pendingCallbacks = new ArrayList<>();
    /**
     * Starts IDLE and changes only in the fetchStrategy handlers. A success sets LOADED. An error
     * sets FAILED only while still IDLE, so a later failure never replaces LOADED.
     */
    private int state = STATE_IDLE;
    private final AdStrategyCache dataSource = AdStrategyCache.getInstance();
    private final DownloadManager2 remote;

    /**
     * Registers this manager as the cache's listener, then builds DownloadManager2 over the same
     * cache, so downloads and listener events share one store.
     */
    public ApiStrategyManager() {
        dataSource.setListener(this);
        remote = new DownloadManager2(dataSource);
    }

    /**
     * Static accessor the anonymous callback in submitStrategy uses to reach the cache.
     */
    public static AdStrategyCache getDataSource(ApiStrategyManager apiStrategyManager) {
        return apiStrategyManager.dataSource;
    }

    public static ApiStrategyManager getInstance() {
        return Holder.getInstance();
    }

    private void handleSuccess(ResultCallback<ReportData> callback, AdAutoStrategyProto.AdAutoStrategyResponse adAutoStrategyResponse) {
        // The state is set before pending callbacks are flushed. A callback added afterwards
        // therefore sees LOADED and runs at once instead of being queued.
        state = STATE_LOADED;
        callback.onSuccess(AdStrategyConverter.convertResponse(adAutoStrategyResponse));
        flushCallbacks(true);
    }

    /**
     * Posts every queued callback to the main thread with the same result, then empties the list
     * so each one runs only once.
     */
    private void flushCallbacks(final boolean result) {
        synchronized (pendingCallbacks) {
            if (pendingCallbacks.size() > 0) {
                AdLogger.logWarn(null, StringDecoder.decode(new byte[0], new byte[0]));
            }
            for (final ResultCallback5<Boolean> cb : pendingCallbacks) {
                HandlerUtil.postToMainThread(() -> cb.onResult(result));
            }
            pendingCallbacks.clear();
        }
    }

    /**
     * The caller's failure callback runs first. The queued ready-callbacks then all receive false,
     * even if an earlier fetch had already succeeded.
     */
    private void handleError(ResultCallback<ReportData> callback, VolleyError volleyError) {
        callback.onFailure(volleyError.getMessage());
        if (state == STATE_IDLE) {
            state = STATE_FAILED;
        }
        flushCallbacks(false);
    }

    private void handleJsonResponse(Callbacks.SuccessCallback<ReportData> listener, JSONObject jsonObj) {
        ReportData adAutoStrategy = new ReportData();
        ArrayList<ReportData.Section> arrayList = new ArrayList<>();
        adAutoStrategy.setSecondaryItems(arrayList);
        // The first array is parsed straight into Section objects and goes to the front of the
        // list. The second is resolved asynchronously, and its results are appended after the
        // directly parsed ones. The listener, which may be null, is notified only inside the
        // resolve callback.
        List<ReportData.Section> abList = JSON.parseArray(jsonObj.optJSONArray(StringDecoder.decode(new byte[0], new byte[0])).toString(), ReportData.Section.class);
        arrayList.addAll(abList);
        JSONArray arr = jsonObj.optJSONArray(StringDecoder.decode(new byte[0], new byte[0]));
        dataSource.resolveFromJson(arr, list -> {
            arrayList.addAll(list);
            if (listener != null) {
                listener.onSuccess(adAutoStrategy);
            }
        });
    }

    private void handleFileResponse(Callbacks.SuccessCallback<ReportData> listener, AdAutoStrategyFileProto.AdAutoStrategyFileResponse adAutoStrategyFileResponse) {
        ReportData adAutoStrategy = AutoStrategyBuilder.fromResponse(adAutoStrategyFileResponse);
        ArrayList<ReportData.Section> arrayList = new ArrayList<>();
        ArrayList<ReportData.Section> abList = adAutoStrategy.getPrimaryItems();
        arrayList.addAll(abList);
        // Each primary item is cached before the secondary items are resolved. The secondary list
        // is then replaced with all primary items followed by the resolved items.
        for (ReportData.Section ab : abList) {
            dataSource.cacheItem(ab);
        }
        dataSource.resolveItems(adAutoStrategy.getSecondaryItems(), list -> {
            arrayList.addAll(list);
            adAutoStrategy.setSecondaryItems(arrayList);

            if (listener != null) {
                listener.onSuccess(adAutoStrategy);
            }
        });
    }

    /**
     * Unlike fetchStrategy, neither this load nor loadFromNetwork touches the load state or the
     * pending callbacks.
     */
    public void loadFromFile(Callbacks.SuccessCallback<ReportData> listener, Callbacks.ErrorCallback errorListener) {
        cache.requestStrategyFile(adAutoStrategyFileResponse -> handleFileResponse(listener, adAutoStrategyFileResponse), errorListener);
    }

    public void fetchStrategy(ResultCallback<ReportData> cb) {
        cache.requestStrategy(adAutoStrategyResponse -> handleSuccess(cb, adAutoStrategyResponse), volleyError -> handleError(cb, volleyError));
    }

    /**
     * Only a successful fetch is applied to the cache; failures are ignored.
     */
    public void submitStrategy(String key, String value) {
        remote.fetch(key, value, new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                getDataSource(ApiStrategyManager.this).loadAndApply(key, value);
            }

            @Override
            public void onFailure(String s) {}
        });
    }

    /**
     * True for both LOADED and FAILED, meaning only that a first fetch result has arrived.
     */
    public boolean isLoaded() {
        return state != STATE_IDLE;
    }

    public void saveSetting(String ab, String setting) {
        remote.prefetch(ab, setting);
    }

    public void requestSetting(String ab, String setting, ResultCallback<String> cb) {
        remote.fetch(ab, setting, cb);
    }

    public void addReadyCallback(ResultCallback5<Boolean> cb) {
        // Reads the state once so the branch and the reported result agree. If a result already
        // exists, the callback runs on the caller's thread and receives true only for LOADED.
        int currentState = state;
        if (currentState == STATE_IDLE) {
            synchronized (pendingCallbacks) {
                AdLogger.logWarn(null, StringDecoder.decode(new byte[0], new byte[0]));
                pendingCallbacks.add(cb);
            }
        } else {
            cb.onResult(currentState == STATE_LOADED);
        }
    }

    public void removeReadyCallback(ResultCallback5<Boolean> cb) {
        synchronized (pendingCallbacks) {
            pendingCallbacks.remove(cb);
        }
    }

    public void loadFromNetwork(Callbacks.SuccessCallback<ReportData> listener, Callbacks.ErrorCallback errorListener) {
        cache.requestJsonStrategy(jsonObject -> handleJsonResponse(listener, jsonObject), errorListener);
    }

    /**
     * The instance is created when Holder is first initialized, on the first getInstance call, and
     * the JVM's class initialization makes that creation happen once.
     */
    public static final class Holder {
        private final static ApiStrategyManager INSTANCE = new ApiStrategyManager();

        private Holder() {}

        public static ApiStrategyManager getInstance() {
            return INSTANCE;
        }
    }
}
