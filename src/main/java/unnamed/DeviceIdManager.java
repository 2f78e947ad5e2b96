/*
 * Resolves a device identifier once per process and hands it to the ad SDK, keeping the identifier
 * and two flags in a preference store. requestId is the entry point. If an ID is cached, it is
 * applied at once and refreshed in the background through fetchIdOnce. Otherwise fetchId starts an
 * asynchronous lookup, using SdkInitializer when a source app key is configured and MiitHelper
 * when it is not, unless Build.MANUFACTURER matches either of two names. First-time results go
 * through sendReport, which times the lookup against the static startTime and sends at most one
 * analytics event, since its flag is persisted. handleId then publishes the ID, and
 * AdAdapterProxyManager is told 3 for ready or 4 for failure.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.talratra.guang.base.utils.MiitHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备ID管理器
 * 单例模式，负责获取和管理设备标识符（OAID）
 * 
 * <p>ID获取策略：
 * <ol>
 *   <li>优先使用缓存的ID（如果存在）</li>
 *   <li>如果缓存无效且不受限，通过SDK或MiitHelper获取</li>
 *   <li>获取成功后缓存到本地并上报统计数据</li>
 * </ol>
 * 
 * <p>使用建议：
 * <ul>
 *   <li>在应用启动时调用 {@link #getInstance(Context)} 获取实例</li>
 *   <li>通过 {@link #requestId(Context, Runnable)} 获取设备ID</li>
 *   <li>ID获取是异步操作，需要通过回调处理结果</li>
 * </ul>
 */
public class DeviceIdManager
{

    /**
     * 获取设备ID的开始时间（毫秒）
     * 使用 {@link android.os.SystemClock#elapsedRealtime()} 获取，不受系统时间调整影响
     * -1表示未开始获取或已完成
     */
    public static long startTime = -1;

    /**
     * 设备ID管理器单例实例
     */
    private static volatile DeviceIdManager instance;

    /**
     * 是否已经启动过后台刷新ID的请求
     * 用于防止重复请求
     */
    private boolean started = false;

    /**
     * 偏好设置存储
     * 用于持久化设备ID和相关状态
     */
    private PreferenceStore2 store;

    /**
     * 缓存的设备ID
     * 如果为null或空，表示需要重新获取
     */
    private String cachedId;

    /**
     * 是否已上报统计数据
     * 用于防止重复上报
     */
    private boolean reported;

    /**
     * 是否受限
     * 上报时结果码为500且网络可用时置为true
     */
    private boolean limited;

    /**
     * 构造函数
     * 初始化偏好设置存储并读取缓存的ID
     *
     * @param context Android上下文
     */
    public DeviceIdManager(Context context)
    {
        // All persisted state is read once here. Later writes update both field and store, except
        // handleId, which writes the store but leaves cachedId unchanged for the rest of this
        // process.
        store = new PreferenceStore2(context, StringDecoder.decode(new byte[]{},new byte[]{}));
        // 从持久化存储中读取缓存的设备ID
        cachedId = store.getString(StringDecoder.decode(new byte[]{},new byte[]{}));
        // 读取是否已上报的标志
        reported = store.getBoolean(StringDecoder.decode(new byte[]{},new byte[]{}),false);
        // 读取是否受限的标志
        limited = store.getBoolean(StringDecoder.decode(new byte[]{},new byte[]{}),false);
    }

    /**
     * 处理获取到的设备ID
     * 设置ID到广告SDK，执行回调，并持久化存储
     *
     * @param id 获取到的设备ID（OAID）
     * @param onReady 可选的回调，在ID处理完成后执行
     */
    private void handleId(String id, Runnable onReady)
    {
        // 设置ID到广告SDK全局配置
        AdSdk.withPayload(id);
        // 如果提供了回调，立即执行
        if(onReady != null){
            // The callback runs before the ID is written to the store and before state 3 is
            // signalled, so it sees the SDK payload already set but the proxy manager not yet
            // notified.
            onReady.run();
        }
        // 持久化存储ID，下次启动时可以直接使用
        store.putString(StringDecoder.decode(new byte[]{},new byte[]{}),id);
        // 通知广告代理管理器ID已准备好
        AdAdapterProxyManager.getInstance().onIdStateChanged(3);
    }

