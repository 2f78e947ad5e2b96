package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Job 7: the splash ad with a backup and a timeout (FallbackAdManager, SplashTimeoutConfig). */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    private final List<String> events = new ArrayList<>();

    private FallbackAdManager manager() {
        FallbackAdManager m = new FallbackAdManager();
        m.setAdCallback(new FallbackAdManager.AdCallback() {
            @Override public void onAdLoaded() { events.add("loaded"); }
            @Override public void onAdDismissed(boolean isHot) { events.add("dismissed"); }
            @Override public void onAllAdsFailed() { events.add("allFailed"); }
            @Override public void onAdTimeout() { events.add("timeout"); }
            @Override public void onAdClosed() { events.add("closed"); }
            @Override public void onAdShowFailed() { events.add("showFailed"); }
        });
        return m;
    }

    /** The load timer runs out before any splash answered: the caller's timeout path. */
    @Test
    public void timerEndsInTimeoutWhenNoSplashAnswered() {
        FallbackAdManager m = manager();
        m.startTimers();
        ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(List.of("timeout"), events);
    }

    /** Without a timeout configured for the user's group, the splash uses no extra timeout (-2). */
    @Test
    public void noConfiguredTimeoutMeansNone() {
        assertFalse(SplashTimeoutConfig.getInstance().hasTimeout());
        assertEquals(-2, new FallbackAdManager().getTimeout());
    }
}
