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
        logPrefix = StringDecoder.decode(new byte[]{}, new byte[]{}) + sourceName + StringDecoder.decode(new byte[]{}, new byte[]{}) + session.getTitle() + StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId + StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public boolean isExpired(AdLoader loader) {
        return false;
    }

    @Override
    public boolean isCacheEnabled() {
        return true;
    }

    @Override
    public boolean isPersistent() {
        return false;
    }

    @Override
    public void load(AdLoader loader) {
        if (!loader.isReady()) {
            AdLogger.logInfo(logTag, logPrefix + loader + StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            super.load(loader);
        }
    }

    @Override
    public void show(AdLoader loader) {
        AdLogger.logInfoToFile(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}), logToFile);
        // 未设置加载回调时只切换状态
        if (loadCallback == null) {
            changeState(loadState, loader);
        } else {
            logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            cacheLoader(loader, false);
            changeState(loadState, loader);
            invokeLoadCallback(loader);
        }
        super.show(loader);
    }

    @Override
    public void bindActivity(Activity activity, int location) {
    }
}
