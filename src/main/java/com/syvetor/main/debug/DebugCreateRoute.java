/*
 * Builds a Route debug panel whose item asks for an ARouter path and navigates to it from the host
 * activity.
 */
package com.syvetor.main.debug;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talratra.guang.debugtools.model.DebugModel;

/**
 * 调试条目：输入 ARouter 路由并打开。
 */
public class DebugCreateRoute {
    public DebugModel getDebugModel(Activity activity) {
        return DebugModel.newDebugModel(activity, "Route")
                .appendItem(new DebugModel.Item("Open route", null,
                        host -> DebugInput.ask(host, "Route path", "", path -> open(host, path))));
    }

    static void open(Activity host, String path) {
        // Only non-empty paths starting with a slash are built; for example, "main" is ignored and
        // nothing happens.
        if (!TextUtils.isEmpty(path) && path.startsWith("/")) {
            ARouter.getInstance().build(path).navigation(host);
        }
    }
}
