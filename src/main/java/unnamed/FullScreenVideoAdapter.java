/*
 * Adapts a bidding full-screen video placement from the Pangle (TTAdSdk) SDK to the ad-loading
 * base class. A single AdSlot builder feeds both the bidding-token request and the actual load, so
 * both describe the same placement. A successful load stores the ad and builds one interaction
 * listener. That listener forwards show, click, close, completion and skip to the shared listener
 * and the event reporter. showAd later re-attaches the stored listeners and displays the ad, and
 * getAdInfo reads extra data out of the loaded ad object.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ReflectUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.global.AdSourceType;

import org.json.JSONObject;

public class FullScreenVideoAdapter extends CsjBiddingAdLoader {

    /**
     * Null until onFullScreenVideoAdLoad runs, so showAd and getAdInfo depend on a load having
     * succeeded first.
     */
    public TTFullScreenVideoAd fullScreenVideoAd;
    /**
     * Created once per successful load and attached twice: right after loading and again in
     * showAd.
     */
    public TTFullScreenVideoAd.FullScreenVideoAdInteractionListener interactionListener;

    public FullScreenVideoAdapter(Context context, PluginBase requestInfo, PositionConfigBean.PositionConfigItem sourceConfigItem, AdListener2 adCallback, AdParams adInfo, String mSlotId) {
        super(context, requestInfo, sourceConfigItem, adCallback, adInfo, mSlotId);
    }

    @Override
    public String getBidToken() {
        // Uses the same slot as the load, so the token matches the code id and any bid response
        // already set.
        return TTAdSdk.getAdManager().getBiddingToken(buildAdSlot2(), true, 8);
    }

    @Override
    public void onLossSettled() {
        AdSlot adSlot = buildAdSlot2();
        // The result arrives asynchronously through the listener below, so this method returns
        // before the ad is available.
        getAdNative().loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                AdLogger.logError(logTag, toString() + StringDecoder.decode(new byte[]{},
                    new byte[]{}) + codeId + StringDecoder.decode(new byte[]{},
                    new byte[]{}) + codeId + StringDecoder.decode(new byte[]{},
                    new byte[]{}) + i + StringDecoder.decode(new byte[]{},
                    new byte[]{}) + s);
                // The fallback to loadNext is triggered before onLoadFailed reports the error code
                // and message.
                loadNext();
                onLoadFailed(i + StringDecoder.decode(new byte[]{},
                    new byte[]{}) + s);

            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                AdLogger.logInfo(logTag, toString() + StringDecoder.decode(new byte[]{},
                    new byte[]{}) + codeId + StringDecoder.decode(new byte[]{},
                    new byte[]{}) + codeId);
                // Stored before extras and listeners are applied, so every later step works on the
                // saved instance.
                fullScreenVideoAd = ttFullScreenVideoAd;

                applyExtraParams(fullScreenVideoAd.getMediaExtraInfo());

                fullScreenVideoAd.setDownloadListener(new AppDownloadListener());

                interactionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{},
                            new byte[]{}) + codeId + StringDecoder.decode(new byte[]{},
                            new byte[]{}) + codeId);
                        if (listener != null) {
                            listener.onAdShown();
                        }
                        // Falls back to an empty string when adParams is null, so the report is
                        // still sent.
                        AdEventReporter2.getInstance(context).reportShow(adParams != null ? adParams.getExtraString() : "");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{},
                            new byte[]{}));
                        if (listener != null) {
                            listener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdClose() {
                        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{},
                            new byte[]{}));
                        // onRewardFinish is sent before onAdClosed, so listeners see the reward
                        // finish ahead of the close.
                        if (listener != null) {
                            listener.onRewardFinish();
                            listener.onAdClosed();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{},
                            new byte[]{}));
                        if (listener != null) {
                            listener.onVideoComplete();
                        }
                        // Reported even when no listener is set.
                        AdEventReporter2.getInstance(context).reportComplete();
                    }

                    @Override
                    public void onSkippedVideo() {
                        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{},
                            new byte[]{}));
                        if (listener != null) {
                            listener.onSkippedVideo();
                        }
                    }
                };
                fullScreenVideoAd.setFullScreenVideoAdInteractionListener(interactionListener);

                // Listeners are attached before onAdLoaded fires, so a show started from that
                // callback finds them in place.
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onFullScreenVideoCached() {
                AdLogger.logInfo(logTag, toString() + StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            }

            // The SDK's overload that passes the ad is left empty; only the no-argument cache
            // callback logs.
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
            }
        });
    }

    @Override
    public boolean isBidding() {
        return true;
    }

    @Override
    public AdSourceType getAdSourceType() {
        // The placement is reported under the reward-video source type.
        return AdSourceType.REWARD_VIDEO;
    }

    public final AdSlot buildAdSlot2() {
        AdSlot.Builder builder = new AdSlot.Builder()
            .setCodeId(codeId)
            .setExpressViewAcceptedSize(500, 500)
            .setSupportDeepLink(true)
            .setOrientation(1);

        // TextUtils.isEmpty also treats null as empty, so a missing bid response gives a plain
        // slot with no bid attached.
        if (!TextUtils.isEmpty(bidAdm)) {
            builder.withBid(bidAdm);
        }

        // Runs after the default settings, so any field it sets replaces the value set above.
        applyAdLoadParams(builder);

        return builder.build();
    }

    @Override
    public void showAd(Activity activity) {
        // Returns silently without showing when no ad has loaded or no activity is given.
        if (fullScreenVideoAd == null || activity == null) {
            return;
        }

        // Listeners are set again right before display, so callbacks go to this adapter's handlers
        // at show time.
        fullScreenVideoAd.setDownloadListener(new AppDownloadListener());
        fullScreenVideoAd.setFullScreenVideoAdInteractionListener(interactionListener);

        // The scene argument is GAME_GIFT_BONUS, and the custom scene name is passed as null.
        fullScreenVideoAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
    }

    /**
     * Any reflection failure propagates through the declared Throwable. A final value that is not
     * a JSONObject fails the cast with a ClassCastException.
     */
    @Override
    public Object getAdInfo() throws Throwable {
        // Reads the SDK's internal extra info through two nested private fields and a getter
        return (JSONObject) ReflectUtils.reflect(
                        (Object) ReflectUtils.reflect(
                                        (Object) ReflectUtils.reflect(fullScreenVideoAd)
                                                .field(StringDecoder.decode(new byte[]{},
                                                        new byte[]{}))
                                                .get())
                                .field(StringDecoder.decode(new byte[]{},
                                        new byte[]{}))
                                .get())
                .method(StringDecoder.decode(new byte[]{},
                        new byte[]{}))
                .get();
    }
}
