/*
 * Asks for one runtime permission through PermissionUtils. Once it is granted, opens a debug panel
 * from DebugManager holding a single information-editing item tied to the stored Activity. A
 * static helper maps the device's current OAID to a label by comparing it with several decoded
 * strings and one config constant. The grant, denial and dialog callbacks all reuse the Activity
 * given to the constructor, so it must stay valid until the request finishes.
 */
package unnamed;

import android.app.Activity;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.syvetor.main.debug.InformationEdit;
import com.talratra.guang.debugtools.model.DebugModel;

import java.util.List;

public class DebugPermissionHelper {

    /**
     * Held for the helper's whole life, because the permission callbacks read it after the system
     * permission prompt returns.
     */
    private Activity activity;

    public DebugPermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Checks the OAID against each candidate in turn and returns the label paired with the first
     * match, so branch order decides the result when candidates overlap. An OAID matching none of
     * them yields an empty string.
     */
    public static String getRomType() {
        String oaid = DeviceInfoHelper.getCurrentOaid(true);
        if (StringDecoder.decode(new byte[]{},
                new byte[]{}).equals(oaid)) {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        } else if (ConfigKeys4.configText44.equals(oaid)) {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        } else if (StringDecoder.decode(new byte[]{},
                new byte[]{}).equals(oaid)) {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        } else if (StringDecoder.decode(new byte[]{},
                new byte[]{}).equals(oaid)) {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        } else {
            return "";
        }
    }

    /**
     * Requests a single decoded permission. The rationale lambda answers every rationale prompt by
     * continuing the request, and theme switches the permission screen to full screen.
     */
    public void requestPermissions() {
        PermissionUtils.permission(StringDecoder.decode(new byte[]{},
                new byte[]{}))
                .rationale((activity, shouldRequest) -> shouldRequest.again(true))
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        // On grant, adds a new debug model built on the application context, with
                        // one information-edit item for the stored activity, and shows the debug
                        // manager.
                        DebugManager.getInstance(AppUtils3.getApplication())
                                .addModel(
                                        DebugModel.newDebugModel(
                                                AppUtils3.getApplication(),
                                                StringDecoder.decode(new byte[]{},
                                                        new byte[]{}))
                                                .appendItem(InformationEdit.createItem(activity))
                                ).show();
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        // When any permission is denied forever, an alert dialog is shown in
                        // addition to the toast. An ordinary denial shows only the toast.
                        if (!permissionsDeniedForever.isEmpty()) {
                            AppUtils3.showAlertDialog(activity, StringDecoder.decode(new byte[]{},
                                    new byte[]{}), false);
                        }
                        ToastHelper.showToast(activity, StringDecoder.decode(new byte[]{},
                                new byte[]{}));
                    }
                })
                .theme(ScreenUtils::setFullScreen)
                .request();
    }
}
