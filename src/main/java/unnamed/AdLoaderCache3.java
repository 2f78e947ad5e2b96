/*
 * Extends AdCache with a key-based store of AdLoader objects: put and get methods, a count, a
 * boolean query, removal, and parse methods that accept a nullable loader and return either one
 * loader or an array.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.talratra.guang.adcore.ad.loader.AdLoader;

/**
 * 广告加载缓存器
 */
public interface AdLoaderCache3 extends AdCache {

    String cacheKeyName = StringDecoder.decode(new byte[]{}, new byte[]{});

    int getLoaderCount(String key, boolean flag);

    void putLoader3(String key, AdLoader adLoader);

    AdLoader getLoader3(String key);

    boolean isOutLoader3(String key);

    AdLoader[] parseLoader3(String key, @Nullable AdLoader adLoader, boolean flag);

    void removeLoader3(String key);

    void putLoader4(String key, AdLoader adLoader);

    AdLoader parseLoader4(String key, @Nullable AdLoader adLoader, boolean flag, boolean extraFlag);

    AdLoader parseLoader5(String key, boolean flag);
}
