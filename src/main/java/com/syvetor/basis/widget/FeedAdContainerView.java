package com.syvetor.basis.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Lays feed ad containers over a web page, at the places and sizes the page gives (window pixels).
 */
public class FeedAdContainerView extends FrameLayout {

    public FeedAdContainerView(Context context) {
        super(context);
    }

    public FeedAdContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addAdContainer(int widthPx, ViewGroup container) {
        if (container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        addView(container, new LayoutParams(widthPx, LayoutParams.WRAP_CONTENT));
    }

    public void setAdVisible(ViewGroup container, boolean visible) {
        if (container != null) {
            container.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** Places the container at (x, y) in the window; with relayout the container lays out its ad again. */
    public void layoutAdContainer(ViewGroup container, int x, int y, boolean visible, boolean relayout) {
        if (container == null) {
            return;
        }
        int[] own = new int[2];
        getLocationInWindow(own);
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        LayoutParams params = lp instanceof LayoutParams ? (LayoutParams) lp
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = x - own[0];
        params.topMargin = y - own[1];
        container.setLayoutParams(params);
        if (relayout) {
            container.requestLayout();
        }
        setAdVisible(container, visible);
    }
}
