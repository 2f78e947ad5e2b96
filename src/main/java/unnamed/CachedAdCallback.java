package unnamed;

/** Answer of AdLoaderCache4.queryCachedAd: the cached ad of a position, or null. */
public interface CachedAdCallback {

    void onResult(CachedAdInfo info);
}
