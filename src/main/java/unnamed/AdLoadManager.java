/*
 * Collects the data about one ad position's load into a single reused RequestInfo record and sends
 * it through EventReporter8: reportAction when loading begins, reportRequest when it completes,
 * and reportRequestResult when a loader succeeds or fails. The constructor seeds the record with
 * the position id. The load callbacks then fill timing, strategy, eCPM and result fields. Two
 * atomic flags, started and finished, track the cycle. markStarted puts a fresh generated id into
 * the record's content type, and most reporting paths need that id and the config's mute-on-start
 * flag, which onLoadResult turns on. selectWinner and computeChainPriority walk a loader chain
 * from a node up through its parents and pick a level to store in the record.
 */
package unnamed;

import org.json.JSONObject;
import android.os.SystemClock;
import android.text.TextUtils;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广告加载数据管理类
 * 功能：加载广告的上报数据管理
 * 1、上报数据的准备。
 * 2、上报。
 **/
public class AdLoadManager {
    /**
     * Tag passed to every AdLogger call in this class.
     */
    public static final String LOG_TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Result types for onLoadResult; only TYPE_SUCCESS leads to further work there.
     */
    public static final int TYPE_FAILURE = 0;
    public static final int TYPE_SUCCESS = 1;
    /**
     * Position id from the constructor, written into the record's host here and again in
     * fillPositionInfo.
     */
    private final String posId;
    /**
     * One record is reused across loads; reset clears only part of it, and getRecord hands out
     * this same instance.
     */
    private final RequestInfo requestInfo;
    /**
     * Set by markStarted and cleared by handleResult; onLoadComplete re-marks when it finds this
     * false.
     */
    private final AtomicBoolean started;
    /**
     * Set by onLoadComplete once it gets past its early returns, and cleared by handleResult;
     * getLoadState reads both flags.
     */
    private final AtomicBoolean finished;
    /**
     * Boxed so that null means recordStage has not stamped a time yet; reset returns it to null.
     */
    private Long startTime;

    /**
     * 构造函数，新建广告加载上报数据管理类
     * @param posId 广告位id
     */
    public AdLoadManager(String posId) {
        this.posId = posId;
        requestInfo = new RequestInfo();
        // The host is set at construction, so the record carries the position id even if
        // fillPositionInfo is never called.
        requestInfo.setHost(posId);
        started = new AtomicBoolean(false);
        finished = new AtomicBoolean(false);
    }

    /**
     * 加载的结果回调处理
     * @param type 广告请求结果：失败/成功
     * @param message 结果数据
     */
    private void onLoadResult(int type, String message) {
        AdSlotConfig config = AdSdk.getConfig();
        // Without a config or an initialized SDK, nothing is flagged or reported.
        if (config == null || !AdSdk.isInitialized()) {
            return ;
        }
        // Turning this flag on enables onAdLoaded, onAdFailed, recordStage and onLoadSuccess,
        // which all check it before doing anything.
        config.setMuteOnStart(true);
        // Only a success with no id yet goes on to onLoadSuccess, so a second completion does not
        // stamp a new start time or report the action again.
        if (type == AdLoadManager.TYPE_SUCCESS) {
            boolean isEmpty = TextUtils.isEmpty(requestInfo.getContentType());
            if (isEmpty) {
                this.onLoadSuccess(message);
            }
        }
    }

