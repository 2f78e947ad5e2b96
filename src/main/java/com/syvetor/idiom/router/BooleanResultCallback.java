/*
 * Calls AppLauncher.initializeSdks when the Boolean result is true.
 */
package com.syvetor.idiom.router;

import unnamed.AppLauncher;
import unnamed.ResultCallback4;

/**
 * 隐私同意的结果：同意后初始化三方 SDK 并进入首页（AppLauncher.initializeSdks）。
 */
public class BooleanResultCallback implements ResultCallback4<Boolean> {
    @Override
    public void onResult(Boolean agreed) {
        // Both null and false are ignored, so only an explicit true starts initialization.
        if (Boolean.TRUE.equals(agreed)) {
            AppLauncher.getInstance().initializeSdks();
        }
    }
}
