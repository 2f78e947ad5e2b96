/*
 * Reports and filters ad loaders for one ad slot on top of AdWaterfallManager. The constructor
 * builds slotLogTag from the session, the ad type, the level and the config mode, and every log
 * line in the class starts with it. onLoaderSwitch, cacheLoader and onLoaderFailed all use
 * isLoaderValid and isPriceAcceptable to decide a loader's path. Loaders that pass both checks are
 * logged and kept out of the base caching and failure handling. Loaders that fail the price check
 * are restarted, cached and re-inserted.
 */
package unnamed;

import android.app.Activity;

import com.talratra.guang.adcore.ad.loader.AdLoader;

public class AdLoadReporter extends AdWaterfallManager {

    public AdLoadReporter(Session session) {
        super(session);
        // engineMode keeps this default unless the config is compete-based, which is the only
        // branch that replaces it.
        String engineMode = StringFog.decrypt(
                new byte[]{},
                new byte[]{}
        );
        // The first matching flag wins, checked in the order direct, price-based, sequential,
        // compete-based; if none holds, autoCheckMode stays as initialised.
        String autoCheckMode = "";
        if (adConfig.isDirect()) {
            autoCheckMode = StringFog.decrypt(
                    new byte[]{},
                    new byte[]{}
            );
        } else if (adConfig.isPriceBased()) {
            autoCheckMode = StringFog.decrypt(
                    new byte[]{},
                    new byte[]{}
            );
        } else if (adConfig.isSequential()) {
            autoCheckMode = StringFog.decrypt(
                    new byte[]{},
                    new byte[]{}
            );
        } else if (adConfig.isCompeteBased()) {
            autoCheckMode = StringFog.decrypt(
                    new byte[]{},
                    new byte[]{}
            );
            engineMode = StringFog.decrypt(
                    new byte[]{},
                    new byte[]{}
            );
        }
        // The tag joins engine mode, adType, session title, level and autoCheckMode, separated by
        // fixed pieces, so log lines from different slots and modes can be told apart.
        slotLogTag = engineMode + StringFog.decrypt(
                new byte[]{},
                new byte[]{}
        ) + (adType) + StringFog.decrypt(
                new byte[]{},
                new byte[]{}
        ) + (session.getTitle()) + StringFog.decrypt(
                new byte[]{},
                new byte[]{}
        ) + level + StringFog.decrypt(
                new byte[]{},
                new byte[]{}
        ) + autoCheckMode + StringFog.decrypt(
                new byte[]{},
                new byte[]{}
        );
    }

    /**
     * Expired loaders count as valid just like loaded ones; only a null loader, or one that is
     * neither loaded nor expired, fails.
     */
    private boolean isLoaderValid(AdLoader loader) {
        return loader != null && (loader.isLoaded() || loader.isExpired());
    }

    /**
     * 判断广告价格是否符合要求
     */
    private boolean isPriceAcceptable(AdLoader loader) {
        double loaderPrice;
        loaderPrice = loader.getEcpm();
        AdLogger.logInfo(logTag, slotLogTag + StringFog.decrypt(
                new byte[]{},
                new byte[]{}
        ) + loaderPrice);
        // In price-based mode a missing max price is treated as 0, so only an eCPM of 0 or less
        // passes; with a max of 50, an eCPM of 40 passes and 60 fails.
        if (adConfig.isPriceBased()) {
            Double targetPrice = adConfig.getMaxPrice() != null ? adConfig.getMaxPrice() : 0d;
            AdLogger.logInfo(logTag, slotLogTag + StringFog.decrypt(
                    new byte[]{},
                    new byte[]{}
            ) + targetPrice);
            return loaderPrice <= targetPrice;
        } else if (adConfig.isCompeteBased()) {
            Double minPrice = adConfig.getMinPrice();
            AdLogger.logInfo(logTag, slotLogTag + StringFog.decrypt(
                    new byte[]{},
                    new byte[]{}
            ) + minPrice);
            // In compete-based mode the eCPM must be strictly below a configured minimum; with a
            // minimum of 30, 20 passes, 30 fails, and a null minimum always fails.
            return minPrice != null && loaderPrice < minPrice;
        }
        // Direct, sequential and any other mode never count as acceptable.
        return false;
    }

