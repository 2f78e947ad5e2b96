package unnamed;

import android.content.Context;

/**
 * The product id reports carry: the app id of the app's config.
 */
public class ProductUtils {

    private ProductUtils() {
    }

    public static String getProductId(Context context) {
        try {
            String appId = ApplicationHolder.getInstance().getHolder().getAppId();
            return appId == null ? "" : appId;
        } catch (Exception e) {
            return "";
        }
    }
}
