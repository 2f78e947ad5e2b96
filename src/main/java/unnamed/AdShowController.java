/*
 * Picks and shows the ad for one slot, working through the inherited loader queue (`loaders`,
 * filled by `insertLoader` and removed by `detachLoader`). `showAd` takes the next loader, or a
 * cached pair from `LoaderSelector` when none is queued. A stale loader is swapped for a queued or
 * newly fetched one, and `showAd` then recurses. Otherwise it picks a loader to show, which may be
 * the current one, and either reports it or shows a copy of it. Loaders that are left unloaded go
 * back to the session cache under `sessionKey`. `isActive` and `onLoaderSwitch` keep the same
 * queue and cache in order, and all share `fromCache`, `debugLog` and `listener`.
 */
package unnamed;

import android.app.Activity;

import com.talratra.guang.adcore.ad.loader.AdLoader;

/**
 * Adds only per-slot logging state to the waterfall manager; the queue, config and listener fields
 * it uses are inherited.
 */
public class AdShowController extends AdWaterfallManager {

   /**
    * @param session advertising session
    */
   public AdShowController(Session session) {
      super(session);
      // Built once from `adType`, the session title and `level`, so every later log line for this
      // slot carries the same prefix.
      slotLogTag =
          StringDecoder.decode(new byte[] {}, new byte[] {})
              + adType
              + StringDecoder.decode(new byte[] {}, new byte[] {})
              + session.getTitle()
              + StringDecoder.decode(new byte[] {}, new byte[] {})
              + level
              + StringDecoder.decode(new byte[] {}, new byte[] {});
   }

   /** {@inheritDoc} */
   @Override
   public void onLoaderSwitch(AdLoader currentLoader, AdLoader pendingLoader) {
      // The pending loader can still belong to another chain, so it is detached from that chain's
      // queue before this controller takes it over.
      if (pendingLoader != null) {
         if (pendingLoader.getChain() != null) {
            debugLog.append(StringDecoder.decode(new byte[] {}, new byte[] {}));
            pendingLoader.getChain().detachLoader(pendingLoader, false);
         }

         // Only loaders without a result go back to the cache; a loaded one is left as is.
         if (!pendingLoader.isLoaded()) {
            cacheLoader(sessionKey, pendingLoader);
         }
      }

      if (!currentLoader.isLoaded()) {
         debugLog.append(StringDecoder.decode(new byte[] {}, new byte[] {}));
         detachLoader(currentLoader, false);

         // 未加载的加载器放回缓存
         cacheLoader(sessionKey, currentLoader);

         // After being cached, the unloaded current loader is put back into this controller's
         // queue, so it stays a candidate here as well.
         insertLoader(currentLoader);
      }
   }