    /**
     * 启动获取设备ID的流程
     * 首次获取时会记录统计事件上报到分析服务器
     *
     * @param context Android上下文
     * @param useOpen true表示后台刷新缓存（不上报、不执行回调），false表示首次获取
     * @param onReady 可选的回调，在ID获取成功后执行（仅在useOpen=false时有效）
     */
    private void fetchId(final Context context, final boolean useOpen, final Runnable onReady)
    {
        // The config is read on every call. Because isLimited() returns false, the limited field
        // never affects the choice of path; only a null config or an empty source app key selects
        // MiitHelper.
        AdSlotConfig slotConfig = AdSdk.getConfig();
        //检查是否满足通过SDK获取ID的条件：
        //1. 未受限
        //2. SDK配置存在
        //3. 配置中包含App Key
        if(isLimited() || slotConfig == null || TextUtils.isEmpty(slotConfig.getSourceAppKey())){
            // 检查设备制造商，某些制造商不支持获取
            String manufacturer = Build.MANUFACTURER;
            // 标准化制造商名称（去除多余空格）
            manufacturer = manufacturer == null?StringDecoder.decode(new byte[]{},new byte[]{}):manufacturer.trim();
            // 如果是特定制造商，不支持获取
            if(StringDecoder.decode(new byte[]{},new byte[]{}).equalsIgnoreCase(manufacturer) || StringDecoder.decode(new byte[]{},new byte[]{}).equalsIgnoreCase(manufacturer)){
                // 首次获取时上报失败
                if(!useOpen){
                    // Code 1008611 is mapped in the switch in sendReport. On a background refresh
                    // nothing is reported or signalled, and in neither case is onReady run on this
                    // early return.
                    sendReport(context, 1008611, "");
                    // 通知广告代理管理器ID获取失败
                    AdAdapterProxyManager.getInstance().onIdStateChanged(4);
                }
                return;
            }
            // 使用MiitHelper方式获取ID（适用于未配置SDK的情况）
            new MiitHelper(new MiitHelper.Callback() {
                // A first-time result goes through sendReport, which clears startTime, and then
                // handleId. A background result only updates the payload, cachedId and the store,
                // with no report, no callback and no state signal.
                @Override
                public void onResult(@NonNull String id) {
                    // 获取成功
                    if(!useOpen){
                        // 首次获取：上报统计数据并处理ID和执行回调
                        sendReport(context, 200,id);
                        handleId(id,onReady);
                    }else{
                        // 后台刷新：直接设置ID和更新缓存
                        AdSdk.withPayload(id);
                        // Only background refreshes assign cachedId, so the next requestId in this
                        // process uses the refreshed value.
                        cachedId = id;
                        store.putString(StringDecoder.decode(new byte[]{},new byte[]{}),id);
                    }
                }

                // On failure onReady is never run, and callers learn of it only through state 4.
                // Because sendReport resets startTime, a later requestId can retry.
                @Override
                public void onError(int errorCode) {
                    // 获取失败：仅在首次获取时上报统计数据
                    if(!useOpen){
                        sendReport(context, errorCode, "");
                        // 通知广告代理管理器ID获取失败
                        AdAdapterProxyManager.getInstance().onIdStateChanged(4);
                    }
                }
            }).getDeviceIds(context);
        }else{
            // 通过SDK方式获取ID（优先方式）
            new SdkInitializer(new SdkInitializer.InitCallback() {
                // The useOpen test is written the other way round from the MiitHelper branch, but
                // each case behaves the same.
                @Override
                public void onResult(@NonNull String oaid) {
                    // 获取成功
                    if(useOpen){
                        // 后台刷新：直接设置ID和更新缓存
                        AdSdk.withPayload(oaid);
                        cachedId = oaid;
                        store.putString(StringDecoder.decode(new byte[]{},new byte[]{}),oaid);
                    }else{
                        // 首次获取：上报统计数据并处理ID和执行回调
                        sendReport(context, 200,oaid);
                        handleId(oaid,onReady);
                    }
                }

                @Override
                public void onError(int errorCode) {
                    // 获取失败：仅在首次获取时上报统计数据
                    if(!useOpen){
                        sendReport(context, errorCode,"");
                        // 通知广告代理管理器ID获取失败
                        AdAdapterProxyManager.getInstance().onIdStateChanged(4);
                    }
                }

            }).initSdk(context,slotConfig.getSourceAppKey());
        }
    }

