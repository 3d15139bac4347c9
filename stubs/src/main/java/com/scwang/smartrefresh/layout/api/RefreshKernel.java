// Stand-in for SmartRefreshLayout 1.0.5's RefreshKernel: the layout's handle given to its header.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