   /** {@inheritDoc} */
   @Override
   public void showAd(Activity activity, int ecpmLevel) {
      AdLogger.logInfoToFile(
          logTag,
          slotLogTag + StringDecoder.decode(new byte[] {}, new byte[] {}),
          hasHead);

      // A null result means nothing is queued, which sends the code to the cache fallback below.
      AdLoader currentLoader = takeNextLoader();

      if (currentLoader == null) {
         // 如有可能从缓存中获取结果
         AdLoader[] bestPair =
             LoaderSelector.selectLoaderPair(adType, adConfig, null, true, false);
         // `selectLoaderPair` can return an empty array, so element 0 is read only when the length
         // allows it.
         currentLoader = bestPair.length > 0 ? bestPair[0] : null;

         if (currentLoader != null) {
            // Marks that the ad about to be shown came from the cache; the failure paths below
            // reset it to false.
            fromCache = true;
            insertLoader(currentLoader);
         } else {
            AdLogger.logInfo(
                logTag,
                slotLogTag + StringDecoder.decode(new byte[] {}, new byte[] {}));
         }
      }

      // Reads the head of the queue as it stands at this point, after any cache insert. It is the
      // candidate that can replace a stale current loader or win the comparison further down.
      AdLoader insertedLoader =
          loaders.size() > 0
              ? loaders.get(0)
              : null;

      if (currentLoader != null) {
         currentLoader.setChain(this);

         AdLogger.logInfoToFile(
             logTag,
             slotLogTag + StringDecoder.decode(new byte[] {}, new byte[] {}),
             hasHead);

         boolean needReload = currentLoader.needsReload();
         boolean expired = CachedAd.isExpired(currentLoader);
         // A loader that needs a reload or whose cached ad has expired is never shown. It is
         // replaced if possible, and otherwise the call fails with 503.
         if (needReload || expired) {
            String reason =
                needReload
                    ? StringDecoder.decode(
                        new byte[] {},
                        new byte[] {})
                    : StringDecoder.decode(
                        new byte[] {},
                        new byte[] {});
            AdLogger.logInfoToFile(
                logTag,
                slotLogTag
                    + reason
                    + StringDecoder.decode(new byte[] {}, new byte[] {})
                    + currentLoader.getLoaderName(),
                hasHead);

            if (insertedLoader != null) {
               AdLogger.logInfoToFile(
                   logTag,
                   slotLogTag
                       + StringDecoder.decode(new byte[] {}, new byte[] {})
                       + insertedLoader.getLoaderName(),
                   hasHead);
            } else {
               // 无等待中的加载器时，重新获取一个加载器
               detachLoader(currentLoader, false);
               // With nothing queued, a fresh loader is fetched with the same preload flag as the
               // stale one.
               insertedLoader = fetchLoader(currentLoader.isPreload(), true);
               // Getting back the loader that was just discarded counts as no replacement.
               // Swapping it in would only re-check the same stale loader.
               if (insertedLoader == currentLoader) {
                  insertedLoader = null;
               }
               if (insertedLoader != null) {
                  AdLogger.logInfoToFile(
                      logTag,
                      slotLogTag
                          + StringDecoder.decode(new byte[] {}, new byte[] {})
                          + insertedLoader.getLoaderName(),
                      hasHead);
               }
            }

            // 如果存在等待加载器，则进行交换
            if (insertedLoader != null) {
               debugLog.append(StringDecoder.decode(new byte[] {}, new byte[] {}));
               detachLoader(currentLoader, false);
               insertLoader(insertedLoader);

               // 进行递归检查和重新加载
               showAd(activity, ecpmLevel);
            } else {
               AdLogger.logInfoToFile(
                   logTag,
                   slotLogTag
                       + StringDecoder.decode(new byte[] {}, new byte[] {}),
                   hasHead);
               // The error is recorded on the stale loader before listeners get the 503 failure
               // built from the same reason.
               currentLoader.recordError(
                   StringDecoder.decode(new byte[] {}, new byte[] {})
                       + reason);
               dispatchEvent(
                   new AdFailure(
                       503,
                       reason));
            }
            // Both stale outcomes end here, so a stale loader never reaches the selection logic
            // below.
            return;
         }

         AdLogger.logDebug(
             logTag,
             slotLogTag
                 + StringDecoder.decode(new byte[] {}, new byte[] {})
                 + currentLoader.getLoaderName());

         // 如果当前加载器在竞价中
         boolean isBidding = AdLoaderStates.hasLimit(currentLoader);
         AdLoader terminator = null;

         // `pendingSwitch` chooses between two selection paths. Without it, `obtainLoader` picks a
         // single terminator. With it, `getLoaders` returns a primary and a backup.
         if (!pendingSwitch) {
            // A negative comparison makes the queued candidate the current loader. It is detached
            // and re-inserted before selection runs on it.
            if (compareLoaders(currentLoader, insertedLoader) < 0) {
               debugLog.append(StringDecoder.decode(new byte[] {}, new byte[] {}));
               detachLoader(insertedLoader, false);
               insertLoader(insertedLoader);
               currentLoader = insertedLoader;
            }

            terminator = obtainLoader(currentLoader, isBidding);
            if (terminator != null) {
               debugLog.append(StringDecoder.decode(new byte[] {}, new byte[] {}));
               detachLoader(currentLoader, false);
               insertLoader(terminator);

               // The loader being replaced is cached and the session notified only when it has no
               // result yet.
               if (!currentLoader.isLoaded()) {
                  cacheLoader(sessionKey, currentLoader);
                  getSession().dispatchEvent(sessionKey);
               }

               AdLogger.logDebug(
                   logTag,
                   slotLogTag
                       + StringDecoder.decode(new byte[] {}, new byte[] {})
                       + terminator.getLoaderName()
                       + StringDecoder.decode(new byte[] {}, new byte[] {})
                       + currentLoader.getLoaderName()
                       + StringDecoder.decode(new byte[] {}, new byte[] {}));
            } else {
               // No terminator and the current loader is within its interval: the show is refused.
               // Nothing is reported as shown, and the listener gets `onAdFailed` with -500.
               if (AdLoaderStates.isWithinInterval(currentLoader)) {
                  StringDecoder.decode(new byte[] {}, new byte[] {});
                  AdLogger.logWarn(
                      logTag,
                      slotLogTag
                          + StringDecoder.decode(
                              new byte[] {},
                              new byte[] {}));

                  fromCache = false;

                  EventReporter8.reportCode(currentLoader.getReportInfo(), 1);

                  if (!currentLoader.isLoaded()) {
                     cacheLoader(sessionKey, currentLoader);
                     getSession().dispatchEvent(sessionKey);
                  } else {
                     AdLogger.logDebug(
                         logTag,
                         slotLogTag
                             + StringDecoder.decode(
                                 new byte[] {},
                                 new byte[] {}));

                     // A loaded loader that is refused here is destroyed instead of cached.
                     currentLoader.destroy();
                  }

                  AdListener listener = this.listener;
                  if (listener != null) {
                     listener.onAdFailed(
                         new AdFailure(
                             -500,
                             StringDecoder.decode(
                                 new byte[] {}, new byte[] {})));
                  }
                  return;
               }

               AdLogger.logDebug(
                   logTag,
                   slotLogTag
                       + StringDecoder.decode(new byte[] {}, new byte[] {}));
               // With no other loader available outside the interval, the current loader is itself
               // the one shown.
               terminator = currentLoader;
            }
         } else {
            // 获取可用的显示结果加载器和可能的备用加载器
            AdLoader[] bestPair = getLoaders(currentLoader, isBidding);
            // `getLoaders` is expected to return at least two elements. Element 0 is the primary
            // to show and element 1 is an optional backup.
            AdLoader primary = bestPair[0], backup = bestPair[1];
            terminator = primary;

            if (primary != null) {
               // The current loader is destroyed if it has loaded, before it is detached and the
               // primary takes its place.
               if (currentLoader.isLoaded()) {
                  currentLoader.destroy();
               }

               debugLog.append(StringDecoder.decode(new byte[] {}, new byte[] {}));
               detachLoader(currentLoader, false);
               insertLoader(primary);

               if (!currentLoader.isLoaded()) {
                  cacheLoader(sessionKey, currentLoader);
                  getSession().dispatchEvent(sessionKey);
               }

               // Within the interval the code is reported even though the primary is still shown.
               if (AdLoaderStates.isWithinInterval(currentLoader)) {
                  EventReporter8.reportCode(currentLoader.getReportInfo(), 1);
               }

               AdLogger.logDebug(
                   logTag,
                   slotLogTag
                       + StringDecoder.decode(new byte[] {}, new byte[] {})
                       + primary.getLoaderName()
                       + StringDecoder.decode(new byte[] {}, new byte[] {})
                       + currentLoader.getLoaderName()
                       + StringDecoder.decode(new byte[] {}, new byte[] {}));
            } else {
               // Same refusal as in the non-switch branch: -500 to the listener, and the current
               // loader is cached if unloaded or destroyed if loaded.
               if (AdLoaderStates.isWithinInterval(currentLoader)) {
                  StringDecoder.decode(new byte[] {}, new byte[] {});
                  AdLogger.logWarn(
                      logTag,
                      slotLogTag
                          + StringDecoder.decode(
                              new byte[] {},
                              new byte[] {}));

                  fromCache = false;

                  EventReporter8.reportCode(currentLoader.getReportInfo(), 1);

                  if (!currentLoader.isLoaded()) {
                     cacheLoader(sessionKey, currentLoader);
                     getSession().dispatchEvent(sessionKey);
                  } else {
                     AdLogger.logDebug(
                         logTag,
                         slotLogTag
                             + StringDecoder.decode(
                                 new byte[] {},
                                 new byte[] {}));

                     currentLoader.destroy();
                  }
                  AdListener listener = this.listener;
                  if (listener != null) {
                     listener.onAdFailed(
                         new AdFailure(
                             -500,
                             StringDecoder.decode(
                                 new byte[] {}, new byte[] {})));
                  }
                  return;
               }

               AdLogger.logDebug(
                   logTag,
                   slotLogTag
                       + StringDecoder.decode(new byte[] {}, new byte[] {}));
               terminator = currentLoader;
            }

            // The terminator, the current loader and the backup are chained only when a config
            // exists and the terminator's eCPM is not below the limit, the case that is shown
            // rather than reported.
            if (adConfig != null && !adConfig.isEcpmBelowLimit(null, terminator)) {
               AdLoadChain.chainLoadersWithBackup(terminator, currentLoader, backup);
            }
         }

         // A null config or an eCPM below the limit ends in `reportResult`. Only in the other case
         // is a copy of the terminator bound to this chain and shown.
         if (adConfig == null || adConfig.isEcpmBelowLimit(null, terminator)) {
            reportResult(terminator);
         } else {
            // The copy gets this controller's context, session, callback registry, slot key and
            // listener, so its callbacks reach this slot.
            AdLoader answer =
                terminator.createCopy(
                    context, getSession(), callbackRegistry, slotKey, listener);
            answer.setChain(this);
            answer.show(activity, ecpmLevel);
         }
      } else {
         AdLogger.logInfoToFile(
             logTag,
             slotLogTag + StringDecoder.decode(new byte[] {}, new byte[] {}),
             hasHead);

         // 不存在加载器时，触发请求失败
         fromCache = false;

         // With no loader anywhere, the failure code depends on the slot: 509 if the session has
         // it enabled, 500 if not.
         dispatchEvent(
             getSession().isSlotEnabled(slotKey)
                 ? new AdFailure(
                     509,
                     StringDecoder.decode(new byte[] {}, new byte[] {}))
                 : new AdFailure(
                     500,
                     StringDecoder.decode(new byte[] {}, new byte[] {})));
      }
   }

