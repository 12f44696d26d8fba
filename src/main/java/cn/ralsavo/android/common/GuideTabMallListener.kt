/*
 * Logs two statistics events, shop_guidance and shop_guidance_show, each time the guide is shown;
 * removing the guide records nothing.
 */
package cn.ralsavo.android.common

import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnGuideChangedListener

class GuideTabMallListener : OnGuideChangedListener {
    override fun onShowed(controller: Controller) {
        UmengEvent.commonStatistics("shop_guidance", "show", "show")
        UmengEvent.commonStatistics("shop_guidance_show", "show")
    }

    override fun onRemoved(controller: Controller) {
    }
}
