/*
 * Fetches a boolean flag through a remote config request and caches it for the current UTC day.
 * load answers from the cache when a value was stored today and a callback is given. Otherwise it
 * sends a request: on success, handleResponse stores the result; on error, false is reported
 * without caching. reset clears the cache and the stored flag.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

public class DailyFlagLoader implements FlagLoader {


    private boolean loaded = false;
    private long loadedAt = 0;
    private Boolean cachedValue;


    private boolean isSameDay(long otherAt) {
        long now = System.currentTimeMillis();
        // Rounding down to a multiple of 86,400,000 ms gives UTC midnight, so for now = 90,000,000
        // the day start is 86,400,000.
        long dayStart = now - (now % (24 * 60 * 60 * 1000));
        long otherDayStart = otherAt - (otherAt % (24 * 60 * 60 * 1000));
        return dayStart == otherDayStart;
    }

    private void handleResponse(Callback2<Boolean> callback, JSONObject response) {
        boolean result = false;
        if (response.has(StringDecoder.decode(new byte[]{},
                new byte[]{}))) {
            result = response.optBoolean(StringDecoder.decode(new byte[]{},
                    new byte[]{}), false);
        }
        // The result is cached even when the key is missing from the response, in which case it is
        // false.
        loaded = true;
        loadedAt = System.currentTimeMillis();
        cachedValue = result;
        if (callback != null) callback.onSuccess(result);
    }

    @Override
    public void reset(Context context) {
        loaded = false;
        loadedAt = 0;
        cachedValue = null;
        FlagStore.clear(context);
    }

    @Override
    public void load(Callback2<Boolean> callback) {
        // 当天已加载且有回调时直接返回缓存值，否则重新请求
        if (loaded && cachedValue != null && loadedAt > 0 && isSameDay(loadedAt) && callback != null) {
            callback.onSuccess(cachedValue);
            return;
        }

        AdConfigRequest2 request = new AdConfigRequest2(AdSdk.getApp());
        request.requestJson(
                response -> handleResponse(callback, response),
                // 如果接口返回失败，默认控制：失败回调false
                error -> {
                    // The cached state is left as it was, so the next load sends a new request.
                    if (callback != null) {
                        callback.onSuccess(false);
                    }
                });
    }


}
