/*
 * Each GDT ad type is run through AdLoaderCreator, loaded, then shown, and the loader's class name
 * plus the callback events it produced are checked against a table. AdTypeRun supplies the
 * listener, the params and the recorded events. A second test gives a banner a null ad id and
 * expects its load to end in a single "failed" event.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** GDT: the GDT factory (AdLoaderCreator) makes the loader of each ad type; it loads through the stand-in and shows. */
@RunWith(RobolectricTestRunner.class)
public class GdtAdTest {

    @Test
    public void eachAdTypeLoadsAndShowsItsEvents() {
        // setup() takes the activity through create, start and resume, so each loader gets a
        // running activity to load into and show on.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<Integer, String> expected = new LinkedHashMap<>();
        // Each value is the loader's simple class name, a space, then the List text of the event
        // names that run.show returned.
        expected.put(3, "NativeAdLoader [loaded, shown, closed]");
        expected.put(7, "LoadableNativeAd [loaded, shown, closed]");
        expected.put(8, "SplashAdWrapper2 [loaded, shown, clicked, closed]");
        expected.put(9, "InterstitialAdAdapter [loaded, shown, clicked, closed]");
        expected.put(10, "BannerAdAdapter [loaded, shown]");
        expected.put(11, "GdtNativeAdWrapper [loaded, shown, closed]");
        expected.put(12, "GdtInterstitialAd2 [loaded, shown, complete, clicked, closed]");
        expected.put(22, "SplashAdLoader [loaded, shown, clicked, closed]");
        expected.put(23, "GdtInterstitialAd [loaded, shown, complete, clicked, closed]");
        Map<Integer, String> actual = new LinkedHashMap<>();
        for (int adType : expected.keySet()) {
            // A fresh AdTypeRun for each type keeps one type's events out of the next type's list.
            AdTypeRun run = new AdTypeRun(activity);
            // The ad id is built from the type, so type 8 asks for "gdt_8" and type 23 asks for
            // "gdt_23".
            AdLoader loader = new AdLoaderCreator().createLoader(activity, new GdtSdkInitializer(),
                    AdTypeRun.item("gdt_" + adType, adType), run.listener(), run.params, "pos_gdt");
            loader.load();
            // For type 10 this records "BannerAdAdapter [loaded, shown]", matching the table.
            actual.put(adType, loader.getClass().getSimpleName() + " " + run.show(loader));
        }
        // One assertion over the whole map, so a mismatch shows every type's result at once.
        assertEquals(expected, actual);
    }

    /** A banner whose request has no placement id: the stand-in answers no-fill and the load fails. */
    @Test
    public void bannerWithoutPlacementIdFails() {
        AdTypeRun run = new AdTypeRun(Robolectric.buildActivity(Activity.class).setup().get());
        AdLoader loader = new AdLoaderCreator().createLoader(run.activity, new GdtSdkInitializer(),
                AdTypeRun.item(null, 10), run.listener(), run.params, "pos_gdt");
        loader.load();
        // "failed" is the only event, so showing after the failed load must add nothing.
        assertEquals(List.of("failed"), run.show(loader));
    }
}
