/**
 * Stand-in for the Umeng social SDK (com.umeng.socialize, not served by any registry): a share
 * board. Nothing is sent anywhere: a platform whose app is installed (UMShareAPI.isInstall) takes
 * the share and onResult is called; for any other platform onError is called.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Collects what to share and where, then open() shows a board listing the platforms; picking one
 * reports the share through the callback.
 */
public class ShareAction {

    private final Activity mActivity;
    private SHARE_MEDIA[] mDisplayList = SHARE_MEDIA.values();
    private UMWeb mWeb;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        mDisplayList = platforms;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    /** Shows the share board. */
    public void open() {
        String[] names = new String[mDisplayList.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = label(mDisplayList[i]);
        }
        new AlertDialog.Builder(mActivity)
                .setTitle("分享到")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(mDisplayList[which]);
                    }
                })
                .show();
    }

    private void share(SHARE_MEDIA platform) {
        if (mListener == null) {
            return;
        }
        mListener.onStart(platform);
        if (mWeb == null) {
            mListener.onError(platform, new Throwable("没有要分享的内容"));
        } else if (UMShareAPI.get(mActivity).isInstall(mActivity, platform)) {
            mListener.onResult(platform);
        } else {
            mListener.onError(platform, new Throwable("没有安装" + label(platform)));
        }
    }

    private static String label(SHARE_MEDIA platform) {
        switch (platform) {
            case SINA:
                return "新浪微博";
            case QQ:
                return "QQ";
            case WEIXIN:
                return "微信";
            default:
                return platform.name();
        }
    }
}
