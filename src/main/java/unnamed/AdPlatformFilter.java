package unnamed;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

/** Filters a position's config items by platform; true keeps the item out. */
public interface AdPlatformFilter {

    boolean filter(PositionConfigBean.PositionConfigItem item);
}
