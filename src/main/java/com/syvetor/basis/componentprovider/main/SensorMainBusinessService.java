/*
 * Abstract base that supplies showMainPage and a helper adding default event properties;
 * subclasses implement the rest of IMainBusinessService.
 */
package com.syvetor.basis.componentprovider.main;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.syvetor.basis.componentprovider.ComponentManager;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdSdk;
import unnamed.AppUtils3;

/**
 * 首页业务服务的基类：打开首页，并给神策事件补上默认属性。
 */
public abstract class SensorMainBusinessService implements IMainBusinessService {
    private static final String TAG = "MainBusinessService";

    /** 打开首页的 Intent 里带的标记：首页 Activity 见到它就加载首页内容。 */
    public static final String EXTRA_SHOW_MAIN = "show_main_page";

    /**
     * 打开首页：把首页 Activity 带到前台（已在栈中时走 onNewIntent），并带上 EXTRA_SHOW_MAIN。
     */
    @Override
    public void showMainPage() {
        Application app = AppUtils3.getApplication();
        // getHostService() throws IllegalStateException if no host service is registered, so that
        // case ends here before the null checks below.
        String activityClass = ComponentManager.Companion.getInstance().getHostService().getActivityClassName();
        if (app == null || TextUtils.isEmpty(activityClass)) {
            Log.w(TAG, "no main activity to show");
            return;
        }
        Intent intent = new Intent();
        // The component is set from a class-name string, so this base needs no compile-time
        // reference to the host's main Activity.
        intent.setClassName(app, activityClass);
        intent.putExtra(EXTRA_SHOW_MAIN, true);
        // FLAG_ACTIVITY_NEW_TASK is required because the start comes from the Application context,
        // not from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        app.startActivity(intent);
    }

    /** 默认属性：应用版本与渠道。 */
    public void fillDefaultProperties(JSONObject properties) {
        if (properties == null) {
            return;
        }
        // Both puts share one try: if app_version fails, channel is never added, and the error is
        // only logged.
        try {
            properties.put("app_version", AdSdk.getParamBuilder().getAppVersion());
            properties.put("channel", AdSdk.getChannelName());
        } catch (JSONException e) {
            Log.w(TAG, "fillDefaultProperties", e);
        }
    }
}
