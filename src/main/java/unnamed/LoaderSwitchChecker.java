package unnamed;

import com.talratra.guang.adcore.ad.loader.AdLoader;

/**
 * Decides whether a loader that asks to be swapped for a cached ad may skip the price comparison:
 * a loader that is already shown (its ad is on screen) or has no price of its own is not compared.
 */
public final class LoaderSwitchChecker {

    private LoaderSwitchChecker() {
    }

    public static boolean shouldSkipEcpmCheck(AdLoader invoker) {
        return invoker.isShown() || invoker.getEcpm() <= 0d;
    }
}
