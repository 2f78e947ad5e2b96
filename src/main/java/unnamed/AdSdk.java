/*
 * Static entry point of the ad SDK, holding the Application, the slot config, the device and
 * session ids and the revenue listeners. preInit must come first: it records the app and config
 * and, on its first call with an application, registers the activity tracker and starts the image
 * loader and config manager. init calls preInit, then starts the ad platforms and the refresh
 * timer once. The remaining getters read the shared static state and answer an empty string when
 * the config or an id is missing.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * AdSdk - 广告 SDK 的静态门面
 *
 * 持有 Application 与 AdSlotConfig（由 AdConfigManager3 构建），预初始化时注册 ActivityLifecycleTracker，
 * 初始化时交给 AdPlatformManager 启动各广告平台的 SDK。其余查询（渠道、OAID、用户、隐私状态）都从这里取。
 */
public class AdSdk {
    private static final String TAG = "AdSdk";

    /** 平台类型的延迟读取（AdConfigManager3 以 lambda 传入）。 */
    public interface PlatformKind {
        String get();
    }

    private static Application app;
    private static AdSlotConfig config;
    /**
     * Stays true after a successful init and is cleared only by a failed init or reset, so
     * isInitializing answers true from then on.
     */
    private static volatile boolean initializing;
    private static volatile boolean initialized;
    private static ActivityLifecycleTracker lifecycleTracker;
    private static String oaid;
    private static String sessionToken;
    private static InnerBuyManager innerBuy;
    /**
     * One shared instance: getParamBuilder and getParams both answer it.
     */
    private static final Params PARAMS = new Params();
    /** 广告收益监听（getPriority() 即上报类型）：init 时创建，广告展示时通知。 */
    private static List<AdRevenueListener> revenueListeners = Collections.emptyList();

    private AdSdk() {
    }

    /**
     * 预初始化：记下 Application 与配置，注册页面生命周期跟踪，准备图片加载器；不启动任何广告平台。
     */
    public static synchronized void preInit(Application application, AdSlotConfig slotConfig) {
        // The application is replaced on each call, but a null config keeps the earlier one.
        app = application;
        if (slotConfig != null) {
            config = slotConfig;
        }
        // 调试模式下打开 SDK 日志（AdLogger、AdEventLogger）
        AdLogger.setEnabled(isDebug());
        // The tracker is created only once, so repeated calls register no second lifecycle
        // callback and start the image loader and the config manager only the first time.
        if (lifecycleTracker == null && application != null) {
            lifecycleTracker = new ActivityLifecycleTracker(config);
            application.registerActivityLifecycleCallbacks(lifecycleTracker);
            // 广告素材的图片加载器（AdSdkInitializer：磁盘缓存在下载目录）
            AdSdkInitializer.init(application);
            if (config != null) {
                // 广告配置管理：平台 ID 表与广告位；拉取远端广告位要等 init（isInitializing）
                AdConfigManager.getInstance().start();
            }
        }
    }

    /**
     * 初始化：隐私同意后调用，由 AdPlatformManager 创建并启动各广告平台，再启动缓存广告的定时刷新（AdRefreshManager）。
     */
    public static void init(Application application, AdSlotConfig slotConfig) {
        preInit(application, slotConfig);
        // Both checks are needed: initializing blocks a second call during set-up, and initialized
        // blocks a call after it.
        if (initialized || initializing) {
            return;
        }
        initializing = true;
        // The listeners are created before the platforms start, so onAdShown has them even if
        // set-up throws.
        revenueListeners = Arrays.asList(RevenueTracker.getInstance(), new AdRevenueRecorder(), new PriceFetcher(),
                new PriceReporter(), new AdShowCounter(), new DailyCallCounter());
        try {
            if (config != null) {
                AdPlatformManager.initialize(config).initAllAdapters();
            }
            // This is reached even with no config, so in that case no platform starts but the SDK
            // still counts as initialized.
            initialized = true;
            AdRefreshManager.startRefreshTimer();
        } catch (RuntimeException e) {
            Log.w(TAG, "ad platform set-up failed", e);
            // Only initializing is cleared, so a later init call can try the set-up again.
            initializing = false;
        }
    }

    /** 仅供测试：回到未初始化状态。 */
    static synchronized void reset() {
        if (app != null && lifecycleTracker != null) {
            app.unregisterActivityLifecycleCallbacks(lifecycleTracker);
        }
        lifecycleTracker = null;
        app = null;
        config = null;
        initializing = false;
        initialized = false;
        oaid = null;
        sessionToken = null;
        innerBuy = null;
        AdLogger.setEnabled(false);
    }

