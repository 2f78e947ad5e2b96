package unnamed;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

/** One entry of a position's waterfall: a config item, its rank and (once created) its loader. */
public class AdItem {
    public PositionConfigBean.PositionConfigItem configItem;
    public AdLoader loader;
    public int rank;
    /** Price segment this item was matched to (PlatformAdPlanner). */
    public RouteMatcher.MatchResult match;
    /** Segment metrics of the match (PlatformAdPlanner). */
    public ReportData.Metrics metrics;

    public String getAdPlatform() {
        return configItem != null ? configItem.getAdPlatform() : null;
    }

    public String getAdId() {
        return configItem != null ? configItem.getAdId() : null;
    }

    public double getEcpmPrice() {
        if (configItem == null || configItem.getThirdEcpm() == null) {
            return 0d;
        }
        return configItem.getThirdEcpm();
    }
}
