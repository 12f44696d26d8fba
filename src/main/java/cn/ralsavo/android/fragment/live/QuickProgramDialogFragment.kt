/*
 * Dialog that places a QuickPlayerProgramFragment for the given channel, start time and preloaded
 * playbill into contentContainer. onStart sizes its window to full width and 65% of the screen
 * height, and getTitle supplies its title text.
 */
package cn.ralsavo.android.fragment.live

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import cn.ralsavo.android.R
import cn.ralsavo.android.bean.live.GetChannelBean
import cn.ralsavo.android.bean.live.PlaybillBean

import com.blankj.utilcode.util.ScreenUtils

class QuickProgramDialogFragment(val channelBean: GetChannelBean, val startTime: String, val playbillList: List<PlaybillBean>?) : QuickBaseWebDialogFragment() {

    override fun initData(savedInstanceState: Bundle?) {
        val currentTransaction = childFragmentManager.beginTransaction()
        // A new fragment is built on each call, so isAdded is false here and the add happens
        // whenever a transaction exists.
        val quickPlayerProgramFragment = QuickPlayerProgramFragment(channelBean, startTime, playbillList)
        if (!quickPlayerProgramFragment.isAdded && null != currentTransaction) {
            currentTransaction.add(R.id.contentContainer, quickPlayerProgramFragment)
        }
        currentTransaction?.show(quickPlayerProgramFragment)
        currentTransaction?.commitAllowingStateLoss()
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_live_program_dialog
    }

    /**
     * Looks up a view inside this dialog's root view and returns null while mRootView is null.
     */
    fun <T : View> findViewById(id: Int): T? = this@QuickProgramDialogFragment.mRootView?.findViewById(id)

    override fun onStart() {
        super.onStart()
        // The height is truncated to an int. For example, a 2000px-tall screen gives a 1300px
        // window.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (ScreenUtils.getScreenHeight() * 0.65).toInt())
    }

    override fun getTitle(): String {
        return "节目单"
    }

}
