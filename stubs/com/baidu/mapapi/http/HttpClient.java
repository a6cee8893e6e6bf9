/**
 * Stand-in for the Baidu map SDK's HTTP helper (com.baidu.mapapi.http, not served by any
 * registry). The auth token comes from Baidu's licence check, which can't be passed here: it
 * stays absent, so callers that need it refuse to search.
 */
package com.baidu.mapapi.http;

import android.net.Uri;
import android.os.Build;

public class HttpClient {

    /** Gets the outcome of an AsyncHttpClient request. */
    public static abstract class ProtoResultCallback {

        /** The response body of a 200 reply. */
        public abstract void onSuccess(String result);

        /** The HTTP status of any other reply, or -3 when no reply came (network error). */
        public abstract void onFailed(int status);
    }

    /** The licence auth token; null, since the licence check is never passed. */
    public static String getAuthToken() {
        return null;
    }

    /** The device query parameters appended to each request, starting with '&'. */
    public static String getPhoneInfo() {
        return "&os=android&sv=" + Uri.encode(Build.VERSION.RELEASE)
                + "&mb=" + Uri.encode(Build.MODEL);
    }
}
