package unnamed;

/**
 * Load listener of a preload / pool request: a plain {@link AdListener2} that subclasses extend
 * (BottomAdPoolManager calls super.onAdLoaded()).
 */
public class AdLoadListener2 implements AdListener {

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdFailed(String message) {
    }
}
