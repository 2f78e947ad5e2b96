/*
 * Configures a position-based ad loader. The constructor passes the session and config to the
 * parent, sets up logging and creates an AdWaterfall as loadRequester. setPositionConfig later
 * forwards a new config to that waterfall, and hasCache answers from the config it stored.
 */
package unnamed;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

public abstract class AdLoaderBase extends PositionAdManager {
    /**
     * Instance initializers run before the constructor body, so cacheKey is already set when
     * getLogTag() is called during construction.
     */
    public final String cacheKey = StringDecoder.decode(new byte[]{}, new byte[]{}) + logTag2;
    public PositionConfigBean positionConfig;
    public Session host;

    public AdLoaderBase(Session session, PositionConfigBean positionConfigBean) {
        super(session, positionConfigBean);
        // positionId and the adHelper log tag receive the same decoded string.
        String tag = positionId = StringDecoder.decode(new byte[]{}, new byte[]{});
        this.host = session;
        adHelper.setLogInfo(tag, slotLogTag, getLogTag());
        // host must be assigned before this line because the waterfall receives it, together with
        // isReady() as evaluated at construction time.
        loadRequester = new AdWaterfall(this, positionConfigBean, host, isReady());
    }

    public void setPositionConfig(PositionConfigBean positionConfig) {
        this.positionConfig = positionConfig;
        loadRequester.setPositionConfig(positionConfig);
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }

    @Override
    public boolean hasCache() {
        // positionConfig stays null until setPositionConfig runs, because the constructor hands
        // its bean only to the parent and the waterfall; in that state this returns true.
        return positionConfig == null || positionConfig.isEmpty();
    }

    @Override
    public String getLogTag() {
        return cacheKey;
    }

    public void setTimeoutMillis(long millis) {
        this.setTimeout(millis);
    }
}
