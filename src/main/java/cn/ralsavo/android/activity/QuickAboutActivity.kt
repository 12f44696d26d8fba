/*
 * Shows the about screen: a top bar with a back action, the app logo with rounded corners, and a
 * version line. That line joins the app version name with the UMENG_CHANNEL value from the app's
 * manifest metadata.
 */
package cn.ralsavo.android.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import cn.ralsavo.android.R
import cn.ralsavo.android.base.BaseAbstractActivity
import cn.ralsavo.android.common.GlideUtil

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.MetaDataUtils

import kotlinx.android.synthetic.main.ac_about.*

class QuickAboutActivity : BaseAbstractActivity() {

    object AboutUsObj {
        /**
         * Opens this screen with the same slide-in animation pair the player screen uses.
         */
        fun actionAboutUs(activity: Activity) {
            activity.startActivity(Intent(activity, QuickAboutActivity::class.java))
            activity.overridePendingTransition(R.anim.v3_in_from_right, R.anim.v3_out_to_left)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_about
    }

    override fun initData(savedInstanceState: Bundle?) {
        initView()
        // For example, version name 1.4 with channel store shows as "1.4 (store)".
        mTvVersion.text = AppUtils.getAppVersionName() + " (${MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL")})"
    }

    /**
     * 初始化视图
     * */
    private fun initView() {
        mAboutTopBar.setTopTitle(R.string.about_us)
        mAboutTopBar.setTopBackState(true)
        mAboutTopBar.setOnLeftClickListener(this)
        // The logo gets a corner radius of 20, and the same drawable also serves as the
        // placeholder.
        GlideUtil.loadImage4Corner(mContext, R.drawable.ic_logo_common, ivLogo, false, 20, R.drawable.ic_logo_common)
        mAboutTopBar.setCityCodeForTest()
    }

}
