package unnamed;

import android.app.Activity;

import com.talratra.guang.adcore.ad.loader.AdLoader;

public class AdShowController extends AdWaterfallManager {

   /**
    * @param session advertising session
    */
   public AdShowController(Session session) {
      super(session);
      logPrefix =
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
      if (pendingLoader != null) {
         if (pendingLoader.getChain() != null) {
            logBuffer.append(StringDecoder.decode(new byte[] {}, new byte[] {}));
            pendingLoader.getChain().detach(pendingLoader);
         }

         if (!pendingLoader.isLoaded()) {
            cacheLoader(sessionKey, pendingLoader);
         }
      }

      if (!currentLoader.isLoaded()) {
         logBuffer.append(StringDecoder.decode(new byte[] {}, new byte[] {}));
         detachLoader(currentLoader);

         // 未加载的加载器放回缓存
         cacheLoader(sessionKey, currentLoader);

         activateLoader(currentLoader);
      }
   }

   /** {@inheritDoc} */
   @Override
   public void showAd(Activity activity, int ecpmLevel) {
      AdLogger.logInfoToFile(
          logTag,
          logPrefix + StringDecoder.decode(new byte[] {}, new byte[] {}),
          fileLogging);

      AdLoader currentLoader = getCurrentLoader();

      if (currentLoader == null) {
         // 如有可能从缓存中获取结果
         AdLoader[] bestPair =
             LoaderSelector.selectLoaderPair(adType, position, null, true, false);
         currentLoader = bestPair.length > 0 ? bestPair[0] : null;

         if (currentLoader != null) {
            fromCache = true;
            activateLoader(currentLoader);
         } else {
            AdLogger.logInfo(
                logTag,
                logPrefix + StringDecoder.decode(new byte[] {}, new byte[] {}));
         }
      }

      AdLoader insertedLoader =
          pendingLoaders.size() > 0
              ? pendingLoaders.get(0)
              : null;

      if (currentLoader != null) {
         currentLoader.attach(this);

         AdLogger.logInfoToFile(
             logTag,
             logPrefix + StringDecoder.decode(new byte[] {}, new byte[] {}),
             fileLogging);

         boolean needReload = currentLoader.needsReload();
         boolean expired = CachedAd.isExpired(currentLoader);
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
                logPrefix
                    + reason
                    + StringDecoder.decode(new byte[] {}, new byte[] {})
                    + currentLoader.getLoaderName(),
                fileLogging);

            if (insertedLoader != null) {
               AdLogger.logInfoToFile(
                   logTag,
                   logPrefix
                       + StringDecoder.decode(new byte[] {}, new byte[] {})
                       + insertedLoader.getLoaderName(),
                   fileLogging);
            } else {
               // 无等待中的加载器时，重新获取一个加载器
               detachLoader(currentLoader);
               insertedLoader = fetchLoader(currentLoader.isPreloaded(), true);
               if (insertedLoader == currentLoader) {
                  insertedLoader = null;
               }
               if (insertedLoader != null) {
                  AdLogger.logInfoToFile(
                      logTag,
                      logPrefix
                          + StringDecoder.decode(new byte[] {}, new byte[] {})
                          + insertedLoader.getLoaderName(),
                      fileLogging);
               }
            }

            // 如果存在等待加载器，则进行交换
            if (insertedLoader != null) {
               logBuffer.append(StringDecoder.decode(new byte[] {}, new byte[] {}));
               removeLoader(currentLoader, false);
               activateLoader(insertedLoader);

               // 进行递归检查和重新加载
               showAd(activity, ecpmLevel);
            } else {
               AdLogger.logInfoToFile(
                   logTag,
                   logPrefix
                       + StringDecoder.decode(new byte[] {}, new byte[] {}),
                   fileLogging);
               currentLoader.setError(
                   StringDecoder.decode(new byte[] {}, new byte[] {})
                       + reason);
               dispatchEvent(
                   new AdFailure(
                       503,
                       reason));
            }
            return;
         }

         AdLogger.logDebug(
             logTag,
             logPrefix
                 + StringDecoder.decode(new byte[] {}, new byte[] {})
                 + currentLoader.getLoaderName());

         // 如果当前加载器在竞价中
         boolean isBidding = AdLoaderStates.isBidding(currentLoader);
         AdLoader terminator = null;

