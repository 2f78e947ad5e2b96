/*
 * Keeps one implementation for each component service in a single process-wide object. Code
 * registers implementations with the set methods and reads them back through the get methods.
 * Every getter returns the last object registered or throws IllegalStateException naming the
 * missing service, so registration has to happen before the first read. Alias getters only forward
 * to the main getter of their service, so they share both its result and its failure. Fields are
 * volatile and unguarded, so a later set call replaces an earlier one without any warning.
 */
package com.syvetor.basis.componentprovider;

import android.app.Activity;
import android.app.Application;

import com.syvetor.basis.componentprovider.main.IMainBusinessService;
import com.syvetor.basis.componentprovider.push.IPushService;
import com.syvetor.basis.componentprovider.syh.bean.MdidInfoBean;
import com.talratra.guang.debugtools.model.DebugModel;

import org.json.JSONObject;

import unnamed.IAdService;
import unnamed.IUserService;
import unnamed.MainPageConfig;

/**
 * 组件服务的登记处：应用启动时登记各服务的实现，代码各处经 ComponentManager.Companion.getInstance() 取用。
 *
 * 同一服务在调用方有几个名字（getUserProvider/getAccountProvider/getAccountService/getLoginProvider 都是用户服务，
 * getProvider/getActivityProvider/getAppStateProvider/getAppInfoProvider/getConfigProvider/getComponentProvider/
 * getEventProvider 都是宿主服务，getDeviceProvider/getIdProvider 是设备服务，getAdProvider/getAdsProvider/getAdControl
 * 是广告服务，getStateProvider 是任务服务），这里各自交给同一个实现。
 */
public final class ComponentManager {

    /** 宿主应用回答基础层的问题：首页、前后台、渠道与配置、事件上报。 */
    public interface HostService {
        /**
         * Every member of HostService is reached through getHostService() or one of its aliases,
         * so calling any of them before setHostService throws IllegalStateException instead of
         * reaching an implementation.
         */
        String getMainPageUrl(String channel);

        void openMainPage(Activity activity, MainPageConfig config);

        /** 首页（启动）Activity 的类名。 */
        String getActivityClassName();

        /** 是否禁止热启动跳转（如正在支付、授权）。 */
        boolean isNavigationBlocked();

        void onAppForeground();

        void onAppBackground();

        /** 组件禁止开关的覆盖值，null 表示不覆盖。 */
        Boolean getBlockOverride();

        String getPlatformKind();

        DebugModel createDebugModel();

        /** 刷新应用信息。 */
        void update();

        String getChannel();

        String getConfigJson();

        String getIdentifier();

        void reportEvent(String eventName, JSONObject properties);
    }

    /** 设备标识。 */
    public interface DeviceService {
        /**
         * Reached through getDeviceService(), getDeviceProvider() or getIdProvider(); all three
         * throw until setDeviceService has registered an implementation.
         */
        void init(Application application);

        String getDeviceId();

        String getUdid();

        MdidInfoBean getMdidInfo();

        String encodeId(String id);
    }

    /** 激活与打开应用的上报。 */
    public interface ActivationService {
        void openApp();

        void refresh();
    }

    /** 启动后的后台任务。 */
    public interface StartupService {
        void start();
    }

    /** 启动完成后释放只在启动时用到的资源。 */
    public interface ResourceService {
        void release();
    }

    /** 三方 SDK（分享、统计等）的初始化。 */
    public interface ThirdPartyService {
        void init(Application application);
    }

    /** 奖励任务的结果与状态。 */
    public interface TaskService {
        /**
         * Reached through getTaskProvider() or getStateProvider(); unlike the other services there
         * is no getTaskService name.
         */
        void onRewardTimeout();

        void onRewardResult(boolean adLoadFinished, boolean rewarded);

        void refreshState();
    }

    /** Kotlin 风格的入口：ComponentManager.Companion.getInstance()。 */
    public static final class Companion {
        /**
         * Private so Companion only groups the static getInstance and cannot be instantiated.
         */
        private Companion() {
        }

        /**
         * Returns the eagerly created INSTANCE, so it never returns null and never creates a
         * second manager.
         */
        public static ComponentManager getInstance() {
            return INSTANCE;
        }
    }

    /** 同一入口的另一个名字：ComponentManager.Holder.getInstance()。 */
    public static final class Holder {
        private Holder() {
        }

