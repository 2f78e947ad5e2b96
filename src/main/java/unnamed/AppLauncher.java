/*
 * Runs the app's startup in stages on one process-wide singleton that holds the Application from
 * AppUtils3. startApp prepares storage, UMConfigure pre-init, logging and foreground tracking.
 * startWithConfig stores the launch config, pre-initialises the components with it and registers
 * Sensors super properties. It reports at once only if AppSettings already holds the stored flag;
 * otherwise initializeSdks does it later. Reporting runs trackDeviceInfo, which inits the ad and
 * third-party services and shows the main page. It then runs initUmeng, activation and startup.
 * The launch config and the static initialized flag are state shared between these stages.
 */
package unnamed;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.MetaDataUtils;
import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.main.MainActivity;
import com.tencent.mmkv.MMKV;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.umcrash.UMCrash;
import com.umeng.umcrash.UMCrashCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App 业务辅助类
 */
public class AppLauncher {
    private final Application application;
    private AdRequestParams launchConfig;
    /**
     * Static, so it is per process: both initializeSdks and startWithConfig set it, and once set,
     * initializeSdks does nothing.
     */
    private static boolean initialized = false;
    
    /**
     * The holder class creates the instance when it is first loaded; the outer static field below
     * copies that same instance.
     */
    public static class InstanceHolder {
        private static final AppLauncher instance = new AppLauncher();

        private InstanceHolder() {
        }

        public static AppLauncher getInstance() {
            return instance;
        }
    }

    private static final AppLauncher instance = InstanceHolder.getInstance();

    public static AppLauncher getInstance() {
        return instance;
    }

    private AppLauncher() {
        // The Application is read once at construction, so AppUtils3 must already have it when
        // getInstance is first called.
        application = AppUtils3.getApplication();
    }

    /**
     * 应用启动
     */
    public void startApp() {
        // Storage comes first; the settings and preference stores used later may rely on it.
        MMKV.initialize(application);

        preInitUmeng();

        initSdkCallback();

        AppForegroundMonitor.getInstance().registerCallbacks(application);
    }

    public void showMainPage() {
        ComponentManager.Companion.getInstance().getMainService().showMainPage();
    }

    /**
     * 初始化三方SDK和业务调用SDK
     */
    public void initializeSdks() {
        if (initialized) {
            return;
        }
        // The flag is set before any reporting, so a repeated call made while reporting is under
        // way still returns early.
        initialized = true;

        AppSettings.getInstance().setStoredTrue();

        reportUserProfile();

        SensorsDataAPI.sharedInstance().enableDataCollect();
        // The distinct id is the same ConfigKeys4 prefix, decoded piece and OAID form that
        // reportUserProfile already sent; it is sent again after collection is enabled.
        SensorsDataAPI.sharedInstance().identify(ConfigKeys4.configText41 + StringDecoder.decode(new byte[]{}, new byte[]{}) + DeviceInfoHelper.getOaidForContext(AppUtils3.getApplication()));
    }

