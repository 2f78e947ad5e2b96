/*
 * Wraps one Baidu express feed ad as a BaseAdLoader. loadAd asks BaiduNativeManager for ads, keeps
 * the first ExpressResponse, sets the eCPM for special types, then renders it; only a successful
 * render reports the ad as loaded to the listener. A no-ad or native failure, an empty list or a
 * failed render each call onLoadFailed and then loadNext. The expressResponse field is the shared
 * state: it stays null until a load returns, and showAd, onLoserLoaded, createAdObject and the
 * exposure callback all read it. showAd adds the rendered view to the ActivityHolder container;
 * exposure reports a bidding win and onLoserLoaded reports a loss.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.blankj.utilcode.util.ReflectUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import com.talratra.guang.adcore.global.AdSourceType;

import java.util.HashMap;
import java.util.List;

public class BaiduFeedAd2 extends BaseAdLoader {

    /**
     * Style type that is shown at three quarters of the screen width.
     */
    private static final int STYLE_TYPE_FULL_WIDTH = 41;

    private final BaiduNativeManager nativeManager;

    private ExpressResponse expressResponse;


    public BaiduFeedAd2(Context context,
                        PluginBase slotId,
                        PositionConfigBean.PositionConfigItem positionConfigItem,
                        AdListener2 listener,
                        AdParams adParams,
                        String placementId) {
        super(context, slotId, positionConfigItem, listener, adParams, placementId);
        // codeId is set by the super constructor, so the manager can only be built after it, and
        // it stays bound to that id for this loader's lifetime.
        nativeManager = new BaiduNativeManager(context, this.codeId);
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.FEED;
    }

    @Override
    public void onLoserLoaded(AdLoader feedAdLoader) {
        super.onLoserLoaded(feedAdLoader);
        //百度竞价失败
        if (expressResponse != null) {
            String format = getRatioLabel();
            HashMap<String, Object> hashMap = buildStatsMap(feedAdLoader);
            AdLogger.logDebug(codeId, StringDecoder.decode(new byte[]{}, new byte[]{}) + getPlugin().getIdentifier() + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + format + StringDecoder.decode(new byte[]{}, new byte[]{}) + hashMap.toString());
            expressResponse.biddingFail(format, hashMap);
        }
    }

    @Override
    public Object createAdObject() throws Throwable {
        // Reads a non-public field, by name, from the stored response through reflection; because
        // the method declares Throwable, any reflection failure goes to the caller.
        return ReflectUtils.reflect(expressResponse).field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
    }

    @Override
    public void showAd(Activity activity) {
        // Both early exits report error code -100 and leave the container untouched.
        if (expressResponse == null || !expressResponse.isAdAvailable()) {
            reportError(-100, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        View view = expressResponse.getExpressAdView();
        if (ActivityHolder.getContainer() == null || view == null) {
            reportError(-100, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;

        }
        ViewGroup.LayoutParams adParams;
        // Integer arithmetic multiplies first, so a 1080-pixel screen gives 1080 * 3 / 4 = 810 and
        // a 1081-pixel screen gives 3243 / 4 = 810.
        if (expressResponse.getStyleType() == STYLE_TYPE_FULL_WIDTH) {
            int width = ScreenUtils.getScreenWidth() * 3 / 4;
            adParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            adParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The activity is bound to the response before the view is added to the container.
        expressResponse.bindInteractionActivity(activity);
        ActivityHolder.getContainer().addView(view, adParams);
    }

    @Override
    public void loadAd() {
        RequestParameters requestParameters = buildRequestParameters().build();
        // The app sid is read from the SDK config on every load, so a config change takes effect
        // on the next load.
        nativeManager.setAppSid(AdSdk.getConfig().getBalance());
        nativeManager.loadExpressAd(requestParameters, new BaiduNativeManager.ExpressAdListener() {
            @Override
            public void onNoAd(int errorCode, String message) {
                String format = errorCode + StringDecoder.decode(new byte[]{}, new byte[]{}) + message;
                AdLogger.logError(codeId, StringDecoder.decode(new byte[]{}, new byte[]{}) + format);
                onLoadFailed(format);
                loadNext();
            }

            @Override
            public void onNativeFail(int errorCode, String message) {
                String format = errorCode + StringDecoder.decode(new byte[]{}, new byte[]{}) + message;
                AdLogger.logError(codeId, StringDecoder.decode(new byte[]{}, new byte[]{}) + format);
                onLoadFailed(format);
                loadNext();
            }

            @Override
            public void onNativeLoad(List<ExpressResponse> adList) {
                AdLogger.logInfo(codeId, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // A null or empty list counts as a failure and moves on to the next source; when
                // several ads come back, only the first is used.
                if (adList == null || adList.size() == 0) {
                    onLoadFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    loadNext();
                    return;
                }
                expressResponse = adList.get(0);
                // Only special types take their eCPM from the response's level string, converted
                // by parseRatio; other types keep the eCPM set elsewhere.
                if (isSpecialType()) {
                    double ratio = parseRatio(expressResponse.getECPMLevel());
                    setEcpm(ratio);
                }
                // The interaction listener is set before render is called, so the render outcome
                // reaches the handlers below.
                expressResponse.setInteractionListener(new ExpressResponse.ExpressInteractionListener() {
                    @Override
                    public void onAdRenderFail(View view, String s, int errorCode) {
                        String format = errorCode + StringDecoder.decode(new byte[]{}, new byte[]{}) + s;
                        AdLogger.logError(codeId, StringDecoder.decode(new byte[]{}, new byte[]{}) + format);
                        onLoadFailed(format);
                        loadNext();
                    }

                    @Override
                    public void onAdRenderSuccess(View view, float width, float height) {
                        // Render success, not onNativeLoad, is the point at which the listener
                        // hears that the ad is loaded.
                        AdLogger.logError(codeId, StringDecoder.decode(new byte[]{}, new byte[]{}) + width + StringDecoder.decode(new byte[]{}, new byte[]{}) + height);
                        if (listener != null) {
                            listener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onAdClick() {
                        AdLogger.logError(codeId, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (listener != null) {
                            listener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdUnionClick() {
                        AdLogger.logError(codeId, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public void onAdExposed() {
                        // On exposure the listener is told the ad was shown, then the win is
                        // reported with the ad's own eCPM level as the price.
                        AdLogger.logError(codeId, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (listener != null) {
                            listener.onAdShown();
                        }
                        if (expressResponse != null) {
                            AdLogger.logDebug(codeId, StringDecoder.decode(new byte[]{}, new byte[]{}) + getPlugin().getIdentifier() + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + expressResponse.getECPMLevel());
                            expressResponse.biddingSuccess(expressResponse.getECPMLevel());
                        }
                    }
                });
                expressResponse.render();
            }

            @Override
            public void onLpClosed() {
                // Landing-page close and both video download outcomes are only logged, with no
                // effect on load state or the listener.
                AdLogger.logInfo(codeId, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onVideoDownloadSuccess() {
                AdLogger.logInfo(codeId, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onVideoDownloadFailed() {
                AdLogger.logInfo(codeId, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        });
    }
}
