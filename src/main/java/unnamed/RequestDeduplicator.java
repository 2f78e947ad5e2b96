/*
 * Sends a test-match request at most once per key. A key that succeeded is remembered in a
 * persistent MMKV store, and a key whose request is in flight is kept in an in-memory list.
 * fetchIfAbsent checks both, marks the key pending and posts through JsonRequestService. The
 * success callback stores the flag, while the error callback only clears the pending entry, so a
 * failed key can be tried again later.
 */
package unnamed;

import com.android.volley.VolleyError;
import com.tencent.mmkv.MMKV;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 全局请求逻辑
 */
public class RequestDeduplicator {
    private static final String storeName = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile RequestDeduplicator instance;
    private final List<String> pendingRequests = new CopyOnWriteArrayList<>();

    private RequestDeduplicator() {
    }

    public static RequestDeduplicator getInstance() {
        if (instance == null) {
            synchronized (RequestDeduplicator.class) {
                if (instance == null) {
                    instance = new RequestDeduplicator();
                }
            }
        }
        return instance;
    }

    /**
     * 请求返回失败
     */
    private void onRequestError(TestMatchInfo info, String key, VolleyError error) {
        StringDecoder.decode(new byte[]{}, new byte[]{});
        String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + info.toString() + StringDecoder.decode(new byte[]{}, new byte[]{}) + error.getMessage();
        // No flag is stored on error, so the next fetchIfAbsent for this key sends again.
        pendingRequests.remove(key);
    }

    /**
     * 请求返回成功
     */
    private void onRequestSuccess(String key, TestMatchInfo info, JSONObject response) {
        MMKV store = MmkvProvider.getMmkv(storeName);
        // Without a store nothing is persisted, so a later call with the same key sends again once
        // this one leaves the pending list.
        if (store != null) {
            store.encode(key, true);
        }
        StringDecoder.decode(new byte[]{}, new byte[]{});
        String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + info.toString() + StringDecoder.decode(new byte[]{}, new byte[]{});
        pendingRequests.remove(key);
    }

    /**
     * 外部调用入口
     *
     * @param info 请求参数对象
     */
    public void fetchIfAbsent(TestMatchInfo info) {
        // The key is owner followed by testName with no separator; for example, owner "u1" and
        // testName "7" give "u17".
        final String key = info.owner + info.testName;
        try {
            MMKV store = MmkvProvider.getMmkv(storeName);
            if (null != store && store.decodeBool(key)) {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + info.toString() + StringDecoder.decode(new byte[]{}, new byte[]{});
                return;
            }
            if (pendingRequests.contains(key)) {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + info.toString() + StringDecoder.decode(new byte[]{}, new byte[]{});
                return;
            }
            // Added before posting, so a second call made while the request is in flight returns
            // at the pending check.
            pendingRequests.add(key);
            StringDecoder.decode(new byte[]{}, new byte[]{});
            String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + info.toString() + StringDecoder.decode(new byte[]{}, new byte[]{});
            JsonRequestService.getInstance().postRequest(
                    info,
                    response -> onRequestSuccess(key, info, response),
                    error -> onRequestError(info, key, error)
            );
        } catch (Exception e) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + info.toString() + StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getMessage();
            // Clears the pending entry if posting throws, so the key is not left blocked.
            pendingRequests.remove(key);
        }
    }
}
