// Stand-in for Umeng share (com.umeng.socialize.bean.SHARE_MEDIA), written from the app's callers:
// the platforms the app shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    QQ
}
