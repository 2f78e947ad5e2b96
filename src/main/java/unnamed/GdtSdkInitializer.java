/*
 * Starts the GDT ad SDK as a plugin when onStart supplies an AdSlotConfig. The app id comes from
 * the config's source id, or else from the first extra-param value under a decoded key; with
 * neither, it logs a warning and returns without touching GDT. Otherwise it turns off
 * install-status collection, initializes the SDK, enables multi-process mode and calls resume().
 * appId is set only in onStart and is read by getAppId. On API 23 and higher each onResume
 * requests any of three runtime permissions that are not yet granted, and logStatus forwards the
 * privacy consent state to GlobalSetting.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * GdtSdkInitializer - 广点通SDK初始化器
 *
 * 负责初始化腾讯广点通(GDT)广告SDK的插件：
 * - 读取应用ID并初始化SDK，启用多进程支持
 * - 在 Android 6.0+ 上于 onResume 时申请缺失的运行时权限
 * - 同步隐私策略同意状态
 */
public class GdtSdkInitializer extends PluginBase {

    private String appId;

    /**
     * Android 6.0及以上版本的运行时权限请求
     *
     * @param activity 宿主Activity
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestRuntimePermissions(Activity activity) {
        // Collects only the permissions that are still denied, so permissions already granted are
        // not asked for again.
        List<String> modified = new ArrayList<>();
        if (activity.checkSelfPermission(StringDecoder.decode(new byte[]{}, new byte[]{})) != PackageManager.PERMISSION_GRANTED) {
            modified.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        if (activity.checkSelfPermission(StringDecoder.decode(new byte[]{}, new byte[]{})) != PackageManager.PERMISSION_GRANTED) {
            modified.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        if (activity.checkSelfPermission(StringDecoder.decode(new byte[]{}, new byte[]{})) != PackageManager.PERMISSION_GRANTED) {
            modified.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        // No request is made when nothing is missing. Otherwise the result arrives through the
        // activity's permission callback with request code 1024.
        if (modified.size() > 0) {
            String[] permissions = new String[modified.size()];
            modified.toArray(permissions);
            activity.requestPermissions(permissions, 1024);
        }
    }

    @Override
    public void onStart(Context ctx, AdSlotConfig config) {
        String appIdKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        appId = config.getSourceId();
        // The extra params are a fallback used only when getSourceId() is null or empty; of their
        // values, only the first is used.
        if (TextUtils.isEmpty(appId)) {
            List<String> lists = config.getExtraParamValues(appIdKey);
            if (lists != null && lists.size() > 0) {
                appId = lists.get(0);
            }
        }

        if (TextUtils.isEmpty(appId)) {
            AdLogger.logWarn(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Returning here leaves GDTAdSdk uninitialized and appId empty or null for later
            // getAppId calls.
            return;
        }
        // 关闭应用安装状态收集
        GlobalSetting.setEnableCollectAppInstallStatus(false);
        GDTAdSdk.init(ctx, appId);
        MultiProcessFlag.setMultiProcess(true);
        // resume() runs only after a successful init, never on the missing-app-id path.
        resume();
    }

    @Override
    public String getIdentifier() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public String getAppId() {
        // Logs on every call, and returns null until onStart has assigned appId.
        AdLogger.logInfo(null, getIdentifier() + StringDecoder.decode(new byte[]{}, new byte[]{}) + appId);
        return appId;
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // checkSelfPermission and requestPermissions exist only from API 23, so older devices skip
        // the request entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestRuntimePermissions(activity);
        }
    }

    @Override
    public String getDescription() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public void logStatus(boolean state) {
        GlobalSetting.setAgreePrivacyStrategy(state);
        AdLogger.logDebug(null, getIdentifier() + StringDecoder.decode(new byte[]{}, new byte[]{}) + state);
    }

    @Override
    public boolean canHandle(int sdkType) {
        // canHandle accepts only type 0x06, while isSupportedLegacy also accepts 0x0C.
        return sdkType == 0x06;
    }

    @Override
    public boolean isSupportedLegacy(int sdkType) {
        switch(sdkType) {
            case 0x06:
            case 0x0C:
                return true;
            default:
                return false;
        }
    }

    @Override
    public int getPriority() {
        return 30002;
    }
}
