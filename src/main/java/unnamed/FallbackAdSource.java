/*
 * Acts as a last-resort ad source: it never serves from cache, always reports ready, never reports
 * active, and its showAd does nothing. Invalid loaders are logged and dropped instead of being
 * appended. When a loader becomes ready, it is cached under the session key. If a head loader
 * exists, the ready loader is also detached and inserted again. The parent's onAdReady runs after
 * that in both cases.
 */
package unnamed;

import android.app.Activity;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

/**
 * 兜底广告
 */
public class FallbackAdSource extends AbstractAdSource {

    public FallbackAdSource(Session session, PositionConfigBean config) {
        super(session, config);
        // The slot log tag joins decoded fragments with adType, the session title and level.
        slotLogTag = StringDecoder.decode(new byte[]{}, new byte[]{}) + adType + StringDecoder.decode(new byte[]{}, new byte[]{}) + session.getTitle() + StringDecoder.decode(new byte[]{}, new byte[]{}) + level + StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public boolean tryFetchCached(AdLoader loader) {
        return false;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void appendLoader(AdLoader loader) {
        // An invalid loader is only logged, so it never reaches the parent's loader list.
        if (!loader.isValid()) {
            AdLogger.logInfo(logTag, slotLogTag + loader + StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            super.appendLoader(loader);
        }
    }

    @Override
    public void onAdReady(AdLoader loader) {
        AdLogger.logInfoToFile(logTag, slotLogTag + StringDecoder.decode(new byte[]{}, new byte[]{}), hasHead);
        // 未设置加载回调时只切换状态
        if (head == null) {
            // With no head loader set, the ready loader is cached and nothing else changes.
            cacheLoader(sessionKey, loader);
        } else {
            debugLog.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // With a head present, the loader is detached, cached and then inserted again, in that
            // order.
            detachLoader(loader, false);
            cacheLoader(sessionKey, loader);
            insertLoader(loader);
        }
        // The parent's onAdReady always runs after the loader has been cached, whichever branch
        // ran.
        super.onAdReady(loader);
    }

    @Override
    public void showAd(Activity activity, int location) {
    }
}
