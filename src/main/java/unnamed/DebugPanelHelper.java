/*
 * Requests one runtime permission before showing a debug menu. When the permission is granted,
 * several DebugModel sections are created fresh, passing hostActivity to those that take it, and
 * added to one builder in a fixed order before it is shown. When it is denied, a toast is shown,
 * along with an alert dialog if any permission is denied forever. The permission request screen is
 * made full screen through the theme hook.
 */
package unnamed;

import android.app.Activity;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.main.debug.DebugCreateJump;
import com.syvetor.main.debug.DebugCreateJumpAd;
import com.syvetor.main.debug.DebugCreateRoute;
import com.syvetor.main.debug.FunctionSwitch;
import com.syvetor.main.debug.InformationDisplay;
import com.syvetor.main.debug.InformationEdit;
import com.talratra.guang.debugtools.model.DebugModel;

import java.util.List;

public class DebugPanelHelper {
    public static void showDebugPanel(Activity hostActivity) {
        // The rationale callback always asks again, so the system prompt reappears instead of an
        // explanation being shown first.
        PermissionUtils.permission(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))
                .rationale((activity, shouldRequest) -> shouldRequest.again(true))
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        DebugModel environmentModel = InformationDisplay.createDebugModel(hostActivity);
                        DebugModel kotlinModel = new DebugCreateRoute().getDebugModel(hostActivity);
                        DebugModel customJumpModel = new DebugCreateJump().getDebugModel(hostActivity);
                        DebugModel customJumpAdModel = new DebugCreateJumpAd().getDebugModel(hostActivity);
                        DebugModel infoConfModel = InformationEdit.createDebugModel(hostActivity);

                        // Models are chained in this order, starting with one built inline from a
                        // decoded title and a single InformationEdit item, and ending with
                        // FunctionSwitch.
                        DebugMenuBuilder builder = DebugManager.createBuilder(AppUtils3.getApplication())
                                .addModel(DebugModel.newDebugModel(AppUtils3.getApplication(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})).appendItem(InformationEdit.createItem(hostActivity)))
                                .addModel(customJumpAdModel)
                                .addModel(environmentModel)
                                .addModel(kotlinModel)
                                .addModel(customJumpModel)
                                .addModel(infoConfModel)
                                .addModel(FunctionSwitch.createDebugModel());

                        // The component provider may supply no model, and the null check keeps it
                        // optional; when present it is added after every other model.
                        DebugModel homeModel = ComponentManager.Companion.getInstance().getProvider().createDebugModel();
                        if (homeModel != null) {
                            builder.addModel(homeModel);
                        }

                        // show() comes only after every addModel call, so any new model must be
                        // added above this line.
                        builder.show();
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        // A permission denied forever can no longer be requested through the
                        // system prompt, so the dialog appears only in that case; the toast that
                        // follows appears on every denial.
                        if (!permissionsDeniedForever.isEmpty()) {
                            AppUtils3.showAlertDialog(hostActivity, StringDecryptor.decrypt(new byte[]{}, new byte[]{}), false);
                        }
                        ToastHelper.showToast(hostActivity, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    }
                }).theme(ScreenUtils::setFullScreen).request();
    }
}
