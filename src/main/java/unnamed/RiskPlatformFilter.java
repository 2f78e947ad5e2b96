/*
 * Looks for cached ad loaders on platforms that a remote risk list flags, and starts a fresh load
 * of each such loader's ad position. prefetch is the entry point: it returns at once unless the
 * bid floor it gets reaches a configured threshold. It then fetches the risk list over HTTP and
 * indexes it by lower-cased platform name. Next it scans four loader caches through filterLoaders
 * into one map, and passes that map to loadAll, which reloads only the positions canLoad approves.
 * A static running flag stops a second prefetch from starting while one is still in flight.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.talratra.guang.adcore.ad.data.AbnormalParamResp;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.Collection;
import java.util.List;
import java.util.SortedSet;
import java.util.concurrent.atomic.AtomicBoolean;

public class RiskPlatformFilter {
    /**
     * Set while a prefetch is between its start and its final callback. It is cleared on each
     * early return and at the end of the fetch callback, so a run that never reaches one of those
     * keeps later calls blocked.
     */
    private static final AtomicBoolean running = new AtomicBoolean(false);

    /**
     * Posts to a URL built from an environment-dependent domain, a path and a key. The callback
     * always receives either the parsed risk platform list or null. Null covers a null body, a
     * response that parses to null, and any Volley error, so callers must handle null and empty
     * lists alike.
     */
    private static void fetchRiskPlatforms(Observer<List<AbnormalParamResp.AbnormalParam>> callback) {
        int envType = ModuleRegistry.getInstance(AdConfig.class).getEnvType();
        // An environment type of 0 selects the first domain; any other value selects the second.
        String domain = (envType == 0)
                ? StringDecoder.decode(new byte[]{}, new byte[]{})
                : StringDecoder.decode(new byte[]{}, new byte[]{});
        String path = StringDecoder.decode(new byte[]{}, new byte[]{});
        String riskKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        String requestUrl = DeviceJsonBuilder.buildSignature(domain, path, riskKey);
        JsonApiRequest2 riskReq = JsonApiRequest2.createBuilder(AdSdk.getApp())
                .setUrl(requestUrl)
                .setSuccessListener(result -> {
                    List<AbnormalParamResp.AbnormalParam> paramList = null;
                    if (result != null) {
                        if (AdSdk.isDebug()) {
                            String debugTag = StringDecoder.decode(new byte[]{}, new byte[]{});
                            String debugLabel = StringDecoder.decode(new byte[]{}, new byte[]{});
                            AdLogger.logInfo(debugTag, debugLabel + result.toString());
                        }
                        // The raw result is serialized back to text and parsed with fastjson into
                        // the response type. Only its risk platform list is passed on.
                        AbnormalParamResp resp = JSON.parseObject(result.toString(), AbnormalParamResp.class);
                        if (resp != null) {
                            paramList = resp.getRiskPlatforms();
                        }
                    }
                    if (callback != null) {
                        callback.onChanged(paramList);
                    }
                })
                .setErrorListener((VolleyError error) -> {
                    if (callback != null) {
                        callback.onChanged(null);
                    }
                })
                .setMethod(Request.Method.POST)
                .setRetryPolicy(new DefaultRetryPolicy(15000, 3, 1.0F))
                .build();
        riskReq.execute();
    }

    /**
     * Keys each risk entry by its platform name in lower case, so matching ignores case. Each
     * entry's platform must be non-null. When two entries share a name after lower-casing, the
     * later one replaces the earlier.
     */
    private static ArrayMap<String, AbnormalParamResp.AbnormalParam> buildPlatformMap(List<AbnormalParamResp.AbnormalParam> params) {
        ArrayMap<String, AbnormalParamResp.AbnormalParam> map = new ArrayMap<>();
        for (AbnormalParamResp.AbnormalParam p : params) {
            String key = p.getPlatform().toLowerCase();
            map.put(key, p);
        }
        return map;
    }

    /**
     * Copies loaders from one cache into target when they pass every rule of their platform's risk
     * entry, checked in this order: the platform is listed, the ad id matches, the position type
     * is allowed, the eCPM is high enough, and bidding is allowed. The first failing rule logs and
     * skips the loader. Selected loaders are marked selected and stored under their cache key,
     * falling back to the position id. A loader reached through several caches therefore lands in
     * one slot, and the last write wins. sourceTag only labels log lines.
     */
    private static void filterLoaders(Collection<? extends SortedSet<CachedAd>> collection,
                                      ArrayMap<String, AbnormalParamResp.AbnormalParam> paramMap,
                                      ArrayMap<String, AdLoader> target,
                                      String sourceTag) {
        if (collection == null || collection.isEmpty()) {
            String errTag = StringDecoder.decode(new byte[]{}, new byte[]{});
            String errMsg = StringDecoder.decode(new byte[]{}, new byte[]{});
            AdLogger.logInfo(errTag, errMsg + sourceTag + StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        for (SortedSet<CachedAd> set : collection) {
            if (set == null) continue;
            for (CachedAd entry : set) {
                if (entry == null) continue;
                AdLoader ldr = entry.loader;
                if (ldr == null) continue;
                String infoTag = StringDecoder.decode(new byte[]{}, new byte[]{});
                String infoLabel = StringDecoder.decode(new byte[]{}, new byte[]{});
                AdLogger.logInfo(infoTag, infoLabel + sourceTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + entry.toString());

                // A loader without a holder falls back to a fixed decoded name. That name is
                // matched against the map like any other platform.
                String platformKey = (ldr.getHolder() != null)
                        ? ldr.getHolder().getContent()
                        : StringDecoder.decode(new byte[]{}, new byte[]{});
                if (!paramMap.containsKey(platformKey.toLowerCase())) {
                    String noKeyTag = StringDecoder.decode(new byte[]{}, new byte[]{});
                    String noKeyLabel = StringDecoder.decode(new byte[]{}, new byte[]{});
                    AdLogger.logInfo(noKeyTag, noKeyLabel + sourceTag +
                            StringDecoder.decode(new byte[]{}, new byte[]{}) + platformKey +
                            StringDecoder.decode(new byte[]{}, new byte[]{}) + paramMap.keySet().toString());
                    continue;
                }
                AbnormalParamResp.AbnormalParam param = paramMap.get(platformKey.toLowerCase());
                if (param == null) continue;

                // The loader passes when the entry's ad id list holds either a fixed decoded entry
                // or the loader's own code id.
                if (!param.getAdIds().contains(StringDecoder.decode(new byte[]{}, new byte[]{})) &&
                        !param.getAdIds().contains(ldr.getCodeId())) {
                    String idTag = StringDecoder.decode(new byte[]{}, new byte[]{});
                    String idLabel = StringDecoder.decode(new byte[]{}, new byte[]{});
                    AdLogger.logInfo(idTag, idLabel + sourceTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + ldr.getCodeId());
                    continue;
                }

                // -99 in the allowed position types matches every position type
                boolean posAllowed = param.getAdPosTypes().contains(-99)
                        || param.getAdPosTypes().contains(ldr.getAdType());
                if (!posAllowed) {
                    String posTag = StringDecoder.decode(new byte[]{}, new byte[]{});
                    String posLabel = StringDecoder.decode(new byte[]{}, new byte[]{});
                    AdLogger.logInfo(posTag, posLabel + sourceTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + ldr.getAdType());
                    continue;
                }

                // Only loaders whose eCPM is strictly above the entry's eCPM go on. For an entry
                // eCPM of 20, a loader at 20 is skipped and a loader at 25 continues.
                if (param.getEcpm() >= ldr.getEcpm()) {
                    String ecTag = StringDecoder.decode(new byte[]{}, new byte[]{});
                    String ecLabel = StringDecoder.decode(new byte[]{}, new byte[]{});
                    AdLogger.logInfo(ecTag, ecLabel + sourceTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + ldr.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{}) + param.getEcpm());
                    continue;
                }

                boolean usesBidding = ldr.isBidding() || ldr.isBidding();
                // Bidding loaders are kept only when the risk entry sets includeBid.
                if (usesBidding && !param.isIncludeBid()) {
                    String bidTag = StringDecoder.decode(new byte[]{}, new byte[]{});
                    String bidLabel = StringDecoder.decode(new byte[]{}, new byte[]{});
                    AdLogger.logInfo(bidTag, bidLabel + sourceTag + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    continue;
                }

                // An empty or null cache key falls back to the position id, so loaders without a
                // cache key still get a map slot.
                String uniqueKey = (!TextUtils.isEmpty(ldr.getCacheKey())) ? ldr.getCacheKey() : ldr.getPositionId();
                String selTag = StringDecoder.decode(new byte[]{}, new byte[]{});
                String selLabel = StringDecoder.decode(new byte[]{}, new byte[]{});
                AdLogger.logInfo(selTag, selLabel + sourceTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + uniqueKey);
                ldr.setSelected(true);
                target.put(uniqueKey, ldr);
            }
        }
    }

    /**
     * Starts a fresh load of the loader's ad position.
     */
    private static void startLoad(Context ctx, AdLoader loader) {
        if (ctx == null || loader == null) return;
        String tag = StringDecoder.decode(new byte[]{}, new byte[]{});
        String msgPrefix = StringDecoder.decode(new byte[]{}, new byte[]{});
        AdLogger.logInfo(tag, msgPrefix + loader.getPositionId() +
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The new manager is built only from the position id wrapped in a StringHolder. The old
        // loader's manager is not reused.
        AdPositionManager mgr = new AdPositionManager(ctx, new StringHolder(loader.getPositionId()));
        mgr.startLoadingWith2048();
    }

    /**
     * Returns false when the loader's position is busy or already has a cached entry.
     */
    private static boolean canLoad(AdLoader loader) {
        // Each check below returns false at its first hit, after logging the position and code id.
        // The checks cover a manager flag, a waiting loader, a pending notify, and then a lookup
        // in each of the four caches.
        if (loader == null || loader.getPositionManager() == null) return false;
        AdPositionManager mgr = loader.getPositionManager();

        if (mgr.hasFlag64()) {
            String tag = StringDecoder.decode(new byte[]{}, new byte[]{});
            String p1 = StringDecoder.decode(new byte[]{}, new byte[]{});
            String p2 = StringDecoder.decode(new byte[]{}, new byte[]{});
            String p3 = StringDecoder.decode(new byte[]{}, new byte[]{});
            AdLogger.logInfo(tag, p1 + loader.getPositionId() + p2 +
                    loader.getCodeId() + p3);
            return false;
        }
        if (mgr.isWaitingLoader()) {
            String tag = StringDecoder.decode(new byte[]{}, new byte[]{});
            String p1 = StringDecoder.decode(new byte[]{}, new byte[]{});
            String p2 = StringDecoder.decode(new byte[]{}, new byte[]{});
            String p3 = StringDecoder.decode(new byte[]{}, new byte[]{});
            AdLogger.logInfo(tag, p1 + loader.getPositionId() + p2 +
                    loader.getCodeId() + p3);
            return false;
        }
        if (mgr.isNotifyPending()) {
            String tag = StringDecoder.decode(new byte[]{}, new byte[]{});
            String p1 = StringDecoder.decode(new byte[]{}, new byte[]{});
            String p2 = StringDecoder.decode(new byte[]{}, new byte[]{});
            String p3 = StringDecoder.decode(new byte[]{}, new byte[]{});
            AdLogger.logInfo(tag, p1 + loader.getPositionId() + p2 +
                    loader.getCodeId() + p3);
            return false;
        }
        if (LoaderCache.getPositionCache().getDefaultLoader(mgr.getDisplayNameOrId()) != null) {
            String tag = StringDecoder.decode(new byte[]{}, new byte[]{});
            String p1 = StringDecoder.decode(new byte[]{}, new byte[]{});
            String p2 = StringDecoder.decode(new byte[]{}, new byte[]{});
            String p3 = StringDecoder.decode(new byte[]{}, new byte[]{});
            AdLogger.logInfo(tag, p1 + loader.getPositionId() + p2 +
                    loader.getCodeId() + p3);
            return false;
        }
        // The preload-bid cache is consulted only when the manager has no strategy or its strategy
        // is off. With a strategy on, a cached preload-bid entry does not block the reload.
        boolean strategyEnabled = mgr.getStrategy() != null && mgr.getStrategy().isStrategyOn();
        if (!strategyEnabled) {
            if (LoaderCache.getPreloadBidCache().getLoader3(mgr.getRequestCountString()) != null) {
                String tag = StringDecoder.decode(new byte[]{}, new byte[]{});
                String p1 = StringDecoder.decode(new byte[]{}, new byte[]{});
                String p2 = StringDecoder.decode(new byte[]{}, new byte[]{});
                String p3 = StringDecoder.decode(new byte[]{}, new byte[]{});
                AdLogger.logInfo(tag, p1 + loader.getPositionId() + p2 +
                        loader.getCodeId() + p3);
                return false;
            }
        }
        if (LoaderCache.getEcpmCache().peekLoader(
                mgr.getLoadCount(), mgr.getPositionId(), mgr.getDisplayName()) != null) {
            String tag = StringDecoder.decode(new byte[]{}, new byte[]{});
            String p1 = StringDecoder.decode(new byte[]{}, new byte[]{});
            String p2 = StringDecoder.decode(new byte[]{}, new byte[]{});
            String p3 = StringDecoder.decode(new byte[]{}, new byte[]{});
            AdLogger.logInfo(tag, p1 + loader.getPositionId() + p2 +
                    loader.getCodeId() + p3);
            return false;
        }
        if (LoaderCache.getBottomPoolCache().peekLoader(mgr.getPositionIndexText()) != null) {
            String tag = StringDecoder.decode(new byte[]{}, new byte[]{});
            String p1 = StringDecoder.decode(new byte[]{}, new byte[]{});
            String p2 = StringDecoder.decode(new byte[]{}, new byte[]{});
            String p3 = StringDecoder.decode(new byte[]{}, new byte[]{});
            AdLogger.logInfo(tag, p1 + loader.getPositionId() + p2 +
                    loader.getCodeId() + p3);
            return false;
        }
        return true;
    }

    /**
     * Reloads each collected loader that canLoad accepts. Null loaders and rejected ones are
     * skipped silently apart from canLoad's own logging.
     */
    private static void loadAll(Context ctx, ArrayMap<String, AdLoader> loaders) {
        if (loaders == null || loaders.isEmpty()) return;
        for (String key : loaders.keySet()) {
            AdLoader l = loaders.get(key);
            if (l != null && canLoad(l)) {
                startLoad(ctx, l);
            }
        }
    }

    /**
     * bidFloor is compared against the threshold before any network work. The risk list is fetched
     * only when bidFloor is at least the threshold.
     */
    public static void prefetch(Context ctx, double bidFloor) {
        // The check and the later set are two separate steps, not a single atomic compare-and-set.
        if (running.get()) {
            String tag = StringDecoder.decode(new byte[]{}, new byte[]{});
            String msg = StringDecoder.decode(new byte[]{}, new byte[]{});
            AdLogger.logInfo(tag, msg);
            return;
        }
        running.set(true);
        String tag = StringDecoder.decode(new byte[]{}, new byte[]{});
        String out = StringDecoder.decode(new byte[]{}, new byte[]{});
        AdLogger.logInfo(tag, out);

        // 500.0 applies only when the ad policy is absent. A present policy replaces it with its
        // threshold field, even if that is lower.
        double thresh = 500.0;
        AdConfig2.RiskShowConfig cfgObj = AdConfigManager.getInstance().getAdPolicy();
        if (cfgObj != null) {
            thresh = cfgObj.threshold;
            String t2 = StringDecoder.decode(new byte[]{}, new byte[]{});
            String m2 = StringDecoder.decode(new byte[]{}, new byte[]{});
            AdLogger.logInfo(t2, m2 + thresh);
        }
        // With the default threshold, a bidFloor of 300 logs and stops here, while 500 or more
        // goes on to the fetch.
        if (bidFloor < thresh) {
            String tag3 = StringDecoder.decode(new byte[]{}, new byte[]{});
            String p1 = StringDecoder.decode(new byte[]{}, new byte[]{});
            String p2 = StringDecoder.decode(new byte[]{}, new byte[]{});
            AdLogger.logInfo(tag3, p1 + bidFloor + p2 + thresh);
            running.set(false);
            return;
        }
        fetchRiskPlatforms(result -> {
            // A null list covers network errors and parse failures. An empty list means nothing is
            // flagged. Both end the run and release the flag.
            if (result == null || result.size() < 1) {
                String t3 = StringDecoder.decode(new byte[]{}, new byte[]{});
                String m3 = StringDecoder.decode(new byte[]{}, new byte[]{});
                AdLogger.logInfo(t3, m3);
                running.set(false);
                return;
            }
            ArrayMap<String, AbnormalParamResp.AbnormalParam> params = buildPlatformMap(result);
            if (AdSdk.isDebug()) {
                String t5 = StringDecoder.decode(new byte[]{}, new byte[]{});
                String p5 = StringDecoder.decode(new byte[]{}, new byte[]{});
                AdLogger.logInfo(t5, p5 + JSON.toJSONString(params));
            }
            ArrayMap<String, AdLoader> loaders = new ArrayMap<>();
            // The four caches are scanned in this order into one shared map. Because later writes
            // to the same key win, a loader found again in a later cache replaces the earlier
            // entry.
            filterLoaders(LoaderCache.getPositionCache().getAllEntries(), params, loaders,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            filterLoaders(LoaderCache.getPreloadBidCache().getAllEntries(),         params, loaders,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            filterLoaders(LoaderCache.getEcpmCache().getAllEntries(),    params, loaders,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            filterLoaders(LoaderCache.getBottomPoolCache().getAllEntries(),        params, loaders,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Loading runs inside the network callback, on whatever thread Volley delivers it on.
            // The running flag is cleared only after every load has been started.
            loadAll(ctx, loaders);
            running.set(false);
            String t7 = StringDecoder.decode(new byte[]{}, new byte[]{});
            String p7 = StringDecoder.decode(new byte[]{}, new byte[]{});
            AdLogger.logInfo(t7, p7);
        });
    }
}