    /**
     * 上报获取设备ID的结果到分析服务器
     * 记录获取耗时、是否成功及错误信息
     *
     * @param context Android上下文
     * @param code 结果代码：200表示成功，其他值表示各种错误码
     * @param id 获取到的设备ID，失败时为空字符串
     */
    private void sendReport(Context context, int code, String id) {
        // 计算获取耗时（毫秒），使用系统开机时间，不受系统时间调整影响
        long elapsedRealtime = SystemClock.elapsedRealtime() - startTime;
        // 记录警告日志（即使是成功也记录debug信息）
        AdLogger.logWarn( StringDecoder.decode(new byte[]{},new byte[]{})
                , StringDecoder.decode(new byte[]{},new byte[]{}) +( elapsedRealtime )+ StringDecoder.decode(new byte[]{},new byte[]{}) + code + StringDecoder.decode(new byte[]{},new byte[]{}) + id);
        // 重置开始时间，标记获取已完成
        startTime = -1;
        // 如果已经上报过，避免重复上报
        if(this.reported){
            // The log line and the startTime reset happen before this check, so each completed
            // first-time lookup allows a new request even when no event is sent. Once reported is
            // true, limited can no longer be set.
            return;
        }
        // 构建上报数据
        JSONObject data = new JSONObject();
        // For example, code 200 with ID "x" records the duration, success true and "x". Code 500
        // records success false and the error text mapped below.
        try {
            // 获取耗时（毫秒）
            data.put(StringDecoder.decode(new byte[]{},new byte[]{}), elapsedRealtime);
            // 是否成功
            data.put(StringDecoder.decode(new byte[]{},new byte[]{}), code == 200);
            // A code not listed in the switch, such as an SDK error code, keeps the default error
            // string assigned just before it.
            if(code != 200){
                // 失败情况：记录错误信息
                String error = StringDecoder.decode(new byte[]{},new byte[]{});
                // 根据错误码映射到具体的错误类型
                switch (code){
                    case 500:
                        error = StringDecoder.decode(new byte[]{},new byte[]{});
                        break;
                    case 1008615:
                        error = StringDecoder.decode(new byte[]{},new byte[]{});
                        break;
                    case 1008611:
                        // 制造商不支持
                        error = StringDecoder.decode(new byte[]{},new byte[]{});
                        break;
                    case 1008612:
                        error = StringDecoder.decode(new byte[]{},new byte[]{});
                        break;
                    case 1008613:
                        error = StringDecoder.decode(new byte[]{},new byte[]{});
                        break;
                }
                data.put(StringDecoder.decode(new byte[]{},new byte[]{}),error);
            }else{
                // 成功情况：记录获取到的ID
                data.put(StringDecoder.decode(new byte[]{},new byte[]{}),id);
            }
        } catch (JSONException e) {
            // JSON异常，打印错误信息
            e.printStackTrace();
        }
        // 通过分析管理器上报统计数据
        AnalyticsManager.getInstance().logNamedEventWithData(StringDecoder.decode(new byte[]{},new byte[]{}), data);
        // 标记已上报
        this.store.putBoolean(StringDecoder.decode(new byte[]{},new byte[]{}),true);
        // The flag is set even if building the JSON threw, so a partly filled event still counts
        // as the single report.
        this.reported = true;
        // 结果码为500且网络可用时，标记为受限
        if(code == 500 && DeviceInfo2.isNetworkConnected(context)){
            // This only happens on the first report. Once persisted, every later launch without a
            // cached ID takes the limited branch in requestId, because the cached check comes
            // first.
            this.limited = true;
            this.store.putBoolean(StringDecoder.decode(new byte[]{},new byte[]{}), true);
        }
    }

