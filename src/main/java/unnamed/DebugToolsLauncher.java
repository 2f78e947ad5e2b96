/*
 * Asks for a runtime permission and, once it is granted, opens a debug panel with two entries: one
 * built by InformationDisplay from the host activity, and one that runs
 * SdkInformationDisplay.showInformation when it is picked. The rationale step always asks again,
 * and the request screen is shown full screen. On denial, a dialog appears only when some
 * permission was denied forever, and a toast appears in every denial case.
 */
package unnamed;

import android.app.Activity;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.syvetor.main.debug.InformationDisplay;
import com.syvetor.main.debug.SdkInformationDisplay;
import com.talratra.guang.debugtools.model.DebugModel;

import java.util.List;

public class DebugToolsLauncher {

    public static void showDebugTools(final Activity hostActivity) {
        PermissionUtils.permission(StringDecoder.decode(new byte[]{},
                new byte[]{}))
                .rationale((activity, shouldRequest) -> shouldRequest.again(true))
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        final DebugModel infoModel = InformationDisplay.buildDebugModel(hostActivity);
                        final DebugModel sdkModel = DebugModel.newDebugModel(hostActivity, StringDecoder.decode(new byte[]{},
                                new byte[]{}), () -> SdkInformationDisplay.showInformation(hostActivity));
                        // The manager is obtained for the application, not the activity. addModel
                        // chains, so both entries are added in this order before show() displays
                        // the panel.
                        DebugManager
                                .getInstance(AppUtils3.getApplication())
                                .addModel(infoModel)
                                .addModel(sdkModel)
                                .show();
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        // A dialog appears only for permanent denials. The toast below runs for
                        // any denial.
                        if (!permissionsDeniedForever.isEmpty()) {
                            AppUtils3.showAlertDialog(hostActivity, StringDecoder.decode(new byte[]{},
                                    new byte[]{}), false);
                        }
                        ToastHelper.showToast(hostActivity, StringDecoder.decode(new byte[]{},
                                new byte[]{}));
                    }
                }).theme(ScreenUtils::setFullScreen).request();
    }

}
