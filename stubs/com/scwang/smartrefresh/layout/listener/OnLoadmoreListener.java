/** Stand-in for the SmartRefreshLayout 1.0.x library (not served by any registry): load-more callback. */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Called when a load-more starts; the listener ends it with finishLoadmore. */
public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
