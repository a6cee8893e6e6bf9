/**
 * Stand-in for the Baidu map SDK's cloud search response handler (com.baidu.platform.comjni.map.cloud,
 * not served by any registry): hands the HTTP reply of a request made by class a back to it, on
 * the main thread.
 */
package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.http.HttpClient;

class b extends HttpClient.ProtoResultCallback {

    private final a owner;
    private final int type;

    /** type is the request type that owner.f parses the reply as. */
    b(a owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    @Override
    public void onSuccess(String result) {
        deliver(result);
    }

    /** A failed request becomes a reply whose status is the failure code. */
    @Override
    public void onFailed(int status) {
        deliver("{\"status\":" + status + "}");
    }

    private void deliver(final String response) {
        if (owner.a()) {
            owner.f(type, response);
        } else {
            owner.g.post(new Runnable() {
                @Override
                public void run() {
                    owner.f(type, response);
                }
            });
        }
    }
}
