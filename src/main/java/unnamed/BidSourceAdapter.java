package unnamed;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

/** Cache-only node of a plain (non-bidding) waterfall: the same as AdSourceAdapter. */
public class BidSourceAdapter extends AdSourceAdapter {

    public BidSourceAdapter(Session session, PositionConfigBean config) {
        super(session, config);
    }
}
