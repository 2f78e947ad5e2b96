/*
 * Contract for ad event reporting: logging a three-part info message, reporting a native ad event
 * with error details, and checking ad availability.
 */
package unnamed;

public interface AdEventReporter {

    String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    void logInfo(String key1, String key2, String key3);

    void reportNativeEvent(String adId, String adKey, String eventTag, int errorCode,
        String errorMsg);

    int checkAdAvailable(String adId, String adKey, String typeInfo,
        boolean x, boolean y);
}
