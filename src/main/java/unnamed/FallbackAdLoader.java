/*
 * An ad slot in a loader chain. Its isActive keeps the slot usable by replacing a stale real
 * loader with the neighbouring fallback, and otherwise defers to the parent slot. Showing goes
 * through AdShowController2, and isReady always returns false.
 */
package unnamed;

import android.app.Activity;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

public class FallbackAdLoader extends AdLoaderBase {

    public FallbackAdLoader(Session session, PositionConfigBean realConfig) {
        super(session, realConfig);

        slotLogTag = StringDecoder.decode(new byte[]{}, new byte[]{}) + adType + StringDecoder.decode(new byte[]{}, new byte[]{}) + session.getTitle() + StringDecoder.decode(new byte[]{}, new byte[]{}) + level + StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public void showAd(Activity activity, int viewId) {
        AdShowController2.showAd(this, activity, viewId);
    }

    @Override
    public boolean isActive() {
        AdLoader realLoader = findAvailableAd(true);
        if (realLoader != null) {
            // A loader counts as stale when it has been shown, failed or cached, and has also
            // expired, either by its own flag or by CachedAd's age check.
            if ((realLoader.isShown() || realLoader.isFailed() || realLoader.isCached())
                    && (realLoader.isExpired() || CachedAd.isExpired(realLoader))) {
                AdLoader nextLoader = fetchLoader(realLoader.isCached(), true);
                if (nextLoader != null) {
                    AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + nextLoader.getDescription(),
                            hasHead);
                    debugLog.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    detachLoader(realLoader, false);
                    insertLoader(nextLoader);
                    // The recursion re-checks the newly inserted loader. It ends once a loader is
                    // fresh or no replacement is left.
                    return isActive();
                } else {
                    return false;
                }
            } else {
                return true;
            }
        }

        /*
         * 如果有真广告(realLoader)，则只须考虑realLoader;
         * 如果realLoader失效但相邻的fallBack(nextLoader)有效，则直接相邻fallback加入chain.
         */
        return (parent != null) && parent.isActive();
    }

    @Override
    public boolean isReady() {
        return false;
    }
}
