/*
 * Implements AdConfig by forwarding each query to AdSdk's static accessors, its config object and
 * parameter builder, or to PrivacyController, AdConfigCache, PushDispatcher and EventReporter8.
 * The class declares no fields, so every answer is read fresh on each call. Methods that read
 * AdSdk.getConfig() treat a null config differently: getAppKey and getAppPackage guard against it
 * and return null, while getActivityClass, getChannelId and getSpecialDeviceFlag use it directly.
 * getAdList and isRewardEnabled both load the show-count config from AdConfigCache and log what
 * they found before returning.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import java.util.List;

import org.json.JSONObject;

/**
 * AdSdkConfig - SDK 配置提供层
 *
 * AdConfig 接口的实现，将各项配置查询委托给 AdSdk 等组件。
 */
public class AdSdkConfig extends BaseAdConfig implements AdConfig {

    /**
     * 检查SDK是否准备就绪
     *
     * @return true 如果SDK配置已就绪
     */
    @Override
    public boolean isSdkReady() {
        return AdSdk.isInitialized();
    }

    /**
     * 初始化配置提供层
     *
     * @param app 应用程序对象
     */
    @Override
    public void init(Application app) {
        // Only the base class sees the Application; the other methods in this class reach the app
        // through AdSdk.getApp() instead.
        super.init(app);
    }

    /**
     * 获取SDK名称
     *
     * @return SDK的标识名称字符串
     */
    @Override
    public String getSdkName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * 获取活动类
     *
     * @return 配置中的活动类
     */
    @Override
    public Class<? extends BaseActivity> getActivityClass() {
        // No null check on the config, so this throws NullPointerException when isConfigMissing()
        // would return true.
        return AdSdk.getConfig().getPreloadAdapter();
    }

    /**
     * 打开指定URL
     *
     * @param context 上下文对象
     * @param url 要打开的URL地址
     */
    @Override
    public void openUrl(Context context, String url) {
        // The URL is not opened here; it is passed on to PushDispatcher.dispatchPush together with
        // the caller's context.
        PushDispatcher.dispatchPush(context, url);
    }

    /**
     * 获取渠道ID
     *
     * @return 当前应用的渠道标识
     */
    @Override
    public String getChannelId() {
        // Like getActivityClass, this needs a non-null AdSdk config or it throws
        // NullPointerException.
        return AdSdk.getConfig().getChannel();
    }

    /**
     * 检查隐私协议是否已同意
     *
     * @return true 如果用户已同意隐私协议
     */
    @Override
    public boolean isPrivacyAgreed() {
        return AdSdk.isReady();
    }

    /**
     * 获取OAID（开放匿名设备标识符）
     *
     * @return OAID字符串
     */
    @Override
    public String getOaid() {
        return AdSdk.getParamBuilder().getOaid();
    }

    /**
     * 获取设备唯一标识
     *
     * @return 设备的广告标识符
     */
    @Override
    public String getDeviceId() {
        return AdSdk.getAdvertisingId(AdSdk.getApp());
    }

    /**
     * 获取用户ID
     *
     * @return 当前用户的唯一标识符
     */
    @Override
    public String getUserId() {
        return AdSdk.getParamBuilder().getCurrentUserId();
    }

    /**
     * 获取应用密钥
     *
     * @return 应用密钥，配置为空时返回null
     */
    @Override
    public String getAppKey() {
        // AdSdk.getConfig() is called twice, once for the null test and once for the read.
        return AdSdk.getConfig() != null ? AdSdk.getConfig().getSourceAppKey() : null;
    }

    /**
     * 获取IMEI设备标识
     *
     * @return 设备标识
     */
    @Override
    public String getImei() {
        return AdSdk.getAppKey();
    }

    /**
     * 上报事件
     *
     * @param event 事件名称
     * @param json 事件相关的JSON数据
     */
    @Override
    public void reportEvent(String event, JSONObject json) {
        EventReporter8.sendJson(event, json);
    }

    /**
     * 获取目标SDK版本
     *
     * @return 目标SDK版本号
     */
    @Override
    public int getTargetSdkVersion() {
        return AdSdk.getPrivacyState();
    }

    /**
     * 获取SDK版本号
     *
     * @return 当前SDK版本字符串
     */
    @Override
    public String getSdkVersion() {
        return AdSdk.getChannel();
    }

    /**
     * 检查SDK是否已初始化
     *
     * @return true 如果SDK已完成初始化
     */
    @Override
    public boolean isInitialized() {
        return AdSdk.isInitializing();
    }

    /**
     * 获取当前进程名称
     *
     * @return 当前运行进程的名称
     */
    @Override
    public String getProcessName() {
        return AdSdk.getChannelName();
    }

    /**
     * 获取设备额外信息
     *
     * @return 包含设备额外信息的JSON对象
     */
    @Override
    public JSONObject getDeviceExtras() {
        return AdSdk.buildUserInfo();
    }

    /**
     * 获取应用名称
     *
     * @return 应用的显示名称
     */
    @Override
    public String getAppName() {
        return AdSdk.getParamBuilder().getAppName();
    }

    /**
     * 获取应用版本号
     *
     * @return 应用的版本字符串
     */
    @Override
    public String getAppVersion() {
        return AdSdk.getParamBuilder().getAppVersion();
    }

    /**
     * 获取应用包名
     *
     * @return 应用的包名，配置为空时返回null
     */
    @Override
    public String getAppPackage() {
        return AdSdk.getConfig() != null ? AdSdk.getConfig().getAppPackage() : null;
    }

