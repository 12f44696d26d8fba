/*
 * Shows the account-cancellation page, with a back icon that finishes the activity and a button
 * that opens a confirmation dialog fragment. Agreeing clears the stored charge status and then
 * calls logout() from the base class; declining only dismisses the dialog.
 */
package cn.ralsavo.android.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.ralsavo.android.R
import cn.ralsavo.android.base.LogoutInAbstractActivity
import cn.ralsavo.android.dialogfragment.RalsavoLogoutConfirmFragment
import cn.ralsavo.android.manager.SpManager
import cn.ralsavo.android.widget.QuickTopTabView.QuickTopTitleView

class QuickLogoutActivity : LogoutInAbstractActivity(), View.OnClickListener {
    /**
     * Created on the first logout tap and reused afterwards; its callback refers back to this same
     * instance.
     */
    internal var v2LogoutConfigFragment: RalsavoLogoutConfirmFragment? = null
    protected fun showLogoutConfirmFragment() {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        if (v2LogoutConfigFragment == null) {
            v2LogoutConfigFragment = RalsavoLogoutConfirmFragment.getInstance()
            v2LogoutConfigFragment!!.setViewClickCallback(object : RalsavoLogoutConfirmFragment.ViewClickCallback {
                override fun agree() {
                    v2LogoutConfigFragment!!.dismissAllowingStateLoss()
                    // The charge status is cleared before logout() runs.
                    SpManager.saveUserChargeStatus(false)
                    logout()
                }

                override fun notAgree() {
                    v2LogoutConfigFragment!!.dismissAllowingStateLoss()
                }
            })
        }
        // The dialog is added only if this instance is not added and no fragment with the same tag
        // is present; otherwise the existing one is shown.
        if (!v2LogoutConfigFragment!!.isAdded &&
            supportFragmentManager.findFragmentByTag(RalsavoLogoutConfirmFragment.TAG) == null
        ) {
            fragmentTransaction.add(v2LogoutConfigFragment!!, RalsavoLogoutConfirmFragment.TAG)
        } else {
            fragmentTransaction.show(v2LogoutConfigFragment!!)
        }
        fragmentTransaction.commitAllowingStateLoss()
        // Running the commit at once makes isAdded true right away, so a fast second tap takes the
        // show branch rather than adding again.
        supportFragmentManager.executePendingTransactions()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_logout
    }

    override fun initData(savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        findViewById<QuickTopTitleView>(R.id.mLogoutTopBar).setTopTitle("账号注销")
        findViewById<QuickTopTitleView>(R.id.mLogoutTopBar).setTopBackState(true)
        findViewById<ImageView>(R.id.iv_top_tab_back).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_logout).setOnClickListener(this)
    }

    /**
     * Clicks are routed by view id; any other view is ignored.
     */
    override fun onClick(v: View) {
        val resId = v.id
        if (resId == R.id.iv_top_tab_back) {
            finish()
        } else if (resId == R.id.btn_logout) {
            showLogoutConfirmFragment()
        }
    }
}