    @Override
    public void showAd(Activity activity, int betterPrice) {

    }

    @Override
    public boolean tryFetchCached(AdLoader loader) {
        return false;
    }

    @Override
    public void onLoaderSwitch(AdLoader loader, AdLoader nextLoader) {
        // A null loader is ignored, so nothing is restarted or cached.
        if (loader != null) {
            double loaderPrice = loader.getEcpm();
            AdLogger.logInfo(logTag, slotLogTag + StringFog.decrypt(
                new byte[]{},
                new byte[]{}
            ));
            // Both branches restart the loader; only a loader that fails the price check is also
            // cached and re-inserted.
            if (isPriceAcceptable(loader)) {
                if (adConfig.isPriceBased()) {
                    debugLog.append(StringFog.decrypt(
                        new byte[]{},
                        new byte[]{}
                    ));
                    AdLogger.logInfo(logTag, slotLogTag + StringFog.decrypt(
                        new byte[]{},
                        new byte[]{}
                    ));
                } else if (adConfig.isCompeteBased()) {
                    debugLog.append(StringFog.decrypt(
                        new byte[]{},
                        new byte[]{}
                    ));
                    AdLogger.logInfo(logTag, slotLogTag + StringFog.decrypt(
                        new byte[]{},
                        new byte[]{}
                    ) + loader.fromCache + StringFog.decrypt(
                        new byte[]{},
                        new byte[]{}
                    ) + loaderPrice + StringFog.decrypt(
                        new byte[]{},
                        new byte[]{}
                    ));
                }
                restartLoader(loader);
            } else {
                debugLog.append(StringFog.decrypt(
                        new byte[]{},
                        new byte[]{}
                ));
                // The restart comes before caching, so the cached loader is the restarted one.
                restartLoader(loader);
                // 放进缓存
                cacheLoader(sessionKey, loader);
                insertLoader(loader);
            }
        }
    }


    @Override
    public void cacheLoader(String sessionKey, AdLoader loader) {
        // Every cache request is logged before the decision, including those that are then
        // skipped.
        AdLogger.logDebug(logTag, slotLogTag + StringFog.decrypt(
                new byte[]{},
                new byte[]{}
        ));
        // 可用广告满足条件的
        if (isLoaderValid(loader) && isPriceAcceptable(loader)) {

            AdLogger.logWarn(logTag, slotLogTag + StringFog.decrypt(
                            new byte[]{},
                            new byte[]{}
                    )
                    + loader.getSourceName()
                    + StringFog.decrypt(
                            new byte[]{},
                            new byte[]{}
                    ) + loader.getCodeId() + StringFog.decrypt(
                            new byte[]{},
                            new byte[]{}
                    ) + loader.getEcpm()
                    + StringFog.decrypt(new byte[]{},
                            new byte[]{}
                    )
            );
            // Returning here keeps a valid, price-acceptable loader out of the base cache.
            return;
        }
        // Null, unloaded or price-rejected loaders are cached by the base class.
        super.cacheLoader(sessionKey, loader);
    }

    @Override
    public void onLoaderFailed(AdLoader loader) {
        // Every failure is logged before the reuse check.
        AdLogger.logDebug(logTag, slotLogTag + StringFog.decrypt(
                new byte[]{},
                new byte[]{}
        ));
        // 当前广告是满足复用条件的，就不走备选顺替广告流程
        if (isLoaderValid(loader) && isPriceAcceptable(loader)) {
            AdLogger.logWarn(logTag, slotLogTag + StringFog.decrypt(
                    new byte[]{},
                    new byte[]{}
            ) + loader.getSourceName()
                    + StringFog.decrypt(
                            new byte[]{},
                            new byte[]{}
                    ) + loader.getCodeId() + StringFog.decrypt(
                    new byte[]{},
                    new byte[]{}
            ) + loader.getEcpm()
                    + StringFog.decrypt(
                    new byte[]{},
                    new byte[]{})

            );
            // Skipping super.onLoaderFailed means the base failure handling does not run for this
            // loader.
            return;
        }
        // Only loaders that fail either check go through the base failure path.
        super.onLoaderFailed(loader);
    }

    @Override
    public boolean isActive() {
        return false;
    }
}
