package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.talratra.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 13: preload, bottom ad pool, high-eCPM pools. The config server's address is hidden (""), so the config
 * requests end in their error paths. The MMKV store and keys are hidden too, so the stored configs share one key.
 */
@RunWith(RobolectricTestRunner.class)
public class AdPreloadPoolTest {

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
}