    /**
     * 沿广告链向上查找，返回选中的层级或加载器给出的结果
     * @param node 已经初始化好的链节点
     * @return 选中的层级，-1/-2 表示未选中
     */
    private int selectWinner(AdLoaderChain node) {
        AdLogger.logLongVerbose(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (node == null) {
            AdLogger.logLongVerbose(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return -1;
        }
        // A level-0 waterfall manager is replaced by its sub-chain, which may be null and so gives
        // -2.
        AdLoaderChain item = unwrapNode(node);
        if (item == null) {
            AdLogger.logLongVerbose(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return -2;
        }
        boolean isPause = false;
        boolean isLoadNext = false, isEmpty = false;
        int returnLevel = -1;
        // 找到结果时返回的值，未找到时为 -2
        int selectedLevel = -2;
        // The walk runs from the node up through its parents. A node with isFromCache gives -2. A
        // tracking node is skipped. Otherwise the node's own chain decides, or the walk moves on
        // to its parent. Example: a valid, non-tracking level-2 node whose parent at level 1 fails
        // validateChain and is not final returns 1.
        do {
            AdLogger.logLongVerbose(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + item.getLevel());
            isPause = item.isFromCache();
            isEmpty = item.isTracking();
            if (isPause) {
                AdLogger.logLongVerbose(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + item.getLevel());
                return -2;
            }
            if (isEmpty) {
                // A tracking node with no parent ends the loop, and this -2 becomes the result.
                if (item.getParent() == null) {
                    AdLogger.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    returnLevel = -2;
                }
                item = item.getParent();
            } else {
                boolean isInValid = !item.validateChain();
                isLoadNext = item.isChainEmpty();
                // The isFinal test is made on the starting node, not on the current one; an empty
                // chain here yields 0.
                if (isLoadNext && (node.isFinal() || (item instanceof AdLoaderBase))) {
                    AdLogger.logLongVerbose(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + 0);
                    return 0;
                }

                if (isInValid) {
                    // For an invalid chain that is not final, the answer is the node's own level.
                    if (!item.isFinal()) {
                        selectedLevel = item.getLevel();
                        AdLogger.logLongVerbose(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + selectedLevel);
                        return selectedLevel;
                    }

                    // For a final invalid chain, the level comes from its first pending loader; if
                    // there is none, selectedLevel is still -2.
                    AdLoader latesLoader = item.firstPending();
                    if (latesLoader != null) {
                        selectedLevel = latesLoader.getLevel();
                    }
                    AdLogger.logLongVerbose(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + selectedLevel);
                    return selectedLevel;
                }

                // selectedLevel is only changed on branches that return, so the root with a valid
                // chain gives -2.
                if (item.getParent() == null) {
                    AdLogger.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    return selectedLevel;
                }

                item = item.getParent();
            }
        } while (item != null);

        // Reached only through the tracking branch at the root, so this is -2.
        return returnLevel;
    }

    private AdLoaderChain unwrapNode(AdLoaderChain node) {
        if (node.getLevel() == 0 && node instanceof AdWaterfallManager) {
            return ((AdWaterfallManager) node).getSubChain();
        }
        return node;
    }

    private void finishWaterfall(AdLoaderChain node) {
        // The level that computeChainPriority picks is stored through setTimeoutSeconds before the
        // result report goes out.
        int selectPriority = this.computeChainPriority(node);
        requestInfo.setTimeoutSeconds(selectPriority);
        AdLogger.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        EventReporter8.reportRequestResult(requestInfo);
    }

    /**
     * The strategy's extra string becomes the message that onLoadSuccess keeps when it is not
     * empty.
     */
    private String getErrorMessage(AdParams data) {
        if (data != null) {
            return data.getExtraString();
        }
        return null;
    }

    private void markStarted() {
        // Each call replaces the previous id, so getAdId changes with every start.
        String uniqueId = IdGenerator.generate();
        requestInfo.setContentType(uniqueId);
        AdLogger.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + requestInfo.getContentType());
        started.set(true);
    }

    private void ensureInitialized(AdPositionManager positionManager) {
        boolean hasStarted = started.get();
        boolean hasFinished = finished.get();
        // Nothing happens when both flags are set. Otherwise a missing id is created first, and
        // then onLoadComplete runs and reports. Example: with started true and finished false,
        // only the fallback load runs and the id is kept.
        if(!hasStarted || !hasFinished){
            if(!hasStarted){
                AdLogger.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
                markStarted();
            }else{
                AdLogger.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            fallbackLoad(positionManager);
        }
    }

    private void fallbackLoad(AdPositionManager positionManager) {
        AdLogger.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        onLoadComplete(positionManager);
    }

    private void handleResult(AdPositionManager positionManager) {
        RequestInfo recordInfo = this.requestInfo;
        int defaultStrategy = 1, errorCode;
        // A raw code of 500 with a non-empty summary looks up the slot state, using the summary as
        // its key. If that slot is not loaded, it is made visible and the final report is skipped.
        boolean isBusy = recordInfo.getRawCode() == 500;
        if (isBusy) {
            String logMessage = recordInfo.getSummary();
            if (!TextUtils.isEmpty(logMessage)) {
                AdSlotConfig2 state = positionManager.getSlotState(logMessage);
                if (!state.isLoaded()) {
                    state.setVisible(true);
                    defaultStrategy = 0;
                }
            }
        }
        // The chosen level is stored whether or not the report is sent.
        errorCode = selectWinner(positionManager.getCurrentAdState());
        recordInfo.setErrorCode(errorCode);
        if (defaultStrategy != 0) {
            // Clearing both flags before reporting lets the next recordStage or onLoadComplete
            // start a fresh cycle with a new id.
            finished.set(false);
            started.set(false);
            this.finishWaterfall(positionManager.getCurrentAdState());
        } else {
            AdLogger.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * Returns the time stamped by recordStage, or the current uptime without storing it.
     */
    public long getTimestamp(String message) {
        long now;
        if (startTime != null) {
            now = startTime;
        } else {
            now = SystemClock.uptimeMillis();
        }
        AdLogger.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + posId + StringDecoder.decode(new byte[]{}, new byte[]{}) + message + StringDecoder.decode(new byte[]{}, new byte[]{}) + now);
        return now;
    }

    public void onAdFailed(AdPositionManager positionManager, AdLoader loader, ResultHolder data) {
        // Code 701 is dropped before any field is touched.
        if (data != null && data.getCode() == 701) {
            return ;
        }
        // Acts only once an id exists and the mute flag is on; otherwise it just logs.
        if (requestInfo.getContentType() != null && AdSdk.getConfig().isMuteOnStart()) {
            if (loader != null) {
                // The loader's effective eCPM and rate overwrite whatever onLoadComplete stored in
                // weight and ratio.
                this.requestInfo.setWeight(loader.getReportInfo().getEffectiveEcpm());
                this.requestInfo.setRatio(loader.getReportInfo().getEcpmRate());
            }
            requestInfo.setActive(false);
            // A null result is classified with code -1 and has a null region.
            requestInfo.classifyCode(data != null ? data.getCode() : -1);
            requestInfo.setRegion(data != null ? data.getMessage() : null);
            AdLogger.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            handleResult(positionManager);
        } else {
            AdLogger.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    public void onAdLoaded(AdPositionManager positionManager, AdLoader loader) {
        // Uses the same guard as onAdFailed: an id must exist and the mute flag must be on.
        if (this.requestInfo.getContentType() != null && AdSdk.getConfig().isMuteOnStart()) {
            if (loader != null) {
                requestInfo.setWeight(loader.getReportInfo().getEffectiveEcpm());
                requestInfo.setRatio(loader.getReportInfo().getEcpmRate());
            }
            requestInfo.setActive(true);
            requestInfo.setLevel(0);
            // Raw code 200 keeps handleResult out of its 500 branch, so a success always ends in
            // finishWaterfall's report.
            requestInfo.setRawCode(200);
            requestInfo.setRegion("");
            AdLogger.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            handleResult(positionManager);
        } else {
            AdLogger.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    public void applyConfig(PositionConfigBean data) {
        // Same as applyAutoStrategy except for the page count: 0 here, 1 there.
        requestInfo.setPageCount(0);
        requestInfo.setTag(data.getAutoStrategyId());
        requestInfo.setRank(data.getAutoStrategyType());
        // A non-empty ad config list marks page index 1; a null or empty list marks 2.
        boolean isEmpty = (data.getAdConfig() != null) && (data.getAdConfig().size() > 0);
        if (isEmpty) {
            this.markAutoStrategy();
        } else {
            this.markStrategyDefault();
        }
    }

    public void onFailure(String message) {
        // A failure only turns the mute flag on, through onLoadResult; nothing is reported here.
        this.onLoadResult(TYPE_FAILURE, message);
        AdLogger.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public void finishWith(AdLoaderChain chain) {
        AdLogger.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Reports the result for the given chain without touching the started or finished flags.
        finishWaterfall(chain);
    }

    public void recordStage(AdPositionManager positionManager, String stage, String message) {
        boolean isMute = AdSdk.getConfig().isMuteOnStart();
        if (isMute) {
            // When the flags are not both set, this can run onLoadComplete and send a report
            // before the stage is stamped.
            this.ensureInitialized(positionManager);
            // The first stage stamps startTime and returns; later stages only log against it, so
            // the time is kept until reset.
            if (startTime == null) {
                final long now = SystemClock.uptimeMillis();
                AdLogger.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + stage + StringDecoder.decode(new byte[]{}, new byte[]{}) + message + StringDecoder.decode(new byte[]{}, new byte[]{}) + now);
                this.startTime = now;
                return;
            }
            long now = SystemClock.uptimeMillis();
            long time = startTime;
            AdLogger.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + stage + StringDecoder.decode(new byte[]{}, new byte[]{}) + message + StringDecoder.decode(new byte[]{}, new byte[]{}) + now + StringDecoder.decode(new byte[]{}, new byte[]{}) + time);
        }
    }

    public void onLoadComplete(AdPositionManager positionManager) {
        AdLoader curAdLoader = positionManager.getActiveLoader();
        AdParams adParams = positionManager.getStrategy();
        // An empty slot key when there is no current ad state makes the method return before
        // finishing.
        String curAdLoaderPosName = (positionManager.getCurrentAdState() != null) ? positionManager.getCurrentAdState().getSlotKey() : "";
        // For a first load, this assigns the id, stamps the record's start time and reports the
        // action.
        this.onLoadResult(AdLoadManager.TYPE_SUCCESS, getErrorMessage(adParams));
        boolean isEmpty = this.requestInfo.getContentType() == null;
        // The id is still null when the config was missing, the SDK was not initialized, or the
        // mute flag was off.
        if (isEmpty) {
            AdLogger.logDebug(LOG_TAG,  StringDecoder.decode(new byte[]{}, new byte[]{}));
            AdLogger.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        if (TextUtils.isEmpty(curAdLoaderPosName)) {
            AdLogger.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        finished.set(true);
        long curTime = SystemClock.uptimeMillis();
        requestInfo.setCurrentTime(curTime);
        Long endTime = requestInfo.getEndTime();
        // An end time already set by recordLoadDuration is kept; otherwise completion time is
        // used.
        if (endTime == null) {
            endTime = curTime;
            requestInfo.setEndTime(endTime);
        }

        long suffix1 = requestInfo.getCurrentTime() - requestInfo.getStartTime();
        long suffix2 = requestInfo.computeDuration();
        AdLogger.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + suffix1 + StringDecoder.decode(new byte[]{}, new byte[]{}) + suffix2);
        AdSlotConfig2 strategyState = positionManager.getSlotState(curAdLoaderPosName);
        AdPositionConfig strategyData = strategyState.getData();
        // With no strategy name, page index 1, the value markAutoStrategy sets, gives score -1 and
        // empty names; any other index gives score 0.
        if (strategyData == null || TextUtils.isEmpty(strategyData.getStgNameValue())) {
            if (requestInfo.getPageIndex() == 1) {
                requestInfo.setScore(-1.0d);
                requestInfo.setLabel("");
                requestInfo.setStatusText("");
            } else {
                requestInfo.setScore(0.0d);
            }
        } else {
            // The strategy's eCPM bounds fill weight and ratio, along with its predicted score and
            // names.
            requestInfo.setWeight(strategyData.getEcpmMin());
            requestInfo.setRatio(strategyData.getEcpmMax());
            requestInfo.setScore(strategyData.getPredictScore());
            requestInfo.setLabel(strategyData.getStgNameValue());
            requestInfo.setStatusText(strategyData.getStgNameLabel());
        }
        requestInfo.setEnabled(false);
        boolean isReady = new AdPositionManager.ControllerHandle(positionManager).isReady();
        // A ready controller sets page index 4 and enabled when a loader is active, or 3 when none
        // is, and stores -2 as the attempts; otherwise selectWinner decides.
        if (isReady) {
            if (curAdLoader != null) {
                requestInfo.setEnabled(true);
                requestInfo.setPageIndex(4);
            } else {
                requestInfo.setPageIndex(3);
            }
            requestInfo.setAttempts(-2);
        } else {
            // Wall-clock times here only measure how long selectWinner takes, for the log.
            long startTime = System.currentTimeMillis();
            int errorCode = this.selectWinner(positionManager.getCurrentAdState());
            requestInfo.setAttempts(errorCode);
            long endTime1 = System.currentTimeMillis();
            long selectTime = endTime1 - startTime;
            AdLogger.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + requestInfo.getAttempts() + StringDecoder.decode(new byte[]{}, new byte[]{}) + selectTime + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        // The optional flag keeps the first enabled value it sees until reset sets it back to
        // null.
        if (requestInfo.getOptionalFlag() == null) {
            requestInfo.setOptionalFlag(requestInfo.getEnabled());
        }

        // When started is false, for example after handleResult cleared it, a fresh id is assigned
        // before the report.
        if (started.compareAndSet(false, true)) {
            AdLogger.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.markStarted();
        }

        AdLogger.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        EventReporter8.reportRequest(this.requestInfo);
    }

    public void markAutoStrategy() {
        // Page index 1 marks an auto strategy with ad config; onLoadComplete reads it and may
        // later overwrite it with 3 or 4.
        requestInfo.setPageIndex(1);
    }

    public RequestInfo getRecord() {
        // Returns the live record itself, so a caller's changes affect later reports.
        return requestInfo;
    }

    public void markStrategyDefault() {
        requestInfo.setPageIndex(2);
    }

    public void onLoadSuccess(String message) {
        // An empty message does not wipe one stored earlier.
        if (!TextUtils.isEmpty(message)) {
            requestInfo.setMessage(message);
        }
        boolean isMute = AdSdk.getConfig().isMuteOnStart();
        // With the mute flag off, neither the start time nor the id is set, which makes
        // onLoadComplete stop early.
        if (!isMute) {
            AdLogger.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        long startTime = SystemClock.uptimeMillis();
        // This uptime is the start that onLoadComplete subtracts from the current time for its
        // logged duration.
        requestInfo.setStartTime(startTime);
        AdLogger.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        markStarted();

        EventReporter8.reportAction(this.requestInfo);
    }

    public void updateAdPosId(RouteMatcher.MatchResult result) {
        String strID = result != null ? result.name : null;
        if (TextUtils.isEmpty(strID)) {
            return;
        }
        String tag = requestInfo.getTag();
        // A null or empty name, or one equal to the current tag, leaves the tag unchanged.
        if (!TextUtils.isEmpty(tag) && strID.equals(tag)) {
            return;
        }
        requestInfo.setTag(strID);
    }

    /**
     * Clears the per-load numbers, names and optional flag. The started and finished flags, the
     * id, host, tag, summary and load duration are kept. Page count 2 sets it apart from
     * applyConfig (0) and applyAutoStrategy (1).
     */
    public void reset() {
        requestInfo.setCacheTime(0L);
        startTime = null;
        requestInfo.setPageCount(2);
        requestInfo.setOptionalFlag(null);
        requestInfo.setEndTime(null);
        requestInfo.setErrorCode(-1);
        requestInfo.setWeight(0.0d);
        requestInfo.setRatio(0.0d);
        requestInfo.setScore(-1.0d);

        requestInfo.setStatusText("");
        requestInfo.setLabel("");
        requestInfo.setPageIndex(0);
    }

    /**
     * 广告基础数据上报的广告位置信息填充
     * @param bean 广告位置信息
     * @param message 附加信息
     */
    public void fillPositionInfo(PositionConfigBean bean, String message) {
        requestInfo.setHost(this.posId);
        requestInfo.setToken(bean.getAdPosName());
        requestInfo.setChannel(bean.getAdPositionType());
        requestInfo.setSource(bean.getAdPositionTypeName());
        requestInfo.setDisplayName(bean.getVAdPosId());
        requestInfo.setEndpoint(bean.getVadPosName());
        requestInfo.setTitle(bean.getStgId());
        requestInfo.setApiKey(bean.getStgName());
        requestInfo.setLanguage(bean.getCrowdId());
        requestInfo.setSummary(message);
        int differenceSecond = 0;
        // Priority comes from the last config item. Example: with three items, the one at index 2
        // is used; a null or empty list gives 0.
        PositionConfigBean.PositionConfigItem configItem = (bean.getAdConfig() != null && bean.getAdConfig().size() > 0 ) ? bean.getAdConfig().get(bean.getAdConfig().size() - 1) : null;
        if (configItem != null) {
            differenceSecond = configItem.getPriorityS();
        }
        requestInfo.setPriority(differenceSecond);
    }

    /**
     * 记录自动策略信息
     * @param bean 广告位信息配置
     */
    public void applyAutoStrategy(PositionConfigBean bean) {
        // Page count 1 marks the auto-strategy path; otherwise this matches applyConfig.
        requestInfo.setPageCount(1);
        requestInfo.setTag(bean.getAutoStrategyId());
        requestInfo.setRank(bean.getAutoStrategyType());
        boolean isEmpty = (bean.getAdConfig() != null) && (bean.getAdConfig().size() > 0);
        if (isEmpty) {
            this.markAutoStrategy();
        } else {
            this.markStrategyDefault();
        }
    }

    // 获取当前请求的标识
    public String getAdId() {
        // Returns the id from markStarted, which is kept in the content type; it is null before
        // the first start.
        return this.requestInfo.getContentType();
    }

    /**
     * 沿广告链向上查找优先级所在的层级
     * @param node 已经初始化好的链节点
     * @return 找到的层级，-1/-2 表示未找到
     */
    public int computeChainPriority(AdLoaderChain node) {
        AdLogger.logLongVerbose(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        // A null node gives -1, an empty waterfall sub-chain gives -2, and a skipped chain gives
        // -1.
        if (node == null) {
            AdLogger.logLongVerbose(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return -1;
        }
        AdLoaderChain headNode = unwrapNode(node);
        if (headNode == null) {
            AdLogger.logLongVerbose(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return -2;
        }
        if (headNode instanceof SkippedAdLoaderChain) {
            AdLogger.logLongVerbose(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return -1;
        }
        int returnLevel = -1;
        boolean isPause = false, isEmpty = false;
        // Walks up the parents: a paused node or a node with isFromCache returns its own level, a
        // loading root returns -1, and running off the top gives -1. Example: a level-2 node with
        // neither flag whose level-1 parent has isFromCache returns 1.
        do {
            AdLogger.logLongVerbose(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + headNode.getLevel());
            if(headNode.isPaused()){
                returnLevel = headNode.getLevel();
                AdLogger.logLongVerbose(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + returnLevel);
                return returnLevel;
            }
            isEmpty = headNode.getParent() == null;
            isPause = headNode.isLoading();
            if(isEmpty && isPause){
                AdLogger.logLongVerbose(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
                return -1;
            }
            if(headNode.isFromCache()){
                returnLevel = headNode.getLevel();
                AdLogger.logLongVerbose(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + returnLevel);
                return returnLevel;
            }

            headNode = headNode.getParent();
        } while (headNode != null);

        return returnLevel;
    }

    public void setCacheTime(long cacheTime) {
        // reset writes 0 here, and onCacheHit writes the current wall-clock milliseconds.
        requestInfo.setCacheTime(cacheTime);
    }


    /** The position's config answered and the load of session {@code sessionId} starts. */
    public void onLoadStart(PositionConfigBean bean, String sessionId) {
        // Assigns a new id on every call, even when a load has already started.
        markStarted();
        // When a bean is given, fillPositionInfo overwrites this token with the position name and
        // stores the session id as the summary instead.
        requestInfo.setToken(sessionId);
        if (bean != null) {
            fillPositionInfo(bean, sessionId);
        }
    }

    /** The scene the load was asked for. */
    public void updateScene(String scene) {
        // Overwrites the tag without the empty and equality checks that updateAdPosId makes.
        requestInfo.setTag(scene);
    }

    /** The load was served from the ad cache. */
    public void onCacheHit(PositionConfigBean bean) {
        requestInfo.setCacheTime(System.currentTimeMillis());
        if (bean != null) {
            // Overwrites the display name that fillPositionInfo set.
            requestInfo.setDisplayName(bean.getAdPosName());
        }
    }

    /** Extras of the caller's request, kept with the request record. */
    public void notifyCallback(JSONObject extras) {
        // The summary also serves as handleResult's slot-state key, so a later call here changes
        // which slot it looks up.
        requestInfo.setSummary(extras != null ? extras.toString() : null);
    }

    /** Time the load took (ms), kept with the request record. */
    public void recordLoadDuration(long duration) {
        loadDuration = duration;
        // Setting the end time here stops onLoadComplete from defaulting it to the completion
        // time.
        requestInfo.setEndTime(SystemClock.uptimeMillis());
    }

    public long getLoadDuration() {
        return loadDuration;
    }

    /** 0 not started, 1 loading, 2 finished. */
    public int getLoadState() {
        // Finished is checked first, so a completed load reads 2 even if started was cleared;
        // after handleResult both are false, giving 0.
        if (finished.get()) {
            return 2;
        }
        return started.get() ? 1 : 0;
    }

    /**
     * Stays 0 until recordLoadDuration is called; reset does not clear it.
     */
    private long loadDuration;
}
