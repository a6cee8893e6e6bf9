/**
 * Stand-in for the Umeng social SDK (com.umeng.socialize, not served by any registry). No sign-in
 * service is reached: the open id a platform would hand back is read from the system property
 * "umeng.openid.&lt;PLATFORM&gt;" (e.g. umeng.openid.QQ, umeng.openid.WEIXIN), and whether a
 * platform's app is installed from "umeng.installed.&lt;PLATFORM&gt;" ("true"; false otherwise).
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point for third-party sign-in. Results reach the listener on the main thread after
 * onStart: onComplete with the open id when one is set for the platform, onError otherwise.
 */
public class UMShareAPI {

    private static UMShareAPI sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    /** Asks the platform to authorise this app; the listener gets the open id. */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        signIn(platform, UMAuthListener.ACTION_AUTHORIZE, listener);
    }

    /** Asks the platform for the user's profile; the listener gets the open id. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        signIn(platform, UMAuthListener.ACTION_GET_PROFILE, listener);
    }

    /** Whether the platform's app is on the device: only when umeng.installed.PLATFORM is "true". */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return "true".equals(System.getProperty("umeng.installed." + platform.name()));
    }

    /** Results of platform activities would arrive here; there are none to handle. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void signIn(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String openId = System.getProperty("umeng.openid." + platform.name());
                if (openId == null || openId.length() == 0) {
                    listener.onError(platform, action, new Throwable("授权失败：" + platform + " 未返回openid"));
                    return;
                }
                Map<String, String> data = new HashMap<String, String>();
                data.put("uid", openId);
                data.put("openid", openId);
                listener.onComplete(platform, action, data);
            }
        });
    }
}
