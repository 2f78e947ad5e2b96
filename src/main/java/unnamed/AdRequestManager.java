/*
 * Merges concurrent ad requests that share a display name so that only the first one loads and the
 * rest wait for its result. registerRequest keeps a list of AdRequestWaiter objects per display
 * name in a shared concurrent map. The first caller for a name gets a listener attached and starts
 * loading, and later callers are appended to the list. When that load ends, the listener uses
 * findWaiters to drop the initiator, then gives the loaded AdLoader to each remaining waiter or
 * reports the failure to it, and removes the map entry. failRequest ends a group the same way from
 * outside.
 */
package unnamed;

import android.text.TextUtils;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 请求合并管理类，用于合并同一广告位的多个请求
 */
public class AdRequestManager {
    /**
     * Maps a display name to the waiters of the load in flight for that name. The list holds the
     * initiator and the joiners until findWaiters takes the initiator out, and the entry stays
     * until a success, a failure or failRequest removes it.
     */
    private final Map<String, CopyOnWriteArrayList<AdRequestWaiter>> pendingRequests = new ConcurrentHashMap<>();

    /**
     * 获取单例实例
     */
    public static AdRequestManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 静态内部类实现单例模式
     */
    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded, which the JVM does once and thread-safely,
         * so getInstance returns the same object every time.
         */
        private static final AdRequestManager instance = new AdRequestManager();
        private InstanceHolder() {}

