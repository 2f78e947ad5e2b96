package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.syvetor.basis.componentprovider.ComponentManager;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * A screen asks AdWrapper for a position's ad. The position's config is stored where the config request
 * falls back to when the server (address "") fails; its items are made into loaders by the network factories
 * (every hidden platform name is "", so the Baidu factory makes them) and load through the Baidu stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdPositionTest {

    private final List<String> events = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).create().get();
    /** The caller's listener (the screen's). */
    private final AdListener caller = new AdListener() {
        @Override public void onAdLoaded() { events.add("loaded"); }
        @Override public void onAdFailed(String message) { events.add("failed"); }
        @Override public void onAdFailed(ResultHolder result) { events.add("failed " + result.getCode()); }
        @Override public void onAdShown() { events.add("shown"); }
        @Override public void onAdClicked() { events.add("clicked"); }
        @Override public void onAdClosed() { events.add("closed"); }
    };

    /** A network that never answers a load. */
    private static class SilentLoader extends AdLoader {
        int loads;

        SilentLoader(Context context) {
            super(context, new FallbackAdapter(""), item("silent_code", 11), null, null, "pos6_timeout");
        }

        @Override
        public void loadAd() {
            loads++;
        }
    }

    /**
     * Keeps the ad reports out of the stat store through the event dispatcher's own filter: the store's SQL is hidden
     * (""), so its thread ends at its first statement, and a later post to it throws under Robolectric.
     */
    @Before
    public void setUp() {
        EventDispatcher.getInstance(AdSdk.getApp()).setFilter((name, data) -> true);
        // Every store key is hidden (""): clear what other tests left there, which the bid records would read as theirs.
        MmkvProvider.getMmkv("").encode("", "");
    }

    @After
    public void tearDown() throws Exception {
        EventDispatcher.getInstance(AdSdk.getApp()).setFilter(null);
        setPlatformManager(null);
        AdSdk.reset();
    }

    private static void setPlatformManager(AdPlatformManager manager) throws Exception {
        java.lang.reflect.Field instance = AdPlatformManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, manager);
    }

    private static PositionConfigBean.PositionConfigItem item(String codeId, int adType) {
        PositionConfigBean.PositionConfigItem item = new PositionConfigBean.PositionConfigItem();
        item.setAdId(codeId);
        item.setAdType(adType);
        item.setAdPlatform("");
        return item;
    }

    /** The SDK set up after consent with a network key, the position's config stored, a wrapper as AdSlotView makes it. */
    private AdWrapper position(String positionId, PositionConfigBean.PositionConfigItem item) throws Exception {
        return position(positionId, item, "app6");
    }

    private AdWrapper position(String positionId, PositionConfigBean.PositionConfigItem item, String networkKey)
            throws Exception {
        setPlatformManager(null);
        AdSdk.reset();
        AdSdk.init(RuntimeEnvironment.getApplication(), AdSlotConfig.newBuilder().setSourceId(networkKey).build());
        PositionConfigBean config = new PositionConfigBean();
        config.setStgId("stg6");
        ArrayList<PositionConfigBean.PositionConfigItem> items = new ArrayList<>();
        items.add(item);
        config.setAdConfig(items);
        AdConfigCache.savePositionConfig(positionId, config);
        return new AdWrapper(activity, new StringHolder(positionId), new AdParams(), caller);
    }

    /**
     * Lets time pass on the main looper (100 ms a step) until the caller heard of the load: the config request runs
     * on Volley's threads, a level ends at its timeout.
     */
    private void awaitEvent() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Before privacy consent the ad SDK is not set up: a position's load ends in the caller's failure path. */
    @Test
    public void loadBeforeSdkSetUpEndsInCallersFailure() throws Exception {
        AdSdk.reset();
        AdWrapper wrapper = new AdWrapper(RuntimeEnvironment.getApplication(), new StringHolder("pos_6"), new AdParams(),
                new AdListener() {
                    @Override public void onAdLoaded() { events.add("loaded"); }
                    @Override public void onAdFailed(String message) { events.add("failed"); }
                });
        wrapper.startLoading();
        awaitEvent();
        assertEquals(List.of("failed"), events);
    }

    /**
     * The app's path: the ad service makes a screen's AdSlotView; its load (through AdWrapper.startLoading and the
     * preloader) and its show reach the screen's listener.
     */
    @Test
    public void adSlotViewLoadsAndShowsForScreen() throws Exception {
        position("pos6_slot", item("bd_code6s", 11));
        AdContainerHolder holder = new AdContainerHolder();
        holder.setActivity(activity);
        holder.setPlacementId("pos6_slot");
        AdComponent slot = ComponentManager.Companion.getInstance().getAdService().loadAd(holder, new AdListener3() {
            @Override public void onAdLoaded() { events.add("loaded"); }
            @Override public void onAdFailed(String message) { events.add("failed"); }
            @Override public void onAdShown() { events.add("shown"); }
            @Override public void onAdClicked() { events.add("clicked"); }
            @Override public void onAdClosed() { events.add("closed"); }
        });
        awaitEvent();
        assertEquals(List.of("loaded"), events);

        slot.show();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("loaded", "shown", "clicked", "closed"), events);
    }

    /** A result error that comes without its error object still reaches the screen's listener, as a show failure. */
    @Test
    public void adSlotViewResultErrorWithoutErrorReachesScreen() throws Exception {
        AdContainerHolder holder = new AdContainerHolder();
        holder.setActivity(activity);
        holder.setPlacementId("pos6_err");
        AdSlotView slot = new AdSlotView(holder);
        slot.setListener(new AdListener3() {
            @Override public void onAdShowFailed(ItemInfo info) { events.add("showFailed " + info.getNumber()); }
        });
        java.lang.reflect.Field controller = AdSlotView.class.getDeclaredField("adController");
        controller.setAccessible(true);
        java.lang.reflect.Field listener = AdWrapper.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((AdListener) listener.get(controller.get(slot))).onAdResultError(null);
        assertEquals(List.of("showFailed 0"), events);
    }

    /** Position config → waterfall → stand-in load → the ready ad shows; its callbacks reach the caller. */
    @Test
    public void positionLoadsThroughWaterfallAndShows() throws Exception {
        AdWrapper wrapper = position("pos6_show", item("bd_code6", 11));
        wrapper.startLoading();
        awaitEvent();
        assertEquals(List.of("loaded"), events);
        assertTrue(wrapper.getActiveLoader() instanceof RewardVideoAdLoader);

        wrapper.showAd(activity);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("loaded", "shown", "clicked", "closed"), events);
    }

    /** The config answer gives the position its virtual id, the name its shared request and cached ads go by. */
    @Test
    public void configAnswerNamesThePositionByItsVirtualId() {
        AdPositionManager manager = new AdPositionManager(activity, new StringHolder("pos6_named"), new AdParams(), caller);
        PositionConfigBean config = new PositionConfigBean();
        config.setVAdPosId("v6_named");
        new AdPositionManager.AdLoadCallback(manager, "pos6_named").onSuccess(config);
        assertEquals("v6_named", manager.getDisplayName());
    }

    /**
     * A position whose config names a virtual id, loaded by two screens; the config is held in memory only, so the
     * config request finds no stored one and the load fails. The first load's failure ends the shared request, so the
     * second is answered too, not left waiting on the finished request.
     */
    @Test
    public void secondLoadOfAVirtualPositionIsAnswered() throws Exception {
        AdWrapper first = position("pos6_virtual", item("bd_code6v", 11));
        PositionConfigBean config = AdConfigCache.getPositionConfig("pos6_virtual");
        config.setVAdPosId("v6_virtual");
        MmkvProvider.getMmkv("").encode("pos6_virtual", "");
        AdConfigCache.cachePositionConfig("pos6_virtual", config);
        first.startLoading();
        awaitEvent();
        assertEquals(1, events.size());

        events.clear();
        new AdWrapper(activity, new StringHolder("pos6_virtual"), new AdParams(), caller).startLoading();
        awaitEvent();
        assertEquals(1, events.size());
    }

    /** An item without a code id: the network answers no-fill and the load ends in the caller's failure path. */
    @Test
    public void noFillEndsInCallersFailure() throws Exception {
        AdWrapper wrapper = position("pos6_nofill", item(null, 11));
        wrapper.startLoading();
        awaitEvent();
        assertEquals(List.of("failed"), events);
    }

    /** As in the app, the network keys are hidden (""): no network is set up, the item gets no loader, the load fails. */
    @Test
    public void positionWithoutNetworkEndsInCallersFailure() throws Exception {
        AdWrapper wrapper = position("pos6_nokey", item("bd_code6k", 11), "");
        wrapper.startLoading();
        awaitEvent();
        assertEquals(List.of("failed"), events);
    }

    /**
     * A waterfall level (as AdLoadHelper builds it for the position) whose network never answers: when the level's
     * timeout passes, the load ends in the caller's failure path.
     */
    @Test
    public void silentNetworkTimesOutToCallersFailure() {
        AdPositionManager manager = new AdPositionManager(activity, new StringHolder("pos6_timeout"), new AdParams(), caller);
        manager.getSlotState("pos6_timeout").setData(new AdPositionConfig());   // as the config callback sets it
        Session session = new Session();
        session.setSettings(manager);
        session.setError(manager.getLoadListener());
        session.setContext(activity);
        session.setName("pos6_timeout");
        session.setEtag("pos6_timeout");
        session.setSize(1);
        session.setStats(new Session.Stats());
        AdShowController2 level = new AdShowController2(session);
        level.setTimeout(1000);
        SilentLoader silent = new SilentLoader(activity);
        level.appendLoader(silent);

        level.onRelease();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(1, silent.loads);
        assertEquals(List.of(), events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(List.of("failed"), events);
    }

    /** A loaded ad left past its expiry is not shown: the show ends in the caller's failure path. */
    @Test
    public void expiredAdEndsInCallersFailureOnShow() throws Exception {
        AdWrapper wrapper = position("pos6_expiry", item("bd_code6e", 11));
        wrapper.startLoading();
        awaitEvent();
        assertEquals(List.of("loaded"), events);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(AdLoader.DEFAULT_EXPIRE_MINUTES + 1));
        events.clear();
        wrapper.showAd(activity);
        ShadowLooper.idleMainLooper();
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("failed"));
    }

    /**
     * A show before the position's config has come: while the config request runs the show waits for its answer (here
     * the request's failure); once the request has ended the show fails at once.
     */
    @Test
    public void showWithoutConfigWaitsForTheRunningRequestElseFails() throws Exception {
        AdSdk.init(RuntimeEnvironment.getApplication(), AdSlotConfig.newBuilder().setSourceId("app6").build());
        AdPositionManager fetching = new AdPositionManager(activity, new StringHolder("pos6_noconfig"), new AdParams(), caller);
        fetching.startLoadingWith2();
        fetching.showPositionAd(activity, 0);
        assertEquals(List.of(), events);
        awaitEvent();
        assertEquals("failed -1", events.get(0));   // the request's failure, handed on to the show

        ShadowLooper.idleMainLooper();
        events.clear();
        fetching.showPositionAd(activity, 0);
        assertEquals(List.of("failed 701"), events);
    }

    /**
     * The cache pick: cached bidding ads sort highest eCPM first; two with the same eCPM and load time stay apart,
     * so each can be taken out again (compareTo answered -1 both ways, and the sorted set lost one of them).
     */
    @Test
    public void cachedAdsOrderByEcpmAndEqualOnesStayRemovable() {
        AdLoader low = new RewardVideoSource(activity, null, item("low", 6), null, null, "pos6_cache");
        AdLoader high = new RewardVideoSource(activity, null, item("high", 6), null, null, "pos6_cache");
        AdLoader twin = new RewardVideoSource(activity, null, item("twin", 6), null, null, "pos6_cache");
        low.setEcpm(10d);
        high.setEcpm(30d);
        twin.setEcpm(10d);
        ConcurrentSkipListSet<CachedAd> cache = new ConcurrentSkipListSet<>();
        CachedAd lowAd = CachedAd.create(low, 100L);
        CachedAd twinAd = CachedAd.create(twin, 100L);
        cache.add(lowAd);
        cache.add(CachedAd.create(high, 100L));
        cache.add(twinAd);

        assertSame(high, cache.first().loader);
        assertTrue(cache.remove(lowAd));
        assertTrue(cache.remove(twinAd));
        assertEquals(1, cache.size());
    }

    /**
     * The selection queue: two loaders of equal priority keep the order they were added in, and the second follows
     * the first (each answered the other that it came later, and the queue found nothing after the first).
     */
    @Test
    public void equalPriorityLoadersFollowEachOtherInTheSelectionQueue() {
        AdLoader first = new RewardVideoSource(activity, null, item("first", 6), null, null, "pos6_pick");
        AdLoader second = new RewardVideoSource(activity, null, item("second", 6), null, null, "pos6_pick");
        java.util.TreeSet<PrioritizedAdLoader> queue = new java.util.TreeSet<>();
        PrioritizedAdLoader top = new PrioritizedAdLoader(first);
        queue.add(top);
        queue.add(new PrioritizedAdLoader(second));

        assertSame(first, queue.first().loader);
        PrioritizedAdLoader next = queue.higher(top);
        assertSame(second, next != null ? next.loader : null);
    }

    /** A loader without a network plugin is left out of the chain's trace, as the chain walk leaves it. */
    @Test
    public void chainTraceSkipsALoaderWithoutPlugin() {
        AdLoader loader = new RewardVideoSource(activity, null, item("plain", 6), null, null, "pos6_trace");
        new AdChainTracker("pos6_trace").attachLoader(loader);
        assertEquals(null, loader.chainId);
    }

    /** The cache's expiry filter offers an ad loaded a minute ago and no longer offers it past the maximum age. */
    @Test
    public void expiryFilterOffersFreshCachedAdsOnly() {
        AdLoader loader = new RewardVideoSource(activity, null, item("fresh", 6), null, null, "pos6_fresh");
        CachedAd ad = CachedAd.createNow(loader);
        AdLoaderCache4.ExpiryFilter filter = new AdLoaderCache4.ExpiryFilter(null);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        assertTrue(filter.accept(ad));
        ShadowSystemClock.advanceBy(Duration.ofMinutes(AdLoaderCache4.DEFAULT_MAX_AGE_MINUTES));
        assertFalse(filter.accept(ad));
    }

    /** A copied session keeps its page (the chain's bid timeout). */
    @Test
    public void sessionCopyKeepsItsPage() {
        Session session = new Session();
        session.setPage(3000);
        assertEquals(3000, session.copy().getPage());
    }

    /** A cached loader set as a chain's head leaves the chain it was in: it belongs to the new chain alone. */
    @Test
    public void loaderSetAsHeadLeavesItsOldChain() {
        AdLoaderChain old = level("pos6_old");
        AdLoaderChain taking = level("pos6_new");
        AdLoader loader = new RewardVideoSource(activity, null, item("cached", 6), null, null, "pos6_old");
        old.appendLoader(loader);

        taking.setHead(loader);
        assertSame(taking, loader.getChain());
        assertTrue(old.isChainEmpty());
    }

    private AdLoaderChain level(String name) {
        AdPositionManager manager = new AdPositionManager(activity, new StringHolder(name), new AdParams(), caller);
        Session session = new Session();
        session.setSettings(manager);
        session.setContext(activity);
        session.setName(name);
        session.setEtag(name);
        session.setStats(new Session.Stats());
        return new AdShowController2(session);
    }
}
