/**
 * Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry): receives
 * location fixes.
 */
package com.baidu.location;

/** Registered with a LocationClient; called on the main thread with each fix. */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
