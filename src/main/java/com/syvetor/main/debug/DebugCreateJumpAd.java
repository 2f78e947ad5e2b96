/*
 * Builds an Ad debug panel whose item asks for an ad position id, loads an ad for it through the
 * registered ad service, and shows it once it has loaded.
 */
package com.syvetor.main.debug;

import android.app.Activity;
import android.text.TextUtils;

import com.syvetor.basis.componentprovider.ComponentManager;
import com.talratra.guang.debugtools.model.DebugModel;

import unnamed.AdComponent;
import unnamed.AdContainerHolder;
import unnamed.AdListener3;

/**
 * 调试条目：输入广告位 id，加载并在加载成功后展示该广告位的广告。
 */
public class DebugCreateJumpAd {
    public DebugModel getDebugModel(Activity activity) {
        return DebugModel.newDebugModel(activity, "Ad")
                .appendItem(new DebugModel.Item("Show ad position", null,
                        host -> DebugInput.ask(host, "Ad position id", "", id -> showAd(host, id))));
    }

    static AdComponent showAd(final Activity host, String positionId) {
        // Empty or null input returns null without loading anything.
        if (TextUtils.isEmpty(positionId)) {
            return null;
        }
        AdContainerHolder holder = new AdContainerHolder();
        holder.setContext(host);
        holder.setActivity(host);
        holder.setAdId(positionId);
        // The one-element array lets the listener read the component that loadAd returns, since
        // the inner class can only capture final locals.
        final AdComponent[] component = new AdComponent[1];
        component[0] = ComponentManager.Companion.getInstance().getAdService().loadAd(holder, new AdListener3() {
            @Override
            public void onAdLoaded() {
                // If onAdLoaded fires before loadAd has returned, the slot is still null and
                // nothing is shown.
                if (component[0] != null) {
                    component[0].show(host);
                }
            }
        });
        return component[0];
    }
}
