/*
 * Manages the user session for the ad SDK: it gets a user from the network or from an MMKV cache,
 * keeps the current UserInfo and its bind flags, and stores the user, ctime and block number.
 * refreshUserInfo is the main entry point: it either applies a recent cached user or calls
 * api.fetchConfig, whose success or failure reaches applyUser or handleLoginError. Callers wait on
 * three callback lists (userCallbacks, errorCallbacks and pendingCallbacks), which those two
 * handlers drain and clear. loginWithAccount and bindThirdParty post reports whose responses
 * replace userInfo directly, without notifying the queued callbacks.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.tencent.mmkv.MMKV;
import com.talratra.guang.base.beans.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 用户会话管理器
 */
public class UserSessionManager2 {
    /**
     * Key under which saveCtime writes ctime into the cacheName store.
     */
    private static final String ctimeKey = StringDecoder2.decode(new byte[]{}, new byte[]{});
    private final AdApiClient api;
    /**
     * Success waiters added by refreshUserInfo. A non-empty list means a refresh is in flight.
     * Both lists are cleared by applyUser or handleLoginError.
     */
    private final List<Callbacks.SuccessCallback<UserInfo>> userCallbacks;
    private final List<Callbacks.ErrorCallback> errorCallbacks;
    /**
     * Null until a response or cached user is applied. While null, whenUserReady queues its
     * callback, and sendParamRequest and requestWithKey fail at once.
     */
    private UserInfo userInfo;
    private boolean weixinBound;
    private boolean aliBound;
    /**
     * Set only when a login fails and no cached user exists. It is reset before each fetchConfig
     * in refreshUserInfo, so whenUserReady fails fast only between a failure and the next attempt.
     */
    private boolean loginFailed = false;
    private long ctime;
    /**
     * True after refreshUserInfo applied a recent cached user. retryCachedRefresh uses it up once.
     */
    private boolean usingCachedUser = false;
    private static final String cacheName = StringDecoder2.decode(new byte[]{},
            new byte[]{});
    private static final String blockNumberKey = StringDecoder2.decode(new byte[]{},
            new byte[]{});
    /**
     * When positive, it takes the place of ctime in getEffectiveCtime.
     */
    private long blockNumber;
    private static final String userInfoKey = StringDecoder2.decode(new byte[]{}, new byte[]{});
    private static final String lastLoginTimeKey = StringDecoder2.decode(new byte[]{},
            new byte[]{});
    /**
     * Callbacks from whenUserReady. applyUser calls them with the user; handleLoginError calls
     * them with the error message.
     */
    private List<UserCallback> pendingCallbacks;

    /**
     * Reads the stored ctime and block number at construction; MMKV returns 0 for a missing key,
     * which both save methods also treat as "no value".
     */
    public UserSessionManager2(Context context) {
        this.api = new AdApiClient(context);
        this.userCallbacks = new CopyOnWriteArrayList<>();
        this.errorCallbacks = new CopyOnWriteArrayList<>();
        MMKV kv = MmkvProvider.getMmkv(StringDecoder2.decode(new byte[]{},
                new byte[]{}));
        this.ctime = kv.decodeLong(StringDecoder2.decode(new byte[]{}, new byte[]{}));
        this.blockNumber = kv.decodeLong(StringDecoder2.decode(new byte[]{},
                new byte[]{}));
        pendingCallbacks = new CopyOnWriteArrayList<>();
    }


    /**
     * A zero ctime is ignored, so a response without ctime keeps the stored value: saveCtime(0)
     * changes nothing, while saveCtime(1700) updates the field and the store.
     */
    private void saveCtime(long ctime) {
        if (ctime == 0) {
            return;
        }
        this.ctime = ctime;
        MMKV kv = MmkvProvider.getMmkv(cacheName);
        kv.encode(ctimeKey, this.ctime);
    }

    /**
     * 处理用户 JSON 数据
     */
    private void handleUserJson(JSONObject json) {
        // Converts the org.json object to text and parses it with fastjson. fromCache is false, so
        // the fresh user is stored and its timestamps are saved.
        UserInfo userInfo = com.alibaba.fastjson.JSON.parseObject(json.toString(), UserInfo.class);
        applyUser(userInfo, false);
    }


