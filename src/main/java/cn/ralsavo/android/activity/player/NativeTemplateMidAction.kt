/*
 * Closes the template-rendered native ad by emptying mNativeAdContainer and hiding it; the String
 * argument is ignored.
 */
package cn.ralsavo.android.activity.player

import cn.ralsavo.android.util.gone

/**
 * 模板渲染广告
 */
internal class NativeTemplateMidAction(private val activity: VideoPlayerAreaOtherActivity): (String) -> Unit {
    override fun invoke(it: String) {
        // 关闭广告
        activity.mNativeAdContainer.removeAllViews()
        activity.mNativeAdContainer.gone()
    }
}
