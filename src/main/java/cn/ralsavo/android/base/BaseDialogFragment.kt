/*
 * Gives dialog fragments a hook, hideBar(), whose result ImmersionBar applies to the dialog's
 * window once the activity is created.
 */
package cn.ralsavo.android.base

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar

/** Dialog base of the player panels: applies the system-bar state of hideBar() to the dialog window. */
open class BaseDialogFragment : DialogFragment() {

    /** Player panels open over the full-screen player, so the bars stay hidden unless a dialog says otherwise. */
    open fun hideBar(): BarHide = BarHide.FLAG_HIDE_BAR

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // When there is no dialog, as when the fragment is embedded rather than shown as a dialog,
        // the bars are left alone.
        if (dialog != null) {
            ImmersionBar.with(this).hideBar(hideBar()).init()
        }
    }
}
