package unnamed;

import java.util.HashMap;

/** Hears the cached ads by position id (AdLoaderCache4.notifyCachedAds). */
public interface CachedAdListener {

    void onCachedAds(HashMap<Integer, CachedAd> ads);
}
