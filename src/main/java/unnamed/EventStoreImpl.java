/*
 * Gives BaseSensorsTracker a fixed decoded endpoint, turned into the reporting URL by the base
 * class's buildUrl.
 */
package unnamed;

import android.content.Context;

public final class EventStoreImpl extends BaseSensorsTracker {

    private static final String ENDPOINT = StringDecoder.decode(new byte[]{}, new byte[]{});

    public EventStoreImpl(Context context) {
        super(context);
    }

    @Override
    public String getEndpoint() {
        return buildUrl(ENDPOINT);
    }
}
