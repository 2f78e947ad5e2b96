/*
 * Preloads ads in batches and keeps the same position from loading twice at once. requestPreLoad
 * fetches a preload config asynchronously, and dispatchPreLoad starts up to queueSize of its
 * entries through loadConfig. Each finished load pulls the next entry from the same list and calls
 * scheduleLoad, which calls startLoading once the list's work is drained and pendingConfigs is
 * empty, so that PositionPreloader refreshes queueSize positions. loadConfig and loadPosition
 * share loadingPositions, which is guarded by a read-write lock. showCachedAd picks a cached
 * loader and attaches its ecpm record to a copy of the caller's manager.
 */
package unnamed;

import android.text.TextUtils;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.data.PreLoadBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 广告预加载管理器
 * 管理广告加载队列、位置缓存、预加载和首刷流程
 */
public class AdPreloader2 {

    private static final String LOG_TAG = StringDecoder.decode(
        new byte[]{},
        new byte[]{}
    );

    // 加载状态管理

    private final Set<String> loadingPositions = new HashSet<>();               // 正在加载的广告位置ID集合
    /**
     * Holds configs whose load has started but not yet reported back: loadConfig adds each one
     * after starting it and both of its callbacks remove it, and scheduleLoad waits for this to be
     * empty; a copy-on-write list lets callbacks remove entries while toString iterates for
     * logging.
     */
    private final List<PreLoadBean.AdConfigBean> pendingConfigs = new CopyOnWriteArrayList<>(); // 待处理广告配置队列
    /**
     * Guards only loadingPositions, because HashSet is not thread-safe; every access to the set
     * goes through isLoading, addLoadingPosition or unmarkLoading.
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();            // 读写锁

    // 状态标志
    private final AtomicBoolean loadScheduled = new AtomicBoolean(false);       // 是否已调度加载
    /**
     * Set by compareAndSet in requestPreLoad so concurrent calls issue only one config request;
     * the failure callback clears it so a later call can try again.
     */
    private final AtomicBoolean requesting = new AtomicBoolean(false);          // 是否正在请求预加载配置
    private final AtomicBoolean flushScheduled = new AtomicBoolean(false);      // 是否已调度刷新

    /**
     * Defaults to 3 until dispatchPreLoad overwrites it with the config's adLoadQueueSize; it caps
     * how many entries start at once and is also the count passed to refreshPositions.
     */
    private int queueSize = 3;

    // 单例模式

    public static class SingletonHolder {
        /**
         * Created when SingletonHolder is first initialised, and JVM class initialisation makes
         * that creation lazy and happen exactly once across threads.
         */
        private static final AdPreloader2 INSTANCE = new AdPreloader2();

        private SingletonHolder() {
        }

        public static AdPreloader2 getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Delegates to the holder, so every caller gets the same instance and the same flags and sets.
     */
    public static AdPreloader2 getInstance() {
        return SingletonHolder.getInstance();
    }

    // 预加载管理

    /**
     * 首刷底部广告池（只执行一次）
     */
    public void startFlush() {
        // Only the first call wins the compareAndSet and refreshes the bottom pool; nothing in
        // this class resets flushScheduled, so later calls do nothing.
        if (flushScheduled.compareAndSet(false, true)) {
            AdLogger.logInfo(LOG_TAG,
                StringDecoder.decode(new byte[]{}, new byte[]{}));
            BottomAdPoolManager.getInstance().refreshPool();
        }
    }

    /**
     * 开始预加载广告配置的广告
     * 由外部调用触发预加载流程
     */
    public void requestPreLoadDefault() {
        // Passes true, so startLoading runs once the preload list has been worked off and nothing
        // is pending.
        requestPreLoad(true);
    }

