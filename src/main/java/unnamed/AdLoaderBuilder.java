package unnamed;

import com.talratra.guang.adcore.ad.loader.AdLoader;

/**
 * A query on a {@link LoaderCache} set ({@link LoaderCache#takeLoader}, {@link LoaderCache#takeLoaders}):
 * the set's key, whether the found loader is taken (marked used) or only looked at, the position id and
 * the section (secondary id) a cached loader should preferably match, the caller's own loader, whether
 * loaders in their skip interval are passed over, and whether backup loaders may be taken too.
 */
public final class AdLoaderBuilder {

    private final String key;
    private final boolean peek;
    private final String adPosId;
    private final String secondaryId;
    private final AdLoader preferredLoader;
    private final boolean skipStates;
    private final boolean forced;

    private AdLoaderBuilder(Builder builder) {
        this.key = builder.key;
        this.peek = !builder.take;
        this.adPosId = builder.cacheKey;
        this.secondaryId = builder.platform;
        this.preferredLoader = builder.excludeLoader;
        this.skipStates = builder.remove;
        this.forced = builder.createIfNotFound;
    }

    public String getKey() {
        return key;
    }

    /** Only look at the loader, don't take it. */
    public boolean isPeek() {
        return peek;
    }

    public String getAdPosId() {
        return adPosId;
    }

    public String getSecondaryId() {
        return secondaryId;
    }

    public AdLoader getPreferredLoader() {
        return preferredLoader;
    }

    /** Pass over loaders that are in their skip interval (AdLoaderStates). */
    public boolean shouldSkipStates() {
        return skipStates;
    }

    /** Take backup loaders too. */
    public boolean isForced() {
        return forced;
    }

    public static final class Builder {
        private final String key;
        private boolean take = true;
        private String cacheKey;
        private String platform;
        private AdLoader excludeLoader;
        private boolean remove;
        private boolean createIfNotFound;

        private Builder(String key) {
            this.key = key;
        }

        public static Builder newBuilder(String key) {
            return new Builder(key);
        }

        /** true: take the loader (it is marked used); false: only look at it. */
        public Builder take(boolean take) {
            this.take = take;
            return this;
        }

        /** The position id a cached loader should preferably belong to. */
        public Builder cacheKey(String adPosId) {
            this.cacheKey = adPosId;
            return this;
        }

        /** The section (secondary id) a cached loader should preferably belong to. */
        public Builder platform(String secondaryId) {
            this.platform = secondaryId;
            return this;
        }

        /** The caller's own loader: not reported as skipped when it is in its skip interval. */
        public Builder excludeLoader(AdLoader loader) {
            this.excludeLoader = loader;
            return this;
        }

        /** Pass over loaders in their skip interval. */
        public Builder remove(boolean skipStates) {
            this.remove = skipStates;
            return this;
        }

        /** Take backup loaders too. */
        public Builder createIfNotFound(boolean forced) {
            this.createIfNotFound = forced;
            return this;
        }

        public AdLoaderBuilder build() {
            return new AdLoaderBuilder(this);
        }
    }
}
