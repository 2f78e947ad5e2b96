package unnamed;

import android.content.Context;

/** Plugin standing for a platform named in a config that has no network plugin: the loaders it gets fail. */
public class FallbackAdapter extends PluginBase {
    private final String platform;

    public FallbackAdapter(String platform) {
        this.platform = platform;
    }

    @Override
    public String getIdentifier() {
        return platform;
    }

    @Override
    public void onStart(Context context, AdSlotConfig cfg) {
    }
}
