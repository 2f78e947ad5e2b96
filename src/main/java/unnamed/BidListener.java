package unnamed;

import com.talratra.guang.adcore.ad.data.BottomAdPoolConfig;

/**
 * Holds the pool config a bottom-pool position was created for, so the position takes it as its
 * config answer instead of requesting one (AdPositionManager.setLoadParams).
 */
public class BidListener {
    private final BottomAdPoolConfig.BottomAdPoolConfigItem result;

    public BidListener(BottomAdPoolConfig.BottomAdPoolConfigItem result) {
        this.result = result;
    }

    public BottomAdPoolConfig.BottomAdPoolConfigItem getResult() {
        return result;
    }
}
