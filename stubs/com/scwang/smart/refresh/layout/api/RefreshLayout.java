// Replacement for SmartRefreshLayout's RefreshLayout interface (the published AARs are built on the old support library).
package com.scwang.smart.refresh.layout.api;

/**
 * Declares two of the library's many methods.
 */
public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
