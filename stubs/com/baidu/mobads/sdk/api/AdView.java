/* Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api, not served): the banner view (callers only place it). */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }
}