   /** {@inheritDoc} */
   @Override
   public boolean isActive() {
      // Reports whether the head loader can be used. It returns false when the queue is empty or a
      // stale loader cannot be replaced.
      AdLoader currentLoader = takeNextLoader();
      if (currentLoader != null) {
         // A loader counts as stale only if it is loaded, failed or preload and also needs a
         // reload or has expired. Anything else is taken as still usable.
         if ((currentLoader.isLoaded() || currentLoader.isFailed() || currentLoader.isPreload())
             && (currentLoader.needsReload() || CachedAd.isExpired(currentLoader))) {
            // Unlike `showAd`, this path fetches asynchronously, so a replacement is known only if
            // the call returns one at once.
            AdLoader insertedLoader = fetchLoaderAsync(currentLoader.isPreload());
            if (insertedLoader != null) {
               AdLogger.logInfoToFile(
                   logTag,
                   slotLogTag
                       + StringDecoder.decode(new byte[] {}, new byte[] {})
                       + insertedLoader.getLoaderName(),
                   hasHead);
               debugLog.append(StringDecoder.decode(new byte[] {}, new byte[] {}));
               detachLoader(currentLoader, false);
               insertLoader(insertedLoader);
               // Asks again with the replacement at the head, so the replacement's own staleness
               // is checked too.
               return isActive();
            }
            return false;
         } else {
            return true;
         }
      }
      return false;
   }
}
