/*
 * Runs init once, fetching an optional callback from the main service. onConsentResult then either
 * hands the user's answer to that callback or, when there is none and the user agreed, starts the
 * SDKs directly.
 */
package unnamed;

import com.syvetor.basis.componentprovider.ComponentManager;

/**
 * 隐私同意前打开首页时的准备：向首页服务要一次"SDK 初始化回调"（只有尚不能初始化 SDK 时才有），
 * 用户同意后交给它；没有时直接初始化三方 SDK（AppLauncher.initializeSdks）。
 */
public final class MainPageInitializer {
    private static final MainPageInitializer INSTANCE = new MainPageInitializer();

    private boolean initialized;
    private ResultCallback4<Boolean> consentCallback;

    private MainPageInitializer() {
    }

    public static MainPageInitializer getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        // A repeated call returns at once, so the callback is fetched only once. If
        // onConsentResult runs before init, the callback is still null and a consent starts the
        // SDKs directly.
        if (initialized) {
            return;
        }
        initialized = true;
        consentCallback = ComponentManager.Companion.getInstance().getMainService().getSdkInitCallback();
    }

    /** 隐私对话框的结果。 */
    public void onConsentResult(boolean agreed) {
        if (agreed) {
            // Agreement is recorded before the callback or the SDK start runs. A refusal records
            // nothing here.
            PrivacyController.getInstance().agreePrivacy();
        }
        ResultCallback4<Boolean> callback;
        // The callback is read under the lock but called outside it, so it runs without holding
        // this object's monitor. It also receives a refusal, while the direct path does nothing on
        // a refusal.
        synchronized (this) {
            callback = consentCallback;
        }
        if (callback != null) {
            callback.onResult(agreed);
        } else if (agreed) {
            AppLauncher.getInstance().initializeSdks();
        }
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }
}
