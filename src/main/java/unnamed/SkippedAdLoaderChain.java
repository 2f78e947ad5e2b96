package unnamed;

/** A chain level the position skipped (AdLoadManager counts it as not requested). */
public abstract class SkippedAdLoaderChain extends AdLoaderChain {

    public SkippedAdLoaderChain(Session session) {
        super(session);
    }
}
