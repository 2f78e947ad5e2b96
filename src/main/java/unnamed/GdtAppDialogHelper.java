/*
 * Wraps the GDT SDK open-or-install dialog. showOpenOrInstallDialog shows the dialog, stores its
 * return code in the static dialogResult and reports that code; the button listener then calls
 * either performAction or reportAction on the callback. Both of those paths read dialogResult and
 * choose INSTALL for 1 and OPEN for anything else. Each step logs an event whose second field
 * tells the steps apart: -100 for the dialog, 0 for performAction and 1 for reportAction.
 */
package unnamed;

import com.qq.e.ads.dfa.GDTAppDialogClickListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.talratra.guang.adsource.gdtsource.apk.GdtApkType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广点通应用下载弹窗助手类
 * 处理广点通广告的点击事件，弹出打开或安装弹窗
 */
public class GdtAppDialogHelper {

    // 用户选择的弹窗操作结果
    private static int dialogResult = -100;

    // 执行应用操作（打开或安装）
    public static void startAppAction(AppActionCallback callback) {
        runAppAction(callback);
    }

    // 弹出应用操作对话框（让用户选择打开或安装）
    public static void showOpenOrInstallDialog(AppActionCallback callback) {
        // 调用广点通SDK显示应用操作弹窗
        int result = GDTAdSdk.getGDTAdManger()
                .showOpenOrInstallAppDialog(new GDTAppDialogClickListener() {
                    @Override
                    public void onButtonClick(int i) {
                        // Button 1 leads to performAction; any other button leads to reportAction.
                        if (i == 1) {
                            startAppAction(callback);
                        } else {
                            startAppActionAndReport(callback);
                        }
                    }
                });

        // The value is stored only after the SDK call returns; before any dialog has been shown it
        // is -100, which sends both action paths to OPEN.
        dialogResult = result;

        // 根据不同结果处理
        switch (result) {
            // Return codes other than 0, 1 and 2 are neither reported nor passed to the callback.
            case 0:
                callback.reportAction(GdtApkType.Type.NO_APP);
                reportActionState(0, -100);
                break;
            case 1:
                reportActionState(1, -100);
                break;
            case 2:
                reportActionState(2, -100);
                break;
        }
    }

    // 执行应用操作并上报状态（默认执行打开操作）
    private static void runAppAction(AppActionCallback callback) {
        if (dialogResult == 1) {
            callback.performAction(GdtApkType.Type.INSTALL);
            reportActionState(1, 0);
        } else {
            callback.performAction(GdtApkType.Type.OPEN);
            reportActionState(2, 0);
        }
    }

    // 上报操作状态（1=安装，2=打开，0=无应用）
    private static void reportActionState(int actionType, int reportType) {
        try {
            JSONObject logData = new JSONObject();

            logData.put(StringDecoder.decode(new byte[] {}, new byte[] {}), actionType);
            logData.put(StringDecoder.decode(new byte[] {}, new byte[] {}),
                    reportType);

            EventReporter4.getInstance(AdSdk.getApp())
                    .dispatchEvent(StringDecoder.decode(new byte[] {}, new byte[] {}), logData);
        } catch (JSONException e) {
            // When a JSONException is thrown it is printed and no event is dispatched.
            e.printStackTrace();
        }
    }

    // 启动应用操作并回调结果
    public static void startAppActionAndReport(AppActionCallback callback) {
        runAppActionAndReport(callback);
    }

    // 执行应用操作并报告结果
    private static void runAppActionAndReport(AppActionCallback callback) {
        if (dialogResult == 1) {
            callback.reportAction(GdtApkType.Type.INSTALL);
            reportActionState(1, 1);
        } else {
            callback.reportAction(GdtApkType.Type.OPEN);
            reportActionState(2, 1);
        }
    }
}
