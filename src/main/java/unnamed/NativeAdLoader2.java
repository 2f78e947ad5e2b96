/*
 * Loads a single native ad through the TTAdSdk API as the concrete step of CsjBiddingAdLoader's
 * bidding flow. buildAdSlot3 describes the request and is used both to obtain a bidding token and,
 * in onLossSettled, to load the ad, attaching bidAdm when the loader holds one. A loaded ad is
 * kept in this class's own nativeAd field and wrapped in a CsjNativeAdAdapter stored in the
 * superclass field of the same name. destroy releases the raw ad before the superclass cleans up.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ReflectUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.List;

import org.json.JSONObject;

public class NativeAdLoader2 extends CsjBiddingAdLoader {
    /**
     * Shadows the superclass field nativeAd: inside this class the bare name means the raw
     * TTNativeAd, and NativeAdLoader2.super.nativeAd reaches the adapter.
     */
    public TTNativeAd nativeAd;

    public NativeAdLoader2(Context context, PluginBase plugin, PositionConfigBean.PositionConfigItem configItem, AdListener2 message, AdParams csj, String bundle) {
        super(context, plugin, configItem, message, csj, bundle);
    }

    @Override
    public String getBidToken() {
        return TTAdSdk.getAdManager().getBiddingToken(buildAdSlot3(), false, 1);
    }

    @Override
    public void onLossSettled() {
        AdSlot slot = buildAdSlot3();
        getAdNative().loadNativeAd(slot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String onStart) {
                // loadNext runs before the failure is reported; the reported text is the error
                // code, a decoded label and the SDK message joined together.
                loadNext();
                onLoadFailed(code + StringDecoder.decode(new byte[]{}, new byte[]{}) + onStart);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> result) {
                // Only the first ad is used, matching setAdCount(1); a null or empty list goes
                // down the same failure path as onError.
                if (result != null && !result.isEmpty()) {
                    nativeAd = result.get(0);
                    // Extra media info is applied before the adapter is created and before the
                    // listener hears of the load.
                    applyExtraParams(nativeAd.getMediaExtraInfo());
                    NativeAdLoader2.super.nativeAd = new CsjNativeAdAdapter(nativeAd, listener, NativeAdLoader2.this);
                    AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                } else {
                    loadNext();
                    onLoadFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
        });
    }

    public final AdSlot buildAdSlot3() {
        AdSlot.Builder onAdStartedSuccess = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 257).setNativeAdType(1)
                .setAdCount(1);
        // With a bid result present the slot is loaded against that bid; otherwise it is a plain
        // request by codeId.
        if (!TextUtils.isEmpty(bidAdm)) {
            onAdStartedSuccess.withBid(bidAdm);
        }
        // Subclass or superclass hook runs last, so it can override any of the defaults set above.
        applyAdLoadParams(onAdStartedSuccess);
        return onAdStartedSuccess.build();
    }

    @Override
    public void showAd(Activity activity) {
        performShow(activity);
    }

    @Override
    public void destroy() {
        // Guards against destroy being called before any ad has loaded.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.destroy();
    }

    // Walks two private fields of the native ad through reflection and invokes a method on the result.
    @Override
    public Object getAdInfo() throws Throwable {
        // The final result is cast to JSONObject, so a different return type fails at this cast,
        // and any reflection failure propagates through the throws clause.
        return (JSONObject) ReflectUtils.reflect((Object) ReflectUtils.reflect((Object) ReflectUtils.reflect(nativeAd)
                        .field(StringDecoder.decode(new byte[]{}, new byte[]{})).get())
                .field(StringDecoder.decode(new byte[]{}, new byte[]{})).get())
                .method(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
    }
}
