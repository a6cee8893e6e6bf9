/**
 * Stand-in for the Umeng social SDK (com.umeng.socialize, not served by any registry): sign-in
 * callback.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/** Hears the outcome of UMShareAPI.doOauthVerify / getPlatformInfo. */
public interface UMAuthListener {

    /** action value of an authorisation (doOauthVerify). */
    int ACTION_AUTHORIZE = 0;
    /** action value of a profile request (getPlatformInfo). */
    int ACTION_GET_PROFILE = 2;

    void onStart(SHARE_MEDIA platform);

    /** data holds the open id under "openid" and "uid". */
    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
