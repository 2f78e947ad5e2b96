/*
 * Contract between the ad core and the rest of the app. configure and preInit come before privacy
 * consent and init after it; ad components are then created per container, and only loadAd also
 * starts the load. It also answers the SDK version, whether an ad source is available and whether
 * a placement is disabled.
 */
package unnamed;

import android.app.Application;

/**
 * 广告服务：广告 SDK 的配置、预初始化与初始化，以及按容器创建广告组件。
 * ComponentManager 的 getAdService()、getAdProvider()、getAdsProvider()、getAdControl() 都交给它。
 */
public interface IAdService {
    int getSDKVersionCode();

    String getSDKVersionName();

    /** 记下调试开关等全局设置；preInit 为 true 时是隐私同意前的那一次。 */
    void configure(Application application, boolean preInit);

    /** 隐私同意前：只准备配置，不启动广告平台。 */
    void preInit(Application application, AdRequestParams params);

    /** 隐私同意后：启动各广告平台的 SDK。 */
    void init(Application application, AdRequestParams params);

    void setDebugDeviceId(String deviceId);

    /** 创建并开始加载一个广告组件。 */
    AdComponent loadAd(AdContainerHolder holder, AdListener3 listener);

    /** 创建广告组件（由调用方设置监听并加载）。 */
    AdComponent createAdComponent(AdContainerHolder holder);

    /** 创建信息流广告组件。 */
    AdComponent createFeedAdComponent(AdContainerHolder holder);

    /** 广告来源类型是否可用。 */
    boolean isSourceAvailable(com.talratra.guang.adcore.global.AdSourceType sourceType);

    /** 广告位是否被关闭。 */
    boolean isDisabled(String placementId);

    /** 广告核心自身失败（无广告、奖励校验未过）时交给监听的错误码；各平台的错误码原样转交。 */
    default int getInternalErrorCode() {
        // Implementations that don't override this method use -500.
        return -500;
    }
}
