/** Stand-in for the SmartRefreshLayout 1.0.x library (not served by any registry): refresh callback. */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Called when a refresh starts; the listener ends it with finishRefresh. */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
