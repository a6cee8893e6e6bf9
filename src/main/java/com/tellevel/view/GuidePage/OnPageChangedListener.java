package com.tellevel.view.GuidePage;

/**
 * A listener to observe selected page.
 */
public interface OnPageChangedListener {
    /**
     * position identifies the page that has just become selected.
     */
    void onPageChanged(int position);
}
