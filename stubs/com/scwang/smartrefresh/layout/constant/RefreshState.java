/** Stand-in for the SmartRefreshLayout 1.0.x library (not served by any registry): the states a RefreshLayout goes through. */
package com.scwang.smartrefresh.layout.constant;

/**
 * States of a {@link com.scwang.smartrefresh.layout.api.RefreshLayout}, reported to its header.
 */
public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    RefreshFinish,
    PullUpToLoad,
    ReleaseToLoad,
    Loading,
    LoadFinish
}
