package unnamed;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.List;

/**
 * How a position's waterfall is built (AdWaterfall, PlatformAdPlanner), and how a loaded ad is placed
 * into a pool (AdStrategyFactory's strategies). Implementers override the part they play.
 */
public interface AdLoadStrategy {

    /** Builds the items and their loaders, answering on the main thread. */
    default void loadAds(AdListCallback<List<AdItem>> callback) {
    }

    default void setPositionConfig(PositionConfigBean positionConfig) {
    }

    default void setLogInfo(String chainTag, String logPrefix) {
    }

    /** Places a loaded ad (AdStrategyFactory). */
    default void load(AdPositionConfig positionConfig, AdLoader adLoader) {
    }
}
