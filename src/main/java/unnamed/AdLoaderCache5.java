/*
 * Wraps the inherited LoaderCache as an AdLoaderCache3 whose entries live under a namespaced key.
 * Each method that takes a key prepends the same decoded prefix to it before calling an inherited
 * method to store, look up, count or remove loaders. Callers therefore pass bare keys, while the
 * shared loaderCache map holds only prefixed ones. getAllEntries is the one accessor that involves
 * no key at all. onSetEmptied reacts to a set becoming empty by asking the position preloader to
 * refill that position.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.Collection;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentSkipListSet;

public final class AdLoaderCache5 extends LoaderCache implements AdLoaderCache3 {

    public AdLoaderCache5() {
        // Only the no-argument constructor extends the inherited log tag; the named constructor at
        // the end leaves the tag as the superclass sets it.
        logTag = logTag + StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public String describeEntries(String key) {
        StringBuilder sb = new StringBuilder();
        String keyWithPrefix = StringDecoder.decode(new byte[]{}, new byte[]{}) + key;
        sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Reads the prefixed set straight from the inherited map; when the key has no set, the
        // result holds only the header text appended just above.
        ConcurrentSkipListSet<CachedAd> map = loaderCache.get(keyWithPrefix);
        if (map != null) {
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            sb.append(keyWithPrefix);
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            for (CachedAd item : map) {
                sb.append(item.loader.getDescription());
                sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
        return sb.toString();
    }

    @Override
    public void addLoader(String key, AdLoader loader) {
        // The loader is flagged as cached before it is stored, so it already carries that mark
        // once it sits in the set.
        loader.markCached();
        String keyWithPrefix = StringDecoder.decode(new byte[]{}, new byte[]{}) + key;
        cacheLoader2(keyWithPrefix, loader);
    }

    @Override
    public void putLoader3(String key, AdLoader loader) {
        // putLoader3 and putLoader4 both route to addLoader, so they mark and store a loader in
        // exactly the same way.
        this.addLoader(key, loader);
    }

    @Override
    public void putLoader4(String key, AdLoader loader) {
        this.addLoader(key, loader);
    }

    @Override
    public AdLoader getLoader3(String key) {
        String keyWithPrefix = StringDecoder.decode(new byte[]{}, new byte[]{}) + key;
        // Unlike the parse variants, take is false here; remove is also false and no loader is
        // excluded.
        return this.takeLoader(AdLoaderBuilder.Builder.newBuilder(keyWithPrefix).take(false).excludeLoader(null).remove(false).build());
    }

    @Override
    public AdLoader parseLoader4(String key, @Nullable AdLoader exclude, boolean isCached, boolean keepEntry) {
        String keyWithPrefix = StringDecoder.decode(new byte[]{}, new byte[]{}) + key;
        // The caller's arguments map directly onto the request: exclude is skipped when choosing,
        // isCached becomes remove, and keepEntry becomes createIfNotFound.
        return this.takeLoader(AdLoaderBuilder.Builder.newBuilder(keyWithPrefix).take(true).excludeLoader(exclude).remove(isCached).createIfNotFound(keepEntry).build());
    }

    @Override
    public boolean isOutLoader3(String key) {
        String keyWithPrefix = StringDecoder.decode(new byte[]{}, new byte[]{}) + key;
        return this.hasLoaders(keyWithPrefix);
    }

    @Override
    public AdLoader[] parseLoader3(String key, @Nullable AdLoader skip, boolean isCached) {
        String keyWithPrefix = StringDecoder.decode(new byte[]{}, new byte[]{}) + key;
        // Returns an array rather than a single loader; cacheKey and platform stay null and
        // createIfNotFound is fixed to true, while skip and isCached are used as in parseLoader4.
        return this.takeLoaders(AdLoaderBuilder.Builder.newBuilder(keyWithPrefix).take(true).cacheKey(null).platform(null).excludeLoader(skip).remove(isCached).createIfNotFound(true).build());
    }

    @Override
    public AdLoader createLoader(String key, String icons, int totalPrice) {
        String keyWithPrefix = StringDecoder.decode(new byte[]{}, new byte[]{}) + key;
        return this.findLoader(keyWithPrefix, icons, totalPrice);
    }

    @Override
    public void removeLoader3(String key) {
        String keyWithPrefix = StringDecoder.decode(new byte[]{}, new byte[]{}) + key;
        this.clearLoaders(keyWithPrefix);
    }

    @Override
    public Set<CachedAd> getLoaders(String key, boolean remove) {
        String keyWithPrefix = StringDecoder.decode(new byte[]{}, new byte[]{}) + key;
        return this.getLoaderSet(keyWithPrefix, remove);
    }

    @Override
    public void removeLoader(String key, AdLoader loader) {
        // The super call is needed because this class overrides removeLoader with the same
        // signature, so calling it on this object would recurse forever.
        super.removeLoader(StringDecoder.decode(new byte[]{}, new byte[]{}) + key, loader);
    }

    @Override
    public void bindConfigProvider(String key, AdCache cache) {
        // The other cache is queried with the unprefixed key, and whatever it returns is stored
        // under this cache's prefixed key.
        this.putLoaders(StringDecoder.decode(new byte[]{}, new byte[]{}) + key, cache.peekEntries(key));
    }

    @Override
    public int getLoaderCount(String key, boolean isCached) {
        String keyWithPrefix = StringDecoder.decode(new byte[]{}, new byte[]{}) + key;
        return this.countLoaders2(keyWithPrefix, isCached);
    }

    @Override
    public Set<CachedAd> peekEntries(String key) {
        String keyWithPrefix = StringDecoder.decode(new byte[]{}, new byte[]{}) + key;
        return this.getLoaders(keyWithPrefix);
    }

    @Override
    public Collection<? extends SortedSet<CachedAd>> getAllEntries() {
        // No key prefix is involved, so which sets come back depends only on the inherited
        // getAllSets.
        return this.getAllSets();
    }

    @Override
    public AdLoader parseLoader5(String key, boolean isCached) {
        String keyWithPrefix = StringDecoder.decode(new byte[]{}, new byte[]{}) + key;
        return this.takeLoader(AdLoaderBuilder.Builder.newBuilder(keyWithPrefix).take(true).excludeLoader(null).remove(false).createIfNotFound(isCached).build());
    }

    @Override
    public void onSetEmptied(int priceValue) {
        // Zero and negative values do nothing; a value such as 5 is logged and becomes the
        // position id "5" for a preload request.
        if (priceValue > 0) {
            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + priceValue +
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            PositionPreloader.getInstance().requestPosition(String.valueOf(priceValue), "");
        }
    }

    public AdLoaderCache5(String name) {
        super(name);
    }
}
