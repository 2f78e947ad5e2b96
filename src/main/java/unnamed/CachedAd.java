/*
 * Wraps an AdLoader with the elapsed-realtime moment it was cached, decides when that cached ad
 * should be reloaded, and orders cached ads for selection. Construction goes through create or
 * createNow, and the constructor writes the load time back onto the loader, so the static
 * isExpired can later rebuild an equivalent wrapper from the loader alone. shouldReload picks an
 * expiry in minutes from either the shared show-count config or the loader, and compares it with
 * the time since load. It may then consult the loader's position manager and fall back to the
 * loader's own expiry. compareTo ranks by eCPM, priority and weight depending on the loaders'
 * kinds.
 */
package unnamed;

import android.os.SystemClock;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.concurrent.TimeUnit;

public class CachedAd implements Comparable<CachedAd> {

    /**
     * Timestamp on the SystemClock.elapsedRealtime scale; every age calculation subtracts it from
     * that same clock.
     */
    private final long loadTime;
    public final AdLoader loader;
    /**
     * Only setReported writes it; within this class only isReported reads it.
     */
    private boolean reported;
    private final String logTag;

    private CachedAd(AdLoader loader, long loadTime) {
        this.loader = loader;
        this.loadTime = loadTime;
        // Stamping the loader lets isExpired rebuild this wrapper later from getCacheTime, where a
        // value of 0 is treated as not cached.
        loader.setCacheTime(loadTime);
        reported = false;
        logTag = StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getPositionId();
    }

    public static boolean isExpired(AdLoader adLoader) {
        // A zero cache time is treated as never cached, so such a loader cannot count as expired.
        if (adLoader == null || adLoader.getCacheTime() == 0) {
            return false;
        }
        long cacheTime = adLoader.getCacheTime();
        // Rebuilding passes the stored cache time back to setCacheTime through the constructor.
        CachedAd cachedAd = create(adLoader, cacheTime);
        return cachedAd.shouldReload();
    }

    public static CachedAd createNow(AdLoader adLoader) {
        return create(adLoader, SystemClock.elapsedRealtime());
    }

    public static CachedAd create(AdLoader adLoader, long loadTime) {
        return new CachedAd(adLoader, loadTime);
    }

    private boolean isReady(AdLoader adLoader) {
        // This class treats priority 0 as ready; readiness also switches compareTo to pure eCPM
        // ordering.
        return adLoader != null && adLoader.getPriority() == 0;
    }

    public boolean shouldReload() {
        boolean isReady = isReady(this.loader);
        int expireMinutes;
        /*第一段：就绪且启用 override 时，优先使用配置缓存中的超时时间，否则使用当前 AdLoader 的默认超时时间*/
        if (isReady && AdConfigManager.getInstance().isOverrideEnabled()) {
            if (AdConfigCache.loadShowCountConfig() != null) {
                expireMinutes = AdConfigCache.loadShowCountConfig().expireMinutes;
            } else {
                expireMinutes = this.loader.getExpireMinutes();
            }
        } else {
            expireMinutes = this.loader.getExpireMinutes();
        }
        /*第二段：计算当前缓存已经过了多长时间（毫秒），并与“计算好的超时时间”做比较，得到布尔值 isTimeout，表示“是否已经超过配置的超时时间*/
        long elapsed = SystemClock.elapsedRealtime() - loadTime;
        // For example, 30 minutes gives 1,800,000 ms; an ad cached exactly that long ago already
        // counts as timed out because the test is >=.
        boolean isTimeout = elapsed >= TimeUnit.MINUTES.toMillis(expireMinutes);
        /*第三段：用 AdLogger.logDebug 打日志*/
        AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + this.loader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.loader.getCodeId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + Integer.toHexString(hashCode()) + StringDecoder.decode(new byte[]{}, new byte[]{}) + isReady + StringDecoder.decode(new byte[]{}, new byte[]{}) + elapsed / 1000 + StringDecoder.decode(new byte[]{}, new byte[]{}) + expireMinutes + StringDecoder.decode(new byte[]{}, new byte[]{}));

