/*
 * A QuickPopup that inflates its content from a layout id passed to any of three constructors. It
 * registers on EventBus after its view is created, unregisters on destroy, and dismisses itself
 * when a landscape event arrives.
 */
package cn.ralsavo.android.pop

import android.app.Dialog
import android.content.Context
import android.view.View
import androidx.annotation.IntRange
import androidx.fragment.app.Fragment
import cn.ralsavo.android.bean.event.QuickScreenLandscapeEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import razerdp.basepopup.QuickPopupConfig
import razerdp.widget.QuickPopup

class BaseQuickPop : QuickPopup {
    /**
     * Set by every constructor and read only by onCreateContentView to inflate the popup.
     */
    private val contentViewLayoutid: Int

    /**
     * The lower bound of -2 admits the LayoutParams constants WRAP_CONTENT (-2) and MATCH_PARENT
     * (-1). Because config has no default, callers must use named arguments to skip the width and
     * height defaults.
     */
    constructor(
        layoutId: Int,
        fragment: Fragment,
        @IntRange(from = -2) width: Int = 0,
        @IntRange(from = -2) height: Int = 0,
        config: QuickPopupConfig
    ) : super(fragment, width, height, config) {
        this.contentViewLayoutid = layoutId
    }

    constructor(
        layoutId: Int,
        dialog: Dialog,
        @IntRange(from = -2) width: Int = 0,
        @IntRange(from = -2) height: Int = 0,
        config: QuickPopupConfig
    ) : super(dialog, width, height, config) {
        this.contentViewLayoutid = layoutId
    }

    constructor(
        layoutId: Int,
        context: Context,
        @IntRange(from = -2) width: Int = 0,
        @IntRange(from = -2) height: Int = 0,
        config: QuickPopupConfig
    ) : super(context, width, height, config) {
        this.contentViewLayoutid = layoutId
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        EventBus.getDefault().register(this)
    }

    override fun onCreateContentView(): View? {
        return createPopupById(contentViewLayoutid)
    }

    override fun onDestroy() {
        // Unregistering here stops landscape events from reaching a destroyed popup.
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 监听手机横竖屏，一般竖屏的dialog 监听到横屏就可以消失
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLandscapeEvent(event: QuickScreenLandscapeEvent) {
        // The event arrives on the main thread, so dismiss is called directly rather than posted.
        dismiss()
    }
}
