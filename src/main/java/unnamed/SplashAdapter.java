/*
 * Requests one splash ad for codeId through the ad SDK's SplashAd and forwards its lifecycle to
 * the listener held by the base loader. loadAd builds request parameters sized to the screen in
 * dp, creates the SplashAd with an interaction listener and starts loading. A cache success marks
 * the ad loaded, and a failure is recorded before loadNext is called. For bidding, the eCPM level
 * is stored on cache success for special types. It is reported as a win when the ad presents, and
 * a loss is reported with stats when onLoserLoaded runs. showAd and destroy work on the instance
 * created in loadAd, so loadAd must run before showAd.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.blankj.utilcode.util.ReflectUtils;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import com.talratra.guang.adcore.global.AdSourceType;

import java.util.HashMap;

/**
 * 百度开屏广告请求
 */
public class SplashAdapter extends BaseAdLoader {
    /**
     * Created in loadAd and null before that; onLoserLoaded and destroy check for null.
     */
    private SplashAd splashAd;

    public SplashAdapter(Context context, PluginBase plugin, PositionConfigBean.PositionConfigItem config, AdListener2 listener,
                  AdParams params, String blockId) {
        super(context, plugin, config, listener, params, blockId);
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.SPLASH;
    }

    @Override
    public void onLoserLoaded(AdLoader loader) {
        super.onLoserLoaded(loader);
        if (splashAd != null) {
            // The label from getRatioLabel is sent as the price when telling the SDK it lost,
            // along with a stats map built from the given loader.
            String windPrice = getRatioLabel();
            HashMap map = buildStatsMap(loader);
            AdLogger.logDebug(codeId, StringDecoder.decode(new byte[]{}, new byte[]{}) + getPlugin().getIdentifier() + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + windPrice + StringDecoder.decode(new byte[]{}, new byte[]{}) + map.toString());
            splashAd.biddingFail(windPrice, map);
        }
    }

    @Override
    public Object createAdObject() throws Throwable {
        // Reads a field by reflection and then a field of that object, and returns the inner
        // value. A missing field surfaces as a Throwable to the caller.
        return ReflectUtils.reflect((Object) ReflectUtils.reflect(splashAd).field(StringDecoder.decode(new byte[]{}, new byte[]{})).get()).field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
    }

    @Override
    public void showAd(final Activity activity) {
        // The ad is shown on the activity held by ActivityHolder, not on the activity passed in.
        // When none is held, the error is logged and reported instead.
        if (ActivityHolder.getActivity() == null) {
            AdLogger.logError(codeId, StringDecoder.decode(new byte[]{}, new byte[]{}));
            reportFailure(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        splashAd.show(ActivityHolder.getActivity());
    }

    @Override
    public void destroy() {
        // Base cleanup runs first, then the SDK ad is released if one was created.
        super.destroy();
        if (splashAd != null) {
            splashAd.destroy();
        }
    }

    @Override
    public void loadAd() {
        // Width and height are the current screen size in dp, read from the context's
        // configuration.
        RequestParameters.Builder builder = buildRequestParameters().setHeight(context.getResources().getConfiguration().screenHeightDp).setWidth(context.getResources().getConfiguration().screenWidthDp)
                .addExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}))
                .addExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}))
                .addExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The SDK receives the application context rather than the loader's own context.
        splashAd = new SplashAd(context.getApplicationContext(), codeId, builder.build(), new SplashInteractionListener() {
            @Override
            public void onADLoaded() {
            }

            // onADLoaded is empty, so listeners hear that the ad loaded only once the SDK reports
            // it cached.
            @Override
            public void onAdCacheSuccess() {
                AdLogger.logInfo(codeId, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // For special types, the SDK's eCPM level is parsed with parseRatio and stored
                // before the listener is told, so the price is already set when loading is
                // announced.
                if (isSpecialType()) {
                    double price = parseRatio(splashAd.getECPMLevel());
                    setEcpm(price);
                }
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdCacheFailed() {

            }

            @Override
            public void onAdClick() {
                AdLogger.logInfo(codeId, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdPresent() {
                AdLogger.logInfo(codeId, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (listener != null) {
                    listener.onAdShown();
                }
                if (splashAd != null) {
                    AdLogger.logDebug(codeId, StringDecoder.decode(new byte[]{}, new byte[]{}) + getPlugin().getIdentifier() + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + splashAd.getECPMLevel());
                    // When the ad presents, the same eCPM level is reported back to the SDK as the
                    // winning bid.
                    splashAd.biddingSuccess(splashAd.getECPMLevel());
                }
            }

            @Override
            public void onAdDismissed() {
                AdLogger.logInfo(codeId, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdFailed(String s) {
                AdLogger.logError(codeId, StringDecoder.decode(new byte[]{}, new byte[]{}) + s);
                // The failure is recorded first, then loadNext hands over to the next attempt in
                // the base loader.
                onLoadFailed(s);
                loadNext();
            }

            @Override
            public void onLpClosed() {
                AdLogger.logInfo(codeId, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }


        });
        // The app SID comes from the shared SDK config's getBalance and is set before load, so
        // this request uses it.
        splashAd.setAppSid(AdSdk.getConfig().getBalance());
        splashAd.load();

    }
}
