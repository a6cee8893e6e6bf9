/** Stand-in for the SmartRefreshLayout 1.0.x library (not served by any registry): the refresh layout interface. */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A container of one scrolling child: pulling it down past the header height starts a refresh,
 * pulling it up at the end (or scrolling to the end) starts a load-more.
 * The concrete view is {@link com.scwang.smartrefresh.layout.SmartRefreshLayout}.
 */
public interface RefreshLayout {

    RefreshLayout setRefreshHeader(RefreshHeader header);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener);

    RefreshLayout setEnableLoadmore(boolean enable);

    /** Ends a refresh on the next turn of the main loop. */
    RefreshLayout finishRefresh();

    /** Ends a refresh after the given delay in milliseconds. */
    RefreshLayout finishRefresh(int delayed);

    /** Ends a load-more on the next turn of the main loop. */
    RefreshLayout finishLoadmore();

    /** Ends a load-more after the given delay in milliseconds. */
    RefreshLayout finishLoadmore(int delayed);

    /** Starts a refresh as if the user had pulled; false when the layout is busy. */
    boolean autoRefresh();

    /** Starts a load-more as if the user had pulled up; false when load-more is off or the layout is busy. */
    boolean autoLoadmore();

    /** The current state: None when idle. */
    RefreshState getState();
}