    /**
     * 开始预加载广告配置的广告
     * 由外部调用触发预加载流程
     * @param autoPreload 队列处理完后是否自动开始加载
     */
    public void requestPreLoad(boolean autoPreload) {
        // 使用原子操作确保同一时间只有一个请求
        if (requesting.compareAndSet(false, true)) {
            AdEventLogger.logSimpleEvent();

            // 发起广告配置请求
            AdConfigManager2 configLoader = AdConfigManager2.getInstance(AdSdk.getApp());

            // The config arrives asynchronously; on success it is handed to dispatchPreLoad
            // together with the autoPreload choice made here.
            configLoader.loadPreLoadConfig(new ResultCallback<PreLoadBean>() {

                @Override
                public void onSuccess(PreLoadBean preLoadBean) {
                    dispatchPreLoad(preLoadBean, autoPreload);
                }

                // Clearing the flag on failure is what lets the next requestPreLoad call issue a
                // new request instead of only logging a warning.
                @Override
                public void onFailure(String message) {
                    // 请求失败，重置请求标志
                    requesting.set(false);
                }
            });

        } else {
            // 如果已经在请求中，记录日志
            AdLogger.logWarn(LOG_TAG,
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * 强制开始加载
     */
    public void forceLoad() {
        // Goes through startLoading, so it is still bound by loadScheduled: if loading was already
        // scheduled, this call has no effect.
        startLoading();
    }

    /**
     * 检查是否已调度预加载
     * @return true表示已调度，false表示未调度
     */
    public boolean isScheduled() {
        return loadScheduled.get();
    }

    /**
     * 检查是否正在预加载
     * @return true表示正在请求，false表示未请求
     */
    public boolean isRequesting() {
        return requesting.get();
    }

    // 广告加载管理

    /**
     * 简化的广告加载方法
     */
    public void loadAd(AdLoaderChain session) {
        // Always applies the position's cache rules; use loadPosition with false to skip them.
        loadPosition(session, true);
    }


    /**
     * 核心加载方法
     * 接收AdLoaderChain作为参数
     */
    public void loadPosition(AdLoaderChain session, boolean checkRules) {
        // Returns early on a null session with only a warning.
        if (session == null) {
            AdLogger.logWarn(LOG_TAG,
                StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }

        String realId = session.getSlotId();
        String loadId = session.sessionKey;

        // With rules on, a missing position config still lets the load go ahead; a config with
        // isCacheEmptyAutoPush false stops it; a config with it true also requires validateChain
        // to pass.
        if (checkRules) {
            // 检查缓存规则
            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}) + loadId,
                session.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}));

            PositionConfigBean positionConfig = AdConfigCache.getPositionConfig(realId);
            if (positionConfig != null) {
                if (!positionConfig.isCacheEmptyAutoPush()) {
                    // 未开启缓存为空自动推送，跳过
                    AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}) + loadId,
                        session.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    return;
                } else {
                    AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}) + loadId,
                        session.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (!session.validateChain()) {
                        AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}) + loadId,
                            session.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}));
                        return;
                    }
                }
            } else {
                AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}) + loadId,
                    session.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        } else {
            // 不检查规则，直接加载
            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}) + loadId,
                session.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        // 检查是否已在加载
        if (isLoading(loadId)) {
            // The sessionKey is already in loadingPositions, so another load is in flight; the set
            // is shared with loadConfig's ids, so a preload of an equal id blocks this too.
            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}) + loadId,
                session.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }

        // 标记为正在加载
        addLoadingPosition(loadId);
        // The key was marked just before this and stays marked until the copied manager's listener
        // reports loaded or failed.
        AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}) + loadId,
            StringDecoder.decode(new byte[]{}, new byte[]{}) + session.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}));

        // 使用AdPositionManager进行广告加载
        AdPositionManager positionManager = session.getSession();

        // 创建manager副本用于预加载
        AdPositionManager preLoadManager = AdPositionManager.copyWithContext(positionManager);

        // 使用独立的监听器移除广告位Id
        preLoadManager.bindListener(new AdLoadListener2() {

            // Both outcomes unmark the key so later loads for it are allowed again; the listener
            // is bound to the copy, not to the session's own manager.
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                unmarkLoading(loadId);
            }

            @Override
            public void onAdFailed(String msg) {
                super.onAdFailed(msg);
                unmarkLoading(loadId);
            }
        });

        // Four cases: if the original manager has a retry scheduled, the copy runs
        // resetFlagsAndState with rules on or onPause with rules off; otherwise it runs onResume
        // with rules on or startLoading with rules off.
        if (positionManager.isRetryScheduled()) {
            if (checkRules) {
                preLoadManager.resetFlagsAndState();
            } else {
                preLoadManager.onPause();
            }
        } else {
            if (checkRules) {
                preLoadManager.onResume();
            } else {
                preLoadManager.startLoading();
            }
        }
    }

    // 广告展示

    /**
     * 根据缓存规则，动态显示缓存中的广告
     * @param positionManager 广告位管理器
     */
    public void showCachedAd(AdPositionManager positionManager) {

        // A null manager returns without logging.
        if (positionManager == null) {
            return;
        }

        String realAdPosId = positionManager.getPositionId();

        // 获取位广告配置
        PositionConfigBean positionConfig = AdConfigCache.getPositionConfig(realAdPosId);

        // Without a position config nothing happens; with one whose isCacheNotEmptyAutoBidding is
        // false, only a debug line is written.
        if (positionConfig != null) {
            // 判断是否开启了广告缓存规则
            if (positionConfig.isCacheNotEmptyAutoBidding()) {
                // The ecpm cache is tried first, keyed by load count, position id and display
                // name; only when it yields nothing is the position cache asked, keyed by display
                // name or id.
                AdLoader adLoader = null;

                // 先从getSystemClock()的缓存中查找
                AdLoader adLoaderFromQueue = LoaderCache.getEcpmCache().pollLoader(
                    positionManager.getLoadCount(),
                    positionManager.getPositionId(),
                    positionManager.getDisplayName(),
                    false);

                if (adLoaderFromQueue != null) {
                    AdLogger.logDebug(LOG_TAG,
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
                    adLoader = adLoaderFromQueue;
                } else {
                    // 未找到，再从getBasicTracker()的缓存中获取
                    AdLogger.logDebug(LOG_TAG,
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
                    AdLoader adLoaderFromCache = LoaderCache.getPositionCache().createLoader(
                        positionManager.getDisplayNameOrId(), false);

                    if (adLoaderFromCache != null) {
                        AdLogger.logDebug(LOG_TAG,
                            StringDecoder.decode(new byte[]{}, new byte[]{}));
                        adLoader = adLoaderFromCache;
                    } else {
                        // 两个缓存都为空，不处理
                        AdLogger.logDebug(LOG_TAG,
                            StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                }

                // Both caches were empty, so no record is built and the manager is left untouched.
                if (adLoader == null) {
                    return;
                }

                AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}) + realAdPosId, StringDecoder.decode(new byte[]{}, new byte[]{})
                    + adLoader.getPlugin().getIdentifier() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader.getSourceName()
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader.getEcpm()
                );

                // 创建副本并绑定广告加载器
                AdPositionManager adPositionManager = AdPositionManager.copyWithContext(positionManager);

                // The record carries the loader's source name, plugin identifier as tag, ecpm as
                // weight, strategy label and load time, and it is set on the copy rather than on
                // the caller's manager.
                AdRecord2 adRecord = new AdRecord2();
                adRecord.setName(adLoader.getSourceName());
                adRecord.setTag(adLoader.getPlugin().getIdentifier());
                adRecord.setWeight(adLoader.getEcpm());

                adRecord.setLabel(adLoader.getReportInfo().getStgLabel());
                adRecord.setTimestamp(adLoader.getLoadedTime());

                AdLogger.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader.getEcpm());
                adPositionManager.setEcpmProvider(adRecord);
            } else {
                AdLogger.logDebug(LOG_TAG,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
    }

    // 私有辅助方法

    /**
     * 开始加载广告
     */
    private void startLoading() {
        // compareAndSet lets only the first caller refresh positions; later calls, including those
        // from forceLoad and scheduleLoad, do nothing.
        if (loadScheduled.compareAndSet(false, true)) {

            AdLogger.logInfo(LOG_TAG,
                StringDecoder.decode(new byte[]{}, new byte[]{}));

            PositionPreloader.getInstance().refreshPositions(queueSize);
        }
    }

    /**
     * 单个配置加载完成后继续
     */
    public static void continueLoadList(AdPreloader2 adPreloader, List<PreLoadBean.AdConfigBean> adConfigList, boolean autoPreload) {
        // Static entry point that lets outside code advance the same shared list; an empty list
        // ends the chain.
        adPreloader.loadNextConfig(adConfigList, autoPreload);
    }

    private void dispatchPreLoad(PreLoadBean preLoadAdList, boolean autoPreload) {
        // When the SDK is not initialised the whole config is dropped and no load is started.
        if (!AdSdk.isInitialized()) {
            AdLogger.logWarn(null,
                StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }

        // queueSize is overwritten before the loop, so both the batch limit below and any later
        // startLoading use the new value.
        queueSize = preLoadAdList.adLoadQueueSize;

        AdLogger.logInfo(LOG_TAG,
            StringDecoder.decode(new byte[]{}, new byte[]{}) + queueSize);

        List<PreLoadBean.AdConfigBean> adConfigList = preLoadAdList.positionList;
        AdLogger.logInfo(LOG_TAG,
            StringDecoder.decode(new byte[]{}, new byte[]{}) + adConfigList.toString());

        // 如果为空则调度加载
        if (adConfigList.isEmpty()) {
            AdLogger.logInfo(LOG_TAG,
                StringDecoder.decode(new byte[]{}, new byte[]{}));
            // An empty list has nothing to wait for, so loading may be scheduled at once,
            // depending on autoPreload.
            scheduleLoad(autoPreload);
            return;
        }

        // limit is the smaller of the list size and queueSize: for example, 5 entries and
        // queueSize 3 give 3 starts, while 2 entries give 2; the remaining entries start later
        // from the callbacks.
        int limit = adConfigList.size() < queueSize ?
            adConfigList.size() : queueSize;
        for (int i = 0; i < limit; i++) {
            // loadConfig removes the head, and for cached or already-loading ids it also recurses
            // into the next entries, so the list can empty before limit is reached.
            if (adConfigList.isEmpty()) {
                break;
            }
            // Always reads index 0, because each loadConfig call removes the entry it handled.
            loadConfig(adConfigList, adConfigList.get(0), autoPreload);
        }
    }

    /**
     * 调度广告加载任务
     */
    private void scheduleLoad(boolean autoPreload) {
        // Only autoPreload with nothing pending starts loading; since every load callback calls
        // this, the last completion to leave pendingConfigs empty is the one that triggers
        // startLoading.
        if (autoPreload && pendingConfigs.isEmpty()) {
            startLoading();
        } else if (!autoPreload) {
            AdLogger.logDebug(LOG_TAG,
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            AdLogger.logDebug(LOG_TAG,
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * 加载下一个广告配置
     */
    private void loadNextConfig(List<PreLoadBean.AdConfigBean> adConfigList, boolean autoPreload) {
        // An empty list stops the chain here.
        if (adConfigList.isEmpty()) {
            return;
        }
        loadConfig(adConfigList, adConfigList.get(0), autoPreload);
    }

    /**
     * 加载单个广告配置
     */
    private void loadConfig(List<PreLoadBean.AdConfigBean> adConfigList, PreLoadBean.AdConfigBean config, boolean autoPreload) {

        String orgAdPosId = config.adPosId;
        String vAdPosId = config.vAdPosId;
        // The virtual id wins when it is non-null and non-empty; for example, adPosId A with
        // vAdPosId V gives V, and with vAdPosId null gives A; this id is used for cache lookup and
        // the loading mark.
        String tAdPosId = TextUtils.isEmpty(vAdPosId) ? orgAdPosId : vAdPosId;

        // 已有缓存的广告位直接跳过
        if (LoaderCache.getPositionCache().containsLoader(tAdPosId)) {
            // Already cached: the entry is dropped and the next one handled synchronously, so one
            // call can walk past several cached entries.
            AdLogger.logInfo(LOG_TAG,
                StringDecoder.decode(new byte[]{}, new byte[]{}) + orgAdPosId + StringDecoder.decode(new byte[]{}, new byte[]{}) + vAdPosId);

            adConfigList.remove(config);
            loadNextConfig(adConfigList, autoPreload);
            return;
        }

        // 检查是否正在加载该位置
        if (isLoading(tAdPosId)) {
            // Already loading under the same id, so this entry is dropped as a duplicate and the
            // chain continues.
            AdLogger.logInfo(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{})
                + orgAdPosId + StringDecoder.decode(new byte[]{}, new byte[]{}) + vAdPosId);
            adConfigList.remove(config); // 移除重复配置
            loadNextConfig(adConfigList, autoPreload);
            return;
        }

        // 标记为正在加载
        addLoadingPosition(tAdPosId);

        // The manager is always built from the original adPosId, even when the dedupe key is the
        // virtual id.
        StringHolder positionManager = new StringHolder(orgAdPosId);
        AdParams positionConfig = new AdParams();
        AdPositionManager adPositionManager = new AdPositionManager(AdSdk.getApp(), positionManager, positionConfig, new AdLoadListener2() {
            // Both callbacks unmark the id, remove the config from pendingConfigs before
            // scheduleLoad checks for emptiness, and then start the next entry from the same list.
            @Override
            public void onAdFailed(String msg) {
                super.onAdFailed(msg);
                unmarkLoading(tAdPosId);
                pendingConfigs.remove(config);

                // 广告加载失败，记录日志
                AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + orgAdPosId + StringDecoder.decode(new byte[]{}, new byte[]{}) + vAdPosId);
                AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + pendingConfigs.size() + StringDecoder.decode(new byte[]{}, new byte[]{}) + pendingConfigs.toString());

                // 继续下一个
                loadNextConfig(adConfigList, autoPreload);
                scheduleLoad(autoPreload);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                unmarkLoading(tAdPosId);
                pendingConfigs.remove(config);

                // 广告加载成功，记录日志
                AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + orgAdPosId + StringDecoder.decode(new byte[]{}, new byte[]{}) + vAdPosId);
                AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + pendingConfigs.size() + StringDecoder.decode(new byte[]{}, new byte[]{}) + pendingConfigs.toString());

                // 继续下一个
                loadNextConfig(adConfigList, autoPreload);
                scheduleLoad(autoPreload);
            }
        });

        // 开始首次广告加载
        if (!TextUtils.isEmpty(vAdPosId)) {
            // A non-empty virtual id takes the resetShowFlags path; otherwise loading starts
            // through startLoadingWith256.
            adPositionManager.resetShowFlags();
        } else {
            adPositionManager.startLoadingWith256();
        }

        // 移除已处理的配置
        adConfigList.remove(config);
        // The config moves from the caller's list into pendingConfigs only after its load has been
        // started.
        pendingConfigs.add(config);
        AdLogger.logInfo(LOG_TAG,
            StringDecoder.decode(new byte[]{}, new byte[]{}) + orgAdPosId +
                StringDecoder.decode(new byte[]{}, new byte[]{}) + vAdPosId);
        AdLogger.logInfo(LOG_TAG,
            StringDecoder.decode(new byte[]{}, new byte[]{}) + pendingConfigs.size() +
                StringDecoder.decode(new byte[]{}, new byte[]{}) + pendingConfigs.toString());
    }

    /**
     * The read lock lets concurrent checks run together while excluding writers.
     */
    private boolean isLoading(String adPosId) {
        lock.readLock().lock();
        try {
            return loadingPositions.contains(adPosId);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * 标记广告位为正在加载
     * 使用写锁确保线程安全
     */
    private void addLoadingPosition(String tAdPosId) {
        // Writes take the exclusive lock so no reader sees the set mid-update; adding an id that
        // is already present leaves the set unchanged.
        lock.writeLock().lock();
        try {
            loadingPositions.add(tAdPosId);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * 取消广告位的加载标记
     * 使用写锁确保线程安全
     */
    private void unmarkLoading(String tAdPosId) {
        // Removing an id that is not in the set leaves the set unchanged, so repeated callbacks
        // for one id do no harm.
        lock.writeLock().lock();
        try {
            loadingPositions.remove(tAdPosId);
        } finally {
            lock.writeLock().unlock();
        }
    }

}
