/* Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api, not served): the view a feed ad's video plays in. */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Plays no video: render only shows the item's title, and the progress settings are stored but
 * never used.
 */
public class XNativeView extends FrameLayout {
    private NativeResponse nativeItem;
    private boolean showProgress;
    private int progressBarColor;
    private int progressBackgroundColor;
    private int progressHeightInDp;

    public XNativeView(Context context) {
        super(context);
    }

    public void setNativeItem(NativeResponse item) {
        this.nativeItem = item;
    }

    public void setShowProgress(boolean show) {
        this.showProgress = show;
    }

    public void setProgressBarColor(int color) {
        this.progressBarColor = color;
    }

    public void setProgressBackgroundColor(int color) {
        this.progressBackgroundColor = color;
    }

    public void setProgressHeightInDp(int heightDp) {
        this.progressHeightInDp = heightDp;
    }

    public void render() {
        removeAllViews();
        if (nativeItem != null) {
            TextView title = new TextView(getContext());
            title.setText(nativeItem.getTitle());
            addView(title);
        }
    }
}
