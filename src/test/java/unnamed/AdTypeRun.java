package unnamed;

import android.app.Activity;
import android.widget.FrameLayout;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import org.robolectric.shadows.ShadowLooper;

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
}