    /** 广告已展示：记一次展示（配置请求带上次数），通知各收益监听，其结果按监听的类型交给 UserSessionManager 上报。 */
    public static void onAdShown(AdLoader loader) {
        // The show is recorded once per shown ad, before any listener runs.
        ShowRecorder.getInstance().recordShow();
        for (AdRevenueListener listener : revenueListeners) {
            // Each listener's results are reported under that listener's own getPriority value as
            // the action type.
            AdRevenueListener.LoadResultCallback report = result -> UserSessionManager.getInstance().trackAction(listener.getPriority(), result);
            // Each listener is called twice: once with the loader and once as a plain counted
            // call, both answering through the same callback.
            listener.onAdLoaded(loader, report);
            listener.countCall(report);
        }
    }

    public static Application getApp() {
        if (app == null) {
            // The fallback is cached, so later calls skip the lookup.
            app = AppUtils3.getApplication();
        }
        return app;
    }

    public static Context getContext() {
        Application application = getApp();
        return application == null ? null : application.getApplicationContext();
    }

    public static AdSlotConfig getConfig() {
        return config;
    }

    /** AdEventLogger 读取奖励广告类型：即配置的广告类型。 */
    public static AdSlotConfig getRewardAdapter() {
        return config;
    }

    public static boolean isDebug() {
        return config != null && config.isDebugMode();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isInitializing() {
        return initializing;
    }

    /** 用户已同意隐私协议。 */
    public static boolean isReady() {
        // Consent only counts once an application is known, so before preInit the answer is false
        // even with the flag stored.
        return app != null && AppSettings.getInstance().getStoredFlag();
    }

    /** 0 未同意隐私协议，1 已同意。 */
    public static int getPrivacyState() {
        return isReady() ? 1 : 0;
    }

    /** 组件未禁止时允许自动下载。 */
    public static boolean isNotBlocked() {
        return !AppSettings.getInstance().isBlockedByComponent();
    }

    /** 已有登录用户的会话标识。 */
    public static boolean isUserReady() {
        return !TextUtils.isEmpty(sessionToken);
    }

    public static Activity getTopActivity() {
        return ActivityLifecycleTracker.getCurrentActivity();
    }

    public static String getAppKey() {
        return config == null ? "" : nonNull(config.getSourceAppKey());
    }

    /** 主渠道名（AdConfigManager3 以 ConfigKeys4.configText41 写入 adDesc）。 */
    public static String getChannelName() {
        return config == null ? "" : nonNull(config.getAdDesc());
    }

    /** 子渠道。 */
    public static String getChannel() {
        return config == null ? "" : nonNull(config.getChannel());
    }

    /** 版本标识（AdConfigManager3 以 versionName 写入 sourceName）。 */
    public static String getUserKey() {
        return config == null ? "" : nonNull(config.getSourceName());
    }

    /** 设备广告标识：DeviceIdManager 取得的 OAID。 */
    public static String getAdvertisingId(Context context) {
        // The context is not used; the answer comes from the id stored by withPayload, or is
        // empty.
        return nonNull(oaid);
    }

    /** DeviceIdManager 取到 OAID 后写入。 */
    public static void withPayload(String id) {
        oaid = id;
    }

    /** DeviceIdManager2 取到用户标识后写入。 */
    public static void setSessionToken(String token) {
        sessionToken = token;
    }

    public static JSONObject buildUserInfo() {
        Application application = getApp();
        if (application == null) {
            return new JSONObject();
        }
        return DeviceInfoHelper.buildDeviceInfo(application, false, !PrivacyController.getInstance().isPrivacyEnabled());
    }

    public static void reportCustomEvent(String event, JSONObject properties) {
        EventReporter8.sendJson(event, properties);
    }

    public static synchronized InnerBuyManager getInnerBuy() {
        // Created lazily on first use; synchronized so concurrent callers share one instance.
        if (innerBuy == null) {
            innerBuy = new InnerBuyManager(getApp());
        }
        return innerBuy;
    }

    public static Params getParamBuilder() {
        return PARAMS;
    }

    public static Params getParams() {
        return PARAMS;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** 请求参数：设备与应用信息。 */
    public static class Params {
        public String getOaid() {
            return nonNull(oaid);
        }

        /** 给广告平台的 OAID。 */
        public String config() {
            return getOaid();
        }

        public String getCurrentUserId() {
            return nonNull(sessionToken);
        }

        public String getAppName() {
            Application application = getApp();
            if (application == null) {
                return "";
            }
            // Reads the label the package manager holds for the app; a null label becomes an empty
            // string.
            CharSequence label = application.getApplicationInfo().loadLabel(application.getPackageManager());
            return label == null ? "" : label.toString();
        }

        public String getAppVersion() {
            Application application = getApp();
            if (application == null) {
                return "";
            }
            try {
                PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
                return nonNull(info.versionName);
            } catch (Exception e) {
                return "";
            }
        }

        /** 百度联盟的 appSid：即百度 SDK 初始化所用的 id。 */
        public String getBaiduAppSid() {
            return config == null ? "" : nonNull(config.getSourceAppSecret());
        }
    }
}
