package unnamed;

/** Result of a rendered (template) ad: the loader that rendered it. */
public class AdLoadResult {
    private final com.talratra.guang.adcore.ad.loader.AdLoader loader;

    public AdLoadResult() {
        this(null);
    }

    public AdLoadResult(com.talratra.guang.adcore.ad.loader.AdLoader loader) {
        this.loader = loader;
    }

    public com.talratra.guang.adcore.ad.loader.AdLoader getLoader() {
        return loader;
    }
}
