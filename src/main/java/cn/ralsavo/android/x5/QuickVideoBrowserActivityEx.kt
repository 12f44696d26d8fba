/*
 * Base activity for the web video browser screens. It provides a toggle between immersive full
 * screen and shown system bars, and a bottom popup for picking a video source. The chosen source
 * is not applied here; it is posted on the default EventBus as a QuickSourceWeightEvent for
 * subscribers to handle.
 */
package cn.ralsavo.android.x5

import android.view.Gravity

import androidx.appcompat.app.AppCompatActivity

import cn.ralsavo.android.R
import cn.ralsavo.android.bean.QuickSourceWeight
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.bean.event.QuickSourceWeightEvent
import cn.ralsavo.android.common.Util
import cn.ralsavo.android.pop.StringRelationPop

import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar

import org.greenrobot.eventbus.EventBus

abstract class QuickVideoBrowserActivityEx : AppCompatActivity() {
    /**
     * fitSystem true shows the bars and leaves full screen off, while false hides them and goes
     * full screen. !fitSystem is also passed to Util.setViewGone for the vBrowserStatusBar view.
     */
    fun setImmersionBar(fitSystem : Boolean) {
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .hideBar(if (fitSystem) BarHide.FLAG_SHOW_BAR else BarHide.FLAG_HIDE_BAR)
            .statusBarDarkFont(true)
            .fullScreen(!fitSystem)
            .init()
        Util.setViewGone(findViewById(R.id.vBrowserStatusBar), !fitSystem)
    }

    /**
     * The names, images and callback index all follow sourceWeights order, so an index picked in
     * the popup maps back to the same entry. The preselected index is the first weight whose id
     * matches mSourceWeight, or -1 when none does. The event carries the index, the weight and the
     * "from_html" tag.
     */
    fun showSourceWeightDialog(mVideoPlayBean: QuickVideoPlayBean, mSourceWeight: QuickSourceWeight) {
        StringRelationPop(
            this, mVideoPlayBean.sourceWeights.map { it.name },
            mVideoPlayBean.sourceWeights.map { it.image },
            mVideoPlayBean.sourceWeights.indexOfFirst { it.id == mSourceWeight.id },
            0,
            0,
            false ,
            { index: Int ->
                val sourceWeight = mVideoPlayBean.sourceWeights[index]

                EventBus.getDefault().post(
                    QuickSourceWeightEvent(
                        index,
                        sourceWeight,
                        "from_html"
                    )
                )
            },
            title = "选源"
        ).setPopupGravity(Gravity.BOTTOM).showPopupWindow()
    }

}
