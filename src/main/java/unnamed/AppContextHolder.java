/*
 * Keeps the process Application in a static field and hands out its application context; until
 * setApplication has run, getContext fails with IllegalStateException.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

/**
 * 全局的上下文持有者
 */
public class AppContextHolder {

    private static Application application;

    public static Context getContext() {
        if (AppContextHolder.application != null) {
            return AppContextHolder.application.getApplicationContext();
        }

        throw new IllegalStateException(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static void setApplication(Application application) {
        AppContextHolder.application = application;

        // Storage paths are resolved as soon as the application is known.
        AppConstants.StoragePaths.resolveStorageRoot(application);
    }
}
