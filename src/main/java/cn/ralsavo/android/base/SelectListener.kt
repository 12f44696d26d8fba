/*
 * Joins BRVAH's item-click and child-click listener interfaces so one object can serve both.
 */
package cn.ralsavo.android.base

import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener

interface SelectListener : OnItemChildClickListener, OnItemClickListener
