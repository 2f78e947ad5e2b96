/*
 * Runs one bid request for an ad slot chain. startRequest collects each source's best bid price
 * from the loader list, reports the top ECPM, posts a timeout on the shared message handler and
 * sends the request with this task as listener. The response arrives in onSuccess or onError,
 * which cancel the timeout and, unless it already fired, hand the config to the current loader or
 * report a failure event, then go on to refreshStatus. refreshStatus either releases the current
 * loader or resets cache and request flags on the shared AdWaterfallManager and schedules dispatch
 * or another bidding round.
 */
package unnamed;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广告加载任务：在链路调度中发起一次 bid/load 请求并等待回调。
 *
 * <p>核心职责：构建竞价包、启动超时、消费竞价结果，并把结果分发给
 * {@code refreshStatus()}。</p>
 *
 * <p>超时触发后，之后到达的竞价回调不再生效。</p>
 */
public class AdLoadTask implements AdLoadListener, AdLoadListener3 {

    /**
     * A response arriving more than 5000 ms after startRequest is dropped, because the timeout has
     * by then set timeoutFired.
     */
    public static final int TIMEOUT_MILLIS = 5000; // 竞价超时阈值（毫秒）

    /**
     * Uptime millis recorded in sendBidRequest; onSuccess subtracts it to get the elapsed time,
     * and onError copies it into the failure event.
     */
    private long requestStartTime; // 竞价请求开始时间

    /**
     * 链路级共享状态。
     */
    private final AdWaterfallManager requestState;

    /**
     * 运行日志分类标签。
     */
    private final String logTag;

    /**
     * 加载态统计与控制入口。
     */
    private final AdPositionManager statsReporter;

    /**
     * 任务启动互斥标志：确保一次上下文只发起一次竞价请求。
     */
    private final AtomicBoolean loadStarted;

    private volatile boolean timeoutFired; // 标记是否已触发超时

    /**
     * 竞价结果标记：true 表示本次上下文已拿到竞价结果（回调已进入处理流程）。
     */
    private volatile boolean bidSucceeded;

    /**
     * 超时兜底任务：
     * 当竞价回调长时间未到达时，以错误结果触发失败分支，并标记已超时。
     */
    private final Runnable timeoutRunnable;

    /**
     * Copied from requestState.slotLogTag in checkCanProceed and prefixed to every log line; until
     * that method runs it is null, which string concatenation prints as "null".
     */
    private String logPrefix;

    /**
     * 构造加载任务并初始化超时兜底流程。
     *
     * @param requestState 链路上下文（日志、请求状态、事件接口等）
     */
    public AdLoadTask(AdWaterfallManager requestState) {
        this.requestState = requestState;
        // logTag and statsReporter are captured once here, so later changes to those fields on
        // requestState are not seen, whereas startRequest and sendBidRequest read
        // requestState.adConfig afresh.
        this.logTag = requestState.logTag;
        this.statsReporter = requestState.adConfig;
        this.loadStarted = new AtomicBoolean(false);
        this.timeoutFired = false;
        // 超时回调：在指定超时时间后执行
        this.timeoutRunnable = this::handleTimeout;
    }

    /**
     * Runs on the message handler when no response came within TIMEOUT_MILLIS.
     */
    private void handleTimeout() {
        String errorMsg = StringDecoder.decode(new byte[]{}, new byte[]{});
        onError(500, errorMsg);
        // Set only after onError has run with timeoutFired still false, so the timeout itself
        // reports the failure and calls refreshStatus; every later onSuccess or onError then
        // returns early.
        timeoutFired = true;
    }

    // ================= 竞价请求 =================

