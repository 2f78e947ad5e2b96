package unnamed;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

/** Auto-strategy node of a plain (non-bidding) waterfall: serves the position's cached ads like FallbackAdSource. */
public class AutoStrategyLoader extends FallbackAdSource {

    public AutoStrategyLoader(Session session, PositionConfigBean config) {
        super(session, config);
    }
}
