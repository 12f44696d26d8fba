/*
 * Binds a drama section made of a header with the section name, a link that posts a switch event,
 * a featured card for the first drama, and a horizontal row of further dramas drawn by the inner
 * DramaAdapter. convert passes each bound item to convertDrama. convertDrama reads item.content as
 * a DJXDrama list and sizes every card from the screen width at a 3:4 width-to-height ratio. A tap
 * on the featured card or on a row cell opens DramaPlayActivity, and each of these has its own
 * one-second guard against repeated taps.
 */
package cn.ralsavo.android.adapter.provider.list.content

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.ralsavo.android.R
import cn.ralsavo.android.activity.DramaPlayActivity
import cn.ralsavo.android.bean.event.QuickEvent
import cn.ralsavo.android.bean.index.QuickIndexMultiItemBean
import cn.ralsavo.android.common.GlideUtil
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.listener.ILocationListener
import cn.ralsavo.android.listener.ISwitchListener
import cn.ralsavo.android.widget.recycler.DramaLinearItemDecoration

import com.blankj.utilcode.util.ScreenUtils
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.Drama
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welbevia.ads.gromore.util.UIUtils

import org.greenrobot.eventbus.EventBus

class ListHorizontalDramaProvider(
    override val mModelName: String,
    override val switchListener: ISwitchListener?,
    override val locationListener: ILocationListener?) : BaseGridContentProvider() {
    /**
     * All binding is delegated to convertDrama.
     */
    override fun convert(helper: BaseViewHolder, item: QuickIndexMultiItemBean) {
        convertDrama(helper, item)
    }

    override val itemViewType: Int get() = 39

    override val spanCount: Int get() = 3

    override val layoutId: Int get() = R.layout.item_type_drama

    override val modeDataSize: Int get() = -1

    private fun convertDrama(helper: BaseViewHolder, item: QuickIndexMultiItemBean) {
        // Content must be a non-null list of at least two dramas. Index 0 is read below, and
        // subList(1, size - 1) throws when the size is 1.
        val dramaList = item.content as ArrayList<DJXDrama>?
        // The featured drama is slightly wider than a third of the usable screen width
        val manWidth = (LogicUtil.submitMargin(ScreenUtils.getScreenWidth()) - UIUtils.dp2px(context, 30f)) / 3 + 20
        // The height keeps a 123:164 (3:4) ratio. For example, if the margin-adjusted width is
        // 1080 and 30dp is 90px, manWidth is (1080-90)/3+20 = 350, and mainHeight is 350*164/123 =
        // 466 after integer division.
        val mainHeight = manWidth * 164 / 123
        // This local flag is captured by the click lambda below. Each bind therefore starts
        // unlocked, and the guard covers only taps on this bound view.
        var isDramaClicking = false
        val frameLayout = helper.getView<FrameLayout>(R.id.ranglefl_drama_container)
        // Both sizes are written into the existing params object in place. If the container has no
        // params yet, nothing is set.
        frameLayout.layoutParams?.apply {
            width = manWidth
        }
        frameLayout.layoutParams?.apply {
            height = mainHeight
        }
        helper.getView<TextView>(R.id.mDramaType).text = item.indexModelList.name

        // Posts a QuickEvent with the switch-drama key on the default EventBus, and what happens
        // next is left to its subscribers.
        helper.getView<TextView>(R.id.mDramaMore).setOnClickListener {
            EventBus.getDefault().post(QuickEvent("event_switch_drama"))
        }
        // Opens the first drama, then blocks further taps until the posted reset runs one second
        // later, so a double tap launches one activity.
        helper.getView<FrameLayout>(R.id.fl_drama_detail).setOnClickListener {
            if (isDramaClicking) return@setOnClickListener
            isDramaClicking = true
            // this.context must be an Activity, or the cast throws ClassCastException.
            DramaPlayActivity.actionDrama(
                dramaList!![0].id,
                dramaList[0].index,
                this.context as Activity,
                dramaList[0].title
            )
            Handler(Looper.getMainLooper()).postDelayed({
                isDramaClicking = false
            }, 1000)
        }
        // The controller frame and the thumbnail get the same size as the container, so the cover
        // fills the featured card.
        helper.getView<FrameLayout>(R.id.ranglefl_drama_controller)
            .layoutParams.run {
                width = manWidth
                height = mainHeight
            }
        helper.getView<ImageView>(R.id.img_drama_thumb).layoutParams.run {
            width = manWidth
            height = mainHeight
        }
        // The title and type come from the first drama, the same element that the click above
        // opens.
        helper.getView<TextView>(R.id.dramaTitle).text = (dramaList!!.get(0).title)
        helper.getView<TextView>(R.id.dramaCategory).text = (dramaList!!.get(0).type)
        GlideUtil.loadImage4Corner(
            context,
            dramaList.get(0).coverImage,
            helper.getView<ImageView>(R.id.img_drama_thumb),
            true,
            8
        )
        val dramaRcyView = helper.getView<RecyclerView>(R.id.mDramaRcy);
        dramaRcyView.layoutManager = LinearLayoutManager(
            context, LinearLayoutManager.HORIZONTAL, false
        )
        // Bound views are reused, so the spacing decoration is added only on the first bind.
        // Adding it every time would stack the gaps.
        if (dramaRcyView.itemDecorationCount == 0) {
            dramaRcyView.addItemDecoration(DramaLinearItemDecoration(UIUtils.dp2px(context, 4f)))
        }
        // A fresh adapter and layout manager are set on every bind, replacing whatever the reused
        // view held.
        val adapter = DramaAdapter()
        // Skips the featured first drama and the last element. With 8 dramas, indices 1 through 6
        // are shown.
        adapter.setNewData(dramaList.subList(1, dramaList!!.size - 1))
        dramaRcyView.adapter = adapter
        var isClicking = false
        // Uses its own one-second guard, separate from the featured card's flag.
        adapter.setOnItemClickListener { adapter, view, position ->
            if (isClicking) return@setOnItemClickListener
            isClicking = true
            // position indexes the sublist, so position 0 is the list's second drama.
            val drama = adapter.data[position] as Drama
            DramaPlayActivity.actionDrama(
                drama.id,
                drama.index,
                this.context as Activity,
                drama.title
            )
            Handler(Looper.getMainLooper()).postDelayed({
                isClicking = false
            }, 1000)
        }

    }


    /**
     * Row adapter for the horizontal list, which sizes each cell and fills in the title, episode
     * count and category.
     */
    inner class DramaAdapter : BaseQuickAdapter<DJXDrama, BaseViewHolder>(
        R.layout.item_bytedance_list, null
    ) {
        override fun convert(helper: BaseViewHolder, item: DJXDrama) {
            // Uses the same base as the featured width but without the +20. With the numbers
            // above, each cell is 330 wide and 330*148/111 = 440 tall, which is also 3:4.
            val width = (LogicUtil.submitMargin(
                ScreenUtils
                    .getScreenWidth()
            ) - UIUtils.dp2px(context, 30f)) / 3
            val height = width * 148 / 111
            helper.getView<FrameLayout>(R.id.fl_container).layoutParams.run {
                // Only the outer frame's width is set, and its height is left to the layout.
                this.width = width
            }
            helper.getView<ImageView>(R.id.dramaThumb).layoutParams.run {
                this.width = width
                this.height = height
            }
            helper.setText(R.id.dramaTitle, item.title)
            // The episode total followed by a fixed suffix.
            helper.setText(R.id.dramaPartInfomation, item.total.toString() + "集全")
            helper.setText(R.id.dramaCategory, item.type)
            GlideUtil.loadImage4Corner(
                context, item.coverImage,
                helper.getView<ImageView>(R.id.dramaThumb), true, 8
            )
        }
    }
}
