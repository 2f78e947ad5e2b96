/*
 * Caches the app configuration and user profile in memory, reloads them from MMKV under keys
 * derived from the device OAID, and fetches fresh copies through ApiRequester. Config requests
 * enter through requestConfig and reach fetchConfig, which queues callbacks in pendingCallbacks
 * and uses the requesting flag to admit a single network call. The Volley response or error is
 * posted to the main thread, where handleConfigResponse or a notify method settles every queued
 * callback and clears the list. User info follows a simpler path with one callback per request.
 * The class also forwards two login entry points to LoginManager and records user ids for
 * analytics.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.basis.componentprovider.account.alipay.AlipayAuthBean;
import com.syvetor.basis.componentprovider.push.IPushService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class AppConfigManager {

    /**
     * Callbacks waiting on the in-flight config request. The success path and both failure paths
     * drain and clear this list, so each queued caller is answered once.
     */
    private List<ConfigCallback> pendingCallbacks = new ArrayList<>();

    /**
     * Set from the moment fetchConfig starts a request until a response or error handler resets
     * it; compareAndSet on this flag keeps a second request from starting while one is pending.
     */
    private AtomicBoolean requesting = new AtomicBoolean(false);

    private final IPushService pushService = ComponentManager.Companion.getInstance().getPushService();

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile AppConfigManager instance;

    /**
     * In-memory config. Once it is non-null, fetchConfig answers from it without a network call.
     */
    private AppConfig config;

    private UserInfo2 userInfo;

    private AppConfigManager() {
    }

    /**
     * Runs on the main thread via onConfigResponse. A null parse result is treated as failure and
     * routed to notifyConfigError, which also resets requesting. Otherwise the config is stored by
     * saveConfig before any callback fires, so a callback that calls getConfig sees the new value.
     */
    private void handleConfigResponse(JSONObject jsonObject) {
        AppConfig mAppConfig = JSON.parseObject(jsonObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{})), AppConfig.class);
        if (mAppConfig == null) {
            notifyConfigError();
            return;
        }
        // The channel id defaults to an empty string, and in that case saveConfig keys the cache
        // by the OAID instead.
        String channelsId = jsonObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        saveConfig(channelsId, mAppConfig);
        // Cleared before the callbacks run. From here on config is set, so later fetchConfig calls
        // return the cached value directly.
        requesting.set(false);
        for (ConfigCallback callback : pendingCallbacks) {
            if (callback != null) {
                callback.onSuccess(mAppConfig);
            }
        }
        pendingCallbacks.clear();
    }

    /**
     * Drops the singleton; the next getInstance builds a new one with empty fields. Being static
     * synchronized, it takes the same class lock as getInstance's inner block.
     */
    public static synchronized void reset() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Sets the in-memory config, pushes its userProperty to analytics, and persists the whole
     * object as JSON under a prefix plus the MD5 of the channel id. When the channel id is empty,
     * the current OAID is hashed instead.
     */
    private void saveConfig(String channelsId, AppConfig mAppConfig) {
        this.config = mAppConfig;
        SensorsDataHelper.setUserProperty(mAppConfig.userProperty);
        MMKV mmkv = MmkvProvider.getMmkv(StringDecoder.decode(new byte[]{}, new byte[]{}));
        String userConfig = JSON.toJSON(mAppConfig).toString();
        if (TextUtils.isEmpty(channelsId)) {
            channelsId = DeviceInfoHelper.getCurrentOaid(DebugFlags.isDebug());
        }
        mmkv.putString(StringDecoder.decode(new byte[]{}, new byte[]{}) + Md5Utils.md5(channelsId), userConfig);
    }

    private void logout() {
        SensorsDataHelper.reserved();
        ComponentManager.Companion.getInstance().getAccountService().logout();
    }

    /**
     * Failure path for an unusable response body or a request that threw while starting. It resets
     * requesting so the next fetchConfig can retry, then fails every queued callback with one
     * fixed message.
     */
    private void notifyConfigError() {
        requesting.set(false);
        for (ConfigCallback callback : pendingCallbacks) {
            if (callback != null) {
                callback.onFailure(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
        pendingCallbacks.clear();
    }

    /**
     * Drains the queue like notifyConfigError but passes the Volley error's message, which can be
     * null.
     */
    private void notifyConfigVolleyError(final VolleyError volleyError) {
        requesting.set(false);
        for (ConfigCallback callback : pendingCallbacks) {
            if (callback != null) {
                callback.onFailure(volleyError.getMessage());
            }
        }
        pendingCallbacks.clear();
    }

    /**
     * The unsynchronized first check skips the class lock once the instance exists. The second
     * check inside the lock stops two racing threads from both constructing one.
     */
    public static AppConfigManager getInstance() {
        if (instance == null) {
            synchronized (AppConfigManager.class) {
                if (instance == null) {
                    instance = new AppConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts LoginManager's phone login with a wrapper that forwards success, cancel and error
     * straight to callback, so callback must not be null.
     */
    public void loginAlipay(Context context, final AlipayCallback callback) {
        LoginManager.getInstance().loginWithPhone(context, new AlipayCallback() {

            @Override
            public void onSuccess(AlipayAuthBean authCodeBean) {
                callback.onSuccess(authCodeBean);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(String msg) {
                callback.onError(msg);
            }
        });
    }

    /**
     * Uses the same forwarding pattern over LoginManager's one-key login; every result, cancel and
     * error reaches callback unchanged.
     */
    public void loginWechat(Context context, final ResultCallback3 callback) {
        LoginManager.getInstance().loginWithOneKey(context, new ResultCallback3() {
            @Override
            public void onResult(CallbackResult result) {
                callback.onResult(result);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(String msg) {
                callback.onError(msg);
            }
        });
    }

    /**
     * Hands the response to the main thread, so handleConfigResponse and the success callbacks
     * always run there.
     */
    private void onConfigResponse(final JSONObject jsonObject) {
        MainThreadExecutor.post(
                new Runnable() {
                    @Override
                    public void run() {
                        handleConfigResponse(jsonObject);
                    }
                });
    }

    /**
     * Posts the Volley error to the main thread, so failure callbacks run on the same thread as
     * success callbacks.
     */
    private void onConfigVolleyError(final VolleyError volleyError) {
        MainThreadExecutor.post(
                new Runnable() {
                    @Override
                    public void run() {
                        notifyConfigVolleyError(volleyError);
                    }
                });
    }

    /**
     * A null id is ignored. An analytics event is tracked only when the id is non-empty and
     * differs from the user service's current id: with stored "a", a new "b" is tracked and "a"
     * again is not. The id is then saved to settings in every non-null case, including an empty
     * string.
     */
    public void setUserId(String openId) {
        if (openId == null) {
            return;
        }
        String openId2 = ComponentManager.Companion.getInstance().getUserService().getUserId();
        boolean firstLogin = !TextUtils.isEmpty(openId) && !openId.equals(openId2);
        if (firstLogin) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), openId);
                SensorsDataAPI.sharedInstance().track(StringDecoder.decode(new byte[]{}, new byte[]{}), jsonObject);
            } catch (Exception e) {
                // Failures while building or tracking the event are only printed, so the id is
                // still stored below.
                e.printStackTrace();
            }
        }
        PreferenceStore3 preferenceStore = PreferenceStore3.forSettings(AppUtils3.getApplication());
        preferenceStore.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), openId);
        preferenceStore.commit2();
    }

    /**
     * Caches the profile in memory and persists it as JSON under a key built the same way
     * getUserInfo builds its lookup key: prefix plus the OAID's String.hashCode().
     */
    private void saveUserInfo(UserInfo2 userInfo) {
        this.userInfo = userInfo;
        MMKV mmkv = MmkvProvider.getMmkv(StringDecoder.decode(new byte[]{}, new byte[]{}));
        String json = JSON.toJSON(this.userInfo).toString();
        String oaid = DeviceInfoHelper.getCurrentOaid(DebugFlags.isDebug());
        mmkv.putString(StringDecoder.decode(new byte[]{}, new byte[]{}) + oaid.hashCode(), json);
    }

    /**
     * Parses one field of the response into a profile. A null result fails the callback; otherwise
     * the profile is cached and persisted before success is reported. Outcomes are always posted
     * to the main thread, and a null callback still lets a valid profile be saved.
     */
    private void handleUserInfoResponse(final UserInfoCallback2 callback, final JSONObject jsonObject) {
        UserInfo2 newsUserInfo = JSON.parseObject(jsonObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{})), UserInfo2.class);
        if (newsUserInfo == null) {
            if (callback != null) {
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                });
            }
        } else {
            saveUserInfo(newsUserInfo);
            if (callback != null) {
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(newsUserInfo);
                    }
                });
            }
        }
    }

    /**
     * Answers at once when the config field is already set; only the field is checked, not the
     * MMKV copy that getConfig would read. Otherwise the callback joins the queue, and only the
     * caller that flips requesting from false to true sends the request. Three calls made before a
     * response queue three callbacks, send one request, and are all settled together.
     */
    private void fetchConfig(ConfigCallback callback) {
        if (config != null) {
            if (callback != null) {
                callback.onSuccess(config);
            }
            return;
        }
        if (callback != null) {
            pendingCallbacks.add(callback);
        }
        // Only one request runs at a time; later callers wait in pendingCallbacks.
        if (requesting.compareAndSet(false, true)) {
            try {
                ApiRequester.getInstance().requestConfig(
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                onConfigResponse(response);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                onConfigVolleyError(error);
                            }
                        });
            } catch (Exception e) {
                // If starting the request throws, the queued callbacks are failed and requesting
                // is reset on the main thread.
                MainThreadExecutor.post(() -> {
                    notifyConfigError();
                });
            }
        }
    }

    /**
     * Defers fetchConfig to MainThreadExecutor, so the callback may be answered after this method
     * returns.
     */
    public void requestConfig(ConfigCallback callback) {
        MainThreadExecutor.execute(() -> {
            fetchConfig(callback);
        }, false);
    }

    /**
     * Loads the persisted profile on the first call. If nothing is stored, the field stays null
     * and the lookup is repeated on the next call.
     */
    public UserInfo2 getUserInfo() {
        if (userInfo == null) {
            String oaid = DeviceInfoHelper.getCurrentOaid(DebugFlags.isDebug());
            userInfo = JSON.parseObject(MmkvProvider.getMmkv(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .getString(StringDecoder.decode(new byte[]{}, new byte[]{}) + oaid.hashCode(), null), UserInfo2.class);
        }
        return userInfo;
    }

    /**
     * Sends a new request on every call, with no cache check and no merging of concurrent calls.
     * Network errors are posted to the main thread, but an exception thrown while starting the
     * request is reported on the calling thread.
     */
    public void fetchUserInfo(UserInfoCallback2 callback) {
        try {
            ApiRequester.getInstance().requestUserInfo(
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(final JSONObject jsonObject) {
                            handleUserInfoResponse(callback, jsonObject);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(final VolleyError volleyError) {
                            if (callback != null) {
                                MainThreadExecutor.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onFailure(volleyError.getMessage());
                                    }
                                });
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
    }

    /**
     * When memory is empty, loads the config from MMKV using the MD5-of-OAID key first. A
     * successful load also makes fetchConfig skip its request, because fetchConfig checks this
     * same field.
     */
    public AppConfig getConfig() {
        if (config == null) {
            String oaid = DeviceInfoHelper.getCurrentOaid(DebugFlags.isDebug());
            MMKV mmkv = MmkvProvider.getMmkv(StringDecoder.decode(new byte[]{}, new byte[]{}));
            config = JSON.parseObject(mmkv.getString(StringDecoder.decode(new byte[]{}, new byte[]{}) + Md5Utils.md5(oaid), null), AppConfig.class);
            // Fall back to the entry keyed by the hash code of the id.
            if (config == null) {
                config = JSON.parseObject(mmkv.getString(StringDecoder.decode(new byte[]{}, new byte[]{}) + oaid.hashCode(), null), AppConfig.class);
            }
        }
        return config;
    }

    /**
     * Reads a stored id from the cache preferences and passes it to onSessionRefresh. If none is
     * stored yet, it reads once more after 2000 ms and passes whatever it finds, possibly null.
     */
    public void loadConfig() {
        try {
            PreferenceStore3 preferenceStore = PreferenceStore3.forCache(AppUtils3.getApplication());
            String string = preferenceStore.getString(StringDecoder.decode(new byte[]{}, new byte[]{}), null);
            if (!TextUtils.isEmpty(string)) {
                onSessionRefresh(string);
            } else {
                MainThreadExecutor.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                PreferenceStore3 preferenceStore = PreferenceStore3.forCache(AppUtils3.getApplication());
                                String string = preferenceStore.getString(StringDecoder.decode(new byte[]{}, new byte[]{}), null);
                                onSessionRefresh(string);
                            }
                        },
                        2000L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onSessionRefresh(String openId) {
    }
}
