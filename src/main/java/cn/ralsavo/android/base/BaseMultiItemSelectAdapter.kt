/*
 * Adds a select mode to a multi-type list adapter. Each item is identified by the string key from
 * getItemKey, and the selection is the set of those keys. setSelectMode swaps the caller's click
 * listeners for one that toggles the clicked item's key, and restores them on leaving, which also
 * clears the set. Single toggles fire onSelectChange and redraw the whole list.
 */
package cn.ralsavo.android.base

import android.util.Log
import android.view.View

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseMultiItemSelectAdapter<T : MultiItemEntity, K : BaseViewHolder>(
        data: MutableList<T>
) : BaseMultiItemQuickAdapter<T, K>(data) {
    private var childClickTemp: OnItemChildClickListener? = null

    private var clickTemp: OnItemClickListener? = null

    var showSelect: Boolean = false
        private set

    /**
     * Holds keys, not positions, so a key stays selected after its item leaves data, until it is
     * unselected or the set is cleared.
     */
    val selectSet: MutableSet<String> = mutableSetOf()

    var onSelectChange: (() -> Unit)? = null

    /**
     * One object is installed for both item clicks and child clicks, so any click in select mode
     * toggles that row.
     */
    private val onSelectClickListener =
            object : SelectListener {
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    switchSelect(position)
                }

                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    switchSelect(position)
                }
            }

    abstract fun getItemKey(item: T): String

    private fun selectItem(item: T) {
        selectSet.add(getItemKey(item))
        tryNotifySelectChange()
        notifyDataSetChanged()
    }

    fun unSelectItem(item: T) {
        selectSet.remove(getItemKey(item))
        tryNotifySelectChange()
        notifyDataSetChanged()
    }

    private fun switchSelect(position: Int) {
        val item = data[position]
        if (isSelect(getItemKey(item))) {
            unSelectItem(item)
        } else {
            selectItem(item)
        }
    }

    private fun tryNotifySelectChange() {
        // When no callback is set, the change is only logged.
        onSelectChange?.invoke() ?: run {
            Log.e(this::class.java.simpleName, "onSelectChange is not set")
        }
    }


    fun selectCount(): Int {
        return selectSet.size
    }

    fun isSelect(id: String): Boolean {
        return selectSet.contains(id)
    }

    /**
     * Returns true when at least one item is still unselected. With empty data it returns false.
     */
    open fun isSelectAll(): Boolean {
        return data.any {
            !isSelect(getItemKey(it))
        }
    }

    fun setSelectAll(selectAll: Boolean? = null) {
        // With null, the choice follows isSelectAll. If any item is unselected, every key is
        // added; otherwise the set is cleared, so repeated calls alternate. This path does not
        // fire onSelectChange.
        if (selectAll ?: isSelectAll()) {
            data.forEach {
                selectSet.add(getItemKey(it))
            }
        } else {
            selectSet.clear()
        }
        notifyDataSetChanged()
    }

    fun setSelectMode(show: Boolean? = null) {
        showSelect = show ?: !showSelect
        // BRVAH 3.0.14 keeps its listener setters final: the caller's listeners are kept on entering select mode.
        if (getOnItemClickListener() !== onSelectClickListener) { clickTemp = getOnItemClickListener(); childClickTemp = getOnItemChildClickListener() }
        super.setOnItemChildClickListener(
                if (showSelect) {
                    onSelectClickListener
                } else {
                    childClickTemp
                }
        )
        super.setOnItemClickListener(
                if (showSelect) {
                    onSelectClickListener
                } else {
                    clickTemp
                }
        )

        // Leaving select mode drops every selected key without firing onSelectChange.
        if (!showSelect) {
            selectSet.clear()
        }
        notifyDataSetChanged()
    }

}