    /**
     * 汇总当前可参与竞价的最佳 CPM 列表（用于构建 bid/load 请求包）。
     *
     * <p>数据采集流程：遍历 loaderHead 链表，只处理已 loaded/loading 的节点，
     * 将每个 source 的最高出价收敛为一条 extra，并维护本轮最高 ECPM。</p>
     *
     * <p>副作用：每次调用都会把最高 ECPM 及其来源推送到上报层。</p>
     *
     * @return sourceName -> bidPrice 的映射
     */
    private Map<String, Double> collectBidPrices() {
        // Starts at 0, so a non-bidding source priced -1 never wins; if no price exceeds 0,
        // reportWinner receives 0 and the initial decoded source name.
        double highestEcpm = 0.0;
        Map<String, Double> extras = new HashMap<>();
        AdLoader loader = requestState.head;
        String highestSourceName = StringDecoder.decode(new byte[]{}, new byte[]{});
        while (loader != null) {
            // Loaders that are neither loaded nor loading are skipped and get no entry in the map.
            if (loader.isLoaded() || loader.isLoading()) {
                String sourceName = loader.getPlugin().getIdentifier();
                // A loaded or loading loader that is not bidding still gets an entry, with -1 as
                // its price.
                double ecpmValue = -1;
                if (loader.isBidding() || loader.bidEnabled) {
                    ecpmValue = loader.getBidPrice();
                }
                // Keeps the highest price per source: loaders of one source priced 2.5 and 3.0
                // yield 3.0 in either order, and a stored null counts as -1.
                if (!extras.containsKey(sourceName)) {
                    extras.put(sourceName, ecpmValue);
                } else {
                    Double current = extras.get(sourceName);
                    if (current == null) {
                        current = -1.0;
                    }
                    if (ecpmValue > current) {
                        extras.put(sourceName, ecpmValue);
                    }
                }
                // Strict comparison, so on a tie the earlier loader in the list keeps the win.
                if (ecpmValue > highestEcpm) {
                    highestEcpm = ecpmValue;
                    highestSourceName = sourceName;
                }
            }
            loader = loader.getNext();
        }
        // Reported on every call, even when no loader qualified.
        reportWinner(highestEcpm, highestSourceName, requestState.slotKey);
        return extras;
    }

    /**
     * 将竞价结果映射转换为 JSON 字符串，供日志输出。
     *
     * @param extras 竞价结果映射
     * @return JSON 字符串；当日志关闭或 extras 为 null 时返回空串
     */
    private String mapToJson(Map<?, ?> extras) {
        // When logging is off, no JSON is built and an empty string is returned.
        if (extras == null || !AdLogger.isEnabled()) return "";
        return JSON.toJSONString(extras);
    }

    // ================= 事件返回 =================

    /**
     * 把当前链路最高 ECPM 回写到上报状态。
     *
     * @param ecpm 最高 ECPM
     * @param sourceName 胜出来源名
     * @param slotKey 广告位唯一键
     */
    private void reportWinner(double ecpm, String sourceName, String slotKey) {
        new AdPositionManager.ControllerHandle(statsReporter).updateEcpm(ecpm, sourceName, slotKey);
    }

    private void setRequestFlags() {
        // Called from the fallback branch of refreshStatus and from checkCanProceed.
        requestState.loadCompleted = true;
        requestState.sequential = true;
    }

    // ================= 工具方法 =================
    private void finishWithFallback() {
        // The bidding flag is set and logged even when startRequest then returns at once because a
        // request already started.
        requestState.bidding = true;
        String msg = StringDecoder.decode(new byte[]{}, new byte[]{});
        AdLogger.logInfo(logTag, logPrefix + msg);
        // 发起竞价请求（已发起过则忽略）
        startRequest();
    }

    /**
     * 判断当前任务是否已经获得竞价结果。
     *
     * @return true 表示成功拿到竞价结果；false 表示未成功（可能尚在等待或已失败）
     */
    private boolean isBidSucceeded() {
        return bidSucceeded;
    }

    /**
     * 竞价失败/异常回调：记录失败原因，未超时时上报失败事件并分发结果。
     *
     * @param errorCode 错误码
     * @param errorMsg  错误描述
     */
    @Override
    public void onError(int errorCode, String errorMsg) {
        String prefix = StringDecoder.decode(new byte[]{}, new byte[]{});
        String postfix = StringDecoder.decode(new byte[]{}, new byte[]{});
        AdLogger.logDebug(logTag, logPrefix + prefix + errorCode + postfix + errorMsg);
        // The timeout is removed before the timeoutFired check, so an error that arrives first
        // also cancels the pending timeout.
        requestState.messageHandler.removeCallbacks(timeoutRunnable);
        if (timeoutFired) {
            return;
        }
        // With statsReporter null or destroyed, nothing is reported and refreshStatus is not
        // called, so the chain does not advance from here.
        if (statsReporter != null && !statsReporter.isDestroyed2()) {
            long now = SystemClock.uptimeMillis();
            // 构建广告事件数据
            AdPositionConfig evt = new AdPositionConfig();
            evt.setOwnerHash(statsReporter.hashCode());
            evt.setSlotKey(requestState.slotKey);
            evt.setPositionId(statsReporter.getPositionId());
            evt.setRequestStartTime(requestStartTime);
            evt.setTimestamp(now);
            evt.setTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
            evt.setErrorCode(errorCode);
            evt.setErrorMessage(errorMsg);
            evt.setConfigText(StringDecoder.decode(new byte[]{}, new byte[]{}));
            evt.setFlagBits(statsReporter.getFlagBitsString());
            evt.setStatus(4);
            EventReporter8.reportClick(evt);
            refreshStatus();
        }
    }