    /**
     * The in-memory started flag is never reset, so this refresh runs at most once per manager
     * instance, which is once per process given the singleton.
     */
    private void fetchIdOnce(Context context)
    {

        if(this.started){return;}
        this.started = true;
        fetchId(context, true,null);
    }


    /**
     * 获取单例实例的方法
     * 使用双重检查锁定模式确保线程安全，延迟初始化
     *
     * @param context Android上下文，用于初始化PreferenceStore
     * @return DeviceIdManager的单例实例
     */
    public static DeviceIdManager getInstance(Context context) {
        DeviceIdManager local = instance;
        if (local == null) {
            synchronized (DeviceIdManager.class) {
                local = instance;
                if (local == null) {
                    // Only the first caller's context builds the store; contexts passed in later
                    // calls are ignored.
                    local = new DeviceIdManager(context);
                    instance = local;
                }
            }
        }
        return local;
    }

    /**
     * 请求获取设备ID的主要方法
     * 如果缓存中有有效的ID，直接使用；否则异步获取新的ID
     *
     * <p>执行流程：
     * <ol>
     *   <li>检查缓存，如果有有效ID则直接使用</li>
     *   <li>如果设备受限，直接通知ID获取失败</li>
     *   <li>如果正在获取中，忽略本次请求</li>
     *   <li>启动异步获取流程</li>
     * </ol>
     *
     * @param context Android上下文
     * @param onReady 可选的回调，在ID获取成功后执行
     */
    public void requestId(Context context, Runnable onReady) {

        // handleId runs on every call, so onReady is invoked synchronously each time. The
        // background refresh affects only later calls, not this callback.
        if (!TextUtils.isEmpty(this.cachedId)) {
            // 缓存中有有效的ID，直接使用
            AdLogger.logWarn(StringDecoder.decode(new byte[]{},new byte[]{}), StringDecoder.decode(new byte[]{},new byte[]{}) + this.cachedId);
            // 处理ID（设置到SDK，执行回调，持久化存储）
            handleId(this.cachedId, onReady);
            // 后台刷新一次缓存（进程内只执行一次）
            fetchIdOnce(context);
            return;
        }
        // This branch is reached only with no cached ID. The refresh may still obtain one and
        // store it, so later calls can take the cached path.
        if(this.limited){
            // 设备受限，无法获取ID
            AdLogger.logWarn(StringDecoder.decode(new byte[]{},new byte[]{}), StringDecoder.decode(new byte[]{},new byte[]{}));
            AdAdapterProxyManager.getInstance().onIdStateChanged(4);
            fetchIdOnce(context);
            return;
        }
        // startTime doubles as the in-flight marker: it is not -1 from here until sendReport. A
        // request made meanwhile is dropped, and its onReady never runs. Background refreshes
        // never touch startTime.
        if(startTime != -1){
            // 已在获取中，忽略本次请求
            return;
        }
        // 未获取过，开始异步获取
        startTime = SystemClock.elapsedRealtime();
        // For example, if startTime is set to 10000 and a result arrives at 10350, sendReport logs
        // and reports a duration of 350 ms.
        fetchId(context,false, onReady);
    }

    // 始终返回false，即配置存在时总是优先使用SDK方式获取
    private boolean isLimited()
    {
        return false;
    }

}
