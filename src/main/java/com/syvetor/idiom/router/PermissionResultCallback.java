/*
 * Turns the permission screen's two outcomes into PermissionListener calls: allowed goes to
 * onGranted and rejected goes to onDenied.
 */
package com.syvetor.idiom.router;

import com.syvetor.idiom.permission.IdiomCheckPermissionActivity;

import unnamed.PermissionListener;

/**
 * 把权限页的结果转给首页的 PermissionListener。
 */
public class PermissionResultCallback implements IdiomCheckPermissionActivity.PermissionCallback {
    /**
     * Set once in the constructor; a null listener would make either callback throw.
     */
    private final PermissionListener listener;

    public PermissionResultCallback(PermissionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAllowed() {
        listener.onGranted();
    }

    @Override
    public void onRejected() {
        listener.onDenied();
    }
}