         if (!preferSequential) {
            if (compareLoaders(currentLoader, insertedLoader) < 0) {
               logBuffer.append(StringDecoder.decode(new byte[] {}, new byte[] {}));
               detachLoader(insertedLoader);
               activateLoader(insertedLoader);
               currentLoader = insertedLoader;
            }

            terminator = findBackupLoader(currentLoader, isBidding);
            if (terminator != null) {
               logBuffer.append(StringDecoder.decode(new byte[] {}, new byte[] {}));
               detachLoader(currentLoader);
               activateLoader(terminator);

               if (!currentLoader.isLoaded()) {
                  cacheLoader(sessionKey, currentLoader);
                  getSession().dispatchEvent(sessionKey);
               }

               AdLogger.logDebug(
                   logTag,
                   logPrefix
                       + StringDecoder.decode(new byte[] {}, new byte[] {})
                       + terminator.getName()
                       + StringDecoder.decode(new byte[] {}, new byte[] {})
                       + currentLoader.getName()
                       + StringDecoder.decode(new byte[] {}, new byte[] {}));
            } else {
               if (AdLoaderStates.isRetryable(currentLoader)) {
                  StringDecoder.decode(new byte[] {}, new byte[] {});
                  AdLogger.logWarn(
                      logTag,
                      logPrefix
                          + StringDecoder.decode(
                              new byte[] {},
                              new byte[] {}));

                  fromCache = false;

                  AdReporter2.reportCode(currentLoader.getReportInfo(), 1);

                  if (!currentLoader.isLoaded()) {
                     cacheLoader(sessionKey, currentLoader);
                     getSession().dispatchEvent(sessionKey);
                  } else {
                     AdLogger.logDebug(
                         logTag,
                         logPrefix
                             + StringDecoder.decode(
                                 new byte[] {},
                                 new byte[] {}));

                     currentLoader.release();
                  }

                  AdListener listener = this.listener;
                  if (listener != null) {
                     listener.onFailure(
                         new AdFailure(
                             -500,
                             StringDecoder.decode(
                                 new byte[] {}, new byte[] {})));
                  }
                  return;
               }

               AdLogger.logDebug(
                   logTag,
                   logPrefix
                       + StringDecoder.decode(new byte[] {}, new byte[] {}));
               terminator = currentLoader;
            }
         } else {
            // 获取可用的显示结果加载器和可能的备用加载器
            AdLoader[] bestPair = resolveLoaderPair(currentLoader, isBidding);
            AdLoader primary = bestPair[0], backup = bestPair[1];
            terminator = primary;

            if (primary != null) {
               if (currentLoader.isLoaded()) {
                  currentLoader.release();
               }

               logBuffer.append(StringDecoder.decode(new byte[] {}, new byte[] {}));
               detachLoader(currentLoader);
               activateLoader(primary);

               if (!currentLoader.isLoaded()) {
                  cacheLoader(sessionKey, currentLoader);
                  getSession().dispatchEvent(sessionKey);
               }

               if (AdLoaderStates.isRetryable(currentLoader)) {
                  AdReporter2.reportCode(currentLoader.getReportInfo(), 1);
               }

               AdLogger.logDebug(
                   logTag,
                   logPrefix
                       + StringDecoder.decode(new byte[] {}, new byte[] {})
                       + primary.getName()
                       + StringDecoder.decode(new byte[] {}, new byte[] {})
                       + currentLoader.getName()
                       + StringDecoder.decode(new byte[] {}, new byte[] {}));
            } else {
               if (AdLoaderStates.isRetryable(currentLoader)) {
                  StringDecoder.decode(new byte[] {}, new byte[] {});
                  AdLogger.logWarn(
                      logTag,
                      logPrefix
                          + StringDecoder.decode(
                              new byte[] {},
                              new byte[] {}));

                  fromCache = false;

                  AdReporter2.reportCode(currentLoader.getReportInfo(), 1);

                  if (!currentLoader.isLoaded()) {
                     cacheLoader(sessionKey, currentLoader);
                     getSession().dispatchEvent(sessionKey);
                  } else {
                     AdLogger.logDebug(
                         logTag,
                         logPrefix
                             + StringDecoder.decode(
                                 new byte[] {},
                                 new byte[] {}));

                     currentLoader.release();
                  }
                  AdListener listener = this.listener;
                  if (listener != null) {
                     listener.onFailure(
                         new AdFailure(
                             -500,
                             StringDecoder.decode(
                                 new byte[] {}, new byte[] {})));
                  }
                  return;
               }

               AdLogger.logDebug(
                   logTag,
                   logPrefix
                       + StringDecoder.decode(new byte[] {}, new byte[] {}));
               terminator = currentLoader;
            }

            if (position != null && !position.isEcpmBelowLimit(null, terminator)) {
               AdLoadChain.chainLoadersWithBackup(terminator, currentLoader, backup);
            }
         }

         if (position == null || position.isEcpmBelowLimit(null, terminator)) {
            reportResult(terminator);
         } else {
            AdLoader answer =
                terminator.createInstance(
                    context, getSession(), callbackRegistry, slotKey, listener);
            answer.attach(this);
            answer.show(activity, ecpmLevel);
         }
      } else {
         AdLogger.logInfoToFile(
             logTag,
             logPrefix + StringDecoder.decode(new byte[] {}, new byte[] {}),
             fileLogging);

         // 不存在加载器时，触发请求失败
         fromCache = false;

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
      AdLoader currentLoader = getCurrentLoader();
      if (currentLoader != null) {
         if ((currentLoader.isLoaded() || currentLoader.isFailed() || currentLoader.isPreloaded())
             && (currentLoader.needsReload() || CachedAd.isExpired(currentLoader))) {
            AdLoader insertedLoader = fetchLoaderAsync(currentLoader.isPreloaded());
            if (insertedLoader != null) {
               AdLogger.logInfoToFile(
                   logTag,
                   logPrefix
                       + StringDecoder.decode(new byte[] {}, new byte[] {})
                       + insertedLoader.getLoaderName(),
                   fileLogging);
               logBuffer.append(StringDecoder.decode(new byte[] {}, new byte[] {}));
               detachLoader(currentLoader);
               activateLoader(insertedLoader);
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
