/*
 * Reports a third-party login starting in a given style, or failing.
 */
package com.syvetor.basis.componentprovider.account.other;

/**
 * 第三方登录回调
 */
public interface LoginCallback {

    enum LOGIN_STYLE {
        WEIXIN
    }

    void onStartLogin(LOGIN_STYLE style);

    void onError();
}
