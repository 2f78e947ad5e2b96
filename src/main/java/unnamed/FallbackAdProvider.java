/*
 * Catch-all plugin: canHandle accepts every action type, isSupportedLegacy accepts none, the
 * constructor calls resume(), and onStart does nothing.
 */
package unnamed;

import android.content.Context;

public class FallbackAdProvider extends PluginBase {

    public FallbackAdProvider() {
        resume();
    }

    @Override
    public boolean canHandle(int actionType) {
        return true;
    }

    @Override
    public boolean isSupportedLegacy(int actionType) {
        return false;
    }

    @Override
    public String getIdentifier() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public void onStart(Context context, AdSlotConfig slotConfig) {

    }

}
