/*
 * Builds a Jump debug panel whose single item asks for a link and passes the trimmed text, with
 * the host activity, to PushDispatcher.dispatchPush.
 */
package com.syvetor.main.debug;

import android.app.Activity;

import com.talratra.guang.debugtools.model.DebugModel;

import unnamed.PushDispatcher;

/**
 * 调试条目：输入链接并按推送的方式打开。
 */
public class DebugCreateJump {
    public DebugModel getDebugModel(Activity activity) {
        return DebugModel.newDebugModel(activity, "Jump")
                .appendItem(new DebugModel.Item("Open link", null,
                        host -> DebugInput.ask(host, "Link", "", url -> PushDispatcher.dispatchPush(host, url))));
    }
}
