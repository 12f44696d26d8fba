/*
 * Opens an empty screen with a top bar titled 资讯 and a back button; the layout and top-bar setup
 * are all it holds.
 */
package cn.ralsavo.android.activity

import android.os.Bundle

import cn.ralsavo.android.R
import cn.ralsavo.android.base.BaseAbstractActivity

import com.blankj.utilcode.util.ActivityUtils

import kotlinx.android.synthetic.main.ac_information.*

class QuickInformationActivity : BaseAbstractActivity() {

    // action() starts this activity through ActivityUtils, so callers need no Context of their
    // own.
    object InformationObj {
        fun action() {
            ActivityUtils.startActivity(QuickInformationActivity::class.java)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        mInformationTopBar.setTopTitle("资讯")
        mInformationTopBar.setTopBackState(true)
        mInformationTopBar.setOnLeftClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_information
    }
}
