/*
 * Adapts a loader slot that accepts only valid loaders, never serves from cache, reports itself
 * ready but not active, and shows nothing. When a loader becomes ready it is cached under the
 * session key, and if the chain already has a head it is detached first and re-inserted after
 * caching. The base class then handles the ready event.
 */
package unnamed;

import android.app.Activity;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

public class AdSourceAdapter extends AdLoaderBase {

    public AdSourceAdapter(Session session, PositionConfigBean config) {
        super(session, config);
        // adType, the session title and level are read after super returns and joined with decoded
        // separators; the result prefixes every log line this class writes.
        slotLogTag = StringDecoder.decode(new byte[]{},
                new byte[]{}) + adType + StringDecoder.decode(new byte[]{},
                new byte[]{}) + session.getTitle() + StringDecoder.decode(new byte[]{},
                new byte[]{}) + level + StringDecoder.decode(new byte[]{},
                new byte[]{});
    }

    @Override
    public void appendLoader(AdLoader loader) {
        // An invalid loader is logged with its toString and dropped, so it never reaches the base
        // chain.
        if (!loader.isValid()) {
            AdLogger.logInfo(logTag, slotLogTag + loader + StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            return;
        }
        super.appendLoader(loader);
    }

    @Override
    public boolean tryFetchCached(AdLoader loader) {
        // No cached ad is ever offered for a loader in this slot.
        return false;
    }

    @Override
    public void onAdReady(AdLoader loader) {
        AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{},
                new byte[]{}), hasHead);
        // With no head, caching alone is enough; otherwise a debug note is added and the loader is
        // detached before being cached and inserted again, and in both cases caching happens
        // before super.onAdReady runs.
        if (head == null) {
            cacheLoader(sessionKey, loader);
        } else {
            debugLog.append(StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            detachLoader(loader, false);
            cacheLoader(sessionKey, loader);
            insertLoader(loader);
        }
        super.onAdReady(loader);
    }

    @Override
    public boolean isReady() {
        // Fixed answers regardless of loader state: always ready, never active, and showAd draws
        // nothing.
        return true;
    }

    @Override
    public void showAd(Activity activity, int position) {

    }

    @Override
    public boolean isActive() {
        return false;
    }
}
