package com.talratra.guang.pack.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import unnamed.AdRecord;
import unnamed.AdSdk;
import unnamed.ModuleRegistry;
import unnamed.PayCallback;
import unnamed.PayManager;
import unnamed.PaymentPlugin;
import unnamed.WxLoginApi;
import unnamed.WxPayHelper;

/**
 * WeChat's answer screen: WeChat starts it with the login or pay response in the intent. A login answer goes to
 * the login waiters (the code reaches the user service), a pay answer to the payment's callback.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";

    /** which login waiters (1 temporary, else normal) the next login answer goes to */
    public static int tempFrom;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, AdSdk.getConfig().refreshAdConfig(), false);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        try {
            if (!api.handleIntent(intent, this)) {
                finish();
            }
        } catch (Exception e) {
            Log.w(TAG, "handleIntent", e);
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        dispatch(resp);
        finish();
    }

    /** Hands WeChat's answer on: a pay answer to the waiting payment, a login answer to the login waiters. */
    public static void dispatch(BaseResp resp) {
        WxLoginApi loginApi = ModuleRegistry.getInstance(WxLoginApi.class);
        if (resp.getType() == 5) {
            PayCallback callback = PayManager.getInstance().getCallback();
            if (callback != null) {
                PayManager.getInstance().setCallback(null);
                Pair<Integer, String> result = WxPayHelper.parseResp(resp);
                if (result.first == 0) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(result.first, result.second);
                }
            }
            if (loginApi != null) {
                loginApi.onWxResponse(tempFrom, resp);
            }
            // the payment may have started on the instance registered as the payment plugin
            PaymentPlugin payPlugin = ModuleRegistry.getInstance(PaymentPlugin.class);
            if (payPlugin instanceof WxLoginApi && payPlugin != loginApi) {
                ((WxLoginApi) payPlugin).onWxResponse(tempFrom, resp);
            }
            return;
        }
        if (loginApi == null) {
            Log.w(TAG, "no WeChat login service");
            return;
        }
        loginApi.onWxResponse(tempFrom, resp);
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp auth = (SendAuth.Resp) resp;
            AdRecord record = new AdRecord();
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // the login code goes to the server, which answers with the user
                record.setCount(0);
                record.setCached(false);
                record.setAdSource(auth.code);
                record.setAdName(auth.openId);
                record.setAdId(auth.state);
                record.setExtra(new AdRecord.AdExtraInfo());
            } else {
                record.setCount(resp.errCode == 0 ? -1 : resp.errCode);
                record.setAdId(resp.errStr);
            }
            loginApi.deliverResult(tempFrom, record);
        }
    }
}
