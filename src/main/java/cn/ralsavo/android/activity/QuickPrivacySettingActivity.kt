/*
 * Shows the privacy settings menu. The activity itself is the click listener for the five rows
 * registered in initView, and onClick routes each tap by view id. The agreement and policy rows
 * open QuickUserPrivateBrowserActivity with a URL rewritten to the first server domain. The
 * privilege row opens its own settings screen, and the one-cent row, which is hidden at startup,
 * hands a config URL to LogicUtil.
 */
package cn.ralsavo.android.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import cn.ralsavo.android.R
import cn.ralsavo.android.base.BaseAbstractActivity
import cn.ralsavo.android.common.Constant
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.Util
import cn.ralsavo.android.http.InterceptorUtil
import cn.ralsavo.android.widget.QuickTopTabView.QuickTopTitleView
import cn.ralsavo.android.x5.QuickUserPrivateBrowserActivity

class QuickPrivacySettingActivity : BaseAbstractActivity(), View.OnClickListener {

    override fun initData(savedInstanceState: Bundle?) {
        initView()
        findViewById<QuickTopTitleView>(R.id.mSettingTopBar).setTopTitle(R.string.setting_privacy)
        findViewById<QuickTopTitleView>(R.id.mSettingTopBar).setTopBackState(true)
        // mContext is cast to a nullable Activity here, unlike the non-null cast used in the
        // password recovery screen.
        findViewById<QuickTopTitleView>(R.id.mSettingTopBar).setOnLeftClickListener(mContext as Activity?)


    }

    private fun initView() {
        findViewById<RelativeLayout>(R.id.rl_setting_privacy_policy).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_setting_user_protocal).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_setting_privacy_setting).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_setting_privacy_mobtech).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_setting_one_cent).setOnClickListener(this)
        // The row keeps its listener but starts hidden, so its branch in onClick can only run if
        // the row is made visible again.
        findViewById<RelativeLayout>(R.id.rl_setting_one_cent).visibility = View.GONE
    }

    /**
     * Calls finish before Util.animotionStyle so that the exit animation is applied to this
     * activity's closing transition.
     */
    override fun onBackPressed() {
        finish()
        Util.animotionStyle(mContext as Activity?, 0)
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_privacy_setting
    }

    /**
     * Creates one fresh Intent per click and configures it only inside the matching branch. An id
     * with no matching branch does nothing.
     */
    override fun onClick(v: View) {
        val intent = Intent()
        when (v.id) {
            R.id.rl_header_left -> onBackPressed()
            R.id.rl_setting_user_protocal -> {
                intent.setClass(this@QuickPrivacySettingActivity, QuickUserPrivateBrowserActivity::class.java)
                // The string resource is passed through
                // InterceptorUtil.replaceWithFirstServerDomain before being sent. The browser gets
                // it under the "url" extra key and a fixed Chinese heading under "title".
                intent.putExtra("url", InterceptorUtil.replaceWithFirstServerDomain(resources.getString(R.string.user_protocal_address)))
                intent.putExtra("title", "服务协议")
                startActivity(intent)
            }
            R.id.rl_setting_privacy_policy -> {
                intent.setClass(this@QuickPrivacySettingActivity, QuickUserPrivateBrowserActivity::class.java)
                intent.putExtra("url", InterceptorUtil.replaceWithFirstServerDomain(resources.getString(R.string.private_address)))
                intent.putExtra("title", "隐私政策")
                startActivity(intent)
            }
            R.id.rl_setting_privacy_setting -> {
                intent.setClass(this@QuickPrivacySettingActivity, QuickPrivilegeSettingActivity::class.java)
                startActivity(intent)
            }
            R.id.rl_setting_one_cent -> {
                // The URL is looked up in config by the Constant.CFG_ONE_CNET key at click time,
                // not cached, so a later config change is picked up.
                val oneCentUrl = LogicUtil.getConfigByKey(Constant.CFG_ONE_CNET)
                LogicUtil.gotoOneCentProtocol(this, oneCentUrl)
            }
        }
    }
}
