package unnamed;

/**
 * A chain level that stands for another chain (AdPositionManager.getChainLength counts the levels of the
 * inner chain).
 */
public abstract class WrappedLoaderChain extends AdLoaderChain {

    public WrappedLoaderChain(Session session) {
        super(session);
    }

    /** The chain this one stands for. */
    public abstract AdLoaderChain getInnerChain();
}