        /**
         * Returns the same object as Companion.getInstance(); both names lead to one registry, so
         * services set through one are seen through the other.
         */
        public static ComponentManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Created once during class initialisation, so every caller gets the same object without
     * locking.
     */
    private static final ComponentManager INSTANCE = new ComponentManager();

    /**
     * Each field is volatile so a service set on one thread is seen by getters on other threads;
     * there is no locking, and a null field means "not registered".
     */
    private volatile IAdService adService;
    private volatile IUserService userService;
    private volatile IMainBusinessService mainService;
    private volatile IPushService pushService;
    private volatile HostService hostService;
    private volatile DeviceService deviceService;
    private volatile ActivationService activationService;
    private volatile StartupService startupService;
    private volatile ResourceService resourceService;
    private volatile ThirdPartyService thirdPartyService;
    private volatile TaskService taskService;

    private ComponentManager() {
    }

    /**
     * Passes a non-null service straight through; for null it throws, e.g. require(null, "push
     * service") throws "push service is not registered; the Application registers it at start".
     */
    private static <T> T require(T service, String name) {
        if (service == null) {
            throw new IllegalStateException(name + " is not registered; the Application registers it at start");
        }
        return service;
    }

    /**
     * Setters accept null, which makes the matching getter throw again, and a second call replaces
     * the first implementation.
     */
    public void setAdService(IAdService service) {
        adService = service;
    }

    public void setUserService(IUserService service) {
        userService = service;
    }

    public void setMainService(IMainBusinessService service) {
        mainService = service;
    }

    public void setPushService(IPushService service) {
        pushService = service;
    }

    public void setHostService(HostService service) {
        hostService = service;
    }

    public void setDeviceService(DeviceService service) {
        deviceService = service;
    }

    public void setActivationService(ActivationService service) {
        activationService = service;
    }

    public void setStartupService(StartupService service) {
        startupService = service;
    }

    public void setResourceService(ResourceService service) {
        resourceService = service;
    }

    public void setThirdPartyService(ThirdPartyService service) {
        thirdPartyService = service;
    }

    public void setTaskService(TaskService service) {
        taskService = service;
    }

    /**
     * The three ad aliases below all call this, so each throws the same IllegalStateException
     * while no ad service is set.
     */
    public IAdService getAdService() {
        return require(adService, "ad service");
    }

    public IAdService getAdProvider() {
        return getAdService();
    }

    public IAdService getAdsProvider() {
        return getAdService();
    }

    public IAdService getAdControl() {
        return getAdService();
    }

    public IUserService getUserService() {
        return require(userService, "user service");
    }

    public IUserService getUserProvider() {
        return getUserService();
    }

    public IUserService getAccountProvider() {
        return getUserService();
    }

    public IUserService getAccountService() {
        return getUserService();
    }

    public IUserService getLoginProvider() {
        return getUserService();
    }

    public IMainBusinessService getMainService() {
        return require(mainService, "main business service");
    }

    public IPushService getPushService() {
        return require(pushService, "push service");
    }

    /**
     * Seven aliases below forward here; SensorMainBusinessService.showMainPage calls this too, so
     * it throws there as well when no host service is set.
     */
    public HostService getHostService() {
        return require(hostService, "host service");
    }

    public HostService getProvider() {
        return getHostService();
    }

    public HostService getActivityProvider() {
        return getHostService();
    }

    public HostService getAppStateProvider() {
        return getHostService();
    }

    public HostService getAppInfoProvider() {
        return getHostService();
    }

    public HostService getConfigProvider() {
        return getHostService();
    }

    public HostService getComponentProvider() {
        return getHostService();
    }

    public HostService getEventProvider() {
        return getHostService();
    }

    public DeviceService getDeviceService() {
        return require(deviceService, "device service");
    }

    public DeviceService getDeviceProvider() {
        return getDeviceService();
    }

    public DeviceService getIdProvider() {
        return getDeviceService();
    }

    /**
     * Activation, startup, resource and third-party services each have only this single getter
     * name.
     */
    public ActivationService getActivationService() {
        return require(activationService, "activation service");
    }

    public StartupService getStartupService() {
        return require(startupService, "startup service");
    }

    public ResourceService getResourceService() {
        return require(resourceService, "resource service");
    }

    public ThirdPartyService getThirdPartyService() {
        return require(thirdPartyService, "third-party service");
    }

    public TaskService getTaskProvider() {
        return require(taskService, "task service");
    }

    public TaskService getStateProvider() {
        return getTaskProvider();
    }
}
