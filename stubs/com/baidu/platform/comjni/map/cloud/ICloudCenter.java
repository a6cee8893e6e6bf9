/**
 * Stand-in for the Baidu map SDK's cloud search interface (com.baidu.platform.comjni.map.cloud,
 * not served by any registry), implemented by class a in this package.
 */
package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.cloud.CloudListener;

/** Cloud searches; each request URL's result goes to the listener. */
public interface ICloudCenter {

    /** Sets the listener of all results. */
    void a(CloudListener listener);

    /** Cloud (POI) search; false when no request was sent. */
    boolean a(String url);

    /** Detail search; false when no request was sent. */
    boolean b(String url);

    /** Reverse geocoding search; false when no request was sent. */
    boolean c(String url);
}
