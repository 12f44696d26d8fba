/*
 * Extends the classic refresh footer so callers can set the text shown while pulling, and keeps
 * the arrow view hidden. The arrow is hidden after every state change handled by the base class.
 */
package cn.ralsavo.android.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log

import cn.ralsavo.android.util.invisible

import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState

class QuickCustomFooter(context: Context, attrs: AttributeSet?) : ClassicsFooter(context, attrs) {
    fun setTextPulling(text: String) {
        mTextPulling = text
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        Log.i("onStateChanged", "$newState --> $oldState")
        super.onStateChanged(refreshLayout, oldState, newState)
        // Runs after super so that the arrow stays hidden whatever the base class did to it for
        // the new state.
        mArrowView.invisible()
    }
}
