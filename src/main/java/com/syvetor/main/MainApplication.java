package com.syvetor.main;

import android.app.Application;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;
import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.idiom.router.IdiomMainBusinessService;
import com.syvetor.main.service.AdServiceImpl;
import com.syvetor.main.service.DeviceServiceImpl;
import com.syvetor.main.service.HostServiceImpl;
import com.syvetor.main.service.LaunchServices;
import com.syvetor.main.service.PushServiceImpl;
import com.syvetor.main.service.TaskServiceImpl;
import com.syvetor.main.service.UserServiceImpl;

import unnamed.AdRequestParams;
import unnamed.AppConfig3;
import unnamed.AppContextHolder;
import unnamed.AppLauncher;
import unnamed.ApplicationHolder;

/**
 * 应用入口（清单里的 android:name）：登记全局 Application 与组件服务，然后按 AppLauncher 启动。
 * 隐私已同意时 startWithConfig 直接初始化三方 SDK 与广告 SDK 并打开首页；未同意时由启动页（MainActivity）征得同意后
 * 经 AppLauncher.initializeSdks 走同一条路。
 */
public class MainApplication extends Application {
    private static final String TAG = "MainApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        ApplicationHolder.getInstance().setHolder(new AppConfig3(this));
        AppContextHolder.setApplication(this);
        initRouter(this);
        registerServices(this);

        AppLauncher launcher = AppLauncher.getInstance();
        launcher.startApp();
        try {
            launcher.startWithConfig(new AdRequestParams());
        } catch (RuntimeException e) {
            // a hidden (empty) system-service name or key stops this step here; the app still opens its screen
            Log.w(TAG, "startWithConfig stopped: " + e);
        }
    }

    /** ARouter 要先 init（它读清单的 versionName）；在 JVM 上没有 dex 可扫，路由表为空，失败时只记日志。 */
    static void initRouter(Application app) {
        try {
            ARouter.init(app);
        } catch (RuntimeException | LinkageError e) {
            // on the JVM its dex scan can fail (no dex file, no native DexFile)
            Log.w(TAG, "ARouter init failed: " + e);
        }
    }

    /** 创建并登记各组件服务。 */
    public static void registerServices(Application app) {
        ComponentManager cm = ComponentManager.Companion.getInstance();
        // 首页网页的地址不在这份代码里（构建配置中的值都是隐藏的空串），首页地址因此为空。
        cm.setHostService(new HostServiceImpl(app, ""));
        cm.setAdService(new AdServiceImpl());
        cm.setUserService(new UserServiceImpl(app));
        cm.setMainService(new IdiomMainBusinessService());
        cm.setPushService(new PushServiceImpl());
        cm.setDeviceService(new DeviceServiceImpl());
        cm.setActivationService(new LaunchServices.Activation(app));
        cm.setStartupService(new LaunchServices.Startup());
        cm.setResourceService(new LaunchServices.Resources());
        cm.setThirdPartyService(new LaunchServices.ThirdParty());
        cm.setTaskService(new TaskServiceImpl());
    }
}
