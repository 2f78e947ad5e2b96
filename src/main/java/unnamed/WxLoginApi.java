package unnamed;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 微信登录与支付 (WxLoginManager). tempFrom 1: a temporary login's waiters; any other value: the normal waiters.
 */
public interface WxLoginApi extends PaymentPlugin {

    void deliverResult(int tempFrom, AdRecord result);

    void login(Context context, int tempFrom, Listener2 listener);

    void onWxResponse(int tempFrom, BaseResp resp);

    void addListener(Listener2 listener);
}
