/*
 * Pairs an integer icon with a title for one share option.
 */
package cn.ralsavo.android.bean

data class QuickShareItemBean(var icon: Int, var title: String)
