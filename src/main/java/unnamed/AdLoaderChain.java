/*
 * Keeps a doubly linked list of AdLoader objects for one ad slot, built once from a Session, and
 * leaves showing, picking and finishing to subclasses through abstract hooks. Loaders join through
 * appendLoader, insertLoader or setHead, which set their owning chain and index. They leave
 * through detachLoader or restartLoader, which reach removeLoader; removeLoader hands off to
 * whichever chain owns the loader. loadAsync and dispatchLoad post work to the main thread and
 * start each loader at most once. distributeResults turns reported ecpm values into route match
 * results shared with loaders and parent chains, and tryFetchCached can swap the head for a cached
 * loader.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Set;

/**
 * Base for a doubly linked chain of AdLoaders that belong to one ad slot.
 * Handles linking, unlinking, selection and loading of the loaders.
 */
public abstract class AdLoaderChain {

    /**
     * Taken from the session path; not read again in this class.
     */
    public final String placement;
    public final AdPositionManager adConfig;
    public final String sessionKey;
    /**
     * When 0, distributeResults pushes a match result onto every loader in the chain.
     */
    public final int level;
    public final String adType;
    public final Context context;
    /**
     * May be null; passed to RouteMatcher as the group and written into logs.
     */
    @Nullable
    public final String group;
    public final AdParams callbackRegistry;
    /**
     * Taken from the session page value and passed as the first argument of
     * RouteMatcher.findBestMatch.
     */
    public final int bidTimeout;
    /**
     * Taken from the session priority and passed to RouteMatcher.findBestMatch; getRank exposes
     * it.
     */
    private final int rank;
    /**
     * Session etag; used as the key for slot checks, state counts and loader creation.
     */
    public String slotKey;
    public String slotLogTag;
    public AdLoader head;
    public AdLoader tail;
    /**
     * Last match map built by distributeResults, keyed by ecpm id; stays null when the ecpm map
     * was empty.
     */
    public Map<String, RouteMatcher.MatchResult> adResults;
    public boolean hasHead;
    /**
     * Set to null by destroy, after which dispatchEvent drops every failure.
     */
    @Nullable
    public AdListener listener;
    /**
     * Set to true when tryFetchCached installs a cached loader without replacing a source loader.
     */
    public boolean fromCache;
    public Session.Stats cursor;
    public int priority;
    /**
     * When true, loadAndReport records a bid in BidRecordCache.
     */
    public boolean tracking;
    public boolean loading;
    public String logTag;
    public List<AdLoader> loaders;
    public boolean pendingSwitch;
    public boolean destroyed;
    /**
     * Grows with text from the link, unlink and cache steps; validateChain sends it in its error
     * report.
     */
    public StringBuffer debugLog;
    public boolean released;
    public boolean paused;
    public boolean cacheEnabled;
    public boolean finalFlag;
    public long timeoutMillis;
    /**
     * Set only through setParent; destroy follows it upward and distributeResults walks it from
     * the drain target.
     */
    public AdLoaderChain parent;

    /**
     * Copies all session values once; head, tail and parent start null, so the chain is empty
     * until a loader is linked in.
     */
    public AdLoaderChain(Session adSource) {
        adConfig = adSource.getSettings();
        slotKey = adSource.getEtag();
        level = adSource.getSize();
        adType = adSource.getName();
        placement = adSource.getPath();
        sessionKey = adConfig.getRequestCountString();
        listener = adSource.getError();
        callbackRegistry = adSource.getSource();
        context = adSource.getContext();
        rank = adSource.getPriority();
        cursor = adSource.getStats();
        priority = adSource.getOffset();
        loading = false;
        // Built from the ad source key of the settings, followed by a fixed decrypted suffix.
        logTag = adConfig.getAdSourceKey() + StringCipher.decrypt(new byte[]{}, new byte[]{});
        loaders = new ArrayList<>();
        pendingSwitch = AdConfigManager.getInstance().isOverrideEnabled();
        debugLog = new StringBuffer();
        cacheEnabled = adSource.isLoaded();
        finalFlag = adSource.isCached();
        group = adSource.getMimeType();
        bidTimeout = adSource.getPage();
        released = false;
    }

