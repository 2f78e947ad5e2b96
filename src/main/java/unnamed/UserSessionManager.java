/*
 * Process-wide singleton that keeps the SDK's user session. It restores login fields from
 * preferences when constructed, then fetches user info from the server by three request paths.
 * syncUserInfo reports device info and feeds the parsed AdStateInfo through remote config and the
 * strategy check into onUserInfoLoaded. fetchProfile does the same through SyncResponseListener
 * into storeUserInfo, and fetchUserInfoRemote sends the common request into applyResponseData.
 * Callers wait either as the single pendingCallback or in pendingListeners, which notifyListeners
 * drains. On a network error each path retries once while its own counter is zero, and after that
 * answers with status 500.
 */
package unnamed;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.talratra.guang.base.beans.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSessionManager {
    /**
     * This is volatile so the unlocked first read in getInstance sees a fully constructed instance
     * published by another thread.
     */
    private volatile static UserSessionManager instance = null;
    public int loginType;
    public boolean premium;
    /**
     * Null means no override. When set, isVipUser returns it in place of isVip, and
     * storeLoginState writes it to preferences.
     */
    public Boolean overrideState;
    /**
     * Holds the last full response parsed by syncUserInfo and is null until the first successful
     * sync. getUserInfo, getUserInfoAsync, trackAction, getChannel and shouldShowPrivacy read it.
     */
    private AdStateInfo userInfo;
    private PreferenceStore2 prefs;
    private String userId;
    private boolean isVip;


    /**
     * On Android Q and later the permission flag is set without any runtime check. On older
     * versions it depends on whether the permission is currently granted. Otherwise
     * handleSyncState sets it when state 1 or 2 arrives.
     */
    private UserSessionManager() {
        // 检查并初始化权限状态
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) || (ContextCompat.checkSelfPermission(AdSdk.getApp(), StringDecoder.decode(new byte[]{}, new byte[]{})) == PackageManager.PERMISSION_GRANTED)) {
            permissionGranted = true;
        }

        prefs = new PreferenceStore2(AdSdk.getApp(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        pendingListeners = new CopyOnWriteArrayList<>();

        // This runs last, because loadPrefs reads from prefs and needs it to exist.
        loadPrefs();
    }


    /**
     * The static accessors below let the anonymous callbacks read and write private state through
     * an explicit session reference.
     */
    public static AdStateInfo userInfoOf(UserSessionManager session) {
        return session.userInfo;
    }

    public static void applyResponse(UserSessionManager session, CommonConfig response, Boolean arg2) {
        session.applyResponseData(response, arg2);
    }

    public static int getErrorCount(UserSessionManager session) {
        return session.errorCount;
    }

    /**
     * This is set by markCacheFresh after a stored sync. Together with lastCheckTime it makes
     * syncUserInfo and scheduleDailySync skip work until the calendar day changes.
     */
    private boolean cacheFresh;

    /**
     * This stops overlapping device-info reports in syncUserInfo. It is cleared by
     * onUserInfoLoaded on success, or by the error callback before its single retry.
     */
    private boolean syncInProgress;

    /**
     * This is the re-entry guard for fetchProfile. It is cleared by storeUserInfo on success, or
     * by the error callback.
     */
    private boolean profileFetching;

    private long lastCheckTime;

    /**
     * This is the single waiter parked by getUserInfoAsync. A second call before a result arrives
     * replaces the first callback, which is then never answered.
     */
    private StateCallback pendingCallback;

    /**
     * There is one retry counter per request path: retryCount for syncUserInfo, errorCount for
     * fetchProfile and fallbackCount for fetchUserInfoRemote. Nothing in this class resets them,
     * so each path retries at most once for the life of the singleton.
     */
    private int retryCount = 0;

    private int errorCount = 0;

    private int fallbackCount = 0;

    /**
     * This is the re-entry guard for fetchUserInfoRemote. It is cleared in applyResponseData, or
     * by the error callback.
     */
    private boolean userRequestPending;

    private boolean initialized = false;

    /**
     * onLoginStateChanged(false) sets this, and nothing here clears it. From then on,
     * getUserInfoAsync and the non-privacy branch of requestUserInfo answer with -2.
     */
    private boolean sessionExpired;

    /**
     * This records that a premium-triggered config request was deferred because
     * AdSdk.isUserReady() was true. The next storeLoginState call with premium true then tries the
     * request again.
     */
    private boolean profilePending = false;

    /**
     * Bound to the main looper, so the delayed daily sync runs on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * This is true while a delayed sync is posted, so repeated scheduleDailySync calls in the
     * midnight window do not post a second one.
     */
    private boolean syncScheduled;

    /**
     * This is a per-device minute from 0 to 9. The value 0 also means "not yet computed", so a
     * device whose hash gives 0 recomputes it on each call and gets the same result.
     */
    private int randomMinute;


    /**
     * This parses the JSON string stored under its preference key into an AdStateInfo. It returns
     * null when the value is empty or missing, or when parsing throws.
     */
    private AdStateInfo loadCachedUserInfo() {
        try {
            String json = prefs.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (!TextUtils.isEmpty(json)) {
                return JSON.parseObject(json, AdStateInfo.class);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Created lazily on the first refreshSession call that has an Application, then reused for
     * later posts.
     */
    private JsonPostRequest loginClient;

    /**
     * Listeners from requestUserInfo that wait for the next response. notifyListeners calls each
     * of them once, then clears the list.
     */
    private List<UserInfoCallback> pendingListeners;

    /**
     * 登录完成标记
     */
    private boolean loginComplete = false;

    /**
     * 权限标记：true=权限已授权或系统版本无需授权
     */
    private boolean permissionGranted = false;

    /**
     * 就绪标记：true=已收到状态 3 或 4
     */
    private boolean foreground = false;

    /**
     * 挂起标记：true=有待发起的用户信息请求
     */
    private boolean pendingSync;

    /**
     * This runs on the main thread via onSyncStateChanged, and each branch acts only on the first
     * change of its flag. For example, state 3 with pendingSync set and privacy enabled starts
     * fetchUserInfoRemote, then syncUserInfo. A second state 3 does nothing.
     */
    private void handleSyncState(int state) {
        if (state == 1 || state == 2) {
            if (!permissionGranted) {
                permissionGranted = true;
                // The permission was the missing flag, so this retries the sync that syncUserInfo
                // may have skipped.
                syncUserInfo();
            }
        } else if ((state == 3 || state == 4) && !foreground) {
            foreground = true;
            // pendingSync means requestUserInfo parked a request until foreground. This replays it
            // through the path that matches the current privacy state.
            if (pendingSync) {
                if (PrivacyController.getInstance().isPrivacyEnabled()) {
                    fetchUserInfoRemote();
                } else if (loginComplete) {
                    fetchProfile();
                }
            }
            syncUserInfo();
        }
    }

    /**
     * Bridge for SyncResponseListener: it stores a profile result without the cache-fresh and
     * pendingCallback handling of onUserInfoLoaded.
     */
    public static void applyUserInfo(UserSessionManager session, AdStateInfo info, Boolean force) {
        session.storeUserInfo(info, force);
    }

    public static void applyUserInfoAndNotify(UserSessionManager session, AdStateInfo info, Boolean state) {
        session.onUserInfoLoaded(info, state);
    }

    /**
     * A null listener is ignored. The list is rebuilt as a plain ArrayList only if it is missing;
     * the constructor normally creates it.
     */
    private void addPendingListener(UserInfoCallback listener) {
        if (listener == null) {
            return;
        }
        if (pendingListeners == null) {
            pendingListeners = new ArrayList<>();
        }
        pendingListeners.add(listener);
    }

    public static void reportLogin(UserSessionManager session, String currentTime, String userId, boolean arg3, int loginType, boolean arg5) {
        session.trackLoginEvent(currentTime, userId, arg3, loginType, arg5);
    }

    /**
     * This builds a six-field JSON event from the arguments and dispatches it through
     * EventReporter4. A JSONException only prints its stack trace, and the partly filled object is
     * still logged and sent.
     */
    private void trackLoginEvent(String currentTime, String userId, boolean type, int bool, boolean value) {
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), currentTime);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), userId);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), type);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), bool);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + json.toString());
        EventReporter4.getInstance(AdSdk.getApp()).dispatchEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
    }

    /**
     * The login fields are persisted only when the response is not vip, because persist is passed
     * as !vip. The enabled value becomes overrideState.
     */
    private void applyResponseData(CommonConfig interaction, Boolean enabled) {
        storeLoginState(interaction.userId, interaction.vip, interaction.loginType, interaction.premium, !interaction.vip, enabled);
        DeviceFingerprint.saveTimestamp(interaction.timestamp);
        notifyListeners(interaction);
        // This is cleared last so that fetchUserInfoRemote can start a new request only after the
        // listeners have been answered.
        userRequestPending = false;
    }

    /**
     * Every response or failure path ends here, including the 500, -1 and -2 results, so clearing
     * pendingSync drops any parked request.
     */
    private void notifyListeners(CommonConfig interaction) {
        pendingSync = false;

        // 返回200但无userId时关闭授权状态
        if (PrivacyController.getInstance().needsLogin() && interaction.statusCode == 200 && !interaction.hasUserId()) {
            PrivacyController.getInstance().setPrivacyEnabled(false, true);
        }

        if (pendingListeners != null) {
            for (UserInfoCallback listener : pendingListeners) {
                listener.onResult(interaction);
            }
            // clear() runs after the loop, so each listener is answered once per response.
            pendingListeners.clear();
        }
    }

    public static void runResponseHandler(UserSessionManager session, CommonConfig interaction) {
        session.handleResponse(interaction);
    }

    /**
     * This is a post-increment: it returns the old value, 0 on the first error, while the stored
     * count becomes 1.
     */
    public static int incrementErrorCount(UserSessionManager session) {
        return session.errorCount++;
    }

    /**
     * 上报异常事件
     */
    private void sendEventRecord(String eventKey, String description) {
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), eventKey);
            if (description == null) {
                // A null description is replaced by a fixed default string, so the event always
                // carries that field.
                description = StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), description);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + json.toString());
        EventReporter4.getInstance(AdSdk.getApp()).dispatchEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
    }

    /**
     * This writes a persistent true flag each time a user-info result is stored, from both
     * onUserInfoLoaded and storeUserInfo.
     */
    private void markSynced() {
        prefs.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
    }

    public static int incrementFallbackCount(UserSessionManager session) {
        return session.fallbackCount++;
    }

    public static int getRetryCount(UserSessionManager session) {
        return session.retryCount;
    }

    public static int getFallbackCount(UserSessionManager session) {
        return session.fallbackCount;
    }

    public static void fetchUserInfo(UserSessionManager session) {
        session.fetchUserInfoRemote();
    }


    /**
     * Two times count as the same when the decoded pattern formats both to equal strings in the
     * default time zone. The result therefore depends wholly on that pattern.
     */
    private boolean isSameDay(long first, long last) {
        SimpleDateFormat format = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, new byte[]{}));
        String firstStr = format.format(Long.valueOf(first));
        String lastStr = format.format(Long.valueOf(last));

        return firstStr.equals(lastStr);
    }

    public static AdStateInfo setUserInfo(UserSessionManager session, AdStateInfo arg1) {
        session.userInfo = arg1;
        return arg1;
    }

    public static StateCallback getPendingCallback(UserSessionManager session) {
        return session.pendingCallback;
    }

    public static StateCallback setPendingCallback(UserSessionManager session, StateCallback arg1) {
        session.pendingCallback = arg1;
        return arg1;
    }

    /**
     * 处理用户信息加载完成
     */
    private void onUserInfoLoaded(AdStateInfo info, Boolean state) {
        // This marks the singleton fresh and stamps lastCheckTime, so syncUserInfo skips further
        // reports for the rest of that day.
        getInstance().markCacheFresh();

        // 通知登录态管理器
        LoginStateManager.getInstance().onResponse(info);

        // Unlike the other two paths, this one always persists, whatever the vip value.
        storeLoginState(info.userId, info.vip, info.loginType, info.premium, true, state);
        markSynced();

        // 将返回的用户编号传给用户模块
        UserService mustangModule = ModuleRegistry.getInstance(UserService.class);
        if (mustangModule != null && info.config != null) {
            mustangModule.setMustangUserNum(info.config.mustangUserNum);
        }

        // The parked getUserInfoAsync caller is answered once, then cleared, so a later result
        // does not call it again.
        if (pendingCallback != null) {
            pendingCallback.onResult(info);
            pendingCallback = null;
        }
        // This is cleared only after the callback runs, so a callback that calls syncUserInfo is
        // blocked by the guard and by cacheFresh.
        syncInProgress = false;

        // Ad adapters are initialised only for non-VIP users, as decided by isVipUser.
        refreshCache();
        broadcastUserInfo(info);
    }

    /**
     * The success path is SyncResponseListener, which ends in storeUserInfo. The first network
     * error clears the guard and calls this method again, and a later error sends a 500 result to
     * the listeners.
     */
    private void fetchProfile() {
        if (profileFetching) {
            return;
        }
        profileFetching = true;

        new ReportService(AdSdk.getApp().getApplicationContext()).reportDeviceInfo(
                new SyncResponseListener(this), new Callbacks.ErrorCallback() {

                    @Override
                    public void onError(VolleyError error) {
                        AdLogger.logError(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + error.getMessage());
                        sendEvent(UserSessionManager.this, StringDecoder.decode(new byte[]{}, new byte[]{}), error.getMessage());

                        if (getErrorCount(UserSessionManager.this) == 0) {
                            incrementErrorCount(UserSessionManager.this);
                            AdLogger.logError(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                            // The guard is cleared before the recursive call; otherwise the retry
                            // would return at once.
                            profileFetching = false;
                            UserSessionManager.this.fetchProfile();
                        } else {
                            CommonConfig interaction = new CommonConfig();
                            // The second failure is turned into a 500 result, so the listeners
                            // waiting in pendingListeners are not left parked.
                            interaction.statusCode = 500;
                            dispatchResponse(UserSessionManager.this, interaction);
                            profileFetching = false;
                        }
                    }
                });
    }

    /**
     * Example: with premium currently false, a call with upgraded true and the user not ready
     * requests config at once. If the user is ready, the request is deferred through
     * profilePending. A later call with upgraded true then retries even though premium is already
     * true.
     */
    private void storeLoginState(String userId, boolean isVip, int loginType, boolean upgraded, boolean persist, Boolean overrideState) {
        this.userId = userId;
        this.isVip = isVip;
        this.loginType = loginType;

        // premium 变为 true（或上次请求被推迟）时请求配置
        if (upgraded && (!this.premium || profilePending)) {
            if (!AdSdk.isUserReady()) {
                AdConfigManager.getInstance().requestConfigFromServer();
                profilePending = false;
            } else {
                profilePending = true;
            }
        }

        // This is assigned only after the comparison above, which needs the previous value.
        this.premium = upgraded;
        this.overrideState = overrideState;
        if (!TextUtils.isEmpty(userId) && AdSdk.getConfig() != null) {
            AdSdk.getConfig().setUserId(userId);
        }

        // An empty userId is not written, so a stored id survives. A null overrideState likewise
        // leaves any stored override in place.
        if (persist) {
            if (!TextUtils.isEmpty(userId)) {
                prefs.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), userId);
            }
            prefs.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), isVip);
            prefs.putInt(StringDecoder.decode(new byte[]{}, new byte[]{}), loginType);
            prefs.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), upgraded);
            if (overrideState != null) {
                prefs.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), overrideState);
            }
        }
    }

    /**
     * The info is serialised eagerly when the task runs, and the task is handed to
     * HandlerUtil.cancelTask.
     */
    private void broadcastUserInfo(final AdStateInfo info) {
        HandlerUtil.cancelTask(new Runnable() {
            @Override
            public void run() {
                // 缓存用户信息
                prefs.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), JSON.toJSONString(info));
            }
        });
    }

    public static boolean setSyncInProgress(UserSessionManager session, boolean arg1) {
        session.syncInProgress = arg1;
        return arg1;
    }


    private void refreshCache() {
        if (isVipUser()) {
            return;
        }
        if (AdSdk.getConfig() != null) {
            AdPlatformManager.initialize(AdSdk.getConfig()).initAllAdapters();
        }
    }

    public static int incrementRetryCount(UserSessionManager session) {
        return session.retryCount++;
    }

    public static void triggerProfileFetch(UserSessionManager session) {
        session.fetchProfile();
    }

    /**
     * This sends the common request. On success it parses the response, reports the login and
     * applies it through handleResponse. Alternate models skip the remote-config step that can
     * force vip. One retry is made on a network error, then 500 is sent to the listeners.
     */
    private void fetchUserInfoRemote() {
        if (userRequestPending) {
            return;
        }
        userRequestPending = true;

        new ReportRequest(AdSdk.getApp().getApplicationContext()).sendCommonRequest(
                new Callbacks.SuccessCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + response);
                        CommonConfig interaction = ConfigParser.parseCommon(response);
                        interaction.statusCode = 200;

                        reportLogin(UserSessionManager.this, StringDecoder.decode(new byte[]{}, new byte[]{}), interaction.userId, interaction.vip,
                                interaction.loginType, interaction.premium);

                        // On these models the response is applied without loading remote config,
                        // so vip stays as parsed.
                        if (RomChecker.ModelChecker.isAlternateModel()) {
                            runResponseHandler(UserSessionManager.this, interaction);
                        } else {
                            RemoteConfigManager
                                    .getInstance()
                                    .loadConfig(AdSdk.getApp().getApplicationContext(),
                                            hasStrategy -> handleUserInfo(interaction, hasStrategy));
                        }
                    }

                    private void handleUserInfo(CommonConfig interaction, String obj) {
                        // A non-empty remote config string forces vip, which also stops
                        // applyResponseData from persisting.
                        if (!TextUtils.isEmpty(obj)) {
                            interaction.vip = true;
                        }
                        runResponseHandler(UserSessionManager.this, interaction);
                    }
                },
                new Callbacks.ErrorCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        AdLogger.logError(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + error.getMessage());
                        sendEvent(UserSessionManager.this, StringDecoder.decode(new byte[]{}, new byte[]{}), error.getMessage());

                        if (getFallbackCount(UserSessionManager.this) == 0) {
                            incrementFallbackCount(UserSessionManager.this);
                            AdLogger.logError(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                            // The guard is cleared before retrying; otherwise fetchUserInfo would
                            // return at once.
                            userRequestPending = false;
                            fetchUserInfo(UserSessionManager.this);
                        } else {
                            CommonConfig interaction = new CommonConfig();
                            interaction.statusCode = 500;
                            dispatchResponse(UserSessionManager.this, interaction);
                            userRequestPending = false;
                        }
                    }
                });
    }

    /**
     * The login fields are persisted only when vip is false. Listeners are notified before
     * profileFetching is cleared, so a new fetch cannot start during their callbacks.
     */
    private void storeUserInfo(AdStateInfo info, Boolean enabled) {
        LoginStateManager.getInstance().onResponse(info);
        markSynced();

        String userId = info.userId;
        boolean isVip = info.vip;
        storeLoginState(userId, isVip, info.loginType, info.premium, !isVip, enabled);

        // 将返回的用户编号传给用户模块
        UserService umsModule = ModuleRegistry.getInstance(UserService.class);
        if (umsModule != null && info.config != null) {
            umsModule.setMustangUserNum(info.config.mustangUserNum);
        }

        notifyListeners(info);

        profileFetching = false;
    }


    /**
     * 获取单例实例
     */
    public static UserSessionManager getInstance() {
        // The field is read into a local so that the common path needs only one volatile read. The
        // second check inside the lock stops two threads from both constructing an instance.
        UserSessionManager instance = UserSessionManager.instance;
        if (instance == null) {
            synchronized (UserSessionManager.class) {
                instance = UserSessionManager.instance;
                if (instance == null) {
                    instance = new UserSessionManager();
                    UserSessionManager.instance = instance;
                }
            }
        }
        return instance;
    }

    public static boolean setUserRequestPending(UserSessionManager session, boolean arg1) {
        session.userRequestPending = arg1;
        return arg1;
    }

    public static PreferenceStore2 getPrefs(UserSessionManager session) {
        return session.prefs;
    }

    public static boolean setProfileFetching(UserSessionManager session, boolean arg1) {
        session.profileFetching = arg1;
        return arg1;
    }


    /**
     * The scheduled flag is cleared before syncing so that the next day's midnight window can
     * schedule again.
     */
    private void onSyncDelayElapsed() {
        syncScheduled = false;
        syncUserInfo();
    }

    public static void dispatchResponse(UserSessionManager session, CommonConfig interaction) {
        session.notifyListeners(interaction);
    }

    /**
     * This is the strategy step for the common request. The strategy's boolean becomes
     * overrideState through applyResponse. Without a strategy config the response is applied with
     * a null override.
     */
    private void handleResponse(CommonConfig interaction) {
        if (AdSdk.getConfig().getStrategyConfig() != null) {
            AdSdk.getConfig().getStrategyConfig().checkStrategy(interaction, new AdStrategyConfig.Callback() {
                @Override
                public void onResult(boolean arg2) {
                    applyResponse(UserSessionManager.this, interaction, arg2);
                }
            });
        } else {
            applyResponseData(interaction, null);
        }
    }

    public static void sendEvent(UserSessionManager session, String event, String desc) {
        session.sendEventRecord(event, desc);
    }

    /**
     * 每日同步用户信息
     * 0点0分到0点10分之间：按设备生成的分钟数(0-9)延时后同步
     * 其余时间：直接调用syncUserInfo()
     */
    public void scheduleDailySync() {
        // 已拿到配置 + 今天已同步 → 跳过
        if (cacheFresh && isSameDay(System.currentTimeMillis(), lastCheckTime)) {
            return;
        }

        // 早上0点到0点10分
        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) == 0) {
            // Only the first minutes of the hour right after midnight are spread out. At any other
            // time the method falls through to an immediate syncUserInfo.
            int currentMinute = Calendar.getInstance().get(Calendar.MINUTE);
            if (currentMinute <= 10) {
                if (syncScheduled) {
                    AdLogger.logError(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else {
                    // hashCode % 10 lies between -9 and 9, and Math.abs maps it into 0 to 9. Since
                    // the value comes from the user agent, the same device always gets the same
                    // minute.
                    if (randomMinute == 0) {
                        // 获取随机时间
                        randomMinute = Math.abs(DeviceInfo2.getUserAgent(AdSdk.getApp()).hashCode() % 10);
                    }

                    int currentSecond = Calendar.getInstance().get(Calendar.SECOND);
                    // Example: randomMinute 7 at 00:03:40 gives 4 × 60 × 1000 = 240000 ms, so the
                    // sync runs around 00:07:40. At 00:08 the minute has passed and the delay is
                    // 0. The current seconds are logged but not subtracted.
                    long delay = randomMinute < currentMinute ? 0L : 60 * (randomMinute - currentMinute) * 1000;
                    delay = Math.max(delay, 0L);
                    AdLogger.logError(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + currentMinute + StringDecoder.decode(new byte[]{}, new byte[]{}) + currentSecond);
                    AdLogger.logError(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + delay);

                    mainHandler.postDelayed(() -> onSyncDelayElapsed(), delay);
                    // Within the window the method returns without syncing, even when nothing was
                    // posted because a sync was already scheduled.
                    syncScheduled = true;
                }
                return;
            }
        }

        syncUserInfo();
    }

    /**
     * This posts the token through the shared loginClient and logs the outcome with AdEventLogger.
     * The optional callback gets true and an empty message on success, or false and the Volley
     * error message on failure. Without an Application the method does nothing and the callback is
     * never called.
     */
    public void refreshSession(String token, final CompletionCallback callback) {
        Application application = AdSdk.getApp();
        if (application == null) {
            return;
        }

        if (loginClient == null) {
            loginClient = new JsonPostRequest(application);
        }

        loginClient.postJson(
                token,
                new Callbacks.SuccessCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        AdEventLogger.logAdFlag(token, true);
                        if (callback != null) {
                            callback.onResult(true, "");
                        }
                    }
                },
                new Callbacks.ErrorCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        AdEventLogger.logAdFlag(token, false);
                        if (callback != null) {
                            callback.onResult(false, error.getMessage());
                        }
                    }
                }
        );
    }

    /**
     * The checks run in order: a fresh cache returns the current userInfo; no network returns the
     * cached JSON or status -1; an expired session returns -2. Otherwise the callback is parked
     * and the state is fed to handleSyncState, which may start the sync. The callback must not be
     * null.
     */
    public void getUserInfoAsync(int currentStatus, final StateCallback callback) {
        if (cacheFresh) {
            callback.onResult(userInfo);
        } else if (!DeviceInfo2.isNetworkConnected(AdSdk.getApp().getApplicationContext())) {
            // 网络不可用 — 返回缓存的用户信息，无缓存则返回-1
            AdStateInfo cached = loadCachedUserInfo();
            if (cached == null) {
                cached = new AdStateInfo();
                cached.statusCode = -1;
            }
            callback.onResult(cached);
        } else if (sessionExpired) {
            AdStateInfo expiredResult = new AdStateInfo();
            expiredResult.statusCode = -2;
            callback.onResult(expiredResult);
        } else {
            pendingCallback = callback;
            // The callback is stored before the state is posted, so a sync triggered by that state
            // finds it in onUserInfoLoaded or in the error path.
            onSyncStateChanged(currentStatus);
        }
    }

    /**
     * On login it sets loginComplete, replays a parked profile fetch when already in foreground,
     * and tries a sync. On logout it marks the session expired and answers every listener and the
     * parked callback with -2.
     */
    public void onLoginStateChanged(boolean hasSession) {
        if (hasSession) {
            loginComplete = true;
            if (pendingSync && foreground) {
                fetchProfile();
            }
            syncUserInfo();
        } else {
            sessionExpired = true;
            CommonConfig interaction = new CommonConfig();
            interaction.statusCode = -2;
            notifyListeners(interaction);
            AdStateInfo result = new AdStateInfo();
            result.statusCode = -2;
            if (pendingCallback != null) {
                pendingCallback.onResult(result);
                pendingCallback = null;
            }
        }
    }

    public void onSyncStateChanged(int state) {
        HandlerUtil.postToMainThread(() -> handleSyncState(state));
    }

    public void markCacheFresh() {
        this.cacheFresh = true;
        this.lastCheckTime = System.currentTimeMillis();
    }

    /**
     * An override takes priority even when it is false. For example, overrideState false with
     * isVip true returns false.
     */
    public boolean isVipUser() {
        return overrideState != null ? overrideState : isVip;
    }

    /**
     * The stored fields are read only once per instance, but the user id is pushed to the SDK
     * config on every call, so a config created later still receives it.
     */
    public void loadPrefs() {
        if (!initialized) {
            String userId = prefs.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // A missing vip preference defaults to true, so a fresh install counts as vip until
            // the first stored response says otherwise.
            boolean isVip = prefs.getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
            this.userId = userId;
            this.isVip = isVip;
            loginType = prefs.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
            premium = prefs.getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // The contains check keeps overrideState null when no override was ever stored,
            // instead of reading a default false.
            if (prefs.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                overrideState = prefs.getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            initialized = true;
        }

        if (!TextUtils.isEmpty(userId) && AdSdk.getConfig() != null) {
            AdSdk.getConfig().setUserId(userId);
        }
    }

    public AdStateInfo getUserInfo() {
        return userInfo;
    }

    /**
     * This skips work while a report is running or after a sync earlier today. Otherwise it
     * reports device info once loginComplete, permissionGranted and foreground are all true. The
     * response replaces userInfo, passes through remote config and the strategy check, and reaches
     * onUserInfoLoaded on the main thread.
     */
    public void syncUserInfo() {
        AdLogger.logError(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (syncInProgress) {
            return;
        }

        if (cacheFresh) {
            long currentTime = System.currentTimeMillis();
            if (isSameDay(currentTime, lastCheckTime)) {
                return;
            }
            // A fresh flag from an earlier day is reset here so the sync below can proceed.
            cacheFresh = false;
        }

        if (loginComplete && permissionGranted && foreground) {
            syncInProgress = true;

            // 上传用户信息给服务器
            new ReportService(AdSdk.getApp().getApplicationContext()).reportDeviceInfo(
                    new Callbacks.SuccessCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + response);
                            // userInfo is replaced as soon as the response arrives, before remote
                            // config or the strategy check has run, so getUserInfo can see it
                            // early.
                            setUserInfo(UserSessionManager.this, ConfigParser.parseFull(response));
                            userInfoOf(UserSessionManager.this).statusCode = 200;

                            reportLogin(UserSessionManager.this, StringDecoder.decode(new byte[]{}, new byte[]{}), userInfoOf(UserSessionManager.this).userId, userInfoOf(UserSessionManager.this).vip,
                                    userInfoOf(UserSessionManager.this).loginType,
                                    userInfoOf(UserSessionManager.this).premium
                            );
                            RemoteConfigManager
                                    .getInstance()
                                    .loadConfig(AdSdk.getApp().getApplicationContext(), this::handleSyncResult);
                        }

                        private void handleSyncResult(String param) {
                            if (!TextUtils.isEmpty(param)) {
                                userInfoOf(UserSessionManager.this).vip = true;
                            }

                            if (AdSdk.getConfig().getStrategyConfig() != null) {
                                AdSdk.getConfig().getStrategyConfig().checkStrategy(
                                        userInfoOf(UserSessionManager.this),
                                        new AdStrategyConfig.Callback() {
                                            @Override
                                            public void onResult(boolean arg1) {
                                                // The strategy result is recorded on the info and
                                                // also passed as overrideState. The apply step is
                                                // posted to the main thread because the strategy
                                                // callback's thread is not fixed here.
                                                userInfoOf(UserSessionManager.this).strategyPassed =
                                                        arg1;
                                                HandlerUtil.postToMainThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        applyUserInfoAndNotify(
                                                                UserSessionManager.this,
                                                                userInfoOf(UserSessionManager.this),
                                                                arg1);
                                                    }
                                                });
                                            }
                                        });
                            } else {
                                applyUserInfoAndNotify(
                                        UserSessionManager.this,
                                        userInfoOf(UserSessionManager.this),
                                        null
                                );
                            }
                            // This runs right after the strategy check is started, so it can log
                            // the info before the posted apply step has stored it.
                            AdEventLogger.logAdInfo(userInfoOf(UserSessionManager.this), param);
                        }
                    },
                    new Callbacks.ErrorCallback() {
                        @Override
                        public void onError(VolleyError error) {
                            AdLogger.logError(
                                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                                    StringDecoder.decode(new byte[]{}, new byte[]{}) + error.getMessage()
                            );
                            sendEvent(UserSessionManager.this, StringDecoder.decode(new byte[]{}, new byte[]{}), error.getMessage());
                            // The guard is cleared before the retry below; otherwise the recursive
                            // syncUserInfo would return at once.
                            setSyncInProgress(UserSessionManager.this, false);

                            if (getRetryCount(UserSessionManager.this) == 0) {
                                incrementRetryCount(UserSessionManager.this);
                                AdLogger.logError(
                                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                                        StringDecoder.decode(new byte[]{}, new byte[]{})
                                );
                                UserSessionManager.this.syncUserInfo();
                            } else if (getPendingCallback(UserSessionManager.this) != null) {
                                AdStateInfo result = new AdStateInfo();
                                result.statusCode = 500;
                                getPendingCallback(UserSessionManager.this).onResult(result);
                                setPendingCallback(UserSessionManager.this, null);
                            }
                        }
                    }
            );
        }
    }

    /**
     * A known user id is answered at once from the fields in memory, unless forceRefresh is set.
     * Otherwise the callback gets -1 when offline, or -2 when the session expired and privacy is
     * off. In any other case it is parked in pendingListeners until a later response or failure is
     * dispatched.
     */
    public void requestUserInfo(
            UserInfoCallback callback,
            boolean forceRefresh
    ) {
        if (forceRefresh || TextUtils.isEmpty(userId)) {
            if (!DeviceInfo2.isNetworkConnected(AdSdk.getApp().getApplicationContext())) {
                CommonConfig interaction = new CommonConfig();
                interaction.statusCode = -1;
                callback.onResult(interaction);
            } else if (PrivacyController.getInstance().isPrivacyEnabled()) {
                // 已授权 → 远程获取
                addPendingListener(callback);
                // When the config is already ready, no request is started here, and the listener
                // waits for whichever response or failure is dispatched next.
                if (!AdSdk.getConfig().isConfigReady()) {
                    // The request runs at once in foreground or on supported models. Otherwise
                    // pendingSync makes handleSyncState replay it when state 3 or 4 arrives.
                    if (foreground || RomChecker.ModelChecker.isSupported()) {
                        fetchUserInfoRemote();
                    } else {
                        pendingSync = true;
                    }
                }
            } else if (sessionExpired) {
                // 未授权 + 会话失效 → 返回-2，不进等待池
                CommonConfig interaction = new CommonConfig();
                interaction.statusCode = -2;
                callback.onResult(interaction);
            } else {
                // 未授权 + 登录中 → 加入等待池 + 触发登录
                addPendingListener(callback);
                // Both login and foreground are needed for the profile fetch. Without them the
                // request is parked for onLoginStateChanged or handleSyncState to replay.
                if (loginComplete && foreground) {
                    fetchProfile();
                } else {
                    pendingSync = true;
                    if (!loginComplete) {
                        // While not logged in, this starts a user-info load whose callbacks do
                        // nothing here. The parked listener is answered only by a later fetch.
                        ModuleRegistry
                                .getInstance(UserService.class)
                                .loadUserInfo(new Callbacks.SuccessCallback<UserInfo>() {
                                    @Override
                                    public void onSuccess(UserInfo response) {

                                    }
                                }, new Callbacks.ErrorCallback() {
                                    @Override
                                    public void onError(VolleyError error) {

                                    }
                                });
                    }
                }
            }
        } else {
            // Served from the fields restored by loadPrefs or set by storeLoginState, with status
            // 200 and no network call.
            CommonConfig interaction = new CommonConfig();
            interaction.statusCode = 200;
            interaction.userId = userId;
            interaction.vip = isVip;
            interaction.loginType = loginType;
            interaction.premium = premium;
            callback.onResult(interaction);
        }
    }

    public void notifyAppStatus(int status) {
        Application application = AdSdk.getApp();
        if (application == null) {
            return;
        }

        // Without an Application the status is dropped silently.
        new ReportRequest(application).reportEvent(status);
    }

    public void trackAction(int type, String content) {
        Application application = AdSdk.getApp();
        if (application == null) {
            return;
        }

        // type 校验：仅当 allowedTypes 非空时才过滤
        if (userInfo != null && userInfo.allowedTypes != null && !userInfo.allowedTypes.isEmpty()) {
            // Types are compared as strings. For example, with allowedTypes ["1","3"], type 2 is
            // rejected, logged with the flags true and false, and not sent. An empty or missing
            // list lets every type through.
            if (!userInfo.allowedTypes.contains(String.valueOf(type))) {
                AdLogger.logError(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + type + StringDecoder.decode(new byte[]{}, new byte[]{}));
                AdEventLogger.logAdTypeEvent(type, content, true, false);
                return;
            }
        }

        new ReportRequest(application).reportEventWithMessage(type, content);
    }

    public boolean isAutoLogin() {
        // A missing preference counts as false.
        return prefs.getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
    }

    public String getUserId() {
        return userId;
    }

    /** 已取得的用户信息里的渠道，没有用户信息时为 null。 */
    public String getChannel() {
        return userInfo == null ? null : userInfo.channel;
    }

    /** 已取得的用户信息要求弹隐私弹窗（与 requestUserInfo 回调里的 isEnabled() 同义）。 */
    public boolean shouldShowPrivacy() {
        // This also returns true when no user info has been fetched yet.
        return userInfo == null || userInfo.isEnabled();
    }
}
