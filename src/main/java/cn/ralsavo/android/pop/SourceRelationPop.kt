/*
 * Shows a list of source-weight entries in a popup anchored to a view, with an arrow pointing at
 * the anchor. A click posts either a play event or a download event on the default EventBus, marks
 * the row selected and closes the popup. Each time the popup is laid out, the arrow is realigned
 * and the height is capped to the space beside the anchor.
 */
package cn.ralsavo.android.pop

import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.ralsavo.android.R
import cn.ralsavo.android.adapter.QuickSourceWeightAdapter
import cn.ralsavo.android.bean.QuickSourceWeight
import cn.ralsavo.android.bean.event.QuickDownloadSourceWeightEvent
import cn.ralsavo.android.bean.event.QuickSourceWeightEvent
import com.blankj.utilcode.util.ScreenUtils
import org.greenrobot.eventbus.EventBus

class SourceRelationPop @JvmOverloads constructor(
    context: Context,
    private val sourceList: List<QuickSourceWeight>,
    private val selectIndex: Int,
    private val isPlay: Boolean,
    width: Int = 0,
    height: Int = 0
) : BaseLazyPop(context, width, height) {

    /**
     * Set only in onViewCreated, so it is unset until the content view exists.
     */
    lateinit var mQuickSourceAdapter: QuickSourceWeightAdapter
    lateinit var mIvArrow: ImageView
    override fun onCreateContentView(): View {
        return createPopupById(R.layout.v3_dialog_relation_rv)
    }

    fun setSelectIndex(index: Int) {
        // Guards against calls made before onViewCreated; reading the unset lateinit adapter would
        // throw UninitializedPropertyAccessException.
        if (::mQuickSourceAdapter.isInitialized) {
            mQuickSourceAdapter.setSelectIndex(index)
        }
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        val recyclerView = findViewById<RecyclerView>(R.id.mRcySourceWeight)
        mIvArrow = findViewById<ImageView>(R.id.iv_arrow_up)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The adapter gets its own mutable copy, while the click handler reads entries from the
        // original sourceList by position.
        mQuickSourceAdapter = QuickSourceWeightAdapter(sourceList.toMutableList())
        mQuickSourceAdapter.setSelectIndex(selectIndex)
        recyclerView.adapter = mQuickSourceAdapter
        // The isPlay value given at construction decides which of the two event types every click
        // posts.
        mQuickSourceAdapter.setOnItemClickListener { adapterView, view, i ->
            if (isPlay) {
                EventBus.getDefault().post(QuickSourceWeightEvent(i, sourceList[i]))
            } else {
                EventBus.getDefault().post(QuickDownloadSourceWeightEvent(i, sourceList[i]))
            }
            mQuickSourceAdapter.setSelectIndex(i)
            dismiss()
        }

        setBackPressEnable(true)
        // The starting cap is half the app screen height; onPopupLayout may lower it further.
        setMaxHeight(ScreenUtils.getAppScreenHeight() / 2)

    }

    /**
     * 位置被移动后回调。
     */
    override fun onPopupLayout(popupRect: Rect, anchorRect: Rect) {
        val gravity =  computeGravity(popupRect, anchorRect)
        when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
            Gravity.BOTTOM -> {
                // Shifts the arrow by the gap between the anchor and popup centres; with anchor
                // centerX 300 and popup centerX 540, translationX is -240.
                mIvArrow.translationX = anchorRect.centerX().toFloat() - popupRect.centerX()
                mIvArrow.rotation = 0f
            }
            Gravity.TOP -> {
                mIvArrow.translationX = anchorRect.centerX().toFloat() - popupRect.centerX()
                mIvArrow.rotation = 180f
            }
        }
        // 重新计算PopupWindow的高
        val newMaxHeight = if ((gravity and Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
            anchorRect.top
        } else {
            // The popup sits below the anchor, so it has the space from the anchor's bottom edge
            // to the screen bottom; with screen height 2000 and anchor bottom 1500, that is 500.
            ScreenUtils.getAppScreenHeight() - anchorRect.bottom
        }
        if (popupRect.height() > newMaxHeight) {
            // 如果PopupWindow的高大于最大高
            setMaxHeight(newMaxHeight)
            update(width.toFloat(), newMaxHeight.toFloat())
        }
    }
}
