/*
 * Adapts a KsAdSDK splash-screen ad to the inherited bidding loader. Loading starts from
 * onLossSettled, which hands loadSplashAd to runIfSdkLoaded. A successful load stores the ad in
 * splashAd and tells the listener, while an SDK error or a null ad goes to loadNext and then
 * onLoadFailed. showAd attaches the SDK's view to the container from adParams and forwards show,
 * click and close events to the listener. getAdInfo reads the loaded ad's template by reflection,
 * so it needs a successful load first.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.lang.reflect.Field;

public class KsSplashAdapter extends KsBiddingLoader {

    /**
     * Null until onSplashScreenAdLoad receives a non-null ad; showAd and getAdInfo both read it.
     */
    private KsSplashScreenAd splashAd;

    public KsSplashAdapter(Context context, PluginBase plugin, PositionConfigBean.PositionConfigItem positionConfigItem,
            AdListener2 listener, AdParams adParams, String logTag) {
        super(context, plugin, positionConfigItem, listener, adParams, logTag);
    }

    @Override
    public void onLossSettled() {
        // The method reference defers loading, so whether a request is made at all depends on
        // runIfSdkLoaded.
        runIfSdkLoaded(KsSplashAdapter.this::loadSplashAd);
    }

    private void loadSplashAd() {
        KsScene splashScene = KsSplashAdapter.this.buildScene().build();
        KsAdSDK.getLoadManager().loadSplashScreenAd(splashScene, new KsLoadManager.SplashScreenAdListener() {

            @Override
            public void onError(int errorCode, String errorMsg) {
                AdLogger.logError(logTag,
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + errorCode
                                + StringDecoder.decode(new byte[]{}, new byte[]{}) + errorMsg
                );
                // Both failure paths call loadNext before onLoadFailed, and here the error code
                // and message are joined into the failure text.
                loadNext();
                onLoadFailed(errorCode + StringDecoder.decode(new byte[]{}, new byte[]{}) + errorMsg);
            }

            @Override
            public void onSplashScreenAdLoad(@Nullable KsSplashScreenAd ad) {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + ad);
                // A null ad is handled like an error: splashAd keeps its previous value and
                // onAdLoaded is not sent.
                if (ad == null) {
                    loadNext();
                    onLoadFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    return;
                }
                KsSplashAdapter.this.splashAd = ad;
                // reportExtraData gets the SDK's media extra info before the listener hears
                // onAdLoaded.
                reportExtraData(splashAd.getMediaExtraInfo());
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onRequestResult(int i) {

            }
        });
    }

    @Override
    public void showAd(Activity activity) {
        // Returns without any callback when nothing has loaded or no container is set, so the
        // listener hears nothing in those cases.
        if (splashAd == null || adParams == null || adParams.getContainer() == null) {
            return;
        }
        showSplashAd(activity, adParams.getContainer());
    }

    private void showSplashAd(Activity activity, ViewGroup spotContainer) {
        View view = splashAd.getView(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdShowStart() {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (listener != null) {
                    listener.onAdShown();
                }
            }

            @Override
            public void onAdShowError(int errorCode, String extra) {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + errorCode
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + extra);
                // Show errors go to notifyResult with the SDK's code and extra text, not to
                // onLoadFailed.
                notifyResult(errorCode, extra);
            }

            @Override
            public void onAdShowEnd() {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdClicked() {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onSkippedAd() {
                // A skip and a normal end (onAdShowEnd) both report onAdClosed to the listener.
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onDownloadTipsDialogShow() {

            }

            @Override
            public void onDownloadTipsDialogDismiss() {

            }

            @Override
            public void onDownloadTipsDialogCancel() {

            }
        });
        // If getView returns null, nothing is added and no error is reported.
        if (view != null) {
            spotContainer.addView(view);
        }
    }

    @Override
    public boolean isCompetitive() {
        // Always true for this adapter.
        return true;
    }

    @Override
    public Object getAdInfo() throws Throwable {
        // Reads the ad template held inside the SDK's splash ad through reflection
        Field templateField = splashAd.getClass().getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // setAccessible allows reading a non-public field. A missing field makes getDeclaredField
        // throw, and a null splashAd throws NullPointerException; both pass out through the throws
        // Throwable clause.
        templateField.setAccessible(true);
        Object adTemplate = templateField.get(splashAd);
        if (adTemplate != null) {

            // Only the first AdInfo is returned, and an empty list or null template gives null.
            // The cast throws ClassCastException if the field holds another type.
            if (((AdTemplate) adTemplate).adInfoList.size() > 0) {
                return ((AdTemplate) adTemplate).adInfoList.get(0);
            }

        }
        return null;
    }
}
