package com.tellevel.server.http;

/**
 * 获取数据回调
 */

public interface MyVolleyCallBack {
    /**
     * @param result
     * @param type   1：为读缓存，2：为联网数据
     */
    public void successCallBack(String result, int type);

    /**
     * Receives FAIL_MSG, FAIL_OFF_LINE, or, in one overload, Volley's error message.
     */
    public void failCallBack(String result);
}
