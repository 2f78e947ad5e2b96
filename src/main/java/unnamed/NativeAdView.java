/*
 * Base banner view that, once native ad data is bound, shows a close control and wires it to tear
 * the banner down. On click it clears the banner container's parent when that parent's class name
 * matches one of four decoded names, then clears the container, tells the ad's callback the ad
 * closed and reports the click to the analytics helper.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public abstract class NativeAdView extends BaseBannerView {
    public NativeAdView(Context context, ViewGroup viewGroup) {
        super(context, viewGroup);
    }

    @Override
    public void setNativeData(NativeAdBase<?> nativeAdBase) {
        // The base binding always runs, even for null data; the close control is only shown and
        // wired when both the data and the view exist.
        super.setNativeData(nativeAdBase);
        View closeView = getCloseView();
        if (nativeAdBase == null || closeView == null) {
            return;
        }

        closeView.setVisibility(View.VISIBLE);
        // The listener captures this ad instance, so binding new data replaces it with one for the
        // new ad.
        closeView.setOnClickListener(view -> onCloseClicked(nativeAdBase, view));
    }

    @SensorsDataInstrumented
    private void onCloseClicked(NativeAdBase<?> nativeAdBase, View view) {
        ViewGroup parent = (ViewGroup) bannerContainer.getParent();
        if (parent != null) {
            try {
                // Only some parent container classes are cleaned together with the banner
                if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(parent.getClass().getName()) || StringDecoder.decode(new byte[]{}, new byte[]{}).equals(parent.getClass().getName()) || StringDecoder.decode(new byte[]{}, new byte[]{}).equals(parent.getClass().getName()) || StringDecoder.decode(new byte[]{}, new byte[]{}).equals(parent.getClass().getName())) {
                    AdViewUtil.cleanView(parent);
                }
            } catch (Exception e) {
            }
        }
        // Cleanup failures are swallowed here and above so the close callback still fires.
        try {
            AdViewUtil.cleanView(bannerContainer);
        } catch (Exception e) {
        }
        // The callback runs after cleanup, so its listener sees the banner already removed.
        AdListener2 callback = nativeAdBase.getCallback();
        if (callback != null) {
            callback.onAdClosed();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
