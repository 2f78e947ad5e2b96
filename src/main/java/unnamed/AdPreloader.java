/*
 * Shares one network load among overlapping ad requests for the same position id. preload hands
 * each request to a single background thread, and loadAd then takes one of two paths depending on
 * wrapper.isLoading(). A non-loading wrapper becomes the leader of that position's entry in
 * adQueues, and loading wrappers can join the leader's waiting list. A loading wrapper with no
 * leader starts its own load, recorded in loadingKeys. When a leader's load succeeds or fails, its
 * listener uses findQueued to stop every waiting wrapper and removes the position from adQueues.
 */
package unnamed;

import android.text.TextUtils;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdPreloader {
    /**
     * Maps a position id to a map from the leader RequestKey to the keys waiting on it; a leader
     * is only added when that inner map is empty, so each position holds at most one leader.
     */
    private final ConcurrentHashMap<String, ConcurrentHashMap<RequestKey, CopyOnWriteArrayList<RequestKey>>> adQueues = new ConcurrentHashMap<>();
    /**
     * Position ids with a direct load from the isLoading branch in progress; each is added after
     * its load starts and removed by that load's listener.
     */
    private final CopyOnWriteArrayList<String> loadingKeys = new CopyOnWriteArrayList<>();
    /**
     * One worker thread runs every loadAd call in turn, so the containsKey/put sequences inside
     * loadAd never interleave with another loadAd call.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Lets the anonymous listeners reach the private findQueued.
     */
    public static List findQueuedFor(AdPreloader preloader, AdWrapper wrapper) {
        return preloader.findQueued(wrapper);
    }

    /**
     * The callback gets TRUE when the request is absorbed (a direct load already runs, a leader
     * exists, or it was queued behind a leader), and FALSE when a new load was started or the
     * position id is empty.
     */
    private void loadAd(AdWrapper wrapper, ResultCallback4 callback) {
        String key = wrapper.getPositionId();
        // With no position id there is nothing to group by, so no load starts and the result is
        // FALSE.
        if (TextUtils.isEmpty(key)) {
            callback.onResult(Boolean.FALSE);
            return;
        }

        // Wrapping the request makes map identity follow AdWrapper.equals and hashCode.
        RequestKey request = new RequestKey();
        RequestKey.setRequest(request, wrapper);
        if (!wrapper.isLoading()) {
            // A direct load for this position is already running, so no second one starts.
            if (this.loadingKeys.contains(key)) {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                String msg = wrapper.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{});
                callback.onResult(Boolean.TRUE);
                return;
            }

            ConcurrentHashMap<RequestKey, CopyOnWriteArrayList<RequestKey>> queueMap;
            if (this.adQueues.containsKey(key)) {
                ConcurrentHashMap<RequestKey, CopyOnWriteArrayList<RequestKey>> existing = this.adQueues.get(key);
                if (existing == null) {
                    existing = new ConcurrentHashMap<>();
                }
                queueMap = existing;
            } else {
                queueMap = new ConcurrentHashMap<>();
                this.adQueues.put(key, queueMap);
            }

            // A leader already exists; this non-loading request is answered TRUE without being
            // added to the waiting list.
            if (!queueMap.isEmpty()) {
                callback.onResult(Boolean.TRUE);
                return;
            }

            // The leader is registered with an empty waiting list before load() so that later
            // loading requests for this position find it and queue behind it.
            queueMap.put(request, new CopyOnWriteArrayList<>());
            RequestKey.getRequest(request).load(new AdRequestListener(wrapper) {
                @Override
                public void onAdFailed(String s) {
                    String info = StringDecoder.decode(new byte[]{}, new byte[]{});
                    String msg = wrapper.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{});
                    // Failure is handled like success: every waiting wrapper is stopped and the
                    // position entry is dropped, so the next non-loading request becomes a new
                    // leader.
                    List queued = AdPreloader.findQueuedFor(AdPreloader.this, wrapper);
                    if (queued == null) {
                        return;
                    }

                    Iterator iterator = queued.iterator();
                    while (iterator.hasNext()) {
                        Object item = iterator.next();
                        AdWrapper request = RequestKey.getRequest((RequestKey) item);
                        request.stop();
                    }

                    ConcurrentHashMap adQueues = AdPreloader.getAdQueues(AdPreloader.this);
                    adQueues.remove(wrapper.getPositionId());
                }

                @Override
                public void onAdLoaded() {
                    String info = StringDecoder.decode(new byte[]{}, new byte[]{});
                    String msg = wrapper.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{});
                    List queued = AdPreloader.findQueuedFor(AdPreloader.this, wrapper);
                    if (queued == null) {
                        return;
                    }

                    Iterator iterator = queued.iterator();
                    while (iterator.hasNext()) {
                        Object item = iterator.next();
                        AdWrapper request = RequestKey.getRequest((RequestKey) item);
                        request.stop();
                    }

                    ConcurrentHashMap adQueues = AdPreloader.getAdQueues(AdPreloader.this);
                    adQueues.remove(wrapper.getPositionId());
                }
            });
            callback.onResult(Boolean.FALSE);
        } else {
            // A loading wrapper attaches to the first leader the key set yields, if any.
            if (this.adQueues.containsKey(key)) {
                ConcurrentHashMap<RequestKey, CopyOnWriteArrayList<RequestKey>> queueMap = this.adQueues.get(key);
                if (queueMap != null && !queueMap.isEmpty()) {
                    Set<RequestKey> keys = ((AbstractMap<RequestKey, CopyOnWriteArrayList<RequestKey>>) queueMap).keySet();
                    Iterator<RequestKey> iterator = keys.iterator();
                    if (!iterator.hasNext()) {
                        // No queued requests; continue to load directly.
                    } else {
                        RequestKey requestKey = iterator.next();
                        CopyOnWriteArrayList<RequestKey> queue = queueMap.get(requestKey);
                        // Recreates the waiting list if the leader's entry holds none, storing it
                        // so later joiners share it.
                        if (queue == null) {
                            queue = new CopyOnWriteArrayList<>();
                            queueMap.put(requestKey, queue);
                        }
                        // The queued wrapper is stopped when the leader's load completes.
                        queue.add(request);
                        callback.onResult(Boolean.TRUE);
                        return;
                    }
                }
            }

            // No leader exists, so this wrapper loads on its own.
            RequestKey.getRequest(request).load(new AdRequestListener(wrapper) {
                @Override
                public void onAdFailed(String message) {
                    CopyOnWriteArrayList loadingKeys = AdPreloader.getLoadingKeys(AdPreloader.this);
                    loadingKeys.remove(key);
                }

                @Override
                public void onAdLoaded() {
                    CopyOnWriteArrayList loadingKeys = AdPreloader.getLoadingKeys(AdPreloader.this);
                    loadingKeys.remove(key);
                }
            });
            // While the key is listed, non-loading requests for this position return TRUE at the
            // loadingKeys check without loading.
            this.loadingKeys.add(key);
            callback.onResult(Boolean.FALSE);
        }
    }

    public static CopyOnWriteArrayList getLoadingKeys(AdPreloader preloader) {
        return preloader.loadingKeys;
    }

    public static ConcurrentHashMap getAdQueues(AdPreloader preloader) {
        return preloader.adQueues;
    }

    /**
     * Returns the waiting list of the first leader whose list is non-null, or null when the id is
     * null, the position has no entry or its map is empty.
     */
    private List<RequestKey> findQueued(AdWrapper wrapper) {
        String key = wrapper.getPositionId();
        if (key == null) {
            return null;
        }

        if (this.adQueues.containsKey(key)) {
            ConcurrentHashMap<RequestKey, CopyOnWriteArrayList<RequestKey>> queueMap = this.adQueues.get(key);
            if (queueMap == null) {
                return null;
            }
            if (queueMap.isEmpty()) {
                return null;
            }

            Set<RequestKey> keys = ((AbstractMap<RequestKey, CopyOnWriteArrayList<RequestKey>>) queueMap).keySet();
            for (RequestKey requestKey : keys) {
                CopyOnWriteArrayList<RequestKey> queue = queueMap.get(requestKey);
                if (queue != null) {
                    return queue;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * The holder class is initialised on the first call, which creates the single shared instance
     * once.
     */
    public static AdPreloader getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Returns at once; loadAd and so the callback run later on the executor thread.
     */
    public void preload(AdWrapper wrapper, ResultCallback4<Boolean> callback) {
        this.executor.execute(() -> loadAd(wrapper, callback));
    }

    public static class InstanceHolder {
        private static final AdPreloader INSTANCE = new AdPreloader();

        private InstanceHolder() {
        }

        public static AdPreloader getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Keeps the wrapper that the load belongs to; the callbacks come from AdLoadListener2.
     */
    public static class AdRequestListener extends AdLoadListener2 {
        public final AdWrapper request;

        public AdRequestListener(AdWrapper req) {
            this.request = req;
        }
    }

    /**
     * Equality and hash delegate to the wrapped AdWrapper, so keys for equal wrappers collide in
     * maps. The request must be set through setRequest before the key is used, since equals and
     * hashCode dereference it.
     */
    public static class RequestKey {
        private AdWrapper request;

        private RequestKey() {
        }

        public static AdWrapper getRequest(RequestKey key) {
            return key.request;
        }

        public static AdWrapper setRequest(RequestKey key, AdWrapper value) {
            key.request = value;
            return value;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof RequestKey)) {
                return false;
            }

            RequestKey other = (RequestKey) obj;
            AdWrapper otherWrapper = other.request;
            return request.equals(otherWrapper);
        }

        @Override
        public int hashCode() {
            return request.hashCode();
        }
    }
}
