/**
 * Stand-in for the old WeChat SDK's API interface (com.tencent.mm.sdk.openapi, no longer served);
 * implemented on top of the served open SDK (com.tencent.mm.opensdk.openapi).
 */
package com.tencent.mm.sdk.openapi;

/** The WeChat API as the old SDK named it. */
public interface IWXAPI {

    /** Registers appId with WeChat; true when WeChat took it. */
    boolean registerApp(String appId);
}
