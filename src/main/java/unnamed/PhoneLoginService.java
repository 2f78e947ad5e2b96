/*
 * Starts a login from a Context and reports the outcome through AlipayCallback.
 */
package unnamed;

import android.content.Context;

/**
 * 支付宝授权登录
 */
public interface PhoneLoginService {

    void loginWithPhone(Context context, AlipayCallback callback);
}
