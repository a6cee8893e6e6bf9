/**
 * Stand-in for the Banner library (com.youth.banner, not served by any registry): banner click
 * callback.
 */
package com.youth.banner.listener;

/** Told which image (0-based, in setImages order) was clicked. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