    /**
     * 检查调试功能是否启用
     *
     * @return PrivacyController 给出的启用状态
     */
    @Override
    public boolean isDebugEnabled() {
        // The result is PrivacyController's privacy flag, not a value taken from AdSdk.
        return PrivacyController.getInstance().isPrivacyEnabled();
    }

    /**
     * 检查是否为调试模式
     *
     * @return true 如果SDK运行在调试模式
     */
    @Override
    public boolean isDebug() {
        return AdSdk.isDebug();
    }

    /**
     * 获取广告ID列表
     *
     * @return 广告ID列表，配置缺失时返回null
     */
    @Override
    public List<String> getAdList() {
        // Returns null when the cached show-count config is absent; otherwise it returns that
        // config's adList as it stands, which may itself be null.
        AdConfig2 adConfig2 = AdConfigCache.loadShowCountConfig();
        List<String> adList = null;
        if (adConfig2 == null) {
            AdLogger.logDebug(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            adList = adConfig2.adList;
            // joinList accepts a null or empty list, so logging cannot fail on a missing adList.
            AdLogger.logDebug(null, StringDecoder.decode(new byte[]{}, new byte[]{}) + joinList(adList));
        }
        return adList;
    }

    /**
     * 检查是否启用奖励功能
     *
     * @return true 如果启用奖励功能
     */
    @Override
    public boolean isRewardEnabled() {
        AdConfig2 adConfig2 = AdConfigCache.loadShowCountConfig();
        // The starting value of true is never returned, because both branches below overwrite it
        // whenever the config is null or the flag is not 1.
        boolean isOpen = true;
        if (adConfig2 == null) {
            AdLogger.logDebug(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            // The log label is chosen by the same rewardFlag == 1 test that decides the return
            // value, so the log matches the result.
            boolean isOpen1 = adConfig2.rewardFlag == 1;
            String isOpenStr = isOpen1 ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{});
            AdLogger.logDebug(null, StringDecoder.decode(new byte[]{}, new byte[]{}) + isOpenStr);
        }
        // Only a present config with rewardFlag exactly 1 returns true; for example rewardFlag 0
        // or 2 gives false, and a null config also gives false.
        if (adConfig2 == null) {
            isOpen = false;
        } else if (adConfig2.rewardFlag != 1) {
            isOpen = false;
        }
        return isOpen;
    }

    /**
     * 检查配置是否缺失
     *
     * @return true 如果配置为空
     */
    @Override
    public boolean isConfigMissing() {
        return AdSdk.getConfig() == null;
    }

    /**
     * 获取图标资源ID
     *
     * 调试模式下优先使用调试配置的正数值，否则返回应用版本号
     *
     * @return 数值结果
     */
    @Override
    public int getIconResId() {
        Context context = AdSdk.getApp();

        // In debug mode a positive channel number from AdSdkReflector wins: "5" returns 5, while
        // "0", "-3" or null fall back to the app's version code. A non-numeric string makes
        // Integer.parseInt throw NumberFormatException.
        if (isDebug()) {
            String sdkChannelNumber = AdSdkReflector.getSdkChannel();
            if (null != sdkChannelNumber && Integer.parseInt(sdkChannelNumber) > 0) {
                return Integer.parseInt(sdkChannelNumber);
            } else {
                // The fallback reads the version code of the app's own package, found through
                // AdSdk.getApp().
                return PackageUtils.getVersionCode(context, context.getPackageName());
            }
        } else {
            return PackageUtils.getVersionCode(context, context.getPackageName());
        }
    }

    /**
     * 获取区域设置
     *
     * @return 区域设置字符串
     */
    @Override
    public String getLocale() {
        return AdSdk.getUserKey();
    }

    /**
     * 获取特殊设备标识
     *
     * @return 特殊设备标识值
     */
    @Override
    public int getSpecialDeviceFlag() {
        // Uses the config without a null check, so a missing config throws NullPointerException
        // here.
        return AdSdk.getConfig().getRetryInterval();
    }

    /**
     * 从 JSON 中读取键值并封装上报
     *
     * @param jsonObject 数据来源
     */
    @Override
    public void saveCache(JSONObject jsonObject) {
        // A null jsonObject throws NullPointerException. optString returns an empty string rather
        // than null for a missing key, so key and value are never null.
        ReportPayload reportPayload = new ReportPayload();
        reportPayload.eventType = StringDecoder.decode(new byte[]{}, new byte[]{});
        String key = jsonObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        String value = jsonObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        reportPayload.key = key;
        reportPayload.value = value;
        // Nothing is stored in this class; the payload goes straight to
        // EventReporter8.reportObject.
        EventReporter8.reportObject(reportPayload);
    }

    /**
     * 检查是否自动下载
     *
     * @return true 如果启用自动下载功能
     */
    @Override
    public boolean isAutoDownload() {
        return AdSdk.isNotBlocked();
    }

    /**
     * 获取 SDK 版本号
     *
     * @return SDK 版本号
     */
    @Override
    public int getSDKVersionCode() {
        // A fixed constant compiled into the class, not a value read from AdSdk.
        return 30013;
    }

    /**
     * 返回用于标识为空的字符串值
     *
     * @return 空字符串
     */
    public String getEmptyString() {
        return "";
    }

    /**
     * 将列表元素拼接为字符串，用于日志输出
     *
     * @param list 要拼接的列表
     * @return 拼接结果
     */
    private String joinList(List<?> list) {
        // The output is a prefix, then each element followed by a separator (the last element
        // included), then a suffix; for [a, b] this gives prefix, a, separator, b, separator,
        // suffix. A null or empty list gives only the prefix and suffix.
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (list != null && list.size() > 0) {
            for (Object obj : list) {
                sb.append(obj).append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
        sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return sb.toString();
    }


}
