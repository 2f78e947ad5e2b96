/* Stand-in for the GDT (Tencent) ad SDK (com.qq.e, not served): the container a native ad is bound into. */
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {
    public NativeAdContainer(Context context) {
        super(context);
    }
}
