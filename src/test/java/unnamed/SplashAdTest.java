package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.basis.componentprovider.syh.bean.AInfoAdSourceType;
import com.syvetor.main.service.AdServiceImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The splash ad with a backup and a timeout (FallbackAdManager, SplashTimeoutConfig). */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    private final List<String> events = new ArrayList<>();
    private final IAdService appService = ComponentManager.Companion.getInstance().getAdService();

    /** An ad of a position that answers its load on the main looper after a delay: loaded at its price, or failed. */
    private static class AnsweringAd extends AdComponent {
        final Double price;
        final long delayMs;
        boolean shown;

        AnsweringAd(AdContainerHolder holder, Double price, long delayMs) {
            super(holder);
            this.price = price;
            this.delayMs = delayMs;
        }

        @Override public void load() {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (price != null) holder.getListener().onAdLoaded();
                else holder.getListener().onAdFailed("no fill");
            }, delayMs);
        }

        @Override public void show() { shown = true; }

        @Override public AdInfo2 getAdInfo() {
            AdInfo2 info = new AdInfo2();
            info.setEcpm(price != null ? price : 0);
            return info;
        }

        @Override public void attach(Activity activity, AdContainerHolder holder) { }
    }

    private final Map<String, AnsweringAd> ads = new HashMap<>();

    /** The app's ad service, with the positions' ads answering as given (null price: no fill). */
    private void positions(long delayMs, String a, Double priceA, String b, Double priceB) {
        ComponentManager.Companion.getInstance().setAdService(new AdServiceImpl() {
            @Override public AdComponent createAdComponent(AdContainerHolder holder) {
                AnsweringAd ad = new AnsweringAd(holder, holder.getAdId().equals(a) ? priceA : priceB, delayMs);
                ads.put(holder.getAdId(), ad);
                return ad;
            }
        });
    }

    @After
    public void restoreService() {
        ComponentManager.Companion.getInstance().setAdService(appService);
    }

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

    private FallbackAdManager load(String a, String b) {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        FallbackAdManager m = manager();
        m.startTimers();
        m.loadAds(activity, a, b, new FrameLayout(activity));
        ShadowLooper.idleMainLooper();
        return m;
    }

    /** Splash and backup both load; the one with the higher price is shown, whichever it is. */
    @Test
    public void higherPricedOfSplashAndBackupIsShown() {
        positions(0, "splash", 10.0, "backup", 20.0);
        FallbackAdManager m = load("splash", "backup");
        assertEquals(List.of("loaded"), events);
        m.showAd(Robolectric.buildActivity(Activity.class).create().get());
        assertSame(ads.get("backup"), m.getSelectedAd());
        assertTrue(ads.get("backup").shown);
        assertFalse(ads.get("splash").shown);

        positions(0, "splash", 30.0, "backup", 20.0);
        m = load("splash", "backup");
        m.showAd(Robolectric.buildActivity(Activity.class).create().get());
        assertSame(ads.get("splash"), m.getSelectedAd());
    }

    /** The backup ad shown on time stays on screen: the show timeout set at its show closes no ad once it is shown. */
    @Test
    public void shownBackupIsNotClosedByTheShowTimeout() {
        List<String> closes = new ArrayList<>();
        ComponentManager.Companion.getInstance().setAdService(new AdServiceImpl() {
            @Override public AdComponent createAdComponent(AdContainerHolder holder) {
                return new AnsweringAd(holder, holder.getAdId().equals("backup") ? 20.0 : 10.0, 0) {
                    @Override public void show() {   // shown once on screen, as a network reports it
                        new Handler(Looper.getMainLooper()).post(() -> holder.getListener().onAdShown());
                    }
                    @Override public void close() { closes.add(holder.getAdId()); }
                    @Override public AdInfo2 getAdInfo() {
                        AdInfo2 info = super.getAdInfo();
                        info.setSourceType(AInfoAdSourceType.SPLASH);
                        return info;
                    }
                };
            }
        });
        AdConfigStore.getInstance().setRetryCount(5);   // the show timeout, in seconds
        try {
            FallbackAdManager m = load("splash", "backup");
            m.showAd(Robolectric.buildActivity(Activity.class).create().get());
            assertEquals("backup", m.getSelectedAd().getHolder().getAdId());
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            assertEquals(List.of(), closes);
        } finally {
            AdConfigStore.getInstance().setRetryCount(-1);
        }
    }

    /** The backup ad chosen for its price but failing to show tells the caller its show failed. */
    @Test
    public void backupFailingToShowReportsShowFailed() {
        ComponentManager.Companion.getInstance().setAdService(new AdServiceImpl() {
            @Override public AdComponent createAdComponent(AdContainerHolder holder) {
                return new AnsweringAd(holder, holder.getAdId().equals("backup") ? 20.0 : 10.0, 0) {
                    @Override public void show() { holder.getListener().onAdShowFailed(new ItemInfo()); }
                };
            }
        });
        FallbackAdManager m = load("splash", "backup");
        m.showAd(Robolectric.buildActivity(Activity.class).create().get());
        assertEquals("backup", m.getSelectedAd().getHolder().getAdId());
        assertEquals(List.of("loaded", "showFailed"), events);
    }

    /**
     * From the app's start: the app's ad service loads the splash and its backup (positions of the ad core)
     * through the network stand-in; the shown splash reports its show and close to the caller.
     */
    @Test
    public void splashAndBackupFromTheStartShowAndReport() throws Exception {
        Activity activity = AdTypeRun.startApp();
        try {
            AdTypeRun.storePosition("splash7", 2);
            AdTypeRun.storePosition("backup7", 2);
            FallbackAdManager m = manager();
            m.startTimers();
            m.loadAds(activity, "splash7", "backup7", new FrameLayout(activity));
            AdTypeRun.await(() -> !events.isEmpty());
            assertEquals(List.of("loaded"), events);

            m.showAd(activity);
            ShadowLooper.idleMainLooper();
            assertEquals(List.of("loaded", "dismissed", "closed"), events);
        } finally {
            AdTypeRun.stopApp();
        }
    }

    /** A splash timeout of 0 leaves the backup no wait: loaded after the splash failed, it is reported, not a timeout. */
    @Test
    public void backupLoadedAfterSplashFailedIsReportedWithZeroTimeout() {
        positions(0, "splash", null, "backup", 20.0);
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        FallbackAdManager m = manager();
        ReflectionHelpers.setField(m, "cachedTimeout", 0);   // the user's group has a timeout of 0 seconds
        m.startTimers();
        m.loadAds(activity, "splash", "backup", new FrameLayout(activity));
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(List.of("loaded"), events);
    }

    /** Neither ad answers in time: the load timer ends in the caller's timeout path, and a late answer adds nothing. */
    @Test
    public void timeoutWhenNeitherAnswersInTime() {
        positions(20000, "splash", 10.0, "backup", 20.0);
        load("splash", "backup");
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(List.of("timeout"), events);
    }

    /** Splash and backup both fail: the caller hears it once, and no timeout follows. */
    @Test
    public void bothFailingReportsAllFailedOnce() {
        positions(0, "splash", null, "backup", null);
        load("splash", "backup");
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(List.of("allFailed"), events);
    }

    /** Without a timeout configured for the user's group, the splash uses no extra timeout (-2). */
    @Test
    public void noConfiguredTimeoutMeansNone() {
        assertFalse(SplashTimeoutConfig.getInstance().hasTimeout());
        assertEquals(-2, new FallbackAdManager().getTimeout());
    }
}
