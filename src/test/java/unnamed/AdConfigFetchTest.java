package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.data.pb.AdConfigProto;
import com.talratra.guang.adcore.ad.data.pb.GlobalConfigBeanPb;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 15: fetching ad config. The server address is hidden (""), so every request ends in its error path; the
 * response handling is checked through the mapper the request's own parse path calls.
 */
@RunWith(RobolectricTestRunner.class)
public class AdConfigFetchTest {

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

    /** Job 15: a position-config request reaches the transport, fails, and answers with the position's cached config. */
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
}
