package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.android.volley.ExecutorDelivery;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.protobuf.Message;
import com.talratra.guang.base.net.proto.bean.NetProtobuf;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.data.pb.AdConfigProto;
import com.talratra.guang.adcore.ad.data.pb.GlobalConfigBeanPb;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Fetching ad config. The server address is hidden (""), so every request ends in its error path; the
 * response handling is checked through the mapper the request's own parse path calls.
 */
@RunWith(RobolectricTestRunner.class)
public class AdConfigFetchTest {

    private final List<Request<?>> queued = new CopyOnWriteArrayList<>();
    private final List<Request<?>> finished = new CopyOnWriteArrayList<>();
    private final RequestQueue.RequestEventListener watcher = (request, event) -> {
        if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) queued.add(request);
        if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) finished.add(request);
    };

    @Before
    public void watchQueue() {
        RequestManager.getDefaultQueue(AdSdk.getApp()).addRequestEventListener(watcher);
    }

    @After
    public void stopWatching() {
        RequestManager.getDefaultQueue(AdSdk.getApp()).removeRequestEventListener(watcher);
        MmkvProvider.getMmkv("").removeValueForKey("");   // the configs stored under the shared hidden key
    }

    /** The protobuf requests on the queue that expect an answer of the given message type. */
    private List<ProtobufRequest.ProtobufNetRequest<?>> sent(Message answerType) {
        List<ProtobufRequest.ProtobufNetRequest<?>> found = new ArrayList<>();
        try {
            java.lang.reflect.Field prototype = ProtobufRequest.ProtobufNetRequest.class.getDeclaredField("prototype");
            prototype.setAccessible(true);
            for (Request<?> r : queued) {
                if (r instanceof ProtobufRequest.ProtobufNetRequest && answerType.getClass().isInstance(prototype.get(r))) {
                    found.add((ProtobufRequest.ProtobufNetRequest<?>) r);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return found;
    }

    /** Once the transport has failed the request, hands it the server's answer (code 0, the message as data). */
    private void answer(ProtobufRequest.ProtobufNetRequest<?> request, Message data) throws InterruptedException {
        await(() -> finished.contains(request));
        byte[] wire = NetProtobuf.Response.newBuilder().setCode(0).setData(data.toByteString()).build().toByteArray();
        new ExecutorDelivery(new Handler(Looper.getMainLooper()))
                .postResponse(request, request.parseNetworkResponse(new NetworkResponse(wire)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static AdEventData request(String position, AtomicReference<Object> answer) {
        return AdEventData.newBuilder().withMessage(position).withLoader(new AdLoadListener3() {
            @Override
            public void onSuccess(PositionConfigBean config) {
                answer.set(config);
            }

            @Override
            public void onError(int code, String message) {
                answer.set(code);
            }
        }).build();
    }

    /** A position-config request reaches the transport, fails, and answers with the position's cached config. */
    @Test
    public void positionConfigRequestFallsBackToCachedConfig() throws Exception {
        PositionConfigBean cached = new PositionConfigBean();
        cached.setStgId("stg7");
        ArrayList<PositionConfigBean.PositionConfigItem> items = new ArrayList<>();
        PositionConfigBean.PositionConfigItem item = new PositionConfigBean.PositionConfigItem();
        item.setAdId("code1");
        items.add(item);
        cached.setAdConfig(items);
        AdConfigCache.savePositionConfig("pos15", cached);

        AtomicReference<Object> answer = new AtomicReference<>();
        AdConfigManager2.getInstance(AdSdk.getApp()).requestPositionConfig(request("pos15", answer));
        await(() -> answer.get() != null);

        PositionConfigBean got = (PositionConfigBean) answer.get();
        assertTrue(got.isLocalCacheConfig());
        assertEquals("stg7", got.getStgId());
        assertEquals("pos15", got.getAdConfig().get(0).getAdPositionID());
        assertNotNull(got.getUseLocalStgReason());
    }

    /** Without a cached config the request's error reaches the caller's listener. */
    @Test
    public void positionConfigRequestWithoutCacheReportsError() throws Exception {
        AtomicReference<Object> answer = new AtomicReference<>();
        AdConfigManager2.getInstance(AdSdk.getApp()).requestPositionConfig(request("posNoCache", answer));
        await(() -> answer.get() != null);
        assertTrue(answer.get() instanceof Integer);
    }

    /** The global config request fails and the manager falls back to the stored global config (its sampling rules). */
    @Test
    public void globalConfigFailureAppliesStoredConfig() throws Exception {
        ShowRecorder.getInstance();   // reads its count from the same ("") key before the test stores text there
        AdConfig2 stored = new AdConfig2();
        stored.uploadRate = 0;
        stored.uploadMissPositionList = new ArrayList<>();
        stored.uploadMissPositionList.add("always");
        MmkvProvider.getMmkv("").encode("", com.alibaba.fastjson.JSON.toJSONString(stored));

        AdConfigManager manager = AdConfigManager.getInstance();
        manager.sampleRate = 100;
        manager.requestConfigFromServer();
        await(() -> manager.sampleRate == 0);

        assertEquals(0, manager.sampleRate);
        assertFalse(manager.shouldLoadAd("other"));
        assertTrue(manager.shouldLoadAd("always"));
    }

    /** The strategy request fails: its callback hears the failure and callbacks waiting for the first answer get false. */
    @Test
    public void strategyFailureReachesWaitingCallbacks() throws Exception {
        ApiStrategyManager strategies = ApiStrategyManager.getInstance();
        AtomicReference<Object> failure = new AtomicReference<>();
        AtomicReference<Boolean> ready = new AtomicReference<>();
        strategies.addReadyCallback(ready::set);
        strategies.fetchStrategy(new ResultCallback<ReportData>() {
            @Override
            public void onSuccess(ReportData data) {
                failure.set("unexpected success");
            }

            @Override
            public void onFailure(String message) {
                failure.set(String.valueOf(message));
            }
        });
        await(() -> failure.get() != null && ready.get() != null);

        assertTrue(strategies.isLoaded());
        assertEquals(Boolean.FALSE, ready.get());
    }

    /** A strategy section that the stored config lacks is handed back once, with the batches it came with. */
    @Test
    public void strategySectionMissingFromTheStoredConfigIsHandedBackOnce() {
        ReportData.Section missing = new ReportData.Section();
        missing.setPath("ab-missing");
        missing.setBatches(new ArrayList<>(List.of(new ReportData.Batch())));
        ArrayList<ReportData.Section> sections = new ArrayList<>();
        sections.add(missing);
        AtomicReference<List<ReportData.Section>> delivered = new AtomicReference<>();
        AdStrategyCache.getInstance().resolveItems(sections, delivered::set);
        assertEquals(List.of(missing), delivered.get());
    }

    /** The global config's protobuf answer is mapped: rates, position types with their defaults, pools. */
    @Test
    public void globalConfigResponseIsMapped() {
        GlobalConfigBeanPb.Resp resp = GlobalConfigBeanPb.Resp.newBuilder()
                .setUploadRate(30)
                .addPositionAdTypeConfigs(GlobalConfigBeanPb.PositionAdTypeConfig.newBuilder()
                        .setAdType("4").setOverTime(3000))
                .addHighPoolConfigList(GlobalConfigBeanPb.PoolConfig.newBuilder()
                        .setAdType(2).setPoolId("pool").addPositionId("p1"))
                .build();
        AdConfig2 config = AdConfigMapper.convertGlobalConfig(resp);

        assertEquals(Integer.valueOf(30), config.uploadRate);
        AdConfig2.AdSlotConfig slot = config.positionAdTypes.get(0);
        assertEquals(4, slot.adType);
        assertEquals(AdConfig2.AdSlotConfig.DEFAULT_EXPIRE_TIME, slot.expireTime);
        assertEquals(3000, slot.overTime);
        assertEquals(2, config.poolConfigs.get(0).getAdPositionType());
        assertTrue(config.poolConfigs.get(0).getUntreatedSourceList().contains("p1"));
        assertNull(AdConfigMapper.convertGlobalConfig(null));
    }

    /** A position's protobuf answer is mapped to its waterfall items; the fill target is at least one. */
    @Test
    public void positionConfigResponseIsMapped() {
        AdConfigProto.AdConfigResp resp = AdConfigProto.AdConfigResp.newBuilder()
                .addConfigs(AdConfigProto.AdConfigResp.AdRuleConfig.newBuilder()
                        .setAdId("code1").setAdPlatform("csj").setEcpm(12.5))
                .setStgId("stg1")
                .setAdPositionType(3)
                .build();
        PositionConfigBean config = AdConfigMapper.convertAdConfig(resp);

        assertFalse(config.isEmpty());
        assertEquals("code1", config.getAdConfig().get(0).getAdId());
        assertEquals("csj", config.getAdConfig().get(0).getAdPlatform());
        assertEquals("stg1", config.getStgId());
        assertEquals(3, config.getAdPositionType());
        assertEquals(1, config.getFillAdTargetNum());
        assertNull(config.getModuleId());
    }

    /** A position's protobuf answer goes through the request's parse path, is stored, and the position reads it. */
    @Test
    public void positionConfigAnswerIsStoredAndReadByThePosition() throws Exception {
        AtomicReference<Object> answer = new AtomicReference<>();
        AdConfigManager2.getInstance(AdSdk.getApp()).requestPositionConfig(request("pos7", answer));
        await(() -> answer.get() != null);   // the transport fails first: no cached config, an error code
        assertTrue(answer.get() instanceof Integer);

        answer(sent(AdConfigProto.AdConfigResp.getDefaultInstance()).get(0), AdConfigProto.AdConfigResp.newBuilder()
                .addConfigs(AdConfigProto.AdConfigResp.AdRuleConfig.newBuilder().setAdId("code7").setEcpm(9))
                .setStgId("stg7").setBidShowTargetEcpm(30).build());

        PositionConfigBean got = (PositionConfigBean) answer.get();
        assertFalse(got.isLocalCacheConfig());
        assertEquals("pos7", got.getAdConfig().get(0).getAdPositionID());
        assertEquals("stg7", AdConfigCache.loadPositionConfig("pos7").getStgId());
        AdPositionManager position = new AdPositionManager(AdSdk.getApp(), new StringHolder("pos7"), new AdParams(), null);
        assertEquals(Double.valueOf(30), position.getMaxPrice());
        assertTrue(position.isDirect());
    }

    /** The global protobuf answer sets the sampling; twelve hours after it the next sampling asks the server again. */
    @Test
    public void globalConfigAnswerSetsSamplingAndIsRefreshedAfterTwelveHours() throws Exception {
        AdConfigManager manager = AdConfigManager.getInstance();
        manager.requestConfigFromServer();
        GlobalConfigBeanPb.Resp resp = GlobalConfigBeanPb.Resp.newBuilder().setUploadRate(100)
                .addPositionAdTypeConfigs(GlobalConfigBeanPb.PositionAdTypeConfig.newBuilder().setAdType("9").setOverTime(4000))
                .build();
        answer(sent(resp).get(0), resp);

        assertEquals(100, manager.sampleRate);
        assertEquals(4000, manager.getPositionConfig(9).overTime);
        assertTrue(manager.shouldLoadAd("any"));
        assertEquals(1, sent(resp).size());

        ShadowSystemClock.advanceBy(Duration.ofHours(12).plusMinutes(1));
        manager.shouldLoadAd("any");
        assertEquals(2, sent(resp).size());
        answer(sent(resp).get(1), resp.toBuilder().setUploadRate(0).build());
        assertFalse(manager.shouldLoadAd("any"));
    }

    /** The product-id map and the strategy file and JSON requests reach the transport and end in their error paths. */
    @Test
    public void otherConfigRequestsEndInTheirErrorPaths() throws Exception {
        List<String> failed = new CopyOnWriteArrayList<>();
        AdConfigManager2.getInstance(AdSdk.getApp()).loadAdProdIdMap(new ResultCallback<List<com.talratra.guang.adcore.ad.loader.config.AdProdID2PosAdIDBean>>() {
            @Override public void onSuccess(List<com.talratra.guang.adcore.ad.loader.config.AdProdID2PosAdIDBean> beans) { failed.add("unexpected"); }
            @Override public void onFailure(String message) { failed.add("map"); }
        });
        ApiStrategyManager.getInstance().loadFromFile(s -> failed.add("unexpected"), e -> failed.add("file"));
        ApiStrategyManager.getInstance().loadFromNetwork(s -> failed.add("unexpected"), e -> failed.add("json"));
        await(() -> failed.size() >= 3);
        assertEquals(3, failed.size());
        assertTrue(failed.containsAll(List.of("map", "file", "json")));
    }

    /**
     * A stored global config is used without a request only within 30 minutes of its time stamp; the stamp's key is
     * hidden and shared with the config (""), so here the stored config has no stamp and the server is asked.
     */
    @Test
    public void storedGlobalConfigWithoutFreshStampIsFetchedAgain() throws Exception {
        ShowRecorder.getInstance();
        MmkvProvider.getMmkv("").encode("", com.alibaba.fastjson.JSON.toJSONString(new AdConfig2()));
        int before = sent(GlobalConfigBeanPb.Resp.getDefaultInstance()).size();
        AdConfigManager.getInstance().refreshConfig();
        await(() -> sent(GlobalConfigBeanPb.Resp.getDefaultInstance()).size() > before);
        assertEquals(before + 1, sent(GlobalConfigBeanPb.Resp.getDefaultInstance()).size());
    }
}
