package unnamed;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

/**
 * A chain node that serves ads from a source other than the network waterfall (fallback / preload):
 * an {@link AdLoaderBase} that also carries the price segment the chain matched for it.
 */
public abstract class AbstractAdSource extends AdLoaderBase {

    /** The price segment AdLoaderChain.distributeResults matched for this node. */
    public RouteMatcher.MatchResult matchResult;

    public AbstractAdSource(Session session, PositionConfigBean positionConfigBean) {
        super(session, positionConfigBean);
    }
}
