/* Stand-in for cachewebviewlib (ren.yale.android.cachewebviewlib, not served): the web cache modes. */
package ren.yale.android.cachewebviewlib;

public enum CacheType {
    NORMAL,
    FORCE
}