    /**
     * 启动程序
     */
    public void startWithConfig(AdRequestParams config) {
        // Must be non-null: initComponents and trackDeviceInfo both write mainActivityClass onto
        // this object.
        launchConfig = config;

        ComponentManager.Companion.getInstance().getActivationService().openApp();

        DisplayHelper.init(application);
        SensorsDataHelper.initSensors(application);

        MainThreadExecutor.execute(() -> {
            MainThreadExecutor.post(() -> ComponentManager.Companion.getInstance().getUserService().preload());
            PreferenceStore3.initAll();
        });

        // Runs only after launchConfig is stored, because it dereferences it.
        initComponents();

        // 注册神策超级属性
        try {
            // Super properties are attached by SensorsDataAPI to every event tracked afterwards. A
            // JSONException skips only this registration.
            JSONObject jsonObject = new JSONObject();
            IAdService adService = ComponentManager.Companion.getInstance().getAdService();
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adService.getSDKVersionCode());
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adService.getSDKVersionName());
            SensorsDataAPI.sharedInstance().registerSuperProperties(jsonObject);
        } catch (JSONException e) {
        }

        // When the flag is already stored, reporting happens here. Setting initialized makes a
        // later initializeSdks return without reporting twice.
        if (AppSettings.getInstance().getStoredFlag()) {
            initialized = true;
            reportUserProfile();
        }

        // Resources are released last, after any reporting has finished.
        releaseResources();
    }

    private void releaseResources() {
        ComponentManager.Companion.getInstance().getResourceService().release();
    }

    /**
     * 启动应用启动埋点
     */
    private void trackDeviceInfo() {
        IUserService userService = ComponentManager.Companion.getInstance().getUserService();
        // The reported value is the saved channel when it is non-empty; for null or "" it falls
        // back to the ApkVersionReader version.
        String versionName = userService.getSavedChannel();
        if (TextUtils.isEmpty(versionName)) {
            versionName = ApkVersionReader.getVersion(AppUtils3.getApplication());
        }

        try {
            JSONObject object = new JSONObject();
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), versionName);
            SensorsDataAPI.sharedInstance().track(StringDecoder.decode(new byte[]{}, new byte[]{}), object);
        } catch (Exception e) {
            // Tracking failures are only printed, so the ad init and main page below still run.
            e.printStackTrace();
        }

        // Configured with false here, whereas initComponents used true before preInit; init then
        // takes the full config.
        ComponentManager.Companion.getInstance().getAdService().configure(application, false);

        launchConfig.mainActivityClass = MainActivity.class;
        ComponentManager.Companion.getInstance().getAdService().init(application, launchConfig);

        ComponentManager.Companion.getInstance().getThirdPartyService().init(AppUtils3.getApplication());

        // The main page is shown only after the ad and third-party services are initialised.
        showMainPage();
    }

    private void reportUserProfile() {
        trackDeviceInfo();

        initUmeng();

        // Refresh needs a non-empty token and shouldRefreshByDate false. For example, token "abc"
        // with shouldRefreshByDate true skips the refresh, but openApp below runs in every case.
        if (!TextUtils.isEmpty(ComponentManager.Companion.getInstance().getUserService().getToken()) && !AppSettings.getInstance().shouldRefreshByDate()) {
            ComponentManager.Companion.getInstance().getActivationService().refresh();
        }
        ComponentManager.Companion.getInstance().getActivationService().openApp();

        ComponentManager.Companion.getInstance().getStartupService().start();

        String userId = DeviceInfoHelper.getOaidForContext(AppUtils3.getApplication());
        SensorsDataAPI.sharedInstance().identify(ConfigKeys4.configText41 + StringDecoder.decode(new byte[]{}, new byte[]{}) + userId);

        try {
            JSONObject profile = new JSONObject();
            // With an empty OAID, only the manufacturer goes into the profile.
            if (!TextUtils.isEmpty(userId)) {
                // The last character is lower-cased first, so the character, its hexCharMod8 value
                // and computeIndex all work from the lower-case form.
                char tailChar = userId.charAt(userId.length() - 1);
                char lowerChar = Character.toLowerCase(tailChar);
                int remainder = AdCodeUtils.hexCharMod8(lowerChar);
                int digitSum = AdCodeUtils.computeIndex(userId);
                profile.put(StringDecoder.decode(new byte[]{}, new byte[]{}), lowerChar);
                profile.put(StringDecoder.decode(new byte[]{}, new byte[]{}), remainder);
                profile.put(StringDecoder.decode(new byte[]{}, new byte[]{}), digitSum);
            }
            profile.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.MANUFACTURER);
            SensorsDataHelper.addProfile(profile, true);
        } catch (Exception e) {

        }

        ComponentManager.Companion.getInstance().getDeviceService().init(application);
    }

    private void initComponents() {
        IAdService launcher = ComponentManager.Companion.getInstance().getAdService();
        // Configured with true before preInit; trackDeviceInfo later reconfigures with false
        // before the full init.
        launcher.configure(application, true);

        BeanFactory beanFactory = new BeanFactory();
        beanFactory.init();

        launchConfig.mainActivityClass = MainActivity.class;

        launcher.preInit(application, launchConfig);

        // Only debug builds register this device's OAID as the ad debug device.
        if (DebugFlags.isDebug()) {
            launcher.setDebugDeviceId(DeviceInfoHelper.getOaidForContext(application));
        }

        ComponentManager.Companion.getInstance().getMainService().init(application);
    }

    private void preInitUmeng() {
        UMConfigure.setLogEnabled(DebugFlags.isDebug());
        // The app key is read from the application's manifest meta-data; the channel is the same
        // value initUmeng passes later.
        String umengAppKey = MetaDataUtils.getMetaDataInApp(StringDecoder.decode(new byte[]{}, new byte[]{}));
        String channel = String.valueOf(ApkVersionReader.getVersion(application));
        UMConfigure.preInit(application, umengAppKey, channel);
        // AUTO mode makes MobclickAgent collect page views without manual page calls.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    private void initSdkCallback() {
        // methodCount 0 means no caller-stack lines are printed with each log entry.
        LogFormatConfig config = LogFormatConfig.newBuilder()
                .showThreadInfo(false)
                .methodCount(0)
                .methodOffset(7)
                .tag(StringDecoder.decode(new byte[]{},
                        new byte[]{}))
                .build();
        LogWriter.addAdapter(new LogcatAdapter(config) {
            @Override
            public boolean isLoggable(int priority, @Nullable String tag) {
                // debug 包打开、正式包关闭
                return DebugFlags.isDebug();
            }
        });
    }

    private void initUmeng() {
        String umengAppKey = MetaDataUtils.getMetaDataInApp(StringDecoder.decode(new byte[]{}, new byte[]{}));
        String channel = String.valueOf(ApkVersionReader.getVersion(AppUtils3.getApplication()));
        String versionName = AppUtils2.getVersionName(AppUtils3.getApplication(), AppUtils3.getApplication().getPackageName());

        // Despite its name, this holds the app's version code as text; it is passed as the last
        // argument of setAppVersion.
        String userId = Integer.toString(AppUtils2.getVersionCode(AppUtils3.getApplication(), AppUtils3.getApplication().getPackageName()));
        // Debug builds use the integer from AppSettings; release builds use the fixed ConfigKeys4
        // value.
        String uid = Integer.toString(DebugFlags.isDebug() ? AppSettings.getInstance().getConfigInt() : ConfigKeys4.configFlag01);
        UMConfigure.init(AppUtils3.getApplication(), umengAppKey, channel
                , UMConfigure.DEVICE_TYPE_PHONE, ConfigKeys4.configText60);

        // 设置崩溃上报自定义crash信息
        UMCrash.setAppVersion(versionName, uid, userId);

        // 注册崩溃上报回调函数，返回APP自定义信息
        UMCrash.registerUMCrashCallback(new UMCrashCallback() {
            @Override
            public String onCallback() {
                // Evaluated at crash time: the decoded prefix plus the uid captured above.
                return StringDecoder.decode(new byte[]{}, new byte[]{}) + uid;
            }
        });

        // The log uploader gets the same channel, version name and uid as the crash reporter.
        DeviceLogWriter.getInstance().initLogUploader(channel, versionName, uid);
    }
}
