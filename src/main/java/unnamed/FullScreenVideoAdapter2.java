/*
 * Loads and shows a full-screen video ad through the ad SDK as a bidding loader subclass.
 * buildAdSlot5 builds one request slot, which serves both the bid token and the actual load.
 * onLossSettled issues the load. On success it stores the ad and builds an interaction listener
 * that forwards show, click, close, complete and skip events to the inherited listener and reports
 * show and complete events. showAd reattaches the listeners and displays the ad, so it does
 * nothing until a load has succeeded. The many static accessors expose inherited fields and
 * methods to the anonymous SDK callbacks, and accessors that read the same field are
 * interchangeable.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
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

public class FullScreenVideoAdapter2 extends CsjBiddingAdLoader {
    /**
     * Null until onFullScreenVideoAdLoad runs; showAd and getAdInfo both read it.
     */
    public TTFullScreenVideoAd fullScreenVideoAd;
    /**
     * Built inside the load callback and reattached on every showAd, so the same listener instance
     * survives across shows.
     */
    public TTFullScreenVideoAd.FullScreenVideoAdInteractionListener interactionListener;


    /**
     * All arguments go to the parent unchanged; this class adds no state of its own at
     * construction.
     */
    public FullScreenVideoAdapter2(Context context, PluginBase adPlugin, PositionConfigBean.PositionConfigItem tagId, AdListener2 listener, AdParams listenerHolder, String cbPrice) {
        super(context, adPlugin, tagId, listener, listenerHolder, cbPrice);
    }

    /**
     * The cast assumes the inherited context is an Application; any other Context throws
     * ClassCastException here.
     */
    public static Application getApplication(FullScreenVideoAdapter2 adapter) {
        return (Application) adapter.context;
    }

    public static AdParams getListenerHolder(FullScreenVideoAdapter2 adapter) {
        return adapter.adParams;
    }

    public static AdListener2 getAdCallback(FullScreenVideoAdapter2 adapter) {
        return adapter.listener;
    }

    /**
     * Routes failure reporting from the anonymous callback to the inherited onLoadFailed.
     */
    public static void notifyLoadFailed(FullScreenVideoAdapter2 adapter, String reason) {
        adapter.onLoadFailed(reason);
    }

    public static String getPositionIdA(FullScreenVideoAdapter2 adapter) {
        return adapter.codeId;
    }

    public static AdListener2 getAdCallbackB(FullScreenVideoAdapter2 adapter) {
        return adapter.listener;
    }

    public static AdListener2 getAdCallbackC(FullScreenVideoAdapter2 adapter) {
        return adapter.listener;
    }

    public static String getPositionIdB(FullScreenVideoAdapter2 adapter) {
        return adapter.codeId;
    }

    public static Application getApplicationB(FullScreenVideoAdapter2 adapter) {
        return (Application) adapter.context;
    }

    public static AdListener2 getAdCallbackD(FullScreenVideoAdapter2 adapter) {
        return adapter.listener;
    }

    public static AdListener2 getAdCallbackL(FullScreenVideoAdapter2 adapter) {
        return adapter.listener;
    }

    public static String getPositionIdC(FullScreenVideoAdapter2 adapter) {
        return adapter.codeId;
    }

    public static AdListener2 getAdCallbackE(FullScreenVideoAdapter2 adapter) {
        return adapter.listener;
    }

    public static String getPositionIdD(FullScreenVideoAdapter2 adapter) {
        return adapter.codeId;
    }

    public static AdListener2 getAdCallbackF(FullScreenVideoAdapter2 adapter) {
        return adapter.listener;
    }

    public static AdListener2 getAdCallbackG(FullScreenVideoAdapter2 adapter) {
        return adapter.listener;
    }

    public static AdParams getListenerHolderC(FullScreenVideoAdapter2 adapter) {
        return adapter.adParams;
    }

    public static String getPositionIdE(FullScreenVideoAdapter2 adapter) {
        return adapter.codeId;
    }

    public static String getCodeIdA(FullScreenVideoAdapter2 adapter) {
        return adapter.codeId;
    }

    public static String getCodeIdB(FullScreenVideoAdapter2 adapter) {
        return adapter.codeId;
    }

    public static String getCodeIdC(FullScreenVideoAdapter2 adapter) {
        return adapter.codeId;
    }

    /**
     * Despite its name, this only calls the inherited loadNext.
     */
    public static void finishAdLoad(FullScreenVideoAdapter2 adapter) {
        adapter.loadNext();
    }

    public static String getPositionIdF(FullScreenVideoAdapter2 adapter) {
        return adapter.codeId;
    }

    public static AdListener2 getAdCallbackH(FullScreenVideoAdapter2 adapter) {
        return adapter.listener;
    }

    public static AdListener2 getAdCallbackI(FullScreenVideoAdapter2 adapter) {
        return adapter.listener;
    }

    public static AdListener2 getAdCallbackJ(FullScreenVideoAdapter2 adapter) {
        return adapter.listener;
    }

    public static String getPositionIdG(FullScreenVideoAdapter2 adapter) {
        return adapter.codeId;
    }

    public static AdListener2 getAdCallbackK(FullScreenVideoAdapter2 adapter) {
        return adapter.listener;
    }

    /**
     * Returns the inherited requestId, which appears in the load log lines.
     */
    public static String getBidTokenA(FullScreenVideoAdapter2 adapter) {
        return adapter.requestId;
    }

    public static String getBidTokenB(FullScreenVideoAdapter2 adapter) {
        return adapter.requestId;
    }

    public static AdListener2 getAdCallbackM(FullScreenVideoAdapter2 adapter) {
        return adapter.listener;
    }

    public static String getPositionIdH(FullScreenVideoAdapter2 adapter) {
        return adapter.codeId;
    }

    public static String getBidTokenC(FullScreenVideoAdapter2 adapter) {
        return adapter.requestId;
    }

    @Override
    public String getBidToken() {
        // Uses the same slot as the load, so the token reflects the same codeId and, when present,
        // the same bidAdm.
        return TTAdSdk.getAdManager().getBiddingToken(buildAdSlot5(), true, 8);
    }

    @Override
    public void onLossSettled() {
        // The full-screen load request is issued here; success and failure arrive asynchronously
        // through the listener below.
        AdSlot adSlot = buildAdSlot5();
        getAdNative().loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {



            @Override
            public void onError(int code, String message) {
                // The log line joins this object's text, requestId, codeId, the error code and the
                // message.
                AdLogger.logError(getPositionIdH(FullScreenVideoAdapter2.this), toString() + StringDecoder.decode(new byte[]{}, new byte[]{}) + getBidTokenB(FullScreenVideoAdapter2.this) + StringDecoder.decode(new byte[]{}, new byte[]{}) + getCodeIdC(FullScreenVideoAdapter2.this) + StringDecoder.decode(new byte[]{}, new byte[]{}) + code + StringDecoder.decode(new byte[]{}, new byte[]{}) + message);
                // loadNext runs before the failure is reported, so the next step starts before the
                // listener hears of this failure.
                finishAdLoad(FullScreenVideoAdapter2.this);
                // The failure reason passed on is the code and the message joined by a decoded
                // separator.
                notifyLoadFailed(FullScreenVideoAdapter2.this, code + StringDecoder.decode(new byte[]{}, new byte[]{}) + message);
            }


            // This overload, which receives the ad, is left empty; only the no-argument variant
            // below logs caching.
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {


            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                AdLogger.logInfo(getPositionIdB(FullScreenVideoAdapter2.this), toString() + StringDecoder.decode(new byte[]{}, new byte[]{}) + getBidTokenC(FullScreenVideoAdapter2.this) + StringDecoder.decode(new byte[]{}, new byte[]{}) + getCodeIdA(FullScreenVideoAdapter2.this));
                // The ad must be stored before the next lines, which read it through the field.
                fullScreenVideoAd = ad;
                // Passes the SDK's media extra info to the inherited applyExtraParams.
                applyExtraParams(fullScreenVideoAd.getMediaExtraInfo());
                fullScreenVideoAd.setDownloadListener(new AppDownloadListener());
                // The listener is created at load time rather than at show time, so showAd can
                // attach it without rebuilding it.
                interactionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        AdLogger.logInfo(getPositionIdA(FullScreenVideoAdapter2.this), StringDecoder.decode(new byte[]{}, new byte[]{}) + getBidTokenA(FullScreenVideoAdapter2.this) +
                                StringDecoder.decode(new byte[]{}, new byte[]{}) + getCodeIdB(FullScreenVideoAdapter2.this));
                        // Each callback checks that the inherited listener is non-null before
                        // forwarding.
                        if (getAdCallback(FullScreenVideoAdapter2.this) != null) {
                            getAdCallbackF(FullScreenVideoAdapter2.this).onAdShown();
                        }
                        // The show report carries adParams' extra string, or an empty string when
                        // adParams is null. It is sent even when the listener is null.
                        AdEventReporter2.getInstance(getApplication(FullScreenVideoAdapter2.this)).reportShow(getListenerHolder(FullScreenVideoAdapter2.this) == null ? "" : getListenerHolderC(FullScreenVideoAdapter2.this).getExtraString());
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        AdLogger.logInfo(getPositionIdC(FullScreenVideoAdapter2.this), StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (getAdCallbackJ(FullScreenVideoAdapter2.this) != null) {
                            getAdCallbackB(FullScreenVideoAdapter2.this).onAdClicked();
                        }
                    }

                    @Override
                    public void onAdClose() {
                        AdLogger.logInfo(getPositionIdF(FullScreenVideoAdapter2.this), StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (getAdCallbackK(FullScreenVideoAdapter2.this) != null) {
                            // On close, onRewardFinish is forwarded before onAdClosed, and both
                            // depend only on the listener being non-null.
                            getAdCallbackE(FullScreenVideoAdapter2.this).onRewardFinish();
                            getAdCallbackI(FullScreenVideoAdapter2.this).onAdClosed();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        AdLogger.logInfo(getPositionIdE(FullScreenVideoAdapter2.this), StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (getAdCallbackL(FullScreenVideoAdapter2.this) != null) {
                            getAdCallbackM(FullScreenVideoAdapter2.this).onVideoComplete();
                        }
                        // The completion report is sent whether or not a listener is set.
                        AdEventReporter2.getInstance(getApplicationB(FullScreenVideoAdapter2.this)).reportComplete();
                    }

                    @Override
                    public void onSkippedVideo() {
                        AdLogger.logInfo(getPositionIdD(FullScreenVideoAdapter2.this), StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (getAdCallbackG(FullScreenVideoAdapter2.this) != null) {
                            getAdCallbackH(FullScreenVideoAdapter2.this).onSkippedVideo();
                        }
                    }
                };
                // The listener is attached right after loading, and showAd attaches it again
                // before display.
                fullScreenVideoAd.setFullScreenVideoAdInteractionListener(interactionListener);
                // onAdLoaded fires only after the ad and its listeners are in place, so a caller
                // reacting to it can call showAd immediately.
                if (getAdCallbackD(FullScreenVideoAdapter2.this) != null) {
                    getAdCallbackC(FullScreenVideoAdapter2.this).onAdLoaded();
                }
            }




            @Override
            public void onFullScreenVideoCached() {
                // Only logs; it changes no state and sends no callback.
                AdLogger.logInfo(getPositionIdG(FullScreenVideoAdapter2.this), toString() + StringDecoder.decode(new byte[]{}, new byte[]{}));

            }


        });
    }

    @Override
    public AdSourceType getAdSourceType() {
        // Identifies this loader's ads as the full-video source type.
        return AdSourceType.FULL_VIDEO;
    }

    /**
     * Fixed slot settings are codeId, a 500 by 500 express size, deep link support and orientation
     * 1. withBid is added only when bidAdm is non-empty, for example after a bid has supplied one.
     * applyAdLoadParams may then change the builder before build.
     */
    public final AdSlot buildAdSlot5() {
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(codeId)
                .setExpressViewAcceptedSize(500f, 500f)
                .setSupportDeepLink(true)
                .setOrientation(1);
        if (!TextUtils.isEmpty(bidAdm)) {
            builder.withBid(bidAdm);
        }
        applyAdLoadParams(builder);
        return builder.build();
    }

    @Override
    public boolean isVideoAd() {
        // Always true for this loader.
        return true;
    }

    @Override
    public void showAd(Activity activity) {
        // Silently does nothing when no ad has loaded yet or the activity is null. No failure
        // callback is sent.
        if (fullScreenVideoAd != null && activity != null) {
            // A fresh download listener is attached on each show, replacing the one set at load
            // time.
            fullScreenVideoAd.setDownloadListener(new AppDownloadListener());
            fullScreenVideoAd.setFullScreenVideoAdInteractionListener(interactionListener);
            // Shows the ad with the GAME_GIFT_BONUS scene and no custom scene name.
            fullScreenVideoAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);

        }
    }

    // Reads the loaded ad's JSON data by reflecting into the SDK's internal objects
    @Override
    public Object getAdInfo() throws Throwable {
        // Reads a field of the loaded ad, then a field of that object, then calls a method on the
        // result and casts the return value to JSONObject. If any name is missing or the result is
        // not a JSONObject, the error is thrown to the caller.
        return (JSONObject) ReflectUtils.reflect((Object) ReflectUtils.reflect((Object) ReflectUtils.reflect(fullScreenVideoAd).field(StringDecoder.decode(new byte[]{}, new byte[]{})).get())
                .field(StringDecoder.decode(new byte[]{}, new byte[]{})).get()).method(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
    }
}
