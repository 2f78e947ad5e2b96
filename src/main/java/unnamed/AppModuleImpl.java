/*
 * Implements AdSdkHelper on top of BaseAdConfig with an SDK that does not come up: init defers to
 * the base class, initSdk reports failure to any callback it is given, and both version queries
 * return -1.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import com.talratra.guang.base.beans.UserInfo;

public class AppModuleImpl extends BaseAdConfig implements AdSdkHelper {

    @Override
    public void init(Application app) {
        super.init(app);
    }

    @Override
    public String getSdkName() {
        // Stays null when no user info is registered; otherwise the current user's city is
        // returned as the SDK name.
        String name = null;
        UserInfo userInfo = ModuleRegistry.getInstance(UserService.class).getUserInfo();
        if (userInfo != null) {
            name = userInfo.getCurrentCity();
        }
        return name;
    }

    @Override
    public void initSdk(Context context, ResultCallback<Boolean> initCallback) {
        if (initCallback != null) {
            initCallback.onFailure(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

    }

    @Override
    public int getMinVersion(Context context) {
        return -1;
    }

    @Override
    public int getSdkVersion(Context context) {
        return -1;
    }

}
