/*
 * Two account operations: a WeChat login that takes an app key and reports through LoginCallback,
 * and a logout that reports through AlipayCallback.
 */
package unnamed;

import android.content.Context;

import com.syvetor.basis.componentprovider.account.other.LoginCallback;

/**
 * 微信登录
 */
public interface LoginService {

    void loginWithWeixin(String appKey, Context context, LoginCallback loginCallback);

    void logout(Context context, AlipayCallback callback);
}