    public abstract void showAd(Activity activity, int containerRes);

    public abstract void onLoaderReady(AdLoader loader);

    public abstract void onLoaderPrepared(AdLoader loader);

    /**
     * Marks the loader as started before calling the hook, so a second post for the same loader
     * returns at the top. Unlike startLoad, it calls onLoaderPrepared and, while tracking is on,
     * records a bid with both flags false and the current time.
     */
    private void loadAndReport(AdLoader loader) {
        if (loader.loadStarted) {
            return;
        }
        loader.markLoadStart();
        loader.loadStarted = true;
        onLoaderPrepared(loader);
        if (tracking) {
            BidRecordCache.getInstance().recordBid(false, loader
                    .getSessionId(), loader
                    .getRequestId(), loader
                    .getReportInfo()
                    .getSourceType(), loader
                    .getCodeId(), loader
                    .getPositionId(), loader
                    .getEcpm(), loader
                    .getSourceName(), false, System
                    .currentTimeMillis());
        }
    }

    /**
     * Same once-only guard as loadAndReport, but it calls onLoaderReady and records no bid.
     */
    private void startLoad(AdLoader loader) {
        if (loader.loadStarted) {
            return;
        }
        loader.markLoadStart();
        loader.loadStarted = true;
        onLoaderReady(loader);
    }