        AdPositionManager positionManager = this.loader.getPositionManager();
        // Only a ready, timed-out ad goes through the position manager check; a timed-out ad that
        // is not ready just logs and returns true.
        if (isTimeout && isReady) {
            boolean hasLoader = false;
            // In both branches below, the loader is offered to its position manager via
            // acceptLoader; a null manager leaves hasLoader false.
            boolean flag = positionManager == null ||
                    (positionManager.isLoadRequested() ||
                            positionManager.isNotifyPending() ||
                            positionManager.hasFlag512() ||
                            positionManager.hasFlag32() ||
                            positionManager.hasFlag64() ||
                            positionManager.hasFlag2048());
            if (flag) {
                if (this.loader.getPositionManager() != null && this.loader.getPositionManager().acceptLoader(this.loader)) {
                    hasLoader = true;
                }
                AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + hasLoader);
            } else {
                AdPositionManager targetManager;
                if (this.loader.getPositionManager() != null) {
                    targetManager = this.loader.getPositionManager();
                } else {
                    targetManager = this.loader.getPositionManager();
                }
                if (targetManager != null && targetManager.acceptLoader(this.loader)) {
                    hasLoader = true;
                }
                AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + hasLoader);
            }
            // When the manager accepts the loader, the override expiry is dropped and the timeout
            // is recomputed from the loader's own minutes. For example, 20 minutes elapsed with an
            // override of 15 and a loader expiry of 30 flips the result from true to false.
            if (hasLoader) {
                int loaderExpireMinutes = this.loader.getExpireMinutes();
                isTimeout = elapsed >= TimeUnit.MINUTES.toMillis(loaderExpireMinutes);
                AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + this.loader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.loader.getCodeId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loaderExpireMinutes + StringDecoder.decode(new byte[]{}, new byte[]{}) + isTimeout);
            } else {
                AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + this.loader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.loader.getCodeId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + expireMinutes + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        } else if (isTimeout) {
            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + this.loader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.loader.getCodeId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + expireMinutes + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return isTimeout;
    }

    /*获取信息*/
    public boolean isReported() {
        return reported;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public long getRemainingTime() {
        long timeSinceLoad = SystemClock.elapsedRealtime() - this.loadTime;
        // Uses the loader's own expiry, not the override config used by shouldReload. For 30
        // minutes with 10 elapsed it returns 1,200,000 ms, and it never goes below 0.
        long timeUntilExpiry = (long) this.loader.getExpireMinutes();
        return Math.max(0L, timeUntilExpiry * 60L * 1000L - timeSinceLoad);
    }

    @Override
    public int compareTo(CachedAd other) {
        // The same loader means the same ad, regardless of load time.
        if (this.loader == other.loader) {
            return 0;
        }

        // Loaders of the same pricing kind are ranked by eCPM, highest first; on equal eCPM the
        // earlier-cached one comes first, then loader hash codes break the tie.
        if ((this.loader.isBidding() && other.loader.isBidding()) ||
                (this.loader.isPriceBased() && other.loader.isPriceBased()) ||
                (this.loader.isCompetitive() && other.loader.isCompetitive())) {
            if (this.loader.getEcpm() > other.loader.getEcpm()) {
                return -1;
            } else if (this.loader.getEcpm() < other.loader.getEcpm()) {
                return 1;
            } else {
                return this.loadTime != other.getLoadTime() ? (this.loadTime > other.getLoadTime() ? 1 : -1)
                        : Integer.compare(this.loader.hashCode(), other.loader.hashCode());
            }
        } else if (isReady(this.loader) || isReady(other.loader)) {
            return this.loader.getEcpm() != other.loader.getEcpm() ? (this.loader.getEcpm() > other.loader.getEcpm() ? -1 : 1)
                    : Integer.compare(this.loader.hashCode(), other.loader.hashCode());
        } else {
            // Otherwise a lower priority value sorts first, then a lower weight, then hash code.
            if (this.loader.getPriority() < other.loader.getPriority()) {
                return -1;
            } else if (this.loader.getPriority() > other.loader.getPriority()) {
                return 1;
            } else {
                if (this.loader.getWeight() < other.loader.getWeight()) {
                    return -1;
                } else if (this.loader.getWeight() > other.loader.getWeight()) {
                    return 1;
                } else {
                    return Integer.compare(this.loader.hashCode(), other.loader.hashCode());
                }
            }
        }
    }

    public void setReported(boolean isReported) {
        this.reported = isReported;
    }

    @Override
    public String toString() {
        // Reads the plugin's identifier, so getPlugin must return non-null; the position manager's
        // flag string is appended only when a manager exists.
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + this.loader.getLoaderName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.loader.getPriority() + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.loader.getWeight() + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.loader.getCodeId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.loader.getPlugin().getIdentifier() + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.loader.getEcpm() + '}' + StringDecoder.decode(new byte[]{}, new byte[]{}) + (this.loader.getPositionManager() == null ? "" : this.loader.getPositionManager().getFlagBitsString()) + StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
