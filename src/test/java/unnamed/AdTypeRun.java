package unnamed;

import android.app.Activity;
import android.widget.FrameLayout;

import com.syvetor.main.MainActivity;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Test helper: a config item, a listener that records the caller's events, and one load+show of a loader. */
final class AdTypeRun {
    final List<String> events = new ArrayList<>();
    final AdParams params = new AdParams();
    final Activity activity;

    AdTypeRun(Activity activity) {
        this.activity = activity;
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        params.setContainer(container);
        // the caller's native-ad template: the SDK's splash style render (it closes itself after a 3 s countdown)
        params.setTemplate((style, context, parent, ad) -> new SplashAdStyle1(context, parent));
    }

    static PositionConfigBean.PositionConfigItem item(String adId, int adType) {
        PositionConfigBean.PositionConfigItem item = new PositionConfigBean.PositionConfigItem();
        item.setAdId(adId);
        item.setAdType(adType);
        return item;
    }

    AdListener listener() {
        return new AdListener() {
            @Override public void onAdShown() { events.add("shown"); }
            @Override public void onAdClicked() { events.add("clicked"); }
            @Override public void onAdClosed() { events.add("closed"); }
            @Override public void onReward() { events.add("reward"); }
            @Override public void onVideoComplete() { events.add("complete"); }
            @Override public void onAdShowFailed() { events.add("showFailed"); }
            @Override public void onAdShowFailed(ResultHolder r) { events.add("showFailed"); }
        };
    }

    /** Waits for the stand-in's load answer, then shows: the loader's state, then the caller's events. */
    List<String> show(AdLoader loader) {
        ShadowLooper.idleMainLooper();
        events.add(0, loader.isLoaded() ? "loaded" : "failed");
        if (loader.isLoaded()) {
            loader.show(activity, 0);
            ShadowLooper.idleMainLooper();
        }
        return events;
    }

    /**
     * The app's start as MainActivityStartTest runs it (its statics reset, as in a new process): the launcher screen,
     * Agree tapped. The app's own network keys are hidden, so the SDK is then set up with a key of the test's own; the
     * ad reports are kept out of the stat store (its SQL is hidden) until {@link #stopApp()}.
     */
    static MainActivity startApp() throws Exception {
        setStatic(AppLauncher.class, "initialized", false);
        setStatic(ActivityLifecycleTracker.class, "currentActivity", null);
        AdSdk.reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getSplash().getAgreeButton().performClick();
        ShadowLooper.idleMainLooper();
        setStatic(AdPlatformManager.class, "instance", null);
        AdSdk.reset();
        AdSdk.init(activity.getApplication(), AdSlotConfig.newBuilder().setSourceId("app_key").build());
        EventDispatcher.getInstance(AdSdk.getApp()).setFilter((name, data) -> true);
        MmkvProvider.getMmkv("").encode("", "");   // what other tests left under the shared hidden key
        return activity;
    }

    static void stopApp() throws Exception {
        EventDispatcher.getInstance(AdSdk.getApp()).setFilter(null);
        setStatic(AdPlatformManager.class, "instance", null);
        AdSdk.reset();
    }

    /** Stores a position's config where its config request falls back to: one item of the network the key started. */
    static void storePosition(String positionId, int adType) {
        PositionConfigBean.PositionConfigItem item = item("code_" + positionId, adType);
        item.setAdPlatform("");
        PositionConfigBean config = new PositionConfigBean();
        config.setAdConfig(new ArrayList<>(List.of(item)));
        AdConfigCache.savePositionConfig(positionId, config);
    }

    /** Runs the main looper, 100 ms of its clock a turn, until {@code done} or 15 s (config requests run on Volley's threads). */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
