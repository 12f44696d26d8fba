/*
 * Finds native unified ads from the com.qq.e SDK inside list items and drives their lifecycle. It
 * resumes or pauses the ads in the visible range and destroys every ad in an adapter's data.
 * getAdFromItem pulls the ad-bearing field out of each known bean type. The public methods then
 * act only on values that are NativeUnifiedADData, either held directly or as elements of a list.
 */
package cn.ralsavo.android.advertise

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.ralsavo.android.bean.QuickVideoMultiBean
import cn.ralsavo.android.bean.index.QuickFindListMultiBean
import cn.ralsavo.android.bean.index.QuickIndexDetailMultiBean
import cn.ralsavo.android.bean.index.QuickIndexMultiItemBean
import cn.ralsavo.android.bean.live.QuickIndexHotMultiItemBean

import com.chad.library.adapter.base.BaseQuickAdapter
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.constants.AdPatternType

class AdHelper {
    companion object {
        /**
         * Resumes the ads of visible items when resume is true and pauses them otherwise. It does
         * nothing when rv is null or its adapter is not a BaseQuickAdapter.
         */
        fun changeCsjAdState(rv: RecyclerView?, resume: Boolean) {
            val adapter = rv?.adapter as? BaseQuickAdapter<*, *> ?: return
            // 遍历可见范围内的广告
            val layoutManager = rv?.layoutManager
            var start: Int
            var end: Int
            // The range runs from the layout manager's first visible item to its last. Any other
            // layout manager, or none, checks only position 0. An index with no item gives a null
            // ad, which changes nothing. Example: visible positions 3 to 6 visit items 3, 4, 5 and
            // 6.
            when (layoutManager) {
                is LinearLayoutManager -> {
                    start = layoutManager.findFirstVisibleItemPosition()
                    end = layoutManager.findLastVisibleItemPosition()
                }

                is GridLayoutManager -> {
                    start = layoutManager.findFirstVisibleItemPosition()
                    end = layoutManager.findLastVisibleItemPosition()
                }

                else -> {
                    start = 0
                    end = 0
                }
            }
            for (i in start..end) {
                val ad: Any? = getAdFromItem(adapter.getItemOrNull(i))
                // A list payload is handled element by element, so an item that holds several ads
                // resumes or pauses each of them.
                if (ad is List<*>) {
                    ad.forEach {
                        tryChangeCsjAdState(resume, it)
                    }
                } else {
                    tryChangeCsjAdState(resume, ad)
                }
            }
        }

        // 尝试销毁广告, 有广告才销毁
        fun tryDestroy(adapter: BaseQuickAdapter<*, *>?) {
            // Walks all adapter data, not just the visible rows. Items without an ad are skipped,
            // and list elements that are not NativeUnifiedADData are ignored.
            val data = adapter?.data ?: return
            for (datum in data) {
                val ad = getAdFromItem(datum) ?: continue
                if (ad is NativeUnifiedADData) {
                    ad.destroy()
                } else if (ad is List<*>) {
                    ad.forEach {
                        if (it is NativeUnifiedADData) {
                            it.destroy()
                        }
                    }
                }
            }
        }

        // 尝试恢复或暂停广告
        private fun tryChangeCsjAdState(resume: Boolean, it: Any?) {
            // Null and content of any other type are ignored. Resuming calls resume on every ad,
            // and also resumeVideo for video-pattern ads. Pausing only acts on video-pattern ads,
            // through pauseVideo.
            if (it !is NativeUnifiedADData) {
                return
            }
            if (resume) {
                it.resume()
                if (it.adPatternType == AdPatternType.NATIVE_VIDEO) {
                    it.resumeVideo()
                }
            } else {
                if (it.adPatternType == AdPatternType.NATIVE_VIDEO) {
                    it.pauseVideo()
                }
            }
        }

        // 从item中取出广告 广点通
        private fun getAdFromItem(data: Any?): Any? {
            // Each known bean exposes its payload in content, except the hot item bean, which uses
            // adObject. The payload may be an ad, a list or unrelated content, and callers filter
            // it by type. Unknown types and null give null.
            return when {
                data is QuickIndexMultiItemBean -> {
                    data.content
                }
                data is QuickIndexDetailMultiBean -> {
                    data.content
                }
                data is QuickVideoMultiBean -> {
                    data.content
                }
                data is QuickFindListMultiBean -> {
                    data.content
                }
                data is QuickIndexHotMultiItemBean -> {
                    data.adObject
                }
                else -> null
            }
        }

        fun checkRVAdExposure(rv: RecyclerView) {

        }
    }
}
