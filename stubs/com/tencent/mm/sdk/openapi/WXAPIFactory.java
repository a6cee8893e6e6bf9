/**
 * Stand-in for the old WeChat SDK's factory (com.tencent.mm.sdk.openapi, no longer served): hands
 * out an IWXAPI that passes every call on to the open SDK (com.tencent.mm.opensdk.openapi).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new OpenSdkApi(com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(context, appId));
    }

    /** Wraps the open SDK's API object. */
    private static class OpenSdkApi implements IWXAPI {

        private final com.tencent.mm.opensdk.openapi.IWXAPI mApi;

        OpenSdkApi(com.tencent.mm.opensdk.openapi.IWXAPI api) {
            mApi = api;
        }

        @Override
        public boolean registerApp(String appId) {
            return mApi.registerApp(appId);
        }
    }
}
