package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.talratra.guang.adcore.ad.data.pb.AdConfigProto;
import com.talratra.guang.adcore.ad.data.BottomAdPoolConfig;
import com.talratra.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Preload, bottom ad pool, high-eCPM pools. The config server's address is hidden (""), so the config
 * requests end in their error paths. The MMKV store and keys are hidden too, so the stored configs share one key.
 */
@RunWith(RobolectricTestRunner.class)
public class AdPreloadPoolTest {

    private final List<Request<?>> queued = new CopyOnWriteArrayList<>();
    private final List<Request<?>> finished = new CopyOnWriteArrayList<>();
    private final RequestQueue.RequestEventListener watcher = (request, event) -> {
        if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) queued.add(request);
        if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) finished.add(request);
    };

    /** The positions whose config requests went through the queue, in order. */
    private List<String> positionRequests() {
        List<String> positions = new ArrayList<>();
        for (Request<?> r : queued) {
            String position = "";
            try {
                if (r instanceof ProtobufRequest.ProtobufNetRequest) {
                    position = AdConfigProto.AdConfigRequest.parseFrom(r.getBody()).getPosition();
                }
            } catch (com.google.protobuf.InvalidProtocolBufferException | com.android.volley.AuthFailureError e) {
                throw new AssertionError(e);
            }
            if (!position.isEmpty()) positions.add(position);
        }
        return positions;
    }

    /** The failure paths report events; the stat store's hidden SQL ends its thread, so they are kept out of it. */
    @Before
    public void keepEventsOutOfTheStatStore() {
        EventDispatcher.getInstance(AdSdk.getApp()).setFilter((name, data) -> true);
    }

    @After
    public void letEventsInAndClearTheStore() {
        EventDispatcher.getInstance(AdSdk.getApp()).setFilter(null);
        MmkvProvider.getMmkv("").removeValueForKey("");   // the configs stored under the shared hidden key
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        await(done, Duration.ZERO);
    }

    /** Runs the main looper, letting {@code step} of its clock pass each turn, until {@code done} or 15 s. */
    private static void await(BooleanSupplier done, Duration step) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Thread.sleep(20);
        }
    }

    /** A preload asks for the preload config; when the request fails a later preload may ask again. */
    @Test
    public void preloadRequestFailsAndAllowsTheNextRequest() throws Exception {
        AdPreloader2 preloader = AdPreloader2.getInstance();
        preloader.requestPreLoad(true);
        assertTrue(preloader.isRequesting());
        await(() -> !preloader.isRequesting());
        assertFalse(preloader.isRequesting());
    }

    /** The high-eCPM config request fails and the stored config is used: its pools are handed on. */
    @Test
    public void highEcpmConfigFailureFallsBackToStoredConfig() throws Exception {
        ShowRecorder.getInstance();   // reads its count from the same ("") key before text is stored there
        HighEcpmPositionConfigBean stored = new HighEcpmPositionConfigBean();
        HighEcpmPositionConfigBean.HighEcpmPositionConfigItem ok = new HighEcpmPositionConfigBean.HighEcpmPositionConfigItem();
        ok.setAdPositionType(3);
        HighEcpmPositionConfigBean.HighEcpmPositionConfigItem bad = new HighEcpmPositionConfigBean.HighEcpmPositionConfigItem();
        bad.setAdPositionType(4);
        stored.poolConfigs = new ArrayList<>(Arrays.asList(ok));
        stored.errorPoolConfigs = new ArrayList<>(Arrays.asList(bad));
        AdConfigCache.saveHighEcpmConfig(stored);

        AtomicReference<List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem>> got = new AtomicReference<>();
        AtomicReference<String> failed = new AtomicReference<>();
        PositionPreloader.getInstance().fetchConfigFromServer(new ResultCallback<List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem>>() {
            @Override
            public void onSuccess(List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> items) {
                got.set(items);
            }

            @Override
            public void onFailure(String message) {
                failed.set(String.valueOf(message));
            }
        });
        await(() -> got.get() != null || failed.get() != null);

        assertEquals(2, got.get().size());
        assertEquals(3, got.get().get(0).getAdPositionType());
        assertEquals(4, got.get().get(1).getAdPositionType());
    }

    /** Retry delays of a high-eCPM pool grow in equal steps from the minimum and stop at the maximum. */
    @Test
    public void retryDelayGrowsInStepsUpToMaximum() {
        HighEcpmPositionConfigBean.HighEcpmPositionConfigItem item = new HighEcpmPositionConfigBean.HighEcpmPositionConfigItem();
        item.minDuration = 10;
        item.maxDuration = 50;
        item.stepCount = 5;
        assertEquals(10000, PositionPreloader.computeRetryDelay(1, item));
        assertEquals(30000, PositionPreloader.computeRetryDelay(3, item));
        assertEquals(50000, PositionPreloader.computeRetryDelay(9, item));
        item.stepCount = 1;
        assertEquals(50000, PositionPreloader.computeRetryDelay(2, item));
    }

    /**
     * A batch refresh whose last item ended while a retried single-position load still ran ends with that load, so
     * later position requests are taken again (the refresh stayed on, and every later request was turned away).
     */
    @Test
    public void refreshEndsWithTheSingleLoadItWaitedFor() throws Exception {
        PositionPreloader preloader = PositionPreloader.getInstance();
        java.util.concurrent.atomic.AtomicBoolean flag = ReflectionHelpers.getField(preloader, "refreshing");
        HighEcpmPositionConfigBean.HighEcpmPositionConfigItem single = new HighEcpmPositionConfigBean.HighEcpmPositionConfigItem();
        single.setAdPoolId("single13");
        single.setAdPositionType(23);
        single.setAdConfig(new ArrayList<>(Arrays.asList(item(""))));   // no code id: no fill, and no retry (no minimum)
        try {
            flag.set(true);   // the batch's last item has ended; only the single load runs
            ReflectionHelpers.callInstanceMethod(preloader, "loadSingleItem",
                    ReflectionHelpers.ClassParameter.from(HighEcpmPositionConfigBean.HighEcpmPositionConfigItem.class, single));
            await(() -> !flag.get());
            assertFalse(flag.get());
        } finally {
            flag.set(false);
        }
    }

    /** A pool serves a position's source unless the global config lists it as untreated for that position type. */
    @Test
    public void poolsSkipUntreatedSourcesOfTheirPositionType() {
        ShowRecorder.getInstance();
        AdConfig2 global = new AdConfig2();
        AdConfig2.PoolConfig pool = new AdConfig2.PoolConfig();
        pool.adType = 3;
        pool.positionIdList = Arrays.asList("csj");
        global.poolConfigs = Arrays.asList(pool);
        MmkvProvider.getMmkv("").encode("", JSON.toJSONString(global));

        PositionConfigBean type3 = new PositionConfigBean();
        type3.setAdPositionType(3);
        PositionConfigBean type5 = new PositionConfigBean();
        type5.setAdPositionType(5);
        BottomAdPoolManager bottom = BottomAdPoolManager.getInstance();
        PositionPreloader high = PositionPreloader.getInstance();

        assertFalse(bottom.checkAdPosition("csj", type3));
        assertTrue(bottom.checkAdPosition("gdt", type3));
        assertTrue(bottom.checkAdPosition("csj", type5));
        assertTrue(bottom.checkAdPosition("csj", null));
        assertFalse(high.shouldLoadAd("csj", type3));
        assertTrue(high.shouldLoadAd("gdt", type3));
    }

    /**
     * The high-eCPM config's JSON answer, handed to the request after the transport failed it, is filled with its
     * pool ids, stored, and its pools are handed on.
     */
    @Test
    public void highEcpmAnswerIsFilledStoredAndHandedOn() throws Exception {
        RequestManager.getDefaultQueue(AdSdk.getApp()).addRequestEventListener(watcher);
        List<List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem>> got = new CopyOnWriteArrayList<>();
        try {
            PositionPreloader.getInstance().fetchConfigFromServer(new ResultCallback<List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem>>() {
                @Override
                public void onSuccess(List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> items) {
                    got.add(items);
                }

                @Override
                public void onFailure(String message) {
                }
            });
            await(() -> !finished.isEmpty());
        } finally {
            RequestManager.getDefaultQueue(AdSdk.getApp()).removeRequestEventListener(watcher);
        }
        int before = got.size();
        String pools = "{\"poolConfigs\":[{\"adPoolId\":\"pool13\",\"adPositionType\":3,"
                + "\"adConfig\":[{\"adId\":\"code13\"}]}],"
                + "\"bottomAdPoolConfigs\":[{\"adPoolId\":\"bottom13\",\"adPositionType\":5}]}";
        ((JsonApiRequest2.JsonStringRequest) finished.get(0)).deliverResponse("{\"\":" + pools + "}");
        await(() -> got.size() > before);

        HighEcpmPositionConfigBean.HighEcpmPositionConfigItem pool = got.get(before).get(0);
        assertEquals("pool13", pool.getVAdPosId());
        assertEquals("pool13", pool.getAdConfig().get(0).getAdPositionID());
        assertEquals(3, pool.getAdConfig().get(0).getAdPositionType());
        assertEquals("bottom13", AdConfigCache.loadHighEcpmConfig().bottomAdPoolConfigs.get(0).getVAdPosId());
        // a config fetched just now is fresh; none at all is stale (12 hours make a fetched one stale)
        assertFalse(PositionPreloader.getInstance().isConfigStale(AdConfigCache.loadHighEcpmConfig()));
        assertTrue(PositionPreloader.getInstance().isConfigStale(null));
    }

    /**
     * The preload answer (JSON, handed to the request after the transport failed it) loads its positions in
     * turn, as many at once as its queue size: each asks for its config; the position without a config fails and the
     * next one starts. When the list is done, the high-eCPM pools' load is scheduled.
     */
    @Test
    public void preloadAnswerLoadsItsPositionsInTurn() throws Exception {
        AdSdk.init(AdSdk.getApp(), AdSdk.getConfig());   // as after the privacy consent
        RequestManager.getDefaultQueue(AdSdk.getApp()).addRequestEventListener(watcher);
        try {
            AdPreloader2 preloader = AdPreloader2.getInstance();
            preloader.requestPreLoad(true);
            await(() -> !preloader.isRequesting());
            JsonApiRequest2.JsonStringRequest sent = (JsonApiRequest2.JsonStringRequest) finished.get(0);
            sent.deliverResponse("{\"\":{\"adLoadQueueSize\":1,\"positionList\":[{\"adPosId\":\"pre1\"},{\"adPosId\":\"pre2\"}]}}");
            assertEquals(Arrays.asList("pre1"), positionRequests());
            await(() -> positionRequests().size() > 1);
            assertEquals(Arrays.asList("pre1", "pre2"), positionRequests());
            await(() -> preloader.isScheduled());
            assertTrue(preloader.isScheduled());
        } finally {
            RequestManager.getDefaultQueue(AdSdk.getApp()).removeRequestEventListener(watcher);
            AdSdk.reset();
        }
    }

    /**
     * The preload answer (JSON, handed to the request after the transport failed it) loads {@code position} (its
     * config stored where the failed config request falls back to) through the Baidu stand-in into the positions'
     * cache; answers the cached loader.
     */
    private com.talratra.guang.adcore.ad.loader.AdLoader preload(String position, boolean enableCache) throws Exception {
        AdSdk.reset();
        AdSdk.init(AdSdk.getApp(), AdSlotConfig.newBuilder().setSourceId("app13").build());   // a network key
        PositionConfigBean config = new PositionConfigBean();
        config.setAdConfig(new ArrayList<>(Arrays.asList(item("bd_" + position))));
        config.setEnableCache(enableCache);
        AdConfigCache.savePositionConfig(position, config);
        RequestManager.getDefaultQueue(AdSdk.getApp()).addRequestEventListener(watcher);
        try {
            AdPreloader2 preloader = AdPreloader2.getInstance();
            preloader.requestPreLoad(true);
            await(() -> !preloader.isRequesting());
            ((JsonApiRequest2.JsonStringRequest) finished.get(0)).deliverResponse(
                    "{\"\":{\"adLoadQueueSize\":1,\"positionList\":[{\"adPosId\":\"" + position + "\"}]}}");
            await(() -> LoaderCache.getPositionCache().containsLoader(position));
            return LoaderCache.getPositionCache().peekLoader(position);
        } finally {
            RequestManager.getDefaultQueue(AdSdk.getApp()).removeRequestEventListener(watcher);
        }
    }

    private static void resetPlatforms() throws Exception {
        java.lang.reflect.Field platforms = AdPlatformManager.class.getDeclaredField("instance");
        platforms.setAccessible(true);
        platforms.set(null, null);
    }

    /** A preloaded position loads its ad through the network stand-in into the positions' cache. */
    @Test
    public void preloadFillsThePositionCacheThroughTheStandIn() throws Exception {
        resetPlatforms();
        try {
            com.talratra.guang.adcore.ad.loader.AdLoader preloaded = preload("pre13", false);
            assertTrue(preloaded instanceof RewardVideoAdLoader);
            assertTrue(preloaded.isLoaded());
        } finally {
            resetPlatforms();
            AdSdk.reset();
        }
    }

    /**
     * A screen's load of a preloaded position (its config enables the cache) takes the preloaded ad out of
     * the cache, without asking the network again, and shows it to the screen.
     */
    @Test
    public void loadOfPreloadedPositionShowsThePreloadedAd() throws Exception {
        resetPlatforms();
        try {
            com.talratra.guang.adcore.ad.loader.AdLoader preloaded = preload("pre13c", true);
            List<String> heard = new CopyOnWriteArrayList<>();
            AdWrapper wrapper = new AdWrapper(AdSdk.getApp(), new StringHolder("pre13c"), new AdParams(), new AdListener() {
                @Override public void onAdLoaded() { heard.add("loaded"); }
                @Override public void onAdFailed(String message) { heard.add("failed"); }
                @Override public void onAdShown() { heard.add("shown"); }
            });
            wrapper.startLoading();
            await(() -> !heard.isEmpty());
            assertSame(preloaded, wrapper.getActiveLoader());   // the stand-in's one ad, not a new load
            assertFalse(LoaderCache.getPositionCache().containsLoader("pre13c"));

            wrapper.showAd(Robolectric.buildActivity(android.app.Activity.class).create().get());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList("loaded", "shown"), heard);
        } finally {
            resetPlatforms();
            AdSdk.reset();
        }
    }

    /**
     * The high-eCPM config's bottom pool, handed to the pool manager as PositionPreloader hands it, fills
     * through the Baidu stand-in under its position type, and a full pool asks for no refill; a position of that
     * type whose own network answers no-fill takes the pooled ad in its chain's fallback: the caller hears it loaded,
     * then shown.
     */
    @Test
    public void bottomPoolFillsAndAPositionOfItsTypeShowsFromIt() throws Exception {
        resetPlatforms();
        BottomAdPoolManager bottom = BottomAdPoolManager.getInstance();
        // a pool load or retry of another test, cut off with its looper, leaves the pool busy: free it
        java.lang.reflect.Field active = BottomAdPoolManager.class.getDeclaredField("poolActive");
        active.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicBoolean) active.get(bottom)).set(false);
        java.lang.reflect.Field delayed = BottomAdPoolManager.class.getDeclaredField("isDelayed");
        delayed.setAccessible(true);
        delayed.set(bottom, false);
        try {
            AdSdk.reset();
            AdSdk.init(AdSdk.getApp(), AdSlotConfig.newBuilder().setSourceId("app13").build());
            BottomAdPoolConfig.SuccessPositionConfigItem pool = new BottomAdPoolConfig.SuccessPositionConfigItem();
            pool.setAdPoolId("bottom13");
            pool.setAdPositionType(7);
            pool.minCacheAdCount = 1;
            pool.setAdConfig(new ArrayList<>(Arrays.asList(item("bd_bottom13"))));
            HighEcpmPositionConfigBean config = new HighEcpmPositionConfigBean();
            config.bottomAdPoolConfigs = new ArrayList<>(Arrays.asList(pool));
            bottom.setHighEcpmConfig(config);   // as PositionPreloader hands on the high-eCPM config
            bottom.loadPool();
            await(() -> LoaderCache.getBottomPoolCache().peekLoader("7") != null);
            AdLoader pooled = LoaderCache.getBottomPoolCache().peekLoader("7");
            assertTrue(pooled instanceof RewardVideoAdLoader && pooled.isLoaded());
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse((Boolean) delayed.get(bottom));   // no refill scheduled

            PositionConfigBean own = new PositionConfigBean();
            own.setAdPositionType(7);
            own.setAdConfig(new ArrayList<>(Arrays.asList(item(""))));   // no code id: the stand-in answers no-fill
            AdConfigCache.savePositionConfig("pos13b", own);
            List<String> heard = new CopyOnWriteArrayList<>();
            AdWrapper wrapper = new AdWrapper(AdSdk.getApp(), new StringHolder("pos13b"), new AdParams(), new AdListener() {
                @Override public void onAdLoaded() { heard.add("loaded"); }
                @Override public void onAdFailed(String message) { heard.add("failed"); }
                @Override public void onAdShown() { heard.add("shown"); }
            });
            wrapper.startLoading();
            await(() -> !heard.isEmpty(), Duration.ofMillis(100));   // the level's timeout passes
            wrapper.showAd(Robolectric.buildActivity(android.app.Activity.class).create().get());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList("loaded", "shown"), heard);
            assertTrue(pooled.isShown());
        } finally {
            resetPlatforms();
            AdSdk.reset();
        }
    }

    /**
     * From the app's start: a high-eCPM pool (the stored config, as its failed config request falls back to)
     * loads its ad through the network stand-in; a position of the pool's type loads its own, lower-priced ad, and its
     * show takes the pool's ad instead.
     */
    @Test
    public void highEcpmPoolAdIsTakenByAPositionOfItsType() throws Exception {
        android.app.Activity activity = AdTypeRun.startApp();
        try {
            HighEcpmPositionConfigBean.HighEcpmPositionConfigItem pool = new HighEcpmPositionConfigBean.HighEcpmPositionConfigItem();
            pool.setAdPoolId("high13");
            pool.setAdPositionType(8);
            pool.minCacheCount = 1;
            pool.setAdConfig(new ArrayList<>(Arrays.asList(item("bd_high13", 30.0))));
            HighEcpmPositionConfigBean config = new HighEcpmPositionConfigBean();
            config.poolConfigs = new ArrayList<>(Arrays.asList(pool));
            AdConfigCache.saveHighEcpmConfig(config);
            PositionPreloader.getInstance().refreshPositions(1);   // reads the stored config at once
            MmkvProvider.getMmkv("").encode("", "");   // the bid records read the same hidden key
            AdTypeRun.await(() -> LoaderCache.getPreloadBidCache().getLoader3("8") != null);
            AdLoader pooled = LoaderCache.getPreloadBidCache().getLoader3("8");
            assertTrue(pooled instanceof RewardVideoAdLoader && pooled.isLoaded());

            PositionConfigBean own = new PositionConfigBean();
            own.setAdPositionType(8);
            own.setAdConfig(new ArrayList<>(Arrays.asList(item("bd_own13", 10.0))));
            AdConfigCache.savePositionConfig("pos13h", own);
            List<String> heard = new CopyOnWriteArrayList<>();
            AdWrapper wrapper = new AdWrapper(activity, new StringHolder("pos13h"), new AdParams(), new AdListener() {
                @Override public void onAdLoaded() { heard.add("loaded"); }
                @Override public void onAdFailed(String message) { heard.add("failed"); }
                @Override public void onAdShown() { heard.add("shown"); }
            });
            wrapper.startLoading();
            AdTypeRun.await(() -> !heard.isEmpty());
            AdLoader ownAd = wrapper.getActiveLoader();
            wrapper.showAd(activity);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList("loaded", "shown"), heard);
            assertTrue(pooled.isShown());
            assertFalse(ownAd.isShown());
        } finally {
            AdTypeRun.stopApp();
        }
    }

    private static PositionConfigBean.PositionConfigItem item(String codeId, double ecpm) {
        PositionConfigBean.PositionConfigItem item = item(codeId);
        item.setThirdEcpm(ecpm);
        return item;
    }

    private static PositionConfigBean.PositionConfigItem item(String codeId) {
        PositionConfigBean.PositionConfigItem item = new PositionConfigBean.PositionConfigItem();
        item.setAdId(codeId);
        item.setAdType(11);   // reward video
        item.setAdPlatform("");
        return item;
    }
}
