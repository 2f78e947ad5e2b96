/*
 * Interface for caching ad loader instances under an ad position. Lookups can be narrowed by an
 * optional ad source and ad id, and some lookups can skip one excluded loader. Callers store
 * loaders for a position, query or take them back, and clear the whole position; a separate query
 * reports loading state for a position and ad type.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.talratra.guang.adcore.ad.loader.AdLoader;

/**
 * 广告实例缓存
 */
public interface AdLoaderCache6 extends AdCache {
    /**
     * Tag constant shared by implementers, produced by StringDecoder when the interface is
     * initialized rather than written as a literal.
     */
    String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * 给指定的 adPos 缓存广告实例 adLoader
     */
    void cacheLoader( String adPos, AdLoader adLoader);

    /**
     * 判断指定 adPos 是否存在缓存的广告实例
     */
    boolean hasLoader( String adPos, @Nullable String adSource, @Nullable String adId);

    /**
     * 注册广告实例
     */
    void registerLoader( String adPos, AdLoader adLoader);

    /**
     * 根据 adPos 获取缓存的广告实例列表
     */
    AdLoader[] getLoaders( String adPos, @Nullable String adSource, @Nullable String adId, @Nullable AdLoader exclude, boolean allow);

    /**
     * 清空指定 adPos 的所有缓存广告实例
     */
    void clearPosition( String adPos);

    /**
     * 根据 adPos 获取缓存的广告实例
     */
    AdLoader getLoader( String adPos, @Nullable String adSource, @Nullable String adId, @Nullable AdLoader exclude, boolean consume,
            boolean excludePending);

    /**
     * 根据 adPos 获取缓存的广告实例
     */
    AdLoader peekLoader( String adPos, @Nullable String adSource, @Nullable String adId);

    /**
     * 根据 adPos 获取缓存的广告实例
     */
    AdLoader pollLoader( String adPos, @Nullable String adSource, @Nullable String adId, boolean consume);

    /**
     * 判断是否处于加载中
     */
    boolean isLoading( String adPos, String adType);
}
