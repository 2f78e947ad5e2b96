/*
 * Defines what a helper for an ad SDK provides: its name, version checks and asynchronous
 * initialisation.
 */
package unnamed;

import android.content.Context;

public interface AdSdkHelper extends AdBaseInterface {

    String getSdkName();

    int getSdkVersion(Context context);

    int getMinVersion(Context context);

    void initSdk(Context context, ResultCallback<Boolean> callback);
}
