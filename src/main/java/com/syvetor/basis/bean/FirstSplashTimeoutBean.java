package com.syvetor.basis.bean;

/**
 * Splash load timeout (seconds) for one user group of the first launch.
 */
public class FirstSplashTimeoutBean {
    public Integer userGroup;
    public Integer timeout;
}
