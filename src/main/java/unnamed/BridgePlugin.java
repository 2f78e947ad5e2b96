package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * 支付宝 bridge (AlipayBridge): authorize (login), open an Alipay link, pay.
 */
public interface BridgePlugin extends AdBaseInterface {

    void login(Activity activity, boolean isLogout, AuthCallback callback);

    void openUrl(Context context, String url);

    void pay(Activity activity, String orderInfo, String status, PayCallback callback);
}
