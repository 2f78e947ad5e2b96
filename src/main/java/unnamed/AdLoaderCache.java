/*
 * Declares, on top of AdCache, what a cache of AdLoader objects keyed by strings must offer:
 * lookup, peeking, storing, removal, an existence test with optional removal, a per-supply
 * priority, and building loader arrays for a keyword.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.talratra.guang.adcore.ad.loader.AdLoader;

public interface AdLoaderCache extends AdCache {

    String cacheKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    int getLoaderPriority(String supply, boolean isAdCache);

    AdLoader getOrCreateLoader(String cacheKey, @Nullable AdLoader adLoader, boolean isAdCache);

    void putLoader(String cacheKey, AdLoader adLoader);

    AdLoader getLoader(String cacheKey);

    void removeLoader(String cacheKey);

    boolean hasLoader(String cacheKey, boolean needRemove);

    AdLoader peekLoader(String cacheKey);

    void cacheLoader(String cacheKey, AdLoader adLoader);

    AdLoader[] getLoaderArray(String keyword, @Nullable AdLoader existingLoader, boolean withVip);
}
