/**
 * Stand-in for the Tencent MTA analytics SDK (com.tencent.stat, not served by any registry): no
 * analytics are sent or stored; calls are only written to the log.
 */
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class StatService {

    private static final String TAG = "StatService";

    /** Starts the analytics session for appKey; refuses an empty key. */
    public static boolean startStatService(Context context, String appKey, String sdkVersion)
            throws MtaSDkException {
        if (appKey == null || appKey.length() == 0) {
            throw new MtaSDkException("MTA appkey is empty");
        }
        Log.d(TAG, "start, appKey=" + appKey + ", sdk " + sdkVersion);
        return true;
    }

    /** Reports custom user properties. */
    public static void reportCustomProperty(Context context, JSONObject properties) {
        Log.d(TAG, "custom property " + properties);
    }
}
