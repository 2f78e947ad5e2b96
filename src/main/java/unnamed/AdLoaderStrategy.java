/*
 * Manages one ad slot on top of AbstractAdController. The constructor builds a log prefix from the
 * slot's ad type, session title and level, plus a tag chosen by build mode. Loaders that fail
 * isValid are logged and dropped before the base list sees them. A ready loader is cached under
 * the session key; when an observer is attached it is also detached and inserted again, and the
 * base readiness handling runs last. showAd does nothing, and tryFetchCached and isActive return
 * false.
 */
package unnamed;

import android.app.Activity;

import com.talratra.guang.adcore.ad.loader.AdLoader;

public class AdLoaderStrategy extends AbstractAdController {
    public AdLoaderStrategy(Session session) {
        super(session);
        // testTag keeps this default unless the fourth build mode branch replaces it.
        String testTag = StringDecoder.decode(new byte[]{}, new byte[]{});
        String betaTag;
        // The build-mode checks run in order, so the first match picks betaTag. If none matches,
        // betaTag is empty and testTag keeps its default.
        if (AdConfig3.isFirstBuildMode()) {
            betaTag = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        else if (AdConfig3.isSecondBuildMode()) {
            betaTag = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        else if (AdConfig3.isThirdBuildMode()) {
            betaTag = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        else if (AdConfig3.isFourthBuildMode()) {
            betaTag = StringDecoder.decode(new byte[]{}, new byte[]{});
            testTag = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        else {
            betaTag = "";
        }
        // Runs after super(session), so this.adType and this.level are read after the base
        // constructor has finished. The prefix is reused in every log line this class writes.
        super.slotLogTag = testTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.adType + StringDecoder.decode(new byte[]{}, new byte[]{}) + session.getTitle() + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.level + StringDecoder.decode(new byte[]{}, new byte[]{}) + betaTag + StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public void appendLoader(AdLoader adLoader) {
        // Invalid loaders are only logged here and never reach super.appendLoader.
        if (!adLoader.isValid()) {
            AdLogger.logInfo(super.logTag, super.slotLogTag + adLoader + StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        super.appendLoader(adLoader);
    }

    @Override
    public void onAdReady(AdLoader adLoader) {
        AdLogger.logInfoToFile(super.logTag, super.slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}), super.hasHead);
        // With no observer the loader is only cached. With one, the steps run in a fixed order:
        // detach (passing false), cache, then insert the same loader again.
        if (super.adObservable == null) {
            this.cacheLoader(this.sessionKey, adLoader);
        }
        else {
            super.debugLog.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.detachLoader(adLoader, false);
            this.cacheLoader(this.sessionKey, adLoader);
            this.insertLoader(adLoader);
        }
        // The base handling runs last in both branches, after the loader is cached.
        super.onAdReady(adLoader);
    }

    @Override
    public void showAd(Activity activity, int animState) {
    }

    @Override
    public boolean tryFetchCached(AdLoader adLoader) {
        return false;
    }

    @Override
    public boolean isActive() {
        return false;
    }
}
