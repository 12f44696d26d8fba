/*
 * An event object carrying a refresh flag that can be changed after construction.
 */
package cn.ralsavo.android.bean.event

data class QuickRefreshConfigEvent(
    var refresh: Boolean
)