    /**
     * 创建竞价等待超时的兜底任务。
     *
     * <p>该任务标记竞价状态、记录日志，并发起竞价请求（单轮上下文只会真正发起一次）。</p>
     *
     * @return 超时兜底任务
     */
    @Override
    public Runnable getTimeoutTask() {
        // Each call returns a new runnable for finishWithFallback, separate from timeoutRunnable,
        // so removing timeoutRunnable does not cancel it.
        return this::finishWithFallback;
    }

    // ================= 结果分发 =================

    /**
     * 根据当前竞价结果驱动后续链路动作。
     *
     * <p>分支逻辑：
     * 1) 若已有当前加载器（group2）且已拿到竞价结果：释放加载器。
     * 2) 否则：重置缓存标志，设置请求标志；若 pendingSwitch 为 true 进入 dispatch 阶段，否则进入 bidding 阶段。</p>
     */
    @Override
    public void refreshStatus() {
        // bidSucceeded is set only in onSuccess; if it is set but group2 is null, control falls to
        // the else branch and its second log message.
        if (requestState.group2 != null && isBidSucceeded()) {
            AdLogger.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
            // 竞价成功且有当前加载器
            requestState.group2.onRelease();
        } else {
            if (!isBidSucceeded()) {
                // 未拿到竞价结果
                AdLogger.logInfo(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                AdLogger.logInfo(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            // 无缓存
            requestState.fromCache = false;
            // 标记请求状态
            setRequestFlags();
            // pendingSwitch 为 true 时调度展示，否则开始新一轮竞价
            if (requestState.pendingSwitch) {
                requestState.scheduleDispatch();
            } else {
                requestState.scheduleBiddingRound();
            }
        }
    }

    // ================= 发起竞价 =================

    /**
     * 竞价请求入口：收集各源最新出价、启动超时兜底，并向下游发起竞价请求。
     *
     * <p>通过 loadStarted 保证单轮上下文只会发起一次竞价请求。</p>
     */
    @Override
    public void startRequest() {
        // startRequest, onExpire and finishWithFallback can all reach here; loadStarted is never
        // reset, so at most one request and one timeout are issued per task.
        if (!loadStarted.compareAndSet(false, true)) {
            // 已发起过一次，忽略后续调用
            return;
        }
        // Prices are collected before the timeout is posted and before sendBidRequest records the
        // start time.
        Map<String, Double> extras = collectBidPrices();
        // 停止加载上报
        new AdPositionManager.ControllerHandle(requestState.adConfig).stopLoading();
        // 启动竞价请求超时计时器
        requestState.messageHandler.postDelayed(timeoutRunnable, TIMEOUT_MILLIS);
        // 发送竞价请求（使用事件构建器）
        sendBidRequest(extras, this);
    }

    /**
     * 竞价请求成功回调：把返回的广告配置交给当前加载器，驱动后续流程。
     *
     * @param positionConfig 返回的广告配置
     */
    @Override
    public void onSuccess(PositionConfigBean positionConfig) {
        AdLogger.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Cancelling first keeps the timeout from later forcing the failure path after a response
        // in time.
        requestState.messageHandler.removeCallbacks(timeoutRunnable);
        if (timeoutFired) {
            // 超时已经处理并推进过流程，当前结果作废
            AdLogger.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        // A missing or empty ad config list and a current loader that is not an AdLoaderBase both
        // become onError with -500, which reports a failure and runs refreshStatus.
        if (positionConfig == null || positionConfig.getAdConfig() == null || positionConfig.getAdConfig().size() == 0) {
            AdLogger.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
            String msg = StringDecoder.decode(new byte[]{}, new byte[]{});
            onError(-500, msg);
        } else if (!(requestState.group2 instanceof AdLoaderBase)) {
            AdLogger.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
            onError(-500, StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            AdLogger.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Set before refreshStatus so it takes the release branch, since group2 is known to be
            // non-null here.
            this.bidSucceeded = true;
            // E.g. a request recorded at 10000 and a response at 11200 give 1200, which is stored
            // on the loader through setTimeoutMillis.
            long elapsed = SystemClock.uptimeMillis() - requestStartTime;
            AdLoaderBase currentLoader = (AdLoaderBase) requestState.group2;
            currentLoader.setTimeoutMillis(elapsed);
            currentLoader.setPositionConfig(positionConfig);
            // 调起结果返回方法
            refreshStatus();
        }
    }

    // ================= 缓存管理 =================

    /**
     * 查找可用的加载器，记录是否命中缓存，然后调度展示。
     */
    @Override
    public void onPause() {
        // 查找最优缓存
        AdLoader best = requestState.findBestReady();
        // A ready loader counts as a cache hit; with none found the chain is cleared, passing
        // true, before dispatch is scheduled.
        requestState.fromCache = best != null;
        if (!requestState.fromCache) {
            requestState.clearChain(true);
        }
        // 调度展示
        requestState.scheduleDispatch();
    }

    /**
     * 处理过期事件：首次调用时标记链路为过期并发起竞价。
     */
    @Override
    public void onExpire() {
        // The shared expiredFlag lets only the first expiry on this chain log and start a request;
        // startRequest adds its own loadStarted guard.
        if (!requestState.expiredFlag) {
            requestState.expiredFlag = true;
            // 标记过期后发起竞价
            String message = StringDecoder.decode(new byte[]{}, new byte[]{});
            AdLogger.logDebug(logTag, logPrefix + message);
            startRequest();
        }
    }

    // ================= 事件发送 =================

    /**
     * 构建并发送竞价请求事件。
     *
     * <p>请求参数包含：placement/adType/slotKey、当前 bidPrice、loadStage、extras（各源最新出价）、以及回调监听器。
     * 结果通过 onSuccess/onError 回调返回。</p>
     *
     * @param extras 各源当前出价映射
     * @param listener 请求回调（onSuccess/onError）
     */
    public void sendBidRequest(Map<String, Double> extras, AdLoadListener3 listener) {
        if (AdSdk.isDebug()) {
            String fmt = StringDecoder.decode(new byte[]{}, new byte[]{});
            AdLogger.logDebug(logTag, logPrefix + fmt + mapToJson(extras));
        }
        // Packs placement, adType, slotKey, the config's bid price and load stage, the per-source
        // prices and the listener into one event; the response comes back through onSuccess or
        // onError on that listener.
        AdEventData request = AdEventData.newBuilder().withName(requestState.placement).withMessage(requestState.adType).withTag(requestState.slotKey).withValue(requestState.adConfig.getBidPrice()).withPriority(requestState.adConfig.getLoadStage()).withState(1).withExtras(extras).withLoader(listener).build();
        // Taken after the request is built and just before it is handed to the config manager.
        requestStartTime = SystemClock.uptimeMillis();
        AdConfigManager2.getInstance(requestState.context).requestPositionConfig(request);
    }

    /**
     * 检查当前链路是否可继续执行竞价，并刷新日志前缀。
     *
     * @return true=可以继续执行；false=当前链路已取消，不能继续
     */
    @Override
    public boolean checkCanProceed() {
        logPrefix = requestState.slotLogTag;
        // Without a current loader, the request flags are set even when the chain is not
        // destroyed.
        if (requestState.currentLoader == null) {
            setRequestFlags();
        }
        AdLogger.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
        // A destroyed chain sets the flags, runs refreshStatus to move the chain on and returns
        // false; refreshStatus takes the fallback branch unless onSuccess already set
        // bidSucceeded.
        if (requestState.destroyed) {
            String msg = StringDecoder.decode(new byte[]{}, new byte[]{});
            AdLogger.logInfo(logTag, logPrefix + msg);
            // 标记当前流程中断
            setRequestFlags();
            // 已经失效
            refreshStatus();
            return false;
        }
        return true;
    }

}
