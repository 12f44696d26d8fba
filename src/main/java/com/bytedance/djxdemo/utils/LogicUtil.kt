/*
 * Holds two app-level helpers: a channel check read from manifest meta-data, and an episode picker
 * dialog. The picker builds one map per episode and binds the maps through a BaseQuickAdapter
 * inside a CustomDlg that animates with AnimationBottomInOut. It reports the tapped episode
 * through a callback and then closes.
 */
package com.bytedance.djxdemo.utils

import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.MetaDataUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SpanUtils
import cn.ralsavo.android.common.GlideUtil
import cn.ralsavo.android.util.b
import cn.ralsavo.android.util.i
import cn.ralsavo.android.util.s
import com.bytedance.djxdemo.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

object LogicUtil {

    /**
     * The comparison is case-sensitive, and any other or absent channel value gives false.
     */
    fun isOppo(): Boolean = "oppo" == MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL")

    /**
     * currIndex and the value passed to callBack are 1-based, and callBack gets -1 when the tapped
     * episode is not marked unlocked. The header shows the title and total episode count, and
     * tapping it closes the dialog without calling callBack.
     */
    fun showDramaEpisodeDlg(
        context: Context,
        dramaId: Long,
        title: String?,
        currIndex: Int,
        total: Int,
        image: String,
        callBack: (Int) -> Unit
    ) {
        CustomDlg.Builder(context, R.layout.dlg_show_drama_unlock_episode, { dlg, holder, params: Any? ->
            SpanUtils.with(holder.findViewById(R.id.tvDramaTitle))
                .append("《$title》").append("全${total}集")
                .setForegroundColor(Color.parseColor("#A6FFFFFF"))
                .setFontSize(ConvertUtils.sp2px(13f))
                .create()
            holder.setOnClickListener(R.id.tvDramaTitle) { dlg.dismiss() }

            // Each episode gets one map. With total = 3 and currIndex = 2, the maps hold index 1,
            // 2 and 3, and only index 2 gets the playing label. A total of zero or less leaves the
            // list empty.
            val list = ArrayList<HashMap<String, Any?>>()
            for (i in 0 until total) {
                list.add(hashMapOf<String, Any?>().apply {
                    this["index"] = i + 1
                    this["image"] = image
                    this["isPlaying"] = if (currIndex == i + 1) "正在播放" else ""
                    this["isUnlock"] = i + 1 <= total
                })
            }
            val recyclerView = holder.findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.smoothScrollToPosition(currIndex)
            recyclerView.adapter = object : BaseQuickAdapter<HashMap<String, Any?>, BaseViewHolder>(
                R.layout.v2_item_drama_episode, list
            ){
                // Runs for each bound row and reads the row's values back from that row's map.
                override fun convert(holder: BaseViewHolder, item: HashMap<String, Any?>) {
                    val ivDramaBg = holder.getView<ImageView>(R.id.ivDramaBg)
                    val ivDramaBgTop = holder.getView<ImageView>(R.id.ivDramaBgTop)

                    GlideUtil.loadImage4Corner8dp(context, item.s("image"), ivDramaBg, true)
                    holder.getView<TextView>(R.id.tvDramaPlaying).text = item.s("isPlaying")
                    holder.setText(R.id.tvDramaIndex, "第${item.s("index")}集")
                    // The playing episode takes priority and gets the chosen shape. Unlocked
                    // episodes get no background, and the rest get the unchosen shape.
                    if (ObjectUtils.isNotEmpty(item.s("isPlaying"))) {
                        ivDramaBgTop.setBackgroundResource(R.drawable.shape_item_drama_choose_episode_8c)
                    } else if (item.b("isUnlock")) {
                        ivDramaBgTop.background = null
                    } else {
                        ivDramaBgTop.setBackgroundResource(R.drawable.shape_item_drama_unchoose_episode_8c)
                    }

                    // Every tap runs callBack first, with the episode number or -1, and then
                    // dismisses the dialog.
                    holder.itemView.setOnClickListener {
                        if (item.b("isUnlock")) {
                            callBack.invoke(item.i("index"))
                        } else {
                            callBack.invoke(-1)
                        }
                        dlg.dismiss()
                    }
                }
            }
        }).setOtherCancelable(true)
            .setAnimResId(R.style.AnimationBottomInOut)
            .create().show()
    }
}
