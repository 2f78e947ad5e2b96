package unnamed;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Render template of a native ad (AdParams.setTemplate): makes the view a native ad is shown in.
 */
public interface AdTemplate2 {

    AdView2 createView(int index, Context context, ViewGroup container, NativeAdBase<?> nativeAd);
}
