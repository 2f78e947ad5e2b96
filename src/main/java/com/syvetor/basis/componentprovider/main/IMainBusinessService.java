/*
 * Contract the host application uses to drive the main-page module: start-up init, building or
 * loading the main Fragment, channel and version checks, permission checks, and forwarding of the
 * main Activity's lifecycle, intents and results. It is registered in ComponentManager and fetched
 * with getMainService(), which throws until an implementation is set. Queries typed as boxed
 * Boolean may answer null, while the boolean ones always give a value.
 */
package com.syvetor.basis.componentprovider.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syvetor.basis.base.fragment.LayoutBaseFragment;
import com.talratra.guang.debugtools.model.DebugModel;

import org.json.JSONObject;

import unnamed.ConfigBean;
import unnamed.MainPageConfig;
import unnamed.PermissionListener;
import unnamed.ResultCallback4;
import unnamed.ServiceInfo;
import unnamed.UploadConfig;

/**
 * 首页业务服务：宿主应用通过它建首页 Fragment、做渠道/版本判断、检查权限，并接收首页生命周期。
 * 实现为 com.syvetor.idiom.router.IdiomMainBusinessService（经 SensorMainBusinessService）。
 */
public interface IMainBusinessService {

    /** 首页 Fragment 建好后的回调。 */
    interface FragmentCallback {
        /**
         * Receives the Fragment that loadMainFragment builds; that method returns nothing, so this
         * callback is its only way to hand the result back.
         */
        void onFragmentCreated(LayoutBaseFragment fragment);
    }

    /** 应用启动时调用。 */
    void init(Context application);

    /** 打开首页（启动完成、SDK 初始化之后）。 */
    void showMainPage();

    /**
     * Unlike loadMainFragment, this returns the Fragment directly to the caller.
     */
    LayoutBaseFragment createDefaultFragment(MainPageConfig config);

    boolean matchesChannel();

    Boolean matchesVersion();

    Boolean shouldHideStatusBar();

    /**
     * The Fragment is delivered later through callback rather than returned.
     */
    void loadMainFragment(Activity activity, MainPageConfig config, FragmentCallback callback);

    void onSensorEvent(JSONObject event);

    void onScreenOff();

    void onScreenOn();

    void onNewIntent(Activity activity, Intent intent);

    ResultCallback4<Boolean> getSdkInitCallback();

    void checkPermissions(PermissionListener listener);

    void enterFullScreen(Activity activity);

    boolean isDebugEnabled();

    void onTrackEvent(JSONObject event);

    void dispatchActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Both actions are passed as Runnables, so the implementation decides when, or whether, each
     * one runs.
     */
    void showLoading(Activity activity, Runnable onLoadingTimeout, Runnable onDisable);

    boolean shouldIntercept(String url);

    void runWhenReady(Activity activity, Runnable onFinish);

    void onMainPause(Activity activity);

    void onMainResume(Activity activity);

    void requestLocation();

    DebugModel getDebugModel();

    ConfigBean getConfigBean();

    void onLogout();

    String getActivityPageName();

    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void restoreStatusBar(Activity activity);

    void fillSensorProperties(JSONObject properties);

    ServiceInfo getServiceInfo();

    void setUploadConfig(UploadConfig config);

    boolean isMainPageEnabled();

    Boolean shouldShowLockScreen();

    void onMainDestroy(Activity activity);

    /**
     * Together with onMainResume, onMainPause and onMainDestroy, this forwards the main Activity's
     * lifecycle to the implementation.
     */
    void onMainCreate(Activity activity, Bundle savedInstanceState);

    boolean isLockScreenEnabled();

    boolean isSyncRequestEnabled();

    boolean isSensorEnabled();

    void updateState(boolean enabled);

    boolean isPermissionChecking();
}
