package unnamed;

import android.app.Activity;

/** Start parameters of the ad SDK (AppLauncher hands them to IAdService.preInit/init). */
public class AdRequestParams {
    /** Use the networks' test environment. */
    public boolean sandbox;
    /** The app's main screen (opened by ad landing flows). */
    public Class<? extends Activity> mainActivityClass;
    /** Reload positions on the refresh timer. */
    public boolean autoRefresh;
    /** Log switches. */
    public FlagSet flags;
}
