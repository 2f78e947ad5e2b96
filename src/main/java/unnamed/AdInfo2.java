/*
 * Plain data bean for one shown ad: its ids, position, session, source type and eCPM, plus text
 * fields for plugin, source name, loader and extra info. Every field stays unset until its setter
 * is called, and the getters return exactly what was set without checks, so a stored entry may
 * lack any of them.
 */
package unnamed;

import com.syvetor.basis.componentprovider.syh.bean.AInfoAdSourceType;

/** An ad shown to the user as the reward task keeps it (stored as a JSON list by AdCacheManager2). */
public class AdInfo2 {
    private String adId;
    private String positionId;
    private String sessionId;
    private AInfoAdSourceType sourceType;
    /**
     * A primitive double, so an unset price reads 0.0 rather than null and looks the same as a
     * real zero price.
     */
    private double ecpm;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public AInfoAdSourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(AInfoAdSourceType sourceType) {
        this.sourceType = sourceType;
    }

    public double getEcpm() {
        return ecpm;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    /**
     * Free-form text fields; nothing in the bean checks or parses them.
     */
    private String pluginIdentifier;
    private String sourceName;
    private String extraInfo;
    private String loaderInfo;
    private String adLabel;

    public String getPluginIdentifier() {
        return pluginIdentifier;
    }

    public void setPluginIdentifier(String pluginIdentifier) {
        this.pluginIdentifier = pluginIdentifier;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getLoaderInfo() {
        return loaderInfo;
    }

    public void setLoaderInfo(String loaderInfo) {
        this.loaderInfo = loaderInfo;
    }

    public String getAdLabel() {
        return adLabel;
    }

    public void setAdLabel(String adLabel) {
        this.adLabel = adLabel;
    }
}
