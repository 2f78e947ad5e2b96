/*
 * Keeps a capacity-limited set of ad loaders for one channel, guarded by a read-write lock. add
 * turns a loader away once the set holds maxCount entries. Otherwise it schedules the loader's
 * markCached on the main thread, inserts the loader under the write lock and logs the outcome.
 * remove drops the exact loader or, failing that, one with the same source name and position id.
 * The log tag is built lazily from the first loader logged.
 */
package unnamed;

import android.text.TextUtils;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class AbstractAdLoaderCache implements AdLoaderCache {

    /**
     * Membership follows AdLoader's equals and hashCode, so re-adding an equal loader leaves the
     * count unchanged while add still returns true.
     */
    public Set<AdLoader> loaders = new HashSet<>();
    public final ReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Starts at 0, so add rejects every loader until setMaxCount gives a positive limit.
     */
    public int maxCount;
    public String cacheKey;

    /**
     * Fallback for remove when no equal loader is present. It deletes at most one loader whose
     * source name and position id both match, and expects the caller to hold the write lock.
     */
    private void removeEquivalent(AdLoader loader) {
        Iterator<AdLoader> iterator = loaders.iterator();
        while (iterator.hasNext()) {
            AdLoader next = iterator.next();
            if (next.getSourceName().equals(loader.getSourceName())
                    && next.getPositionId().equals(loader.getPositionId())) {
                iterator.remove();
                break;
            }
        }
    }

    @Override
    public boolean add(final AdLoader loader) {
        // Read without taking the lock; the total logged below is the count before this insertion.
        int cacheTotal = sizeLocked();
        if (cacheTotal >= maxCount) {
            logEvent(loader, StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}) + getChannelName() + StringDecoder.decode(
                    new byte[]{}, new byte[]{}) + cacheTotal + StringDecoder.decode(new byte[]{}, new byte[]{}) +
                    maxCount + StringDecoder.decode(
                    new byte[]{}, new byte[]{}) +
                    loader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}));
            return false;
        }

        // Posted so markCached runs on the main thread whichever thread calls add; it may run
        // after the insertion below.
        HandlerUtil.postToMainThread(loader::markCached);

        lock.writeLock().lock();
        try {
            loaders.add(loader);
        } finally {
            lock.writeLock().unlock();
        }
        logEvent(loader, StringDecoder.decode(new byte[]{}, new byte[]{}) + getChannelName() +
                StringDecoder.decode(new byte[]{},
                        new byte[]{}) +
                cacheTotal +
                StringDecoder.decode(new byte[]{}, new byte[]{}) +
                maxCount +
                StringDecoder.decode(new byte[]{},
                        new byte[]{}) +
                loader.getPositionId()
                +
                StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));

        return true;
    }

    public void logEvent(AdLoader loader, String message) {
        // The first loader logged fixes the tag, so later loaders with other descriptions log
        // under it too.
        if (TextUtils.isEmpty(cacheKey)) {
            cacheKey = StringDecoder.decode(new byte[]{},
                    new byte[]{}) + loader.getDescription();
        }

        AdLogger.logDebug(cacheKey, message);
    }

    @Override
    public int size() {
        lock.readLock().lock();
        try {
            return loaders.size();
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public void setMaxCount(int count) {
        this.maxCount = count;
    }

    @Override
    public void remove(final AdLoader loader, boolean isDestroy) {
        lock.writeLock().lock();
        try {
            if (!loaders.remove(loader)) {
                removeEquivalent(loader);
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /** Name of the ad channel this pool holds loaders of (log text). */
    public abstract String getChannelName();

    /**
     * Returns the set size without acquiring lock, unlike size().
     */
    public int sizeLocked() {
        return loaders.size();
    }
}
