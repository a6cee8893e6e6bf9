package com.tellevel.server.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全局共用的 Volley 请求队列（sendRequest/sendRequests 使用）
 */
public class VolleyFactory {
    private static RequestQueue requestQueue;

    /**
     * Created on first use from the application context and shared afterwards.
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
}
