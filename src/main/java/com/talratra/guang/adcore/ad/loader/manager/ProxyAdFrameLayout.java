package com.talratra.guang.adcore.ad.loader.manager;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import unnamed.ActivityAdManager;

/** Wraps an ad activity's content (see ActivityAdManager) and hands each touch down to the duplicate-touch check. */
public class ProxyAdFrameLayout extends FrameLayout {

    public ProxyAdFrameLayout(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ActivityAdManager.getInstance().recordTouch(event.getRawX(), event.getRawY());
        }
        return super.dispatchTouchEvent(event);
    }
}
