/*
 * Registers implementation classes with ModuleRegistry under the canonical names of the interfaces
 * they serve, then hands the registry the application in one init call after all registrations.
 */
package unnamed;

import android.app.Application;

/**
 * 登记 ModuleRegistry 的模块（接口名 -> 实现类）并创建它们。启动时 AppLauncher.initComponents 调用。
 */
public class BeanFactory {

    public void init() {
        ModuleRegistry.register(AdConfig.class.getCanonicalName(), AdSdkConfig.class);
        // UserModule is registered under two interface names, and WxLoginManager is likewise
        // registered under two below.
        ModuleRegistry.register(UserService.class.getCanonicalName(), UserModule.class);
        ModuleRegistry.register(UserInfoProvider.class.getCanonicalName(), UserModule.class);
        ModuleRegistry.register(AdSdkHelper.class.getCanonicalName(), AppModuleImpl.class);
        ModuleRegistry.register(WxLoginApi.class.getCanonicalName(), WxLoginManager.class);
        ModuleRegistry.register(PaymentPlugin.class.getCanonicalName(), WxLoginManager.class);
        ModuleRegistry.register(BridgePlugin.class.getCanonicalName(), AlipayBridge.class);
        Application app = AppUtils3.getApplication();
        ModuleRegistry.init(app);
    }
}
