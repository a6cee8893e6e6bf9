/**
 * Stand-in for the Umeng social SDK (com.umeng.socialize, not served by any registry): the
 * platforms the app signs in with or shares to.
 */
package com.umeng.socialize.bean;

/** Share / sign-in platforms; toString() gives the name, e.g. "QQ". */
public enum SHARE_MEDIA {
    SINA,
    QQ,
    WEIXIN
}
