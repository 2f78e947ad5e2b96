/*
 * Answers host-side questions for the component framework: the main-page URL with a channel query
 * parameter, which Activity hosts the main page, foreground and navigation flags set from outside,
 * the channel read from the APK, the main service's config as JSON, and event reporting through
 * Sensors Data. Mutable state is kept in volatile fields, so flags written on one thread are seen
 * by readers on others.
 */
package com.syvetor.main.service;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.basis.componentprovider.main.IMainBusinessService;
import com.syvetor.main.MainActivity;
import com.talratra.guang.debugtools.model.DebugModel;

import org.json.JSONObject;

import unnamed.ActivityLifecycleTracker;
import unnamed.ApkVersionReader;
import unnamed.AppUtils3;
import unnamed.ConfigBean;
import unnamed.MainPageConfig;

/**
 * 宿主服务：首页 Activity 是 MainActivity；首页地址、渠道、前后台状态与事件上报（神策）。
 */
public class HostServiceImpl implements ComponentManager.HostService {
    public static final String PLATFORM_KIND = "android";

    private final Application app;
    private final String mainPageBaseUrl;
    private volatile String channel;
    private volatile boolean foreground;
    private volatile boolean navigationBlocked;

    public HostServiceImpl(Application app, String mainPageBaseUrl) {
        this.app = app;
        // A null base becomes "", which getMainPageUrl treats as having no main page at all.
        this.mainPageBaseUrl = mainPageBaseUrl == null ? "" : mainPageBaseUrl;
    }

    @Override
    public String getMainPageUrl(String channel) {
        if (TextUtils.isEmpty(mainPageBaseUrl)) {
            return "";
        }
        // With no channel, the base URL is returned unchanged. Otherwise the channel is appended
        // as an encoded query parameter; for example, base "/home" with channel "c1" gives
        // "/home?channel=c1".
        if (TextUtils.isEmpty(channel)) {
            return mainPageBaseUrl;
        }
        return Uri.parse(mainPageBaseUrl).buildUpon().appendQueryParameter("channel", channel).build().toString();
    }

    /** 在首页 Activity 里打开首页；没有首页 Activity 时先把它带起来（它会自己加载首页）。 */
    @Override
    public void openMainPage(Activity activity, MainPageConfig config) {
        // Fallback order: the given Activity, then the tracked current Activity, then
        // MainActivity.current(). Only a MainActivity that is not finishing receives the call, and
        // a null config is replaced by a default MainPageConfig. In every other case the main
        // service is asked to show the main page.
        Activity target = activity != null ? activity : ActivityLifecycleTracker.getCurrentActivity();
        if (!(target instanceof MainActivity)) {
            target = MainActivity.current();
        }
        if (target != null && !target.isFinishing()) {
            ((MainActivity) target).openMainPage(config == null ? new MainPageConfig() : config);
        } else {
            ComponentManager.Companion.getInstance().getMainService().showMainPage();
        }
    }

    @Override
    public String getActivityClassName() {
        return MainActivity.class.getName();
    }

    @Override
    public boolean isNavigationBlocked() {
        return navigationBlocked;
    }

    public void setNavigationBlocked(boolean blocked) {
        navigationBlocked = blocked;
    }

    @Override
    public void onAppForeground() {
        foreground = true;
    }

    @Override
    public void onAppBackground() {
        foreground = false;
    }

    public boolean isForeground() {
        return foreground;
    }

    @Override
    public Boolean getBlockOverride() {
        return null;
    }

    @Override
    public String getPlatformKind() {
        return PLATFORM_KIND;
    }

    @Override
    public DebugModel createDebugModel() {
        // Delegates to the main business service held by the component manager; nothing is cached
        // here.
        IMainBusinessService main = ComponentManager.Companion.getInstance().getMainService();
        return main.getDebugModel();
    }

    @Override
    public void update() {
        // Re-reads the value on every call; getChannel only triggers it while the cached value is
        // still null.
        channel = ApkVersionReader.getVersion(app);
    }

    @Override
    public String getChannel() {
        // If the reader returns null, every later call retries it and "" is returned in the
        // meantime.
        if (channel == null) {
            update();
        }
        return channel == null ? "" : channel;
    }

    @Override
    public String getConfigJson() {
        ConfigBean bean = ComponentManager.Companion.getInstance().getMainService().getConfigBean();
        // A missing bean is reported as the empty JSON object "{}", never as the text "null".
        return bean == null ? "{}" : JSON.toJSONString(bean);
    }

    @Override
    public String getIdentifier() {
        return AppUtils3.getDeviceUniqueId();
    }

    @Override
    public void reportEvent(String eventName, JSONObject properties) {
        // Null or empty event names are dropped silently; properties are passed on exactly as
        // given.
        if (!TextUtils.isEmpty(eventName)) {
            SensorsDataAPI.sharedInstance().track(eventName, properties);
        }
    }
}
