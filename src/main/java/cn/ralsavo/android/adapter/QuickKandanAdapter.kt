/*
 * Binds one shared history-style row layout for several unrelated item types, chosen by runtime
 * type in convert. Each branch sets the row's text, the checkbox selection state and a fixed
 * thumbnail size, then loads a rounded image. Selection state comes from the base class: convert
 * asks isSelect with the same key that getItemKey builds, so both methods must agree on the key of
 * each type. Items of any type that getItemKey does not handle make it throw.
 */
package cn.ralsavo.android.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import cn.ralsavo.android.R
import cn.ralsavo.android.base.BaseSelectAdapter
import cn.ralsavo.android.bean.QuickSVVideoPlayBean
import cn.ralsavo.android.bean.QuickVideoHistory
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.bean.live.GetChannelBean
import cn.ralsavo.android.bean.live.LiveConfigBean
import cn.ralsavo.android.common.CU
import cn.ralsavo.android.common.GlideUtil
import cn.ralsavo.android.common.QuickGlobApplication
import cn.ralsavo.android.common.QuickLiveUtils
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class QuickKandanAdapter(data: MutableList<Any>): BaseSelectAdapter<Any, BaseViewHolder>(R.layout.v3_item_history, data) {
    /**
     * Read once when the adapter is built, so a config that changes later is not seen by rows
     * bound after that.
     */
    private val configBean: LiveConfigBean = CU.getConfigBean()
    override fun convert(helper: BaseViewHolder, item: Any) {
        // The checkbox is shown only while the base class is in selection mode; callers must
        // refresh rows after toggling it.
        helper.setGone(R.id.iv_recent_checkbox, !showSelect)

        when(item) {
            is QuickVideoPlayBean-> {
                helper.getView<View>(R.id.iv_recent_checkbox).isSelected = isSelect(getItemKey(item))
                helper.setGone(R.id.iv_recent_trailer, true)
                helper.setGone(R.id.tvIndexTrailer, true)

                // A positive score shows the fixed label plus the score, for example 8.5 gives the
                // label followed by 8.5. A score of 0 or below shows videoTypes instead.
                helper.setText(R.id.tv_recent_info, if (item.score > 0) "评分：" + item.score else item.videoTypes)
                helper.setText(R.id.tv_recent_name, item.name)

                // Portrait size, 70 by 98 dp. Every branch sets the size explicitly because
                // recycled holders may last have shown another item type with a different size.
                val w = ConvertUtils.dp2px(70f)
                val h = ConvertUtils.dp2px(98f)
                val imageView = helper.getView<ImageView>(R.id.iv_recent_image)
                val params = imageView.layoutParams as RelativeLayout.LayoutParams
                params.width = w
                params.height = h
                imageView.layoutParams = params

                GlideUtil.loadImage4Corner(context, item.image, imageView, true, 8)
            }
            is QuickSVVideoPlayBean -> {
                helper.setText(R.id.tv_recent_info, "")
                helper.setText(R.id.tv_recent_name, item.title)
                // The key built here matches what getItemKey returns for this type, so selection
                // survives either lookup path.
                helper.getView<View>(R.id.iv_recent_checkbox).isSelected = isSelect(item.id.toString())

                // Landscape size, 142 by 80 dp, also used for channels.
                val w = ConvertUtils.dp2px(142f)
                val h = ConvertUtils.dp2px(80f)
                val imageView = helper.getView<ImageView>(R.id.iv_recent_image)
                val params = imageView.layoutParams as RelativeLayout.LayoutParams
                params.width = w
                params.height = h
                imageView.layoutParams = params

                GlideUtil.loadImage4Corner(context, item.image, imageView, true, 8)
            }

            is GetChannelBean -> {
                helper.setGone(R.id.iv_recent_checkbox, !showSelect)
                helper.setGone(R.id.iv_recent_trailer, true)

                // A null or empty program name both fall back to the no_program string. For
                // example, "" becomes that string rather than a blank line.
                val programName = item.programName?.run { if (isEmpty()) null else this }?:
                    QuickGlobApplication.getInstance().getString(R.string.no_program)
                helper.setText(R.id.tv_recent_info, programName)
                helper.setText(R.id.tv_recent_name, item.name)
                helper.getView<View>(R.id.iv_recent_checkbox).isSelected = isSelect(getItemKey(item))

                val w = ConvertUtils.dp2px(142f)
                val h = ConvertUtils.dp2px(80f)
                val imageView = helper.getView<ImageView>(R.id.iv_recent_image)
                val params = imageView.layoutParams as RelativeLayout.LayoutParams
                params.width = w
                params.height = h
                imageView.layoutParams = params
                val imagex = CU.getImagex(configBean, item.image, item.imagex)
                // The chosen image address is passed through domainToUrl before loading, unlike
                // the other branches, which load item.image directly.
                GlideUtil.loadImage4Corner(context, QuickLiveUtils.domainToUrl(imagex), imageView, true, 8)
            }
        }
    }

    /**
     * Gives each item a string key for selection tracking. Channels use channelId and short videos
     * use their numeric id as text. Any other type throws IllegalArgumentException, including any
     * row that convert would accept.
     */
    override fun getItemKey(item: Any): String {
        return when(item) {
            is QuickVideoHistory -> {
                item.id
            }
            is GetChannelBean -> {
                item.channelId.toString()
            }

            is QuickVideoPlayBean -> {
                item.id
            }

            is QuickSVVideoPlayBean -> {
                item.id.toString()
            }

            else -> throw IllegalArgumentException("illegal class ${item.javaClass.name}")
        }
    }

}
