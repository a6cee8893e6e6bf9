/** Stand-in for the SmartRefreshLayout 1.0.x library (not served by any registry): the header shown above the content. */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * A view shown above the content of a {@link RefreshLayout} while it is pulled down or refreshing.
 */
public interface RefreshHeader {

    /** The view the layout places above its content. */
    View getView();

    /** Called each time the layout changes state, so the header can update its text or icon. */
    void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState);
}
