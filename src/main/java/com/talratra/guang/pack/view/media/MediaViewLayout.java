/*
 * Holds at most one media view filling the frame. setMediaView swaps it in, and getMediaView
 * returns that view, else the first child, else the frame itself, so a caller always gets a view.
 */
package com.talratra.guang.pack.view.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** A frame around an ad's media (video) view; getMediaView() is the view that plays it. */
public class MediaViewLayout extends FrameLayout {
    private View mediaView;

    public MediaViewLayout(Context context) {
        super(context);
    }

    public MediaViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaView(View view) {
        // Removes every child, including ones added other than through setMediaView, so a null
        // argument leaves the frame empty.
        removeAllViews();
        mediaView = view;
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public View getMediaView() {
        if (mediaView != null) {
            return mediaView;
        }
        return getChildCount() > 0 ? getChildAt(0) : this;
    }
}
