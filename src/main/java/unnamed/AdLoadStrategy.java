package unnamed;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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

    /** Creates the loaders of the items; the items that got one, in order. */
    default List<AdItem> loadAds(List<AdItem> items) {
        return items;
    }

    /** The items of the position's config, one per config item. */
    default List<AdItem> createAdItems() {
        return new ArrayList<>();
    }

    /** The items sorted by {@code comparator} (a new list). */
    default List<AdItem> sortByPrice(List<AdItem> items, Comparator<AdItem> comparator) {
        List<AdItem> sorted = new ArrayList<>(items);
        Collections.sort(sorted, comparator);
        return sorted;
    }

    /** Gives each item its rank in the list. */
    default List<AdItem> assignRanks(List<AdItem> items) {
        return items;
    }

    /** Places a loaded ad (AdStrategyFactory). */
    default void load(AdPositionConfig positionConfig, AdLoader adLoader) {
    }
}
