/*
 * Shows a string picker popup whose rows pair each string with an optional resource string, an
 * optional title header and an optional arrow. The second constructor takes a Dialog instead of a
 * Context and is otherwise the same. Kotlin synthetic view properties such as mRcySourceWeight are
 * resolved through containerView, which returns the popup's content view. A row click marks that
 * row selected, closes the popup and then passes the index to selectChange. Each time the popup is
 * laid out, the arrow is realigned and the height is capped to the space on the anchor side.
 */
package cn.ralsavo.android.pop

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.ralsavo.android.R
import cn.ralsavo.android.adapter.QuickStrResAdapter
import cn.ralsavo.android.util.changeVisible
import com.blankj.utilcode.util.ScreenUtils
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.v3_dialog_relation_rv.*

class StringRelationPop : BaseLazyPop, LayoutContainer {

    private val strList: List<String>
    // When non-null, it must hold at least as many entries as strList, because entries are read by
    // the same index.
    private val resList: List<String>?
    private val selectIndex: Int
    private val showSelectIv: Boolean
    // Called with the clicked row index after the popup has been dismissed.
    private val selectChange: (Int) -> Unit
    // Passed to the adapter as the row height in dp, 56 by default.
    private val itemHeightDp: Int
    private val showHead: Boolean
    private val showArrow: Boolean
    private val title: String

    constructor(
        context: Context,
        strList: List<String>,
        resList: List<String>?,
        selectIndex: Int,
        width: Int = 0,
        height: Int = 0,
        showSelectIv: Boolean = true,
        selectChange: (Int) -> Unit,
        itemHeightDp: Int = 56,
        showHead: Boolean = false,
        title: String = "",
        showArrow: Boolean = true,
    ) : super(context, width, height) {
        this.strList = strList
        this.resList = resList
        this.selectIndex = selectIndex
        this.showSelectIv = showSelectIv
        this.selectChange = selectChange
        this.itemHeightDp = itemHeightDp
        this.showHead = showHead
        this.showArrow = showArrow
        this.title = title
    }

    constructor(
        dialog: Dialog,
        strList: List<String>,
        resList: List<String>?,
        selectIndex: Int,
        width: Int = 0,
        height: Int = 0,
        showSelectIv: Boolean = true,
        selectChange: (Int) -> Unit,
        itemHeightDp: Int = 56,
        showHead: Boolean = false,
        title: String = "",
        showArrow: Boolean = true,
    ) : super(dialog, width, height) {
        this.strList = strList
        this.resList = resList
        this.selectIndex = selectIndex
        this.showSelectIv = showSelectIv
        this.selectChange = selectChange
        this.itemHeightDp = itemHeightDp
        this.showHead = showHead
        this.showArrow = showArrow
        this.title = title
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.v3_dialog_relation_rv)
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        mRcySourceWeight.setHasFixedSize(true)
        mRcySourceWeight.layoutManager = LinearLayoutManager(context)
        // Each string is paired with the resList entry at its index, or with null when resList is
        // null; a shorter resList throws IndexOutOfBoundsException.
        val adapter = QuickStrResAdapter(
            strList.mapIndexed { index, s -> s to resList?.get(index) }.toMutableList(),
            showSelectIv,
            itemHeightDp
        )
        adapter.setSelectIndex(selectIndex)
        mRcySourceWeight.adapter = adapter
        adapter.setOnItemClickListener { adapterView, view, i ->
            adapter.setSelectIndex(i)
            dismiss()
            // Runs after dismiss, so the callback sees the popup already closing.
            selectChange(i)
        }
        iv_base_close.setOnClickListener {
            dismiss()
        }
        // The arrow and the header block are shown or hidden from the constructor flags; the title
        // text is set even when the header is hidden.
        iv_arrow_up.changeVisible(showArrow)
        cl_pop_title_container.changeVisible(showHead)
        tv_base_title.text = title
        setBackPressEnable(true)
        setMaxHeight(ScreenUtils.getAppScreenHeight() / 2)
    }

    /**
     * 位置被移动后回调。
     */
    override fun onPopupLayout(popupRect: Rect, anchorRect: Rect) {
        val gravity =  computeGravity(popupRect, anchorRect)
        when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
            Gravity.BOTTOM -> {
                // With anchor centerX 300 and popup centerX 540, the arrow moves by -240 so it
                // points at the anchor's centre.
                iv_arrow_up.translationX =
                    anchorRect.centerX().toFloat() - popupRect.centerX()
                iv_arrow_up.rotation = 0f
            }
            Gravity.TOP -> {
                iv_arrow_up.translationX =
                    anchorRect.centerX().toFloat() - popupRect.centerX()
                // A top placement puts the popup above the anchor, so the arrow is flipped to
                // point down at it.
                iv_arrow_up.rotation = 180f
            }
        }
        // 重新计算PopupWindow的高
        val newMaxHeight = if ((gravity and Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
            // Above the anchor, the usable height is the anchor's top coordinate; with anchor top
            // 800, the cap becomes 800.
            anchorRect.top
        } else {
            // Below the anchor, the usable height is the screen height minus the anchor's bottom;
            // with a screen of 2000 and an anchor bottom of 1500, the cap is 500.
            ScreenUtils.getAppScreenHeight() - anchorRect.bottom
        }
        if (popupRect.height() > newMaxHeight) {
            // 如果PopupWindow的高大于最大高
            setMaxHeight(newMaxHeight)
            // The width is kept and only the height shrinks to the space on the anchor side where the popup shows.
            update(width.toFloat(), newMaxHeight.toFloat())
        }
    }

    // The synthetic view lookups use this root, so they only work once the content view has been
    // created.
    override val containerView: View?
        get() = getContentView()
}
