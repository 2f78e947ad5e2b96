/*
 * Keeps the login token and the first-seen install channel in a private SharedPreferences file,
 * and holds the user config from AppConfigManager in a volatile field. preload saves the channel
 * once, loads the session's stored prefs and requests the config asynchronously; until that
 * request succeeds, getUserInfo returns null. logout clears only the token and the cached config,
 * so the saved channel survives it.
 */
package com.syvetor.main.service;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import unnamed.AppConfig;
import unnamed.AppConfigManager;
import unnamed.ApkVersionReader;
import unnamed.ConfigCallback;
import unnamed.CallbackResult;
import unnamed.ResultCallback3;
import unnamed.UserSessionManager;

/**
 * 用户服务：登录令牌与首装渠道存在本地；用户标识来自 UserSessionManager，用户配置来自 AppConfigManager。
 */
public class UserServiceImpl implements unnamed.IUserService {
    static final String PREFS = "user_service";
    static final String KEY_TOKEN = "token";
    static final String KEY_CHANNEL = "saved_channel";

    private final Application app;
    private volatile AppConfig userInfo;

    public UserServiceImpl(Application app) {
        this.app = app;
    }

    /**
     * Fetched on each call; Android returns the same instance for the same name, so reads see
     * earlier apply() writes at once.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public String getSavedChannel() {
        return prefs().getString(KEY_CHANNEL, "");
    }

    @Override
    public String getToken() {
        return prefs().getString(KEY_TOKEN, "");
    }

    public void setToken(String token) {
        prefs().edit().putString(KEY_TOKEN, token).apply();
    }

    @Override
    public String getUserId() {
        String id = UserSessionManager.getInstance().getUserId();
        return id == null ? "" : id;
    }

    @Override
    public String getUserValue() {
        // The stored token doubles as the user value; it is "" when no token is stored.
        return getToken();
    }

    @Override
    public AppConfig getUserInfo() {
        return userInfo;
    }

    /** 首次运行时记下安装渠道，读入本地的用户状态，并请求一次用户配置。 */
    @Override
    public void preload() {
        // The channel is written only while nothing is saved yet and the reader returns a
        // non-empty value, so the first successful read sticks even if later reads differ.
        if (TextUtils.isEmpty(getSavedChannel())) {
            String channel = ApkVersionReader.getVersion(app);
            if (!TextUtils.isEmpty(channel)) {
                prefs().edit().putString(KEY_CHANNEL, channel).apply();
            }
        }
        UserSessionManager.getInstance().loadPrefs();
        AppConfigManager.getInstance().requestConfig(new ConfigCallback() {
            @Override
            public void onSuccess(AppConfig config) {
                userInfo = config;
            }

            // A failed request leaves userInfo unchanged: still null on a first run, or the
            // previous config otherwise.
            @Override
            public void onFailure(String message) {
            }
        });
    }

    @Override
    public void logout() {
        prefs().edit().remove(KEY_TOKEN).apply();
        userInfo = null;
    }

    /** 微信登录（AppConfigManager.loginWechat），成功后执行 onLoggedIn。 */
    @Override
    public void login(Context context, Runnable onLoggedIn) {
        AppConfigManager.getInstance().loginWechat(context, new ResultCallback3() {
            @Override
            public void onResult(CallbackResult result) {
                // Only onResult reaches onLoggedIn; cancel and error are ignored, and no token is
                // stored by this method.
                if (onLoggedIn != null) {
                    onLoggedIn.run();
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(String msg) {
            }
        });
    }
}
