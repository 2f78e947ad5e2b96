/*
 * Handles WeChat login and payment through the WeChat open SDK. login queues the caller's listener
 * by tempFrom. It then answers at once from a logged-in user or with a missing-WeChat failure, or
 * it sends a SendAuth request and records tempFrom in WXEntryActivity; the SDK's reply later
 * reaches onWxResponse. payWithOrder keeps one pendingCallback, which onWxResponse resolves for
 * payment responses and then clears. Login results and non-payment responses go to the listener
 * that responseDispatcher selects for tempFrom from normalWaiters, tempWaiters and listeners.
 */
package unnamed;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talratra.guang.base.beans.UserInfo;
import com.talratra.guang.pack.activity.WXEntryActivity;
import com.talratra.guang.pack.bean.AppWXPayBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 微信登录与支付
 */
public class WxLoginManager extends BaseAdConfig implements WxLoginApi {

    /**
     * Only one payment can be pending. A second payWithOrder replaces the earlier callback, which
     * then never fires.
     */
    private PayCallback pendingCallback;
    private final List<Listener2> normalWaiters = new ArrayList<>();
    private final List<Listener2> tempWaiters = new ArrayList<>();

    /**
     * Packs the user profile into an AdRecord with count 0, where failures use -1. Sex goes into
     * timeout, head image URL into sdkName, WeChat name into placement, access token into
     * adSource, union id into adType and open id into adName, and receivers must read the fields
     * back the same way.
     */
    private void loginWithUserInfo(int tempFrom, UserInfo userInfo) {
        AdRecord adRecord = new AdRecord();
        adRecord.setCount(0);
        AdRecord.AdExtraInfo AdExtraInfo = new AdRecord.AdExtraInfo();
        AdExtraInfo.setTimeout(userInfo.getSex());
        AdExtraInfo.setSdkName(userInfo.getHeadImgUrl());
        AdExtraInfo.setPlacement(userInfo.getWeixinName());
        adRecord.setExtra(AdExtraInfo);
        adRecord.setAdSource(userInfo.getAccessToken());
        adRecord.setAdType(userInfo.getWeixinUnionId());
        adRecord.setAdName(userInfo.getWeixinOpenId());
        adRecord.setCached(true);
        AdLogger.logWarn(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
        deliverResult(tempFrom, adRecord);
    }

    @Override
    public void deliverResult(int tempFrom, AdRecord result) {
        // A null result is replaced by a failure record with count -1, so the listener always gets
        // a record.
        if (result == null) {
            result = new AdRecord();
            result.setCount(-1);
            result.setAdId(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        responseDispatcher.getListener(tempFrom).onResult(result);
    }

    @Override
    public void login(Context context, int tempFrom, Listener2 listener) {
        // 根据tempFrom返回通知方法
        if (tempFrom == 1) {
            tempWaiters.add(listener);
        } else {
            normalWaiters.add(listener);
        }
        // 已经登录则直接返回用户信息
        UserService userService = ModuleRegistry.getInstance(UserService.class);
        // A logged-in user with null user info falls through to a fresh WeChat login.
        if (userService.isLoggedIn()) {
            UserInfo userInfo = userService.getUserInfo();
            if (userInfo != null) {
                loginWithUserInfo(tempFrom, userInfo);
                return;
            }
        }
        // 检测是否已安装微信
        boolean wxInstall = PackageUtils.isPackageInstalled(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (!wxInstall) {
            AdRecord adRecord = new AdRecord();
            adRecord.setCount(-1);
            adRecord.setAdId(StringDecoder.decode(new byte[]{}, new byte[]{}));
            AdLogger.logWarn(null, adRecord.getAdId());
            deliverResult(tempFrom, adRecord);
            return;
        }
        // 打开微信登录页
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, AdSdk.getConfig().refreshAdConfig(), true);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = StringDecoder.decode(new byte[]{}, new byte[]{});
        req.state = StringDecoder.decode(new byte[]{}, new byte[]{});
        iwxapi.sendReq(req);
        // 临时登录回调
        WXEntryActivity.tempFrom = tempFrom;
    }

    @Override
    public void onWxResponse(int tempFrom, BaseResp resp) {
        // 登录和支付都使用BaseResp，用getType来区分
        if (resp.getType() == 5 && pendingCallback != null) {
            // 处理支付结果
            int code = 0;
            String message = StringDecoder.decode(new byte[]{}, new byte[]{});
            // Maps SDK error codes to callback codes: 0 for OK, 1 for user cancel, 2 for ERR_COMM
            // and 3 for anything else. Code 3 uses errStr as the message when it is non-empty.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_COMM:
                    code = 2;
                    message = StringDecoder.decode(new byte[]{}, new byte[]{});
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    code = 1;
                    message = StringDecoder.decode(new byte[]{}, new byte[]{});
                    break;
                default:
                    code = 3;
                    message = ((resp.errStr != null) && !"".equals(resp.errStr) ? resp.errStr : StringDecoder.decode(new byte[]{}, new byte[]{}));
                    break;
            }
            if (code == 0) {
                pendingCallback.onSuccess();
            } else {
                pendingCallback.onFailure(code, message);
            }
            // Cleared so a later response cannot fire the same callback again.
            pendingCallback = null;
        } else {
            // 处理登录结果
            responseDispatcher.getListener(tempFrom).onResp(resp);
        }
    }

    @Override
    public void payWithOrder(Context context, String orderInfo, PayCallback callback) {
        // orderInfo must be JSON matching AppWXPayBean; it is parsed before the install check.
        AppWXPayBean wxPayBean = JSON.parseObject(orderInfo, AppWXPayBean.class);
        // 检测是否已安装微信
        boolean wxInstall = PackageUtils.isPackageInstalled(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (!wxInstall) {
            callback.onFailure(2, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        // 查询微信是否支持支付
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, wxPayBean.appid, false);
        // Payment proceeds only when the installed WeChat reports an API level at or above this
        // fixed minimum. A failure here uses code 2, like a missing install.
        boolean isPaySupported = iwxapi.getWXAppSupportAPI() >= 570425345;
        if (!isPaySupported) {
            callback.onFailure(2, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        // 打开微信支付页
        pendingCallback = callback;
        PayReq req = new PayReq();
        req.appId = wxPayBean.appid;
        req.partnerId = wxPayBean.partnerId;
        req.prepayId = wxPayBean.prepayId;
        req.packageValue = wxPayBean.replacePackage;
        req.nonceStr = wxPayBean.nonceStr;
        req.timeStamp = wxPayBean.timestamp;
        req.sign = wxPayBean.sign;
        boolean success = iwxapi.sendReq(req);
        if (!success) {
            pendingCallback.onFailure(3, StringDecoder.decode(new byte[]{}, new byte[]{}));
            pendingCallback = null;
        }
    }

    private ListenerList listeners = new ListenerList();

    @Override
    public void addListener(Listener2 listener) {
        listeners.add(listener);
    }

    // 1 保持为 1，其余均映射为 2
    public static int normalizeTempFrom(int tempFrom) {
        return tempFrom != 1 ? 2 : 1;
    }

    /**
     * Field initializers run in textual order, so normalWaiters, tempWaiters and listeners, all
     * declared above, are non-null when the router is built.
     */
    private final ListenerRouter responseDispatcher = new ListenerRouter(normalWaiters, tempWaiters, listeners);

}
