package unnamed;

import android.content.Context;

/** Plugin of a loader whose network is not present: starts nothing, so its loader fails and the chain moves on. */
public class NoopAdStrategy extends PluginBase {

    @Override
    public String getIdentifier() {
        return "noop";
    }

    @Override
    public void onStart(Context context, AdSlotConfig cfg) {
    }
}
