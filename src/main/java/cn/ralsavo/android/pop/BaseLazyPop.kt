/*
 * A base for lazily built popups that subscribes to EventBus once its content view exists and
 * leaves the bus again on destroy. The register, subscribe and unregister order ties the bus
 * subscription to the popup's life. Subclasses get dismiss-on-landscape behavior without further
 * code.
 */
package cn.ralsavo.android.pop

import android.app.Dialog
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import cn.ralsavo.android.bean.event.QuickScreenLandscapeEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import razerdp.basepopup.BaseLazyPopupWindow

abstract class BaseLazyPop : BaseLazyPopupWindow {
    constructor(context: Context) : super(context)
    constructor(context: Context, width: Int, height: Int) : super(context, width, height)
    constructor(fragment: Fragment) : super(fragment)
    constructor(fragment: Fragment, width: Int, height: Int) : super(fragment, width, height)
    constructor(dialog: Dialog) : super(dialog)
    constructor(dialog: Dialog, width: Int, height: Int) : super(dialog, width, height)

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        // Registration waits until the view is created. EventBus accepts the registration because
        // the class declares the @Subscribe method below.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // Unregistering on destroy drops the bus's reference to this popup.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * 监听手机横竖屏，一般竖屏的dialog 监听到横屏就可以消失
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLandscapeEvent(event: QuickScreenLandscapeEvent) {
        // Posting defers the dismiss to the view's message queue. If contentView is null, nothing
        // is dismissed.
        contentView?.post {
            dismiss()
        }
    }
}
