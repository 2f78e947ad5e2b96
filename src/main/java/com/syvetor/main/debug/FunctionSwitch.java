/*
 * Builds a Switches debug panel with one item that shows the DebugFlags debug state and flips it
 * when tapped.
 */
package com.syvetor.main.debug;

import com.talratra.guang.debugtools.model.DebugModel;

import unnamed.AppUtils3;
import unnamed.DebugFlags;

/**
 * 调试开关：打开或关闭调试模式（DebugFlags）。
 */
public final class FunctionSwitch {
    private FunctionSwitch() {
    }

    public static DebugModel createDebugModel() {
        // The displayed value is read when the model is built, so it shows the old state after a
        // tap until the model is built again.
        return DebugModel.newDebugModel(AppUtils3.getApplication(), "Switches")
                .appendItem(new DebugModel.Item("Debug mode", String.valueOf(DebugFlags.isDebug()),
                        host -> DebugFlags.setDebug(!DebugFlags.isDebug())));
    }
}
