/*
 * Lets an implementer expose an optional extra item-click listener, or null.
 */
package cn.ralsavo.android.listener

import com.chad.library.adapter.base.listener.OnItemClickListener

interface IHasExtraListener {
    fun getExtraListener(): OnItemClickListener?
}
