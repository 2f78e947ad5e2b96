package unnamed;

import com.talratra.guang.adsource.gdtsource.apk.GdtApkType;

/**
 * Told by {@link GdtAppDialogHelper} what the GDT open-or-install dialog led to: {@link #performAction} when the user
 * chose to go on (install or open the app), {@link #reportAction} when there is nothing to do or the user declined.
 */
public interface AppActionCallback {

    void performAction(GdtApkType.Type type);

    void reportAction(GdtApkType.Type type);
}