        public static AdRequestManager getInstance() {
            return instance;
        }
    }

    /**
     * 注册一个广告请求，返回是否加入了已在进行中的请求
     * @param displayName 广告位展示名称
     * @param newRequest 新的广告位管理器
     * @return 如果加入了已有的等待队列，返回true；否则返回false
     */
    public boolean registerRequest( String displayName,  AdPositionManager newRequest) {
        // Without a name there is no key to merge on, so the caller is told it did not join a
        // pending load.
        if (TextUtils.isEmpty(displayName)) return false;

        CopyOnWriteArrayList<AdRequestWaiter> waitingList;
        if (pendingRequests.containsKey(displayName)) {
            waitingList = pendingRequests.get(displayName);
            if(waitingList==null) waitingList = new CopyOnWriteArrayList<>();
        }else{
            waitingList = new CopyOnWriteArrayList<>();
            pendingRequests.put(displayName, waitingList);
        }

        AdRequestWaiter adRequestWaiter= new AdRequestWaiter();
        adRequestWaiter.setRequest(newRequest);

        // An empty list means no load is in flight for this name, so this request becomes the
        // initiator; otherwise it may join the list.
        boolean isFirstRequest = waitingList.isEmpty();
        // Waiters compare equal by their AdPositionManager, so contains and indexOf find the entry
        // of an equal manager. The very same object, or an equal one whose existing waiter is the
        // started initiator, gets false instead of being queued twice.
        if(!isFirstRequest){
            // 检查是否已存在相同的请求
            if (waitingList.contains(adRequestWaiter)) {
                // 获取已存在的等待者
                AdRequestWaiter existingWaiter = waitingList.get(waitingList.indexOf(adRequestWaiter));

                // 同一个请求对象，返回false
                if (existingWaiter.getRequest() == newRequest) {
                    // 已经在等待中，直接返回 false
                    return false;
                }

                // 检查是否为正在发起加载的请求
                if (existingWaiter.isStarted()) {
                    // 正在加载中，添加日志
                    AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            StringDecoder.decode(new byte[]{}, new byte[]{}));
                    return false;
                }

            }
            // Reached for a new manager, or for an equal one whose entry has not started. A true
            // result tells the caller its outcome will arrive through setSelectedLoader or its
            // load listener's onAdFailed.
            waitingList.add(adRequestWaiter);
            return true;
        }else{
            // Marks the initiator so that a later equal registration is rejected rather than
            // queued behind its own load.
            adRequestWaiter.setStarted(true);

            // The listener keeps the initiating manager in its request field, which findWaiters
            // uses to find the list and strip the initiator from it.
            newRequest.addListener(new AdRequestListener(newRequest) {
                @Override
                public void onAdFailed(String error) {

                    // findWaiters returns the live list minus the initiator, so only the requests
                    // that joined later are notified here.
                    List<AdRequestWaiter> waiters = findWaiters(this.request);
                    if (waiters == null) {
                        return;
                    }

                    // Iterating a CopyOnWriteArrayList walks a snapshot, so a registration that
                    // arrives during the loop does not disturb it and is not visited.
                    for (AdRequestWaiter waiter : waiters) {
                        waiter.getRequest().getLoadListener().onAdFailed(error);
                    }

                    // 请求完成，移除等待队列
                    pendingRequests.remove(this.request.getDisplayName());
                }

                @Override
                public void onAdLoaded() {
                    List<AdRequestWaiter> waiters = findWaiters(this.request);

                    if (waiters == null) {
                        return;
                    }

                    // 获取已加载的广告
                    final AdLoader loader = this.request.getActiveLoader();
                    // All waiters share the initiator's loader. prepareForWaiters runs once, then
                    // notifyWaiter runs once per waiter before that waiter receives the loader
                    // through setSelectedLoader; with two joiners, notifyWaiter is called twice.
                    if (loader != null) { // 取到原广告，告诉等待者加载成功
                        loader.prepareForWaiters();
                        for (AdRequestWaiter waiter : waiters) {
                            loader.notifyWaiter();
                            waiter.getRequest().setSelectedLoader(loader); // 将选择的loader设置到每个等待队列的请求中
                        }
                        // 请求完成，移除等待队列
                        pendingRequests.remove(this.request.getDisplayName());
                    } else { // 未能获取原广告
                        // Without a loader the success cannot be shared, so the waiters are failed
                        // through the same path. The second findWaiters call finds the initiator
                        // already removed, and the entry is then deleted.
                        onAdFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }

                }

            });

            // The initiator's own waiter is appended only after loading starts, and it gets false
            // because it does the loading rather than waiting.
            newRequest.startLoadingWith16();
            // 新加进来的，开始正式请求
            waitingList.add(adRequestWaiter);
            return false;
        }
    }

    /**
     * Returns null when the name is null, no entry exists or the list is empty. Otherwise it
     * removes the waiter equal to the given manager and returns the list object held in the map
     * itself, so the removal is seen by later lookups.
     */
    private List<AdRequestWaiter> findWaiters(AdPositionManager adPositionManager) {
        String displayName = adPositionManager.getDisplayName();

        List<AdRequestWaiter> waiters = null;
        if(displayName==null){
            return null;
        }

        if(pendingRequests.containsKey(displayName)){
            CopyOnWriteArrayList<AdRequestWaiter> temp  = pendingRequests.get(displayName);

            if(temp==null||temp.isEmpty()){
                return null;
            }

            // A throwaway waiter serves as the search key because equality depends only on the
            // request.
            AdRequestWaiter adRequestWaiter= new AdRequestWaiter();
            adRequestWaiter.setRequest(adPositionManager);
            temp.remove(adRequestWaiter);
            waiters = temp;
        }
        return waiters;
    }

    /**
     * 判断是否需要加载广告
     * @param request 广告位管理器实例
     * @return 如果需要加载返回true，正在加载或已就绪返回false
     */
    public boolean canLoad( AdPositionManager request) {
        // True, meaning a load may start, for a null request, a null name, or a loader that is
        // missing or destroyed. A loader that is loading or ready gives false; an active loader
        // with isLoading and isReady both false gives true.
        String displayName = request != null ? request.getDisplayName() : null;
        // 检查参数是否有效
        if (displayName == null) return true;

        AdLoader loader = request.getActiveLoader();
        // 检查loader是否可用
        if (loader == null || loader.isDestroyed()) return true;
        if (loader.isLoading()) return false;
        if (loader.isReady()) return false;

        return true;
    }




    // 使指定广告位的所有等待请求失败
    public void failRequest(AdPositionManager request) {
        // Notifies each joined waiter of failure, leaving out the initiator, and drops the entry
        // even when findWaiters found nothing, so the next registerRequest for this name starts a
        // fresh load.
        String displayName = request != null ? request.getDisplayName() : null;
        if (displayName == null) {
            return; // 参数无效或广告位名称为空
        }

        // 查找等待此广告位的所有请求
        List<AdRequestWaiter> waiters = findWaiters(request);

        // 如果找到等待请求，通知它们失败
        if (waiters != null) {
            for (AdRequestWaiter waiter : waiters) {
                waiter.getRequest().getLoadListener()
                        .onAdFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
        // 清除这些等待请求
        pendingRequests.remove(displayName);
    }

    /**
     * Pairs one registered manager with a flag telling whether it started the load. Equality and
     * hash delegate to the manager, so list lookups match by manager.
     */
    public static class AdRequestWaiter {

        private boolean started ;

        private AdPositionManager request;

        public AdPositionManager getRequest() {
            return request;
        }

        public boolean isStarted() {
            return started;
        }

        /**
         * Both setters return the value just assigned.
         */
        public boolean setStarted(boolean started) {
            return this.started = started;
        }

        public AdPositionManager setRequest(AdPositionManager request) {
            return this.request = request;
        }

        /**
         * 直接比较 request
         * @param obj 要比较的对象
         * @return 如果两个 Request 相同则返回 true，否则返回 false
         */
        @Override
        public boolean equals( Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof AdRequestWaiter)) return false;

            AdRequestWaiter requestWaiter = (AdRequestWaiter) obj;

            return request.equals(requestWaiter.request);
        }

        @Override
        public int hashCode() {
            return request.hashCode();
        }
    }

    /**
     * Base for the load callbacks attached in registerRequest, carrying the manager whose load
     * they observe.
     */
    public static class AdRequestListener extends AdLoadListener2 {
        public final AdPositionManager request;

        public AdRequestListener( AdPositionManager request) {
            this.request = request;
        }
    }
}
