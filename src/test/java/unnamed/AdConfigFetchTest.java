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
 * Job 15: fetching ad config. The server address is hidden (""), so the answers are checked through the mapper that
 * the requests' own parse paths call (ConfigApi, AdConfigApiClient).
 */
@RunWith(RobolectricTestRunner.class)
public class AdConfigFetchTest {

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
