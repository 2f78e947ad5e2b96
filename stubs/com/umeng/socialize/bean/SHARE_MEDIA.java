/* Stand-in for Umeng's share SDK (com.umeng.socialize, not served): the platforms the callers name. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN
}
