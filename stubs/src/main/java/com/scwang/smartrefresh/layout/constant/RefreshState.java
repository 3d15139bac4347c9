// Stand-in for SmartRefreshLayout 1.0.5's RefreshState: the states of a pull-to-refresh layout.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    PullDownCanceled,
    ReleaseToRefresh,
    RefreshReleased,
    Refreshing,
    RefreshFinish,
    Loading,
    LoadFinish
}
