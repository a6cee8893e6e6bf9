/**
 * Stand-in for the Umeng social SDK (com.umeng.socialize, not served by any registry): an image to
 * share, given by URL or by drawable resource id.
 */
package com.umeng.socialize.media;

import android.content.Context;

/** An image to share: a URL, or a resource id (then getUrl() is null). */
public class UMImage {

    private final String mUrl;
    private final int mResId;

    public UMImage(Context context, String url) {
        mUrl = url;
        mResId = 0;
    }

    public UMImage(Context context, int resId) {
        mUrl = null;
        mResId = resId;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getResId() {
        return mResId;
    }
}
