/*
 * Holds fifteen string constants that ad-loading code can share as tags. Each is computed by
 * StringDecoder.decode from a pair of byte arrays when the interface is first initialized, and as
 * interface fields they are implicitly public, static and final, so every user sees the same
 * values.
 */
package unnamed;

/**
 * 集中字符串常量的接口
 */
public interface AdStringConstants {
    /**
     * Decoding runs once in the interface's static initializer, so an exception from decode would
     * surface as an initialization error on first use.
     */
    String TAG_LOAD = StringDecoder.decode(new byte[]{}, new byte[]{});
    String TAG_AD_CLOSE = StringDecoder.decode(new byte[]{}, new byte[]{});
    String TAG_AD_SHOW = StringDecoder.decode(new byte[]{}, new byte[]{});
    String TAG_AD_COMPLETE = StringDecoder.decode(new byte[]{}, new byte[]{});
    String TAG_AD_CLOSED = StringDecoder.decode(new byte[]{}, new byte[]{});
    String TAG_AD_CLICK = StringDecoder.decode(new byte[]{}, new byte[]{});
    String TAG_AD_FAIL = StringDecoder.decode(new byte[]{}, new byte[]{});
    String TAG_AD_SKIP = StringDecoder.decode(new byte[]{}, new byte[]{});
    String TAG_AD_CACHE = StringDecoder.decode(new byte[]{}, new byte[]{});
    String TAG_LOG = StringDecoder.decode(new byte[]{}, new byte[]{});
    String TAG_ERROR = StringDecoder.decode(new byte[]{}, new byte[]{});
    String TAG_CONFIG = StringDecoder.decode(new byte[]{}, new byte[]{});
    String TAG_SLOT = StringDecoder.decode(new byte[]{}, new byte[]{});
    String TAG_BIDDING = StringDecoder.decode(new byte[]{}, new byte[]{});
    String TAG_EXTRA = StringDecoder.decode(new byte[]{}, new byte[]{});
}
