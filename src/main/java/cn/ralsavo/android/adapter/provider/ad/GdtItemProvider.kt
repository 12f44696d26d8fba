/*
 * Binds a NativeUnifiedADData, stored as the first element of the item's content, to a fixed ad
 * layout. It sets the title, then shows either the media view or the image according to
 * adPatternType. It registers the container, image and media view as click targets with
 * bindAdToView and attaches a listener that logs events and reports clicks. Video ads (pattern 2)
 * then get their media view bound with muted autoplay, and playback starts at once.
 */
package cn.ralsavo.android.adapter.provider.ad

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.ralsavo.android.R
import cn.ralsavo.android.bean.index.QuickIndexMultiItemBean
import cn.ralsavo.android.common.GlideUtil
import cn.ralsavo.android.common.Logger
import cn.ralsavo.android.common.UmengEvent

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.MediaView
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.qq.e.comm.util.AdError

class GdtItemProvider : BaseItemProvider<QuickIndexMultiItemBean>() {
    override val itemViewType: Int
        get() = 16

    override val layoutId: Int
        get() = R.layout.v3_item_type_index_ad_gdt

    override fun convert(helper: BaseViewHolder, item1: QuickIndexMultiItemBean) {
        // The cast throws if content[0] is a different type, and indexing throws on an empty list.
        val data: NativeUnifiedADData =
            item1.content[0] as NativeUnifiedADData //目前只获取一个广告

        //需要注册可点击的视图
        val clickableViews: MutableList<View> = java.util.ArrayList()
        clickableViews.add(helper.getView<NativeAdContainer>(R.id.native_ad_container))
        val imgView = helper.getView<ImageView>(R.id.img_gdt_thumb)
        val mediaView = helper.getView<MediaView>(R.id.gdt_media_view)
        helper.getView<TextView>(R.id.mTvAdTitle).text = data.title

        clickableViews.add(imgView)
        clickableViews.add(mediaView)

        Logger.dd("TogetherAd", data.adPatternType.toString())

        // For values other than 1, 2 or 3, neither view's visibility is changed, so it stays as
        // the recycled holder last left it.
        when (data.adPatternType) {
            2 -> {//视频素材
                mediaView.visibility = View.VISIBLE
                imgView.visibility = View.GONE
            }
            1 -> {//图片素材
                mediaView.visibility = View.GONE
                imgView.visibility = View.VISIBLE
                // Loads imgUrl into the image view with a corner value of 8 passed to GlideUtil.
                GlideUtil.loadImage4Corner(context, data.imgUrl, imgView, false, 8)
            }
            3 -> {//图片素材
                mediaView.visibility = View.GONE
                imgView.visibility = View.VISIBLE
                GlideUtil.loadImage4Corner(context, data.imgUrl, imgView, false, 8)
            }
            else -> {
            }
        }
        // A tap on any of the three registered views is handled by the ad object.
        data.bindAdToView(context, helper.getView(R.id.native_ad_container), null, clickableViews)
        // 设置交互监听
        data.setNativeAdEventListener(object : NativeADEventListener {
            override fun onADExposed() {
                Logger.dd("TogetherAd", "曝光：${data.title}")
            }

            override fun onADClicked() {
                // Only clicks go to analytics; exposure and errors are only logged.
                UmengEvent.ad_event(context, "AD_POLY_CLICK", "gdt", "信息流_首页")
                Logger.dd("TogetherAd", "点击：${data.title}")
            }

            override fun onADError(adError: AdError) {
                Logger.dd("TogetherAd", "出错：${data.title}")
            }

            override fun onADStatusChanged() {}
        })
        // Video binding runs after bindAdToView and only for pattern 2; startVideo is called right
        // after binding instead of waiting for the user.
        if (data.adPatternType == 2) { //绑定视频
            data.bindMediaView(mediaView, VideoOption.Builder().setAutoPlayMuted(true).setAutoPlayPolicy(
                1).build(), null)
            data.startVideo()
        }
    }
}
