/*
 * AdLoaderFactory, given a Baidu item with ad type 10, must make a BaiduExpressInterstitialAd.
 * Calling show on it without a load must report only a show failure to the listener once the main
 * looper has run its posted work.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Interstitial and full-screen video ads. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {

    /** The Baidu factory makes the express interstitial for its ad type; shown before it loaded, it fails. */
    @Test
    public void interstitialShownBeforeLoadFails() {
        List<String> events = new ArrayList<>();
        PositionConfigBean.PositionConfigItem item = new PositionConfigBean.PositionConfigItem();
        item.setAdId("bd_901");
        item.setAdType(10);
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // The listener records only shown and show-failed, so any other callback leaves the list
        // unchanged.
        AdLoader loader = AdLoaderFactory.createAdLoader(activity, new AdSdkInitializer2(), item, new AdListener() {
            @Override public void onAdShown() { events.add("shown"); }
            @Override public void onAdShowFailed(ResultHolder r) { events.add("showFailed"); }
        }, new AdParams(), "pos_9");
        assertTrue(loader instanceof BaiduExpressInterstitialAd);
        loader.show(activity, 0);
        // Callbacks posted to the main looper run here, so the assertion sees them.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("showFailed"), events);
    }
}
