package cn.ralsavo.android.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import cn.ralsavo.android.R
import cn.ralsavo.android.activity.search.QuickLoadingDialog
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.QuickGlobApplication

import com.blankj.utilcode.util.ToastUtils

/**
 * Subclasses load data in initData, which runs once on the first onResume rather than in onCreate.
 * It always receives null, not the saved state.
 */
abstract class BaseFragment : Fragment() {
    /**
     * Set only in onAttach when the host is an Activity. Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mContext: Activity
        protected set

    protected var mApp: QuickGlobApplication? = null

    private var v2LoadingDialog: QuickLoadingDialog? = null
    /**
     * Resetting this to false makes the next onResume call initData again.
     */
    var init: Boolean = false
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflated with a null parent, so the root's XML layout params are ignored. A layoutId of
        // 0 falls back to Fragment's default view.
        return if (getLayoutId() != 0) inflater.inflate(getLayoutId(), null, false) else super.onCreateView(
                inflater,
                container,
                savedInstanceState
        )
    }

    override fun onResume() {
        super.onResume()
        if (!init) {
            init = true
            initData(null)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mApp = QuickGlobApplication.getInstance()
        if (context is Activity) {
            mContext = context
        }
    }

    protected fun showToastShort(msg: String) {
        val v: View = LayoutInflater.from(QuickGlobApplication.getInstance())
                .inflate(R.layout.ralsavo_toast, null)
        val tips: TextView = v.findViewById(R.id.tv_toast_msg)
        tips.setText(msg)
        ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 9)
        ToastUtils.getDefaultMaker().show(v)
    }

    protected open fun showToastLong(msg: String) {
        LogicUtil.showToastLong(msg)
    }

    abstract fun getLayoutId(): Int
    fun <T : View> findView(id: Int): T = requireView().findViewById(id)
    abstract fun initData(savedInstanceState: Bundle?)

    fun showLoading() {
        showLoading(false)
    }

    /**
     * The dialog is built once and reused, so canCancel only counts on the first call. Needs
     * mContext, so call only after onAttach.
     */
    fun showLoading(canCancel: Boolean) {
        if (v2LoadingDialog == null) {
            v2LoadingDialog = QuickLoadingDialog(mContext, canCancel)
        }
        v2LoadingDialog?.show()
    }

    fun hideLoading() {
        v2LoadingDialog?.run {
            if (isShowing) {
                dismiss()
            }
        }
    }

    /**
     * Tagged with the class name so it can be found with findFragmentByTag. The commit runs even
     * after state is saved, and such a change may be lost on restore.
     */
    protected fun replaceFragment(contentLayoutId: Int, fragment: Fragment) {
        val beginTransaction = childFragmentManager.beginTransaction()
        beginTransaction.replace(contentLayoutId, fragment, fragment.javaClass.name)
        beginTransaction.commitAllowingStateLoss()
    }
}
