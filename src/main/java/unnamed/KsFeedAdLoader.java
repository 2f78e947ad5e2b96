/*
 * Loads and shows a single Kuaishou feed ad for one ad slot, as one bidder in a competitive load.
 * The load starts in onLossSettled: it builds a scene for one ad that is sized to the container's
 * width when that width is known, then waits until the SDK is loaded before requesting. On
 * success, it keeps the first ad, mutes it and forwards click, show and dislike events to the
 * shared listener. On failure, it moves to the next loader and reports the failure. showAd then
 * attaches the ad's view to the container, and getAdInfo reads the SDK's ad data through
 * reflection.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.core.response.model.AdInfo;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.lang.reflect.Field;
import java.util.List;

public class KsFeedAdLoader extends KsBiddingLoader {
    private KsFeedAd feedAd;
    private KsFeedAd.AdInteractionListener interactionListener;

    public KsFeedAdLoader(Context context, PluginBase plugin, PositionConfigBean.PositionConfigItem adSlot, AdListener2 listener, AdParams adParams, String posId) {
        super(context, plugin, adSlot, listener, adParams, posId);
    }

    /**
     * Always returns true, so this loader always takes part in bidding.
     */
    @Override
    public boolean isCompetitive() {
        return true;
    }

    @Override
    public void onLossSettled() {
        KsScene.Builder builder = buildScene();
        builder.adNum(1);
        // A width of 0, for example from a container that has not been laid out yet, is skipped,
        // so the scene keeps its default width.
        if (adParams != null && adParams.getContainer() != null) {
            int width = adParams.getContainer().getWidth();
            if (width != 0) {
                builder.width(width);
            }
        }
        runIfSdkLoaded(() -> loadFeedAd(builder));
    }

    private void loadFeedAd(KsScene.Builder builder) {
        KsAdSDK.getLoadManager().loadConfigFeedAd(builder.build(), new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                AdLogger.logError(logTag, StringDecoder.decode(new byte[]{},
                        new byte[]{}) + code + StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
                // On both failure paths, loadNext is called before onLoadFailed, so the next
                // source has already started when the failure is reported.
                loadNext();
                onLoadFailed(code + StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> adList) {
                AdLogger.logError(logTag, StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                // Treats a null list, an empty list and a null first element the same way, as a
                // failed load.
                if (adList == null || adList.size() <= 0 || adList.get(0) == null) {
                    loadNext();
                    onLoadFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    return;
                }
                // Only the first ad is used, which matches the adNum(1) request.
                feedAd = adList.get(0);
                reportExtraData(feedAd.getMediaExtraInfo());
                feedAd.setVideoSoundEnable(false);
                // The listener is kept in a field so that showAd can attach it to the ad again
                // before adding the view.
                interactionListener = new KsFeedAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{},
                                new byte[]{}));
                        if (listener != null) {
                            listener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdShow() {
                        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{},
                                new byte[]{}));
                        if (listener != null) {
                            listener.onAdShown();
                        }
                    }

                    @Override
                    public void onDislikeClicked() {
                        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{},
                                new byte[]{}));
                        if (listener != null) {
                            listener.onAdClosed();
                        }
                    }

                    @Override
                    public void onDownloadTipsDialogDismiss() {

                    }

                    @Override
                    public void onDownloadTipsDialogShow() {

                    }
                };
                // The listener is set before onAdLoaded so that show and click events raised right
                // after loading still reach the listener.
                feedAd.setAdInteractionListener(interactionListener);
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    @Override
    public void showAd(Activity activity) {
        if (feedAd != null) {
            // An Android View can have only one parent, so this check keeps a repeat call from
            // adding a view that is already attached. Each condition that fails makes the call do
            // nothing.
            if (activity != null && feedAd.getFeedView(activity).getParent() == null) {
                if (adParams != null && adParams.getContainer() != null) {
                    feedAd.setAdInteractionListener(interactionListener);
                    adParams.getContainer().addView(feedAd.getFeedView(activity));
                }
            }
        }
    }

    @Override
    public Object getAdInfo() throws Throwable {
        Field adInfoField = feedAd.getClass().getDeclaredField(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        adInfoField.setAccessible(true);
        return (AdInfo) adInfoField.get(feedAd);
    }
}
