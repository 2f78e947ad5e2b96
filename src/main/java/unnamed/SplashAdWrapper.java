/*
 * Loads and shows one CSJ splash ad for an ad position, as a bidding loader. When onLossSettled
 * runs, it requests the ad with a slot from createAdSlot. A render failure moves on via loadNext,
 * and a render success stores splashAd and forwards show, click and close events to the listener.
 * showAd puts the rendered view into the container from adParams. When useIcon is set, it also
 * fills the SplashClickEyeManager singleton with the view's position and a small-window size, and
 * registers a ClickEyeListener. The close handling later reads the singleton's showOnReady flag.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.blankj.utilcode.util.ReflectUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.global.AdSourceType;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

public class SplashAdWrapper extends CsjBiddingAdLoader {

    /**
     * Load timeout in milliseconds, narrowed to int when passed to loadSplashAd.
     */
    private static final long TIMEOUT = 5000;

    /**
     * Read once from the position config; it picks the custom slot building in createAdSlot and
     * the click-eye setup in showAd.
     */
    public final boolean useIcon;
    /**
     * Null until onSplashRenderSuccess, so showAd and getAdObject see nothing before that.
     */
    public CSJSplashAd splashAd;
    /**
     * Set only in showAd's useIcon branch, after a splash view exists; handleSplashClose does
     * nothing for useIcon ads while it is null.
     */
    public SplashClickEyeManager splashManager;
    public ClickEyeListener clickEyeListener;

    public SplashAdWrapper(Context context, PluginBase pluginAd,
                           PositionConfigBean.PositionConfigItem positionAdItem,
                           AdListener2 adCallback,
                           AdParams adParams,
                           String codeId) {
        // positionAdItem must not be null, since it is dereferenced right after the super call.
        super(context, pluginAd, positionAdItem, adCallback, adParams, codeId);
        useIcon = positionAdItem.isUseIcon();
    }

    @Override
    public void onLossSettled() {
        // The slot is built at load time, so the container size used is the one current at that
        // moment.
        AdSlot adSlot = createAdSlot();
        getAdNative().loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadFail(CSJAdError error) {
                // Both failure paths move to the next source first, then report the error code and
                // message joined by decoded text.
                loadNext();
                onLoadFailed(error.getCode() + StringDecoder.decode(new byte[]{}, new byte[]{}) + error.getMsg());
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError error) {
                loadNext();
                onLoadFailed(error.getCode() + StringDecoder.decode(new byte[]{}, new byte[]{}) + error.getMsg());
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Stored before onAdLoaded so that a listener calling showAd straight away finds
                // the ad.
                splashAd = ad;
                applyExtraParams(ad.getMediaExtraInfo());
                if (listener != null) {
                    listener.onAdLoaded();
                }
                // 4: download-type interaction
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new AppDownloadListener());
                }
                // Show, click and close callbacks are attached only after a successful render.
                ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (listener != null) {
                            listener.onAdShown();
                        }
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd ad) {
                        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (listener != null) {
                            listener.onAdClicked();
                        }
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd csjSplashAd, int type) {
                        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + type);
                        // Runs for every close type before the listener is notified.
                        handleSplashClose(SplashAdWrapper.this);
                        // Every branch ends in onAdClosed when a listener exists; types 2 and 4
                        // also report onRewardFinish first.
                        if (type == 1) {
                            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            if (listener != null) {
                                listener.onAdClosed();
                            }
                        } else if (type == 2 || type == 4) {
                            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            if (listener != null) {
                                listener.onRewardFinish();
                                listener.onAdClosed();
                            }
                        } else if (type == 3) {
                            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            if (listener != null) {
                                listener.onAdClosed();
                            }
                        } else {
                            if (listener != null) {
                                listener.onAdClosed();
                            }
                        }

                        // The singleton flag becomes true only in onSplashClickEyeReadyToShow, so
                        // a click-eye that never got ready is closed here.
                        boolean showOnReady = SplashClickEyeManager.getInstance().showOnReady;
                        // Close the click-eye if it never became ready to show
                        if (useIcon && !showOnReady) {
                            SplashClickEyeManager.getInstance().clickEyeClose();
                        }
                    }
                });
            }

            @Override
            public void onSplashLoadSuccess() {
            }
        }, (int) TIMEOUT);
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.SPLASH;
    }

    /**
     * With useIcon and a manager set, this logs the readiness flag and, in debug builds, toasts it
     * when the click-eye was not ready. With useIcon but no manager, it does nothing.
     */
    public static void handleSplashClose(SplashAdWrapper wrapper) {
        boolean useIcon = wrapper.useIcon;
        if (useIcon) {
            SplashClickEyeManager splashManager = wrapper.splashManager;
            if (splashManager != null) {
                boolean showOnReady = splashManager.showOnReady;

                String logInfo = StringDecoder.decode(new byte[]{}, new byte[]{}) + showOnReady;
                AdLogger.logWarn(null, logInfo);
                if (AdSdk.isDebug() && !showOnReady) {
                    Toast.makeText(wrapper.context, logInfo, Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
        // Needed because useIcon ads without a manager also fall through to here.
        if (!useIcon) {
            AdLogger.logDebug(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    @Override
    public String getBidToken() {
        // The bid token is built from the same slot as the real load, so both carry the same size
        // and code id.
        return TTAdSdk.getAdManager().getBiddingToken(createAdSlot(), true, 3);
    }

    /**
     * For useIcon ads the size starts at 1080x1920 and stays there if the container is null. A
     * laid-out container uses its own size. A container still at 0x0, for example before layout,
     * falls back to the app screen size. Other ads use the base class's buildAdSlot.
     */
    public final AdSlot createAdSlot() {
        AdSlot adSlot;
        if (useIcon) {
            AdSlot.Builder builder = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setImageAcceptedSize(1080, 1920);

            // Prefer the container's size, else the screen's
            ViewGroup container = adParams.getContainer();
            if (container != null) {
                int width = container.getWidth();
                int height = container.getHeight();
                if (width > 0 && height > 0) {
                    builder.setImageAcceptedSize(width, height);
                } else {
                    builder.setImageAcceptedSize(ScreenUtils.getAppScreenWidth(), ScreenUtils.getAppScreenHeight());
                }
            }

            // TextUtils.isEmpty also covers null, so the bid payload is attached only when one was
            // received.
            if (!TextUtils.isEmpty(bidAdm)) {
                builder.withBid(bidAdm);
            }

            // Runs after size and bid are set, so any of those fields it sets on the builder take
            // precedence.
            applyAdLoadParams(builder);

            adSlot = builder.build();
        } else {
            adSlot = buildAdSlot();
        }
        return adSlot;
    }

    @Override
    public void showAd(Activity activity) {
        // Does nothing until a render succeeds and a container is available.
        if (splashAd == null) {
            return;
        }
        if (adParams == null || adParams.getContainer() == null) {
            return;
        }
        splashAd.showSplashView(adParams.getContainer());

        if (useIcon) {
            AdLogger.logWarn(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            final CSJSplashAd splashAd = this.splashAd;
            View splashView = splashAd.getSplashView();
            // Without a splash view, no click-eye listener or manager is set, and
            // handleSplashClose later stays silent.
            if (splashView == null) {
                return;
            }
            // The click-eye enable setting from adParams becomes the listener's own showOnReady
            // gate.
            clickEyeListener = new ClickEyeListener(activity, splashAd, adParams.getContainer(), splashView, adParams.isClickEyeEnabled());
            splashAd.setSplashClickEyeListener(clickEyeListener);

            // Record the splash view's position and the click-eye size for the later animation
            splashManager = SplashClickEyeManager.getInstance();
            View decorView = activity.getWindow().getDecorView();
            splashManager.splashAdRef = new SoftReference<>(splashAd);
            splashManager.splashView = splashView;
            // Fills the manager's array in place with the view's x and y on screen.
            splashView.getLocationOnScreen(splashManager.splashLocation);
            splashManager.decorWidth = decorView.getWidth();
            splashManager.decorHeight = decorView.getHeight();
            Context appContext = AdSdk.getContext();
            int min = Math.min(appContext.getApplicationContext().getResources().getDisplayMetrics().heightPixels,
                    appContext.getApplicationContext().getResources().getDisplayMetrics().widthPixels);
            SoftReference<CSJSplashAd> reference = splashManager.splashAdRef;
            // Uses the SDK's own click-eye size in dp, converted to pixels, when it provides one.
            if (reference != null && reference.get() != null
                    && splashManager.splashAdRef.get().getSplashClickEyeSizeToDp() != null) {
                splashManager.clickEyeWidth = DeviceUtils.dpToPxWithContext(appContext, splashManager.splashAdRef.get().getSplashClickEyeSizeToDp()[0]);
                splashManager.clickEyeHeight = DeviceUtils.dpToPxWithContext(appContext, splashManager.splashAdRef.get().getSplashClickEyeSizeToDp()[1]);
            } else {
                // 30% of the shorter screen side, in a 9:16 ratio
                splashManager.clickEyeWidth = Math.round(min * 0.3F);
                // For example, a shorter side of 1080 gives width round(324.0) = 324 and height
                // 324*16/9.0 = 576.
                splashManager.clickEyeHeight = Math.round(splashManager.clickEyeWidth * 16 / 9.0F);
            }
        } else {
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    @Override
    public Object getAdObject() {
        return splashAd;
    }

    @Override
    public Object getAdInfo() throws Throwable {
        // Reads a private field chain by reflection and casts the method result to JSONObject; any
        // missing member or a null splashAd throws to the caller.
        Object csjAdImpl = ReflectUtils.reflect(splashAd)
                .field(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .get();
        Object csjAdImplFront = ReflectUtils.reflect(csjAdImpl)
                .field(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .get();
        JSONObject result = (JSONObject) ReflectUtils.reflect(csjAdImplFront)
                .method(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .get();
        return result;
    }

    /**
     * Holds the activity only softly, so it does not keep a finished activity alive.
     */
    public static class ClickEyeListener implements CSJSplashAd.SplashClickEyeListener {

        /**
         * This is the per-ad enable flag, unlike the manager's showOnReady, which records that the
         * click-eye became ready.
         */
        public boolean showOnReady = false;
        public SoftReference<Activity> activityRef;
        public CSJSplashAd splashAd;
        public ViewGroup container;
        public View splashView;

        public ClickEyeListener(Activity activity, CSJSplashAd splashAd, ViewGroup container, View splashView, boolean showOnReady) {
            this.activityRef = new SoftReference<>(activity);
            this.splashAd = splashAd;
            this.container = container;
            this.splashView = splashView;
            this.showOnReady = showOnReady;
        }

        @Override
        public void onSplashClickEyeClick() {
            AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        @Override
        public void onSplashClickEyeClose() {
            AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            SplashClickEyeManager splashManager = SplashClickEyeManager.getInstance();
            boolean showOnReady = splashManager.showOnReady;
            // Closing is delegated to the shared manager, which holds the view and size data.
            splashManager.clickEyeClose();
        }

        @Override
        public void onSplashClickEyeReadyToShow(CSJSplashAd ad) {
            AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Set before the checks below, so the close handler treats the click-eye as ready even
            // when it is not shown.
            SplashClickEyeManager.getInstance().showOnReady = true;

            if (activityRef.get() == null) {
                return;
            }

            // A disabled click-eye (showOnReady false) or missing view data leaves the small
            // window hidden.
            if (splashAd == null || container == null || !showOnReady) {
                return;
            }

            SplashClickEyeManager.getInstance().showClickEye(splashView, container, new ClickEyeShowCallback(this, ad));
        }

    }
}
