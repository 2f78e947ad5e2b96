/*
 * Sends payment requests through the IWXAPI and turns responses into a code and message pair.
 * While a request is out, the callback sits in PayManager, and it is cleared whenever a failure is
 * reported here. Code 3 means failure in both methods; postEvent sends a code and message on the
 * default EventBus.
 */
package unnamed;

import android.app.Activity;
import android.util.Pair;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import org.greenrobot.eventbus.EventBus;

public class WxPayHelper {

    public static void sendPayRequest(Activity context, PayInfo payInfo, PayCallback callback){

        IWXAPI api = WXAPIFactory.createWXAPI(context, payInfo.appId, false);
        int wxSdkVersion = api.getWXAppSupportAPI();
        if (wxSdkVersion >= 570425345) {  //判断版本是否支持支付
            // The callback is stored before sendReq, so it can be reached after the request is
            // handed over.
            PayManager.getInstance().setCallback(callback);
            PayReq req = new PayReq();
            req.appId = payInfo.appId;
            req.partnerId = payInfo.partnerId;
            req.prepayId = payInfo.prepayId;
            req.packageValue = payInfo.packageValue;
            req.nonceStr = payInfo.nonceStr;
            req.timeStamp = payInfo.timeStamp;
            req.sign = payInfo.sign;

            if(!api.sendReq(req)){
                // A rejected send is reported through the stored callback with code 3, then the
                // callback is cleared.
                PayManager.getInstance().getCallback().onFailure(3, StringDecoder.decode(new byte[]{}, new byte[]{}));
                PayManager.getInstance().setCallback(null);
            }

        } else {
            // Below the required support level, the caller's callback gets code 3 directly, and a
            // toast is shown.
            callback.onFailure(3, StringDecoder.decode(new byte[]{}, new byte[]{}));
            PayManager.getInstance().setCallback(null);
            ToastHelper.showToast(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

    }

    public static void postEvent(int code, String msg){
        EventMessage event = new EventMessage();
        event.code = code;
        event.message = msg;
        EventBus.getDefault().post(event);
    }

    public static Pair<Integer, String> parseResp(BaseResp resp) {
        String msg = StringDecoder.decode(new byte[]{}, new byte[]{});
        // Responses whose type is not 5 keep code 3 and the initial message.
        int code = 3;
        if(resp.getType() == 5){
            // 0 maps to code 0, -1 to code 2, -2 to code 1; any other errCode keeps code 3.
            switch (resp.errCode) {
                case 0: {
                    code = 0;
                    msg = StringDecoder.decode(new byte[]{}, new byte[]{});
                    break;
                }
                case -1: {
                    code = 2;
                    msg = StringDecoder.decode(new byte[]{}, new byte[]{});
                    break;
                }
                case -2: {
                    code = 1;
                    msg = StringDecoder.decode(new byte[]{}, new byte[]{});
                    break;
                }
                default: {
                    msg = resp.errStr;
                    // A null or empty errStr is replaced by a fixed fallback message.
                    if(msg == null || "".equals(msg)){
                        msg = StringDecoder.decode(new byte[]{}, new byte[]{});
                    }
                    break;
                }
            }
        }
        return Pair.create(code, msg);
    }

}
