/*
 * Callback pair that both receive a tab position, one for selecting and one for reselecting.
 */
package com.tellevel.huamerlibrary.widget.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