    /**
     * Chooses a path by owner. For this chain it finds the loader from head and unlinks it. For
     * another chain it hands the call to that chain. For no owner with links still set, it only
     * writes to debugLog. keepLog decides whether the loader gets onRemoved, even if it was not
     * found in the list.
     */
    private void removeLoader(AdLoader loader, boolean keepLog) {
        if (loader == null) {
            return;
        }
        AdLoaderChain owner = loader.getChain();
        if (owner == this) {
            AdLoader target = head;
            if (loader != head) {
                while (target != null && target != loader) {
                    target = target.getNext();
                }
                if (target == head) {
                    target = null;
                }
            }
            // Head removal only moves head forward. Tail removal moves tail back and clears the
            // predecessor's next. A middle loader is bridged: removing B from A-B-C leaves A.next
            // = C and C.previous = A.
            if (target != null) {
                if (target == head) {
                    head = target.getNext();
                } else if (target == tail) {
                    tail = target.getPrevious();
                    if (target.getPrevious() != null) {
                        target
                                .getPrevious()
                                .setNext(null);
                    }
                } else {
                    if (target.getPrevious() != null) {
                        target
                                .getPrevious()
                                .setNext(target.getNext());
                    }
                    if (target.getNext() != null) {
                        target
                                .getNext()
                                .setPrevious(target.getPrevious());
                    }
                }
                // Clearing both links leaves the removed loader free to be linked into a chain
                // again.
                target.setPrevious(null);
                target.setNext(null);
            }
            if (keepLog) {
                loader.onRemoved();
            }
        } else if (owner != null) {
            owner.removeLoader(loader, keepLog);
        } else if (loader.getPrevious() != null || loader.getNext() != null) {
            debugLog.append(StringCipher.decrypt(new byte[]{}, new byte[]{}));
            debugLog.append(StringCipher.decrypt(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * Delegates to LoaderSelector with this chain's adType and settings; getLoaders asks the same
     * selector for a pair.
     */
    public AdLoader obtainLoader(AdLoader seed, boolean cyclic) {
        return LoaderSelector.selectLoader(adType, adConfig, seed, cyclic);
    }

    public abstract void onChainFinish();

    public boolean isChainEmpty() {
        return head == null;
    }

    /**
     * Returns false at the first loader that is not ready. Returns true when the walk reaches the
     * end, and also after a loop has been cut and reported with error code 1.
     */
    public boolean validateChain() {
        AdLoader current = head;
        Set<AdLoader> visited = new HashSet<>();
        while (current != null) {
            if (!isReady(current)) {
                return false;
            }
            if (visited.contains(current)) {
                // Loop in the links: log the chain, cut the link and report it
                debugLog.append(StringCipher.decrypt(new byte[]{}, new byte[]{}));
                appendChainLog(head, current);
                debugLog.append(StringCipher.decrypt(new byte[]{}, new byte[]{}));
                AdLoader parent = current.getPrevious();
                if (parent != null) {
                    parent.setNext(null);
                }
                EventReporter8.reportErrorCode(1, debugLog.toString());
                return true;
            }
            visited.add(current);
            current = current.getNext();
        }
        return true;
    }

    /**
     * Returns the first loader whose load has not finished, or null when all have finished or the
     * chain is empty.
     */
    public AdLoader firstPending() {
        AdLoader current = head;
        while (current != null && current.loadFinished) {
            current = current.getNext();
        }
        return current;
    }

    public AdLoader fetchLoader(boolean forceReload, boolean skipDead) {
        return adConfig.selectBestLoader(forceReload, skipDead);
    }

    public boolean isReady(AdLoader loader) {
        return loader.isReady();
    }


    public AdPositionManager getSession() {
        return adConfig;
    }

    public abstract boolean isActive();

    public boolean isPaused() {
        return paused;
    }

    public void addObserver(Observer observer) {

    }

    public abstract void onPause();

    public abstract void onRelease();

    /**
     * Builds a new loader through the settings from the given slot id, this chain's slotKey and
     * the index.
     */
    public AdLoader getLoaderByKey(String slotId, int index) {
        return adConfig.createLoader(slotId, slotKey, index);
    }

    public boolean isTracking() {
        return tracking;
    }

    /**
     * False when there is no session or the session does not enable this chain's slotKey.
     */
    public boolean hasResults() {
        return getSession() != null && getSession().isSlotEnabled(slotKey);
    }

    public AdLoader fetchLoaderAsync(boolean skipDead) {
        return fetchLoader(skipDead, false);
    }

    /**
     * Only the head loader gets destroy; no other loader in the list is visited.
     */
    public void clearChain(boolean closeLoader) {
        if (head == null) {
            return;
        }
        if (closeLoader) {
            head.destroy();
        }
        head = null;
    }

    /**
     * Logs source names from start up to and including stop, or to the end of the list. Stopping
     * at stop keeps the walk finite when validateChain has found a cycle.
     */
    public void appendChainLog(AdLoader start, AdLoader stop) {
        AdLoader current = start;
        while (current != null) {
            debugLog.append(current.getSourceName());
            debugLog.append(StringCipher.decrypt(new byte[]{}, new byte[]{}));
            if (current == stop) {
                current = null;
            } else {
                current = current.getNext();
            }
        }
    }

    public AdChainState getState() {
        return null;
    }

    /**
     * Returns adType, which distributeResults uses as the slot id to prefetch.
     */
    public String getSlotId() {
        return adType;
    }

    public void onLoaderFailed(AdLoader loader) {
        getSession().incrementStateCount(slotKey);
    }

    /**
     * Marks this chain destroyed, drops its listener and then destroys each parent in turn up to
     * the top chain.
     */
    public void destroy() {
        destroyed = true;
        listener = null;
        AdLoaderChain target = parent;
        if (target != null) {
            target.destroy();
        }
    }

    public AdLoaderChain getParent() {
        return parent;
    }

    /**
     * Adds at the tail without checking whether the loader is already linked. On an empty chain
     * the loader becomes both head and tail. Its index comes from indexOf, so the third loader
     * added gets 2.
     */
    public void appendLoader(AdLoader loader) {
        debugLog.append(StringCipher.decrypt(new byte[]{}, new byte[]{}))
                .append(loader.getSourceName())
                .append(StringCipher.decrypt(new byte[]{}, new byte[]{}))
                .append(loader.getPriority())
                .append(StringCipher.decrypt(new byte[]{}, new byte[]{}));
        if (head == null) {
            head = loader;
        } else {
            tail.setNext(loader);
            loader.setPrevious(tail);
        }
        tail = loader;
        loader.setChain(this);
        loader.setIndex(indexOf(loader));
    }

    public abstract AdLoader peekLoader(boolean allowCheck);

    public boolean isLoading() {
        return loading;
    }

    /**
     * Walks from head towards the loader. Returns false if an earlier loader has not finished, or
     * has succeeded but is unused. The walk stops at the end of the list or at the first loader
     * whose priority exceeds the given loader's. A head loader returns true at once.
     */
    public boolean isPrecedingFinished(AdLoader loader) {
        AdLoader current = head;
        while (current != loader) {
            if (!current.loadFinished) {
                return false;
            }
            if (current.loadSucceeded && !current.isUsed()) {
                return false;
            }
            current = current.getNext();
            if (current == null) {
                break;
            }
            if (current.getPriority() > loader.getPriority()) {
                break;
            }
        }
        return true;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Makes the loader the only member of this chain. Loaders that were linked before are dropped
     * from head and tail without being unlinked or destroyed.
     */
    public void setHead(AdLoader loader) {
        debugLog.append(StringCipher.decrypt(new byte[]{}, new byte[]{}));
        head = loader;
        tail = loader;
        // A loader owned by another chain is first detached there with onRemoved. head and tail
        // are set again afterwards so this chain ends with just this loader.
        if (loader.getChain() != this) {
            debugLog.append(StringCipher.decrypt(new byte[]{}, new byte[]{}));
            restartLoader(loader);
            head = loader;
            tail = loader;
            loader.setChain(this);
        }
    }

    public long getTimeout() {
        return timeoutMillis;
    }

    /**
     * Requires the exact same runtime class, so a subclass or superclass chain is rejected; a null
     * value fails on getClass.
     */
    public void setParent(AdLoaderChain value) {
        if (value.getClass() != getClass()) {
            throw new IllegalArgumentException(StringCipher.decrypt(new byte[]{}, new byte[]{}));
        }
        parent = value;
    }

    /**
     * Compares against the subclass's peekLoader(false), not the head field.
     */
    public boolean isHead(AdLoader loader) {
        AdLoader target = peekLoader(false);
        return target != null && target == loader;
    }

    public void setTimeout(long timeoutMs) {
        timeoutMillis = timeoutMs;
    }

    /**
     * Considers only loaders whose load succeeded. It ranks them by ecpm, then weight, then
     * priority, and the earlier candidate wins a full tie. For example, A(ecpm 2, weight 1) and
     * B(ecpm 2, weight 3) give B. Returns null when none succeeded.
     */
    public AdLoader pickBest(List<AdLoader> candidates) {
        if (candidates == null || candidates.size() == 0) {
            return null;
        }
        AdLoader picked = null;
        for (AdLoader candidate : candidates) {
            if (candidate.loadSucceeded) {
                if (picked == null) {
                    picked = candidate;
                } else if (picked.getEcpm() < candidate.getEcpm()
                        || (picked.getEcpm() == candidate.getEcpm() && (picked.getWeight() < candidate.getWeight()
                        || (picked.getWeight() == candidate.getWeight()
                        && picked.getPriority() < candidate.getPriority())))) {
                    picked = candidate;
                }
            }
        }
        return picked;
    }

    public void cacheLoader(String positionId, AdLoader loader) {
        adConfig.cacheLoader(positionId, loader);
    }

    /**
     * Posts startLoad to the main thread, so onLoaderReady runs there.
     */
    public void loadAsync(AdLoader loader) {
        HandlerUtil.runOnMainThread(() -> startLoad(loader), false);
    }

    /**
     * Returns -1 for an empty chain and the position from head otherwise. A loader that is not in
     * the chain gets the loader count, for example 3 in a chain of three.
     */
    public int indexOf(AdLoader loader) {
        if (head == null) {
            return -1;
        }
        AdLoader current = head;
        int index = 0;
        while (current != null && current != loader) {
            current = current.getNext();
            index++;
        }
        return index;
    }

    /**
     * Logs the loader's source name and priority before unlinking it.
     */
    public void detachLoader(AdLoader loader, boolean keepLog) {
        debugLog.append(StringCipher.decrypt(new byte[]{}, new byte[]{}))
                .append(loader.getSourceName())
                .append(StringCipher.decrypt(new byte[]{}, new byte[]{}))
                .append(loader.getPriority())
                .append(StringCipher.decrypt(new byte[]{}, new byte[]{}));
        removeLoader(loader, keepLog);
    }

    // Matches every reported ecpm against the routing rules and shares the results with the given chains
    public void distributeResults(Map<String, Double> ecpmMap, AdLoaderChain drainTarget) {
        // maxId starts as a fixed decrypted value and is kept when no sample is positive.
        double maxEcpm = 0;
        String maxId = StringCipher.decrypt(new byte[]{}, new byte[]{});
        // Despite its name, this ends up holding the mean of the non-negative samples, or 0 when
        // their total is 0.
        double minEcpm = 0;
        Map<String, RouteMatcher.MatchResult> localResults = null;
        RouteMatcher.MatchResult bestResult = null;
        // Its listeners are the route matches found for the given ecpm ids.
        AdPositionManager.ControllerHandle handle = new AdPositionManager.ControllerHandle(adConfig);
        if (ecpmMap.size() > 0) {
            localResults = new HashMap<>();
            double total = 0;
            int count = 0;
            maxEcpm = 0;
            for (Map.Entry<String, Double> entry : ecpmMap.entrySet()) {
                double sample = entry.getValue();
                String id = entry.getKey();
                // Negative samples are left out of the count, total and maximum. For {a: 2.0, b:
                // 4.0, c: -1.0}: count 2, total 6, mean 3, max 4 with id b.
                if (sample >= 0) {
                    count++;
                    if (maxEcpm < sample) {
                        maxId = id;
                        maxEcpm = sample;
                    }
                    total += sample;
                }
            }
            if (total > 0) {
                minEcpm = total / count;
            }
            // Adds a fixed key holding the mean, so the caller's map is changed and the second
            // pass also matches a rule for the mean.
            ecpmMap.put(StringCipher.decrypt(new byte[]{}, new byte[]{}), minEcpm);
            for (Map.Entry<String, Double> entry : ecpmMap.entrySet()) {
                String id = entry.getKey();
                String reportId = id;
                // The fixed key is logged under a different fixed id; matching still uses the real
                // key.
                if (StringCipher.decrypt(new byte[]{}, new byte[]{}).equals(id)) {
                    reportId = StringCipher.decrypt(new byte[]{}, new byte[]{});
                }
                RouteMatcher.MatchResult current = null;
                // Without a drain target no rule is matched, so every id, including the fixed key,
                // maps to null.
                if (drainTarget != null) {
                    double sample = entry.getValue();
                    boolean fakeSample = false;
                    // A negative sample is matched as if it were the maximum, and its match is
                    // later marked with maxId as description.
                    if (sample < 0) {

                        fakeSample = true;
                        sample = maxEcpm;
                    }
                    AdLogger.logInfo(logTag, slotLogTag + StringCipher.decrypt(new byte[]{}, new byte[]{})
                            + group + StringCipher.decrypt(new byte[]{}, new byte[]{})
                            + reportId + StringCipher.decrypt(new byte[]{}, new byte[]{}) + sample
                            + StringCipher.decrypt(new byte[]{}, new byte[]{}));
                    current = RouteMatcher.findBestMatch(bidTimeout, group, rank, sample, id);
                    // The first match seen is kept until the match for maxId replaces it, even
                    // when that match is null.
                    if (bestResult == null || id.equals(maxId)) {
                        bestResult = current;
                    }
                    // No rule fits this sample, so the drain target's slot is prefetched.
                    if (current == null) {
                        AdLogger.logWarn(logTag, slotLogTag + StringCipher.decrypt(new byte[]{}, new byte[]{})
                                + group + StringCipher.decrypt(new byte[]{}, new byte[]{})
                                + reportId + StringCipher.decrypt(new byte[]{}, new byte[]{}) + sample
                                + StringCipher.decrypt(new byte[]{}, new byte[]{}));
                        AdConfigManager.getInstance().prefetchPosition(drainTarget.getSlotId());
                    } else {
                        // Each match carries the run's mean, maximum and maximum id.
                        current.minValue = minEcpm;
                        current.maxValue = maxEcpm;
                        current.label = maxId;
                        if (fakeSample) {
                            current.description = maxId;
                        }
                        AdLogger.logInfo(logTag, slotLogTag + StringCipher.decrypt(new byte[]{}, new byte[]{})
                                + group + StringCipher.decrypt(new byte[]{}, new byte[]{})
                                + reportId + StringCipher.decrypt(new byte[]{}, new byte[]{}) + sample
                                + StringCipher.decrypt(new byte[]{}, new byte[]{}) + current.describe());
                        handle.addListener(current);
                    }
                }
                localResults.put(id, current);
            }
            // Each loader gets the match for its plugin identifier, or a match built from the
            // group, max, mean and maxId when there is none.
            if (level == 0) {
                AdLoader current = head;
                while (current != null) {
                    RouteMatcher.MatchResult target = localResults.get(current.getPlugin().getIdentifier());
                    if (target == null) {
                        target = RouteMatcher.MatchResult.create(group, maxEcpm, minEcpm, maxId);
                    }
                    current.applyMatchResult(target, null);
                    current = current.getNext();
                }
            }
        }
        adResults = localResults;
        // Builds the same fallback when no match was chosen, including when the ecpm map was
        // empty.
        bestResult = bestResult != null ? bestResult : RouteMatcher.MatchResult.create(group, maxEcpm, minEcpm, maxId);
        if (getSession() != null) {
            new AdPositionManager.ControllerHandle(getSession()).addListener(bestResult);
        }
        // The drain target and each ancestor share the map. Because the walker moves to the parent
        // before the type check, only ancestors that are AbstractAdSource get bestResult, not the
        // drain target itself.
        AdLoaderChain walker = drainTarget;
        while (walker != null) {
            walker.adResults = localResults;
            walker = walker.parent;
            if (walker instanceof AbstractAdSource) {
                ((AbstractAdSource) walker).matchResult = bestResult;
            }
        }
    }

    public boolean isFromCache() {
        return fromCache;
    }

    /**
     * Posts loadAndReport to the main thread, so onLoaderPrepared and the bid record run there.
     */
    public void dispatchLoad(AdLoader loader) {
        HandlerUtil.runOnMainThread(() -> loadAndReport(loader), false);
    }

    /**
     * Moves the loader to the front. It is detached first without onRemoved, so a loader already
     * in this chain is not linked twice.
     */
    public void insertLoader(AdLoader loader) {
        debugLog.append(StringCipher.decrypt(new byte[]{}, new byte[]{}))
                .append(loader.getSourceName())
                .append(StringCipher.decrypt(new byte[]{}, new byte[]{}))
                .append(loader.getPriority())
                .append(StringCipher.decrypt(new byte[]{}, new byte[]{}));
        if (loader == head) {
            return;
        }
        debugLog.append(StringCipher.decrypt(new byte[]{}, new byte[]{}));
        detachLoader(loader, false);
        if (head != null) {
            head.setPrevious(loader);
            loader.setNext(head);
            // After the detach, an old head with no next is the only other loader, so it becomes
            // the tail.
            if (head.getNext() == null) {
                tail = head;
            }
        } else {
            loader.setPrevious(null);
            loader.setNext(null);
            tail = loader;
        }
        head = loader;
        loader.setChain(this);
        // Sets the moved loader's index to 0; indexes stored on the other loaders are not updated
        // here.
        loader.setIndex(indexOf(loader));
    }

    /**
     * Forwards a failure to the listener; after destroy the listener is null and nothing is sent.
     */
    public void dispatchEvent(ResultHolder result) {
        AdListener target = listener;
        if (target == null) {
            return;
        }
        target.onAdFailed(result);
    }

    /**
     * Same as peekLoader with checking on; isHead uses the variant with checking off.
     */
    public AdLoader takeNextLoader() {
        return peekLoader(true);
    }

    /**
     * Detaches the loader from its owning chain with onRemoved called.
     */
    public void restartLoader(AdLoader loader) {
        detachLoader(loader, true);
    }

    public void onChainEmpty() {
        // Only a top-level chain finishes, because validateChain runs only when parent is null. A
        // chain with a loader that is not ready does not call onChainFinish.
        if (parent == null && validateChain()) {
            AdLogger.logDebug(logTag, slotLogTag + StringCipher.decrypt(new byte[]{}, new byte[]{}));
            onChainFinish();
        }
    }

    public String getSlotKey() {
        return slotKey;
    }

    public AdLoader[] getLoaders(AdLoader seed, boolean cyclic) {
        return LoaderSelector.selectLoaderPair(adType, adConfig, seed, cyclic, false);
    }

    /**
     * Counts by walking next links from head; an empty chain gives 0.
     */
    public int countLoaders() {
        AdLoader current = head;
        int count = 0;
        while (current != null) {
            current = current.getNext();
            count++;
        }
        return count;
    }

    /**
     * Returns true only when a cached loader has become the new head. Without a source loader, a
     * loader from another position manager in the ecpm cache is taken as is. With a source loader,
     * it is taken only if its ecpm is higher. When the ecpm cache has nothing, the bottom pool is
     * tried, but only without a source loader.
     */
    public boolean tryFetchCached(AdLoader sourceLoader) {
        if (adConfig != null) {
            if (!adConfig.hasFlag2()) {
                AdLogger.logInfo(logTag, slotLogTag + StringCipher.decrypt(new byte[]{}, new byte[]{}));
                return false;
            }
            AdLoader best = LoaderCache
                    .getEcpmCache()
                    .peekLoader(adConfig.getLoadCount(), adConfig.getPositionId(), adConfig.getDisplayName());
            if (best != null) {
                // A cached loader from this same settings object is not reused; the branch below
                // only logs.
                if (best.getPositionManager() != adConfig) {
                    AdLogger.logInfo(logTag, slotLogTag + StringCipher.decrypt(new byte[]{}, new byte[]{}));
                    AdLoader polled;
                    if (sourceLoader == null) {
                        polled = LoaderCache
                                .getEcpmCache()
                                .pollLoader(adConfig.getLoadCount(), adConfig.getPositionId(), adConfig.getDisplayName(), false);
                        if (polled != null) {
                            AdLogger.logInfo(logTag, slotLogTag + StringCipher.decrypt(new byte[]{}, new byte[]{}));
                            debugLog.append(StringCipher.decrypt(new byte[]{}, new byte[]{}));
                            setHead(polled);
                            fromCache = true;
                            return true;
                        }
                    } else if (sourceLoader.getEcpm() < best.getEcpm()) {
                        AdLoader polled2;
                        AdLogger.logInfo(logTag, slotLogTag + StringCipher.decrypt(new byte[]{}, new byte[]{}));
                        polled2 = LoaderCache
                                .getEcpmCache()
                                .pollLoader(adConfig.getLoadCount(), adConfig.getPositionId(), adConfig.getDisplayName(), false);
                        if (polled2 != null) {
                            debugLog.append(StringCipher.decrypt(new byte[]{}, new byte[]{}));
                            // The replaced loader is detached, cached under sessionKey and
                            // released from its own position manager. This branch does not set
                            // fromCache.
                            restartLoader(sourceLoader);
                            cacheLoader(sessionKey, sourceLoader);
                            if (sourceLoader.getPositionManager() != null) {
                                sourceLoader.getPositionManager().releaseLoader(sourceLoader);
                            }
                            debugLog.append(StringCipher.decrypt(new byte[]{}, new byte[]{}));
                            setHead(polled2);
                            return true;
                        }
                    }
                } else {
                    AdLogger.logInfo(logTag, slotLogTag + StringCipher.decrypt(new byte[]{}, new byte[]{}));
                }
            } else {
                AdLogger.logInfo(logTag, slotLogTag + StringCipher.decrypt(new byte[]{}, new byte[]{}));
                boolean needCheck = BottomAdPoolManager.getInstance().checkAdPosition(adConfig.getPositionId(), AdConfigCache.getPositionConfig
                        (adConfig.getPositionId()));
                // The bottom pool is used only when no source loader is given and
                // BottomAdPoolManager approves the position.
                if (sourceLoader == null && needCheck) {
                    AdLogger.logInfo(logTag, slotLogTag + StringCipher.decrypt(new byte[]{}, new byte[]{}));
                    AdLoader polled3 = LoaderCache.getBottomPoolCache().getLoader(adConfig.getPositionIndexText());
                    if (polled3 != null) {
                        AdLogger.logInfo(logTag, slotLogTag + StringCipher.decrypt(new byte[]{}, new byte[]{})
                                + polled3.getSourceName() + StringCipher.decrypt(new byte[]{}, new byte[]{})
                                + polled3.getDescription());
                        debugLog.append(StringCipher.decrypt(new byte[]{}, new byte[]{}));
                        setHead(polled3);
                        fromCache = true;
                        return true;
                    }
                } else if (!needCheck) {
                    AdLogger.logDebug(logTag, StringCipher.decrypt(new byte[]{}, new byte[]{}) + adConfig.getPositionId()
                            + StringCipher.decrypt(new byte[]{}, new byte[]{}));
                }
            }
        }
        return false;
    }

    /**
     * Always sends a code 515 failure to the listener first. When a loader is given, it also
     * reports that failure with the loader's report info and the load stats, which are null if
     * there are no settings.
     */
    public void reportResult(AdLoader loader) {
        ResultHolder result = new ResultHolder();
        result.setCode(515);
        result.setMessage(StringCipher.decrypt(new byte[]{}, new byte[]{}));
        dispatchEvent(result);
        if (loader == null) {
            return;
        }
        AdPositionConfig config = loader.getReportInfo();
        AdPositionManager statsTarget = adConfig;
        EventReporter8.reportFailure(config, statsTarget != null ? statsTarget.getLoadStats() : null, 515,
                StringCipher.decrypt(new byte[]{}, new byte[]{}));
    }

    public boolean isFinal() {
        return released;
    }

    /**
     * True only when every loader has finished and none succeeded; an empty chain gives true.
     */
    public boolean allFinished() {
        AdLoader current = head;
        while (current != null) {
            if (!current.loadFinished) {
                return false;
            }
            if (current.loadSucceeded) {
                return false;
            }
            current = current.getNext();
        }
        return true;
    }

    public int getRank() {
        return rank;
    }

    /**
     * Uses the same order as pickBest: ecpm, then weight, then priority. Any non-null loader ranks
     * above null, and two nulls give 0. For example, equal ecpm and weight with priorities 1 and 2
     * give -1.
     */
    public int compareLoaders(AdLoader left, AdLoader right) {
        if (left != null && right != null) {
            if (left.getEcpm() == right.getEcpm()) {
                return left.getWeight() == right.getWeight() ? Integer.compare(left.getPriority(), right.getPriority()) :
                        (left.getWeight() > right.getWeight() ? 1 : -1);
            }
            return left.getEcpm() > right.getEcpm() ? 1 : -1;
        }
        if (left != null && right == null) {
            return 1;
        } else if (left == null && right != null) {
            return -1;
        } else {
            return 0;
        }
    }
}
