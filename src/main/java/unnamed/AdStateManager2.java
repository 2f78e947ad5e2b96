/*
 * Declares an ad-state contract that implementers back with their own storage: callers query
 * membership, status and expiry, and push in readiness, loaded slots and show failures. Four
 * shared tag strings are built once by StringDecoder when the interface initializes.
 */
package unnamed;

import java.util.Set;

public interface AdStateManager2 {
    String TAG_POSITION = StringDecoder.decode(new byte[]{}, new byte[]{});
    String TAG_SLOT = StringDecoder.decode(new byte[]{}, new byte[]{});
    String TAG_BID = StringDecoder.decode(new byte[]{}, new byte[]{});
    String TAG_ERROR = StringDecoder.decode(new byte[]{}, new byte[]{});

    boolean contains2(String key);

    String getStatus();

    void reset();

    void onShowFailed(String message);

    void setLoadedSlots(Set<String> slots);

    void setReady(boolean ready);

    int countItems(Set<String> items);

    boolean isExpired();

}
