/*
 * Adds a multi-select mode to a BRVAH quick adapter and tracks selected rows by the string key
 * from getItemKey, not by position. setSelectMode swaps the item and child click listeners for one
 * that toggles selection. When the mode is left, it puts back the caller's listeners and clears
 * the set. Each tap adds or removes a key in selectSet, calls onSelectChange, then redraws every
 * row with notifyDataSetChanged.
 */
package cn.ralsavo.android.base

import android.util.Log
import android.view.View
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseSelectAdapter<T, K : BaseViewHolder>(@LayoutRes layoutResId: Int = 0, data: MutableList<T>? = null) :
    BaseQuickAdapter<T, K>(layoutResId, data) {


    var showSelect = false
        private set


    /**
     * Holds the keys of selected items in the order they were selected, so items that share a key
     * are selected and unselected together.
     */
    val selectSet: MutableSet<String> = LinkedHashSet()

    abstract fun getItemKey(item: T): String

    fun selectCount() = selectSet.size
    fun isSelect(id: String) = selectSet.contains(id)

    var onSelectChange: (() -> Unit)? = null

    private fun selectItem(item: T) {
        selectSet.add(getItemKey(item))
        tryNotifySelectChange()
        notifyDataSetChanged()
    }

    private fun unSelectItem(item: T) {
        selectSet.remove(getItemKey(item))
        tryNotifySelectChange()
        notifyDataSetChanged()
    }

    private fun switchSelect(position: Int) {
        // The position indexes data directly, so it must lie within the current data list.
        val item = data[position]
        if (isSelect(getItemKey(item))) {
            unSelectItem(item)
        } else {
            selectItem(item)
        }
    }

    /**
     * When no callback is set, this logs an error instead of failing.
     */
    private fun tryNotifySelectChange() {
        if (onSelectChange != null) {
            onSelectChange?.invoke()
        } else {
            Log.e(javaClass.simpleName, "onSelectChange is not set")
        }

    }

    // True while at least one item is still unselected; setSelectAll(null) then selects all
    open fun isSelectAll() = data.any {
        // Empty data gives false, so setSelectAll() with no argument then clears instead of
        // selecting.
        !selectSet.contains(getItemKey(it))
    }

    fun setSelectAll(select: Boolean? = null) {
        // A null argument toggles. With 3 items and 2 selected, isSelectAll is true, so clear is
        // false and all 3 get added. Once all 3 are selected, the next call clears.
        val clear = select?.let { !it } ?: !isSelectAll()
        if (clear) {
            selectSet.clear()
        } else {
            data.forEach {
                selectSet.add(getItemKey(it))
            }

        }
        notifyDataSetChanged()
    }

    /**
     * One object handles both whole-item and child clicks, so either kind of tap toggles the
     * tapped row.
     */
    private val onSelectClickListener = object : SelectListener {
        override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            switchSelect(position)
        }

        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            switchSelect(position)
        }
    }

    fun setSelectMode(show: Boolean? = null) {
        // A null argument flips the current mode.
        showSelect = show ?: !showSelect
        // BRVAH 3.0.14 keeps its listener setters final: the caller's listeners are kept on entering select mode.
        if (getOnItemClickListener() !== onSelectClickListener) { clickTemp = getOnItemClickListener(); childClickTemp = getOnItemChildClickListener() }
        // Leaving the mode reinstalls the listeners that were saved when it was entered.
        super.setOnItemChildClickListener(if (showSelect) onSelectClickListener else childClickTemp)
        super.setOnItemClickListener(if (showSelect) onSelectClickListener else clickTemp)
        // Leaving select mode drops every selection.
        if (!showSelect) {
            selectSet.clear()
        }
        notifyDataSetChanged()
    }

    /**
     * These hold the caller's listeners while select mode is active, and stay null if none was
     * set.
     */
    private var childClickTemp: OnItemChildClickListener? = null
    private var clickTemp: OnItemClickListener? = null

}
