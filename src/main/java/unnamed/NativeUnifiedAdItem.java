/*
 * Adapts one native ad data object from the imported native ad library to NativeAdBase, reading
 * text, icon and images from that object. bindViews and onRegisterViews attach the ad to views
 * inside a NativeAdContainer and route its exposure, click and error events to base-class
 * callbacks and an error report. getAdView must run before onRegisterViews for video to be bound,
 * because it creates the MediaView that registration checks for. The placement, scene and source
 * ids are kept only to go with error reports.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAdItem extends NativeAdBase<NativeUnifiedADData> {

    /**
     * These three ids are read through the static getters and sent with every ad error report.
     */
    private final String placementId;
    private final String sceneId;
    private final String sourceId;

    /**
     * Side length in pixels, from 15 dp, of the small view that becomes the registered click
     * target when a new container has to be created.
     */
    private final static int clickSizePx = DimenUtil.dpToPx(15.0F);

    public NativeUnifiedAdItem(NativeUnifiedADData adData, String placementId,
            String sceneId, String sourceId, AdListener2 listener) {
        // Passes a null video option; onRegisterViews builds a default one if video is bound.
        this(adData, null, placementId, sceneId, sourceId, listener);
    }

    /**
     * videoOption may stay null until onRegisterViews fills in a default; mediaView is set only by
     * getAdView.
     */
    private VideoOption videoOption;
    private MediaView mediaView;

    public NativeUnifiedAdItem(NativeUnifiedADData adData, VideoOption videoOption,
            String placementId, String sceneId, String sourceId, AdListener2 listener) {
        super(adData, listener);
        this.placementId = placementId;
        this.sceneId = sceneId;
        this.sourceId = sourceId;
        this.videoOption = videoOption;
    }

    @Override
    public String getButtonText() {
        return StringDecoder.decode(new byte[]{},
                new byte[]{});
    }

    @Override
    public int getAdLogoRes() {
        return 0;
    }

    @Override
    public String getIconUrl() {
        return data.getIconUrl();
    }

    @Override
    public void bindViews(@NonNull ViewGroup rootView, @NonNull View clickView) {
        // Registers the single click view directly when the base class method lookup fails
        boolean methodFound = false;
        // getDeclaredMethod sees only methods declared in NativeAdBase itself, not inherited ones.
        // When the lookup succeeds, this method registers nothing.
        try {
            NativeAdBase.class.getDeclaredMethod(StringDecoder.decode(new byte[]{},
                            new byte[]{}),
                    ViewGroup.class, List.class);
            methodFound = true;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        if (!methodFound) {
            AdLogger.logWarn(null,
                    StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}));
            // The click view goes in a list because onRegisterViews forwards clicks from
            // views.get(0) when it builds its own container.
            List<View> views = new ArrayList<>();
            views.add(clickView);
            onRegisterViews(rootView, views);
        }
    }

    @Override
    public View getAdView() {
        // Pattern type 2 is a video ad
        if (data.getAdPatternType() == 2) {
            // The same MediaView is returned on every call, and its being non-null is what makes
            // onRegisterViews bind video; it is built on the application context.
            if (mediaView == null) {
                mediaView = new MediaView(AdSdk.getApp());
            }
            return mediaView;
        }
        // Ads that are not of pattern type 2 have no separate ad view.
        return null;
    }

    @Override
    public List<String> getImageUrls() {
        // The inherited tags list is filled on the first call and then returned as is. A null or
        // empty image list falls back to a one-element list holding getImgUrl, which may itself be
        // null.
        if (tags == null) {
            tags = new ArrayList<>();
            List<String> imgList = data.getImgList();
            if (imgList == null || imgList.isEmpty()) {
                tags.add(data.getImgUrl());
            } else {
                tags.addAll(imgList);
            }
        }
        return tags;
    }

    @Override
    public String getDescription() {
        return data.getDesc();
    }

    @Override
    public String getActionText() {
        return StringDecoder.decode(new byte[]{},
                new byte[]{});
    }

    @Override
    public String getTitle() {
        // The app name from the app info wins when present and non-empty; otherwise the ad title
        // is used.
        if (data.getAppMiitInfo() != null && !TextUtils.isEmpty(data.getAppMiitInfo().getAppName())) {
            return data.getAppMiitInfo().getAppName();
        }
        return data.getTitle();
    }

    @Override
    public String getPackageName() {
        return data.getTitle();
    }

    private NativeAdContainer findAdContainer(ViewGroup originContainer) {
        // Starts from the parent of originContainer, not the container itself. Since level runs 0
        // through 5, at most six ancestors are checked; null comes back if none matches or the
        // chain ends first.
        NativeAdContainer nativeAdContainer = null;
        ViewParent viewParent = originContainer.getParent();
        int level = 0;
        while (level++ <= 5) {
            if (viewParent instanceof NativeAdContainer) {
                nativeAdContainer = (NativeAdContainer) viewParent;
                break;
            }
            if (viewParent == null) {
                break;
            } else {
                viewParent = viewParent.getParent();
            }
        }
        return nativeAdContainer;
    }

    @Override
    public void onRegisterViews(@NonNull ViewGroup rootView, @NonNull List<View> views) {
        // Null or empty input registers nothing, despite the NonNull annotations.
        if (rootView != null && views != null && views.size() > 0) {
            Context context = rootView.getContext();
            NativeAdContainer adContainer = findAdContainer(rootView);
            List<View> clickViews;
            // With no container above rootView, a new one is added to fill rootView (-1 is
            // MATCH_PARENT for width and height), and a 15 dp view inside it becomes the only
            // registered click view. Views after the first one in the list are not registered on
            // this path.
            if (adContainer == null) {
                adContainer = new NativeAdContainer(context);
                rootView.addView(adContainer, -1, -1);
                View clickView = new View(context);
                clickViews = new ArrayList<>();
                clickViews.add(clickView);
                adContainer.addView(clickView, clickSizePx, clickSizePx);
                // Forwards clicks on the caller's view to the view registered with the SDK
                views.get(0).setOnClickListener(v -> {
                    clickView.performClick();
                    // The click is also handed to the analytics auto-track helper for the caller's
                    // view.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            } else {
                // An existing ancestor container lets all given views be registered as click views
                // directly.
                clickViews = views;
            }
            AdLogger.logInfo(null,
                    StringDecoder.decode(new byte[]{},
                            new byte[]{}) +
                            views.size());
            // The listener set right after binding turns SDK events into base-class calls.
            data.bindAdToView(context, adContainer, null, clickViews);
            data.setNativeAdEventListener(new NativeADEventListener() {
                @Override
                public void onADExposed() {
                    // Exposure, not the load itself, triggers notifyLoadedAsync.
                    notifyLoadedAsync();
                }

                @Override
                public void onADClicked() {
                    clickAsync();
                }

                @Override
                public void onADError(AdError adError) {
                    // The error text is the code, a decoded separator and the message, reported
                    // with type 1 and this item's three ids.
                    final String msg = adError.getErrorCode() + StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}) + adError.getErrorMsg();
                    EventReporter4.getInstance(AdSdk.getApp())
                            .reportAdInfo(
                                    1,
                                    getPlacementId(NativeUnifiedAdItem.this),
                                    getSceneId(NativeUnifiedAdItem.this),
                                    getSourceId(NativeUnifiedAdItem.this),
                                    msg);
                }

                @Override
                public void onADStatusChanged() {
                }
            });
            // Video is bound only if getAdView created mediaView earlier. A default option is
            // built once and kept in the field for later registrations.
            if (mediaView != null) {
                if (videoOption == null) {
                    videoOption = new VideoOption.Builder().build();
                }
                // Every media callback is empty, so no video progress reaches the listener.
                data.bindMediaView(mediaView, videoOption, new NativeADMediaListener() {
                    @Override
                    public void onVideoInit() {
                    }

                    @Override
                    public void onVideoLoading() {
                    }

                    @Override
                    public void onVideoReady() {
                    }

                    @Override
                    public void onVideoLoaded(int videoDuration) {
                    }

                    @Override
                    public void onVideoStart() {
                    }

                    @Override
                    public void onVideoPause() {
                    }

                    @Override
                    public void onVideoResume() {
                    }

                    @Override
                    public void onVideoCompleted() {
                    }

                    @Override
                    public void onVideoError(AdError adError) {
                    }

                    @Override
                    public void onVideoStop() {
                    }

                    @Override
                    public void onVideoClicked() {
                    }
                });
            }
        }
    }

    @Override
    public boolean isVideoAd() {
        return data.isAppAd();
    }

    @Override
    public void destroy2() {
        // Null data is skipped and any exception from destroy is swallowed so teardown goes on.
        if (data != null) {
            try {
                data.destroy();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * The anonymous listener reads the ids through these static getters.
     */
    public static String getPlacementId(NativeUnifiedAdItem item) {
        return item.placementId;
    }

    public static String getSceneId(NativeUnifiedAdItem item) {
        return item.sceneId;
    }

    public static String getSourceId(NativeUnifiedAdItem item) {
        return item.sourceId;
    }
}
