package unnamed;

import android.app.Application;

import java.util.List;

/**
 * App/user configuration from the server (read with fastjson), also registered in ModuleRegistry as the module
 * that answers the SDK mode and the event names to filter.
 */
public class AppConfig implements AdBaseInterface {

    /** User property JSON handed to analytics. */
    public String userProperty;

    /** When the user registered (ms). */
    public long registerTime;

    /** 0 for the default server, otherwise the alternate one. */
    public int sdkMode;

    /** Events that are filtered before tracking. */
    public List<String> eventNames;

    public AppConfig() {
    }

    @Override
    public void init(Application app) {
    }

    public int getSdkMode() {
        return sdkMode;
    }

    public List<String> getEventNames() {
        return eventNames;
    }
}