    /**
     * Returns null when nothing is stored, when the parse throws, or when the stored deviceId is
     * non-empty and differs from the current advertising id. A user without a deviceId is
     * accepted. The returned copy gets the current time as its timestamp.
     */
    private UserInfo loadCachedUser() {
        try {
            String payload = MmkvProvider.getMmkv(cacheName).decodeString(userInfoKey);
            if (!TextUtils.isEmpty(payload)) {
                UserInfo cached = JSON.parseObject(payload, UserInfo.class);
                if (!TextUtils.isEmpty(cached.getDeviceId())
                        && !cached.getDeviceId().equals(AdSdk.getAdvertisingId(AdSdk.getApp()))) {
                    return null;
                }
                cached.setCurrentTimeStamp(System.currentTimeMillis());
                return cached;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * 处理登录错误
     */
    private void handleLoginError(com.android.volley.VolleyError error) {
        // Falls back to the cache whatever its age, unlike the 30-minute check in refreshUserInfo.
        // Only with no usable cache is the failure reported to every waiter.
        UserInfo cached = loadCachedUser();
        if (cached != null) {
            applyUser(cached, true);
        } else {
            loginFailed = true;
            UserSessionManager.getInstance().onLoginStateChanged(false);
            for (Callbacks.ErrorCallback cb : errorCallbacks) {
                if (cb != null) cb.onError(error);
            }
            // Each pending waiter gets only the error message. Clearing after the loop means each
            // one is notified once.
            List<UserCallback> waiters = pendingCallbacks;
            if (waiters != null) {
                for (UserCallback cb : waiters) {
                    cb.onError(error.getMessage());
                }
                waiters.clear();
            }
        }
        // Both lists are cleared in either branch, so the next refreshUserInfo starts a new
        // request instead of queuing.
        userCallbacks.clear();
        errorCallbacks.clear();
    }

    /**
     * Silent refresh: it swaps in the user and bind flags and saves the timestamp, but notifies no
     * callbacks, reports no login state, and neither persists the user nor saves ctime.
     */
    private void updateUserInfo(JSONObject json) {
        UserInfo userInfo = com.alibaba.fastjson.JSON.parseObject(json.toString(), UserInfo.class);
        if (userInfo != null) {
            this.userInfo = userInfo;
            this.weixinBound = userInfo.isBindWeixinFlag();
            this.aliBound = this.userInfo.isBindAliFlag();
            DeviceInfo3.saveTimestamp(this.userInfo.getCurrentTimeStamp());
        }
    }

    /**
     * Stamps the current advertising id onto the caller's object before storing. This is the value
     * loadCachedUser later compares. The Runnable handed to HandlerUtil.cancelTask writes the user
     * JSON and the current time.
     */
    private void persistUser( final UserInfo info) {
            info.setDeviceId(AdSdk.getAdvertisingId(AdSdk.getApp()));
            HandlerUtil.cancelTask(new Runnable() {
                @Override
                public void run() {
                    MMKV kv = MmkvProvider.getMmkv(StringDecoder2.decode(new byte[]{},
                            new byte[]{}));
                    kv.encode(StringDecoder2.decode(new byte[]{},
                            new byte[]{}), JSON.toJSONString(info));
                    kv.encode(StringDecoder2.decode(new byte[]{},
                            new byte[]{}), System.currentTimeMillis());
                }
            });
    }

    /**
     * 处理登录结果
     */
    private void handleLoginResult(Callbacks.SuccessCallback<UserInfo> onSuccess, JSONObject json) {
        AdLogger.logInfo(StringDecoder2.decode(new byte[]{},
                new byte[]{}),
                StringDecoder2.decode(new byte[]{},
                new byte[]{}) + json);
        // Replaces the session user and stores it. weixinBound can only turn true here and
        // aliBound is left as it was. Only onSuccess is called; queued waiters are not.
        this.userInfo = com.alibaba.fastjson.JSON.parseObject(json.toString(), UserInfo.class);
        persistUser(this.userInfo);
        saveCtime(userInfo.getCtime());
        if (this.userInfo != null && this.userInfo.isBindWeixinFlag()) {
            this.weixinBound = true;
        }
        if (onSuccess != null) {
            onSuccess.onSuccess(this.userInfo);
        }
    }

    /**
     * 处理第三方绑定结果
     */
    private void handleBindAliResult(JSONObject json) {
        AdLogger.logInfo(StringDecoder2.decode(new byte[]{},
                new byte[]{}),
                StringDecoder2.decode(new byte[]{}, new byte[]{}) + json);
        // Same handling as handleLoginResult but with no callback. Only the weixin flag is read
        // from the response.
        this.userInfo = com.alibaba.fastjson.JSON.parseObject(json.toString(), UserInfo.class);
        persistUser(this.userInfo);
        saveCtime(userInfo.getCtime());
        if (this.userInfo != null && this.userInfo.isBindWeixinFlag()) {
            this.weixinBound = true;
        }
    }

    /**
     * Central success path. With a null user there is no login-state change, yet pending waiters
     * still get onSuccess(null). A cached user is not stored again and its timestamps are not
     * saved.
     */
    private void applyUser(UserInfo user, boolean fromCache) {
        userInfo = user;
        if (userInfo != null) {
            UserSessionManager.getInstance().onLoginStateChanged(true);
            weixinBound = userInfo.isBindWeixinFlag();
            aliBound = userInfo.isBindAliFlag();
            if (!fromCache) {
                DeviceInfo3.saveTimestamp(userInfo.getCurrentTimeStamp());
                saveCtime(userInfo.getCtime());
                persistUser(userInfo);
            }
            // Runs after userInfo is set, so the retried upload happens once a user is present.
            DeviceIdManager2.getInstance().retryPendingUpload();
            for (Callbacks.SuccessCallback<UserInfo> cb : userCallbacks) {
                if (cb != null) cb.onSuccess(userInfo);
            }
        }
        userCallbacks.clear();
        errorCallbacks.clear();
        List<UserCallback> waiters = pendingCallbacks;
        if (waiters != null) {
            for (UserCallback cb : waiters) {
                cb.onSuccess(userInfo);
            }
            waiters.clear();
        }
    }

    /**
     * Ignored when the id is empty or there is no user. It changes only the in-memory user;
     * nothing is stored.
     */
    public void setAliUserId(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            if (userInfo != null) {
                userInfo.setAliUserId(userId);
                userInfo.setBindAliFlag(true);
                this.aliBound = true;
            }
        }
    }

    /**
     * Needs a user; otherwise errorCallback is called at once, so it must not be null then. The
     * request sends a single parameter holding s.
     */
    public void sendParamRequest(String s, Callbacks.SuccessCallback<JSONObject> callback, Callbacks.ErrorCallback errorCallback) {
        if (userInfo == null) {
            errorCallback.onError(new VolleyError(StringDecoder2.decode(new byte[]{}, new byte[]{})));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(StringDecoder2.decode(new byte[]{},
                new byte[]{}), s);
        api.postBatch(params, callback, errorCallback);
    }

    /**
     * For example, blockNumber 0 and ctime 5 returns 5; blockNumber 8 returns 8 whatever ctime is.
     */
    public long getEffectiveCtime() {
        if (blockNumber > 0) {
            return blockNumber;
        }
        return ctime;
    }

    /**
     * Answers at once when the user or a failure is known; otherwise it queues. A queued callback
     * waits until a refresh completes through applyUser or handleLoginError.
     */
    public void whenUserReady(UserCallback callback) {
        if (userInfo != null) {
            callback.onSuccess(userInfo);
            return;
        }
        if (loginFailed) {
            callback.onError(StringDecoder2.decode(new byte[]{},
                    new byte[]{}));
            return;
        }
        if (pendingCallbacks != null) {
            pendingCallbacks.add(callback);
        }
    }

    public long getCtime() {
        return this.ctime;
    }

    /**
     * Fetches and parses a user for the caller only. Session state and the cache are not touched.
     */
    public void fetchUserInfo(Callbacks.SuccessCallback<UserInfo> onSuccess, Callbacks.ErrorCallback onError) {
        api.fetchList(
                json -> {
                    if (onSuccess != null) {
                        onSuccess.onSuccess(JSON.parseObject(json.toString(), UserInfo.class));
                    }
                },
                error -> {
                    if (onError != null) {
                        AdLogger.logWarn(StringDecoder2.decode(new byte[]{},
                                new byte[]{}),
                                StringDecoder2.decode(new byte[]{}, new byte[]{})
                                + error.getMessage());
                        onError.onError(error);
                    }
                }
        );
    }

    public UserInfo getUserInfo() {
        return this.userInfo;
    }

    /**
     * A null record fails at once. Missing extras become empty placement and SDK names. The
     * arguments are passed as SDK name, placement, ad name and ad type.
     */
    public void loginWithAccount(AdRecord adExtras, Callbacks.SuccessCallback<UserInfo> onSuccess, Callbacks.ErrorCallback onError) {
        if (adExtras == null) {
            if (onError != null) {
                onError.onError(new com.android.volley.VolleyError(StringDecoder2.decode(new byte[]{},
                        new byte[]{})));
            }
            return;
        }
        AdRecord.AdExtraInfo extras = adExtras.getExtra();
        String p = extras != null ? extras.getPlacement() : "";
        String sdkN = extras != null ? extras.getSdkName() : "";
        api.postReport(
                sdkN,
                p,
                adExtras.getAdName(),
                adExtras.getAdType(),
                json -> handleLoginResult(onSuccess, json),
                error -> {
                    AdLogger.logError(StringDecoder2.decode(new byte[]{},
                            new byte[]{}),
                            StringDecoder2.decode(new byte[]{},
                            new byte[]{}) + error.getMessage());
                    if (onError != null) {
                        onError.onError(error);
                    }
                }
        );
    }

    /**
     * Deduplicates: if a request is in flight, the callbacks just join the lists. If both
     * callbacks are null, nothing is queued, so a later call starts another request.
     */
    public void refreshUserInfo(Callbacks.SuccessCallback<UserInfo> onSuccess, Callbacks.ErrorCallback onError) {
        if (userInfo != null) {
            if (onSuccess != null) {
                onSuccess.onSuccess(userInfo);
            }
            return;
        }
        if (!userCallbacks.isEmpty() || !errorCallbacks.isEmpty()) {
            if (onSuccess != null) userCallbacks.add(onSuccess);
            if (onError != null) errorCallbacks.add(onError);
            AdLogger.logInfo(null,
                    StringDecoder2.decode(new byte[]{}, new byte[]{}));
            return;
        }
        if (onSuccess != null) userCallbacks.add(onSuccess);
        if (onError != null) errorCallbacks.add(onError);
        // Debug builds skip the cache and always hit the network.
        if (AdSdk.isDebug()) {
            loginFailed = false;
            api.fetchConfig(
                    this::handleUserJson,
                    error -> {
                        handleLoginError(error);
                    }
            );
            return;
        }
        // 缓存的用户信息在 30 分钟内有效时直接使用
        UserInfo cached = loadCachedUser();
        long lastLogin = MmkvProvider.getMmkv(cacheName).decodeLong(lastLoginTimeKey);
        // 30 * 60 * 1000 = 1,800,000 ms. A login 10 minutes ago (600,000 ms) uses the cache. A
        // missing timestamp reads as 0, which makes the difference huge, so the network is used.
        if (cached != null && System.currentTimeMillis() - lastLogin < 30 * 60 * 1000) {
            AdLogger.logInfo(null,
                    StringDecoder2.decode(new byte[]{},
                    new byte[]{}));
            usingCachedUser = true;
            applyUser(cached, true);
            return;
        }
        // Cleared before the request so that whenUserReady queues during this attempt instead of
        // failing.
        loginFailed = false;
        api.fetchConfig(
                this::handleUserJson,
                error -> handleLoginError(error)
        );
    }

    /**
     * After a cached login, it fetches once more quietly through updateUserInfo. The flag is
     * cleared before the call, and errors are dropped, so a failure is not retried by later calls.
     */
    public void retryCachedRefresh() {
        if (usingCachedUser) {
            usingCachedUser = false;
            api.fetchConfig(
                    this::updateUserInfo,
                    new Callbacks.ErrorCallback() {
                        @Override
                        public void onError(VolleyError error) {
                        }
                    }
            );
        }
    }

    /**
     * Skipped when weixin is already bound. A response replaces and stores the user through
     * handleBindAliResult; errors are only logged.
     */
    public void bindThirdParty(String sdkName, String appName, String placement, String adType) {
        if (this.weixinBound) {
            AdLogger.logInfo(StringDecoder2.decode(new byte[]{},
                    new byte[]{}),
                    StringDecoder2.decode(new byte[]{}, new byte[]{}));
            return;
        }
        api.postReport(
                sdkName,
                appName,
                placement,
                adType,
                json -> handleBindAliResult(json),
                error -> AdLogger.logError(StringDecoder2.decode(new byte[]{},
                        new byte[]{}),
                        StringDecoder2.decode(new byte[]{},
                        new byte[]{}) + error.getMessage())
        );
    }

    /**
     * Same guard and single-parameter batch post as sendParamRequest, carrying instanceKey.
     */
    public void requestWithKey(String instanceKey, Callbacks.SuccessCallback<JSONObject> onSuccess, Callbacks.ErrorCallback onError) {
        if (userInfo == null) {
            onError.onError(new com.android.volley.VolleyError(StringDecoder2.decode(new byte[]{}, new byte[]{})));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(StringDecoder2.decode(new byte[]{},
                new byte[]{}), instanceKey);
        api.postBatch(params, onSuccess, onError);
    }

    public boolean isWeixinBound() {
        return this.weixinBound;
    }

    /**
     * Zero is ignored, like in saveCtime. A negative value would be stored but never returned,
     * since getEffectiveCtime checks for values above zero.
     */
    public void saveBlockNumber(long bn) {
        if (bn == 0) {
            return;
        }
        this.blockNumber = bn;
        MMKV kv = MmkvProvider.getMmkv(cacheName);
        kv.encode(blockNumberKey, this.blockNumber);
    }

    public boolean isAliBound() {
        return this.aliBound;
    }
}
