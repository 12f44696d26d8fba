// Replacement for SmartRefreshLayout's RefreshState.
package com.scwang.smart.refresh.layout.constant;

/**
 * Holds fewer states than the library, which also has release states such as ReleaseToRefresh.
 */
public enum RefreshState {
    None, PullDownToRefresh, Refreshing, RefreshFinish, PullUpToLoad, Loading, LoadFinish
}
