/*
 * Obtains a device query ID through Main and keeps it in step with the user service. initialize
 * checks the app id, restores a cached ID as the session token, configures Main and requests the
 * ID. The callback validates the ID, retries once on failure, passes a good ID to handleUserId and
 * reports the outcome to the InitCallback. A changed ID is uploaded once user info exists;
 * otherwise it waits in pendingUserId until retryPendingUpload is called. A successful upload is
 * saved to preferences.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.shuzilm.core.Main;

import org.json.JSONObject;

public class DeviceIdManager2 {



    /**
     * volatile lets the double-checked locking publish a fully built instance to other threads.
     */
    private static volatile DeviceIdManager2 instance;
    private Context appContext;
    private String pendingUserId;
    private int retryCount = 0;

    /**
     * The instance is rechecked inside the lock, so two threads racing on first use still build
     * only one instance.
     */
    public static DeviceIdManager2 getInstance() {
        DeviceIdManager2 inst = instance;
        if (inst == null) {
            synchronized (DeviceIdManager2.class) {
                inst = instance;
                if (inst == null) {
                    instance = inst = new DeviceIdManager2();
                }
            }
        }
        return inst;
    }

    /**
     * 初始化方法
     */
    public void initialize(Application app, AdSlotConfig configuration) {
        String appId = configuration.getAdLogOrDefault();
        if (TextUtils.isEmpty(appId)) {
            // appId 为空时直接回调失败并退出
            InitCallback cb = configuration.getAdListener();
            if (cb != null) {
                cb.onResult(false, null);
            }
            AdLogger.logWarn(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        this.appContext = app;

        PreferenceStore2 prefs = new PreferenceStore2(app,
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The cached ID is set as the session token before any new query, so it stays in effect
        // even if the query fails.
        String cachedId = prefs.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (!TextUtils.isEmpty(cachedId)) {
            AdSdk.setSessionToken(cachedId);
        }

        Main.init(app, appId);
        Main.setConfig(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        Main.setConfig(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));

        requestQueryId();
    }

    /**
     * 调用 Main.getQueryID() 获取设备标识，结果在回调中处理
     */
    private void requestQueryId() {
        Main.getQueryID(appContext, AdSdk.getUserKey(), null, 1,
                queryID -> onQueryIdReceived(queryID));
    }

    private void onQueryIdReceived(String userId) {
        boolean success = false;
        // An ID is valid only if, after trimming, it contains a character other than '0'. For
        // example, "000" and "  " fail, while " 0a0" passes.
        if (!TextUtils.isEmpty(userId)) {
            char[] charArray = userId.trim().toCharArray();
            for (char c : charArray) {
                if (c != '0') {
                    success = true;
                    break;
                }
            }
        }
        AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + userId);

        if (success) {
            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            handleUserId(userId);
        } else {
            final String failMsg = StringDecoder.decode(new byte[]{}, new byte[]{});
            AdLogger.logError(StringDecoder.decode(new byte[]{}, new byte[]{}), failMsg);
            // 调试模式下且网络已连接时上报失败信息
            if (AdSdk.isDebug() && DeviceInfo2.isNetworkConnected(appContext)) {
                ToastHelper.showToast(appContext, failMsg, true);
            }
            // On the first failure, the count becomes 1 and a new request is made. On a second
            // failure it becomes 2, so the retry is skipped and false is reported.
            retryCount++;
            if (retryCount <= 1) {
                requestQueryId();
                return;
            }
        }

        // The early return above ensures the callback fires once, only after success or after the
        // retry is used up.
        InitCallback initCallback = AdSdk.getConfig().getAdListener();
        if (initCallback != null) {
            initCallback.onResult(success, AdSdk.getParamBuilder().getCurrentUserId());
        }

        AdEventLogger.logNetworkState(success);
    }

    /**
     * 处理获取到的用户ID，判断是否需要上传
     */
    private void handleUserId(String userId) {
        String cachedUserId = AdSdk.getParamBuilder().getCurrentUserId();
        // Equal IDs need no upload. Any other value replaces the session token.
        boolean needsUpload = !userId.equals(cachedUserId);
        if (needsUpload) {
            AdSdk.setSessionToken(userId);
            // Without user info, the upload is deferred, and each call overwrites pendingUserId,
            // so only the latest ID is kept.
            if (ModuleRegistry.getInstance(UserService.class).getUserInfo() == null) {
                pendingUserId = userId;
                AdLogger.logWarn(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                return;
            }
            uploadUserId(userId);
        } else {
            AdLogger.logWarn(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * 上传新的用户ID到后端
     */
    private void uploadUserId(String userId) {
        // On success, reportLogin saves the ID. On error the failure is only logged, so the ID is
        // not saved and no retry follows.
        ModuleRegistry.getInstance(UserService.class).requestUserInfo(userId,
                response -> reportLogin(userId, response),
                error -> AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + error.networkResponse)
        );
    }

    /**
     * 上传成功后保存用户ID
     */
    private void reportLogin(String userId, JSONObject response) {
        // The response body is not read; reaching this method is what triggers saving the ID.
        PreferenceStore2 prefs = new PreferenceStore2(appContext,
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        prefs.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), userId);
        AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * 重新上传之前暂存的用户ID
     */
    public void retryPendingUpload() {
        if (!TextUtils.isEmpty(pendingUserId)) {
            uploadUserId(pendingUserId);
            // The field is cleared after the upload starts, since the lambdas hold their own copy
            // of the ID.
            pendingUserId = null;
        }
    }
}
