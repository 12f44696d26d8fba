/*
 * Shows a QuickHomeAlbumFragment under a top bar titled 专题 with a back button that reports to this
 * activity.
 */
package cn.ralsavo.android.activity

import android.os.Bundle

import cn.ralsavo.android.R
import cn.ralsavo.android.base.BaseAbstractActivity
import cn.ralsavo.android.fragment.QuickHomeAlbumFragment

import kotlinx.android.synthetic.main.ac_home_album.*

class QuickHomeAlbumActivity : BaseAbstractActivity() {

    override fun initData(savedInstanceState: Bundle?) {
        mAboutTopBar.setTopTitle("专题")
        mAboutTopBar.setTopBackState(true)
        mAboutTopBar.setOnLeftClickListener(this)

        // commitAllowingStateLoss lets the add go through even if the activity state has already
        // been saved, instead of throwing.
        supportFragmentManager
                .beginTransaction()
                .add(R.id.flFragmentContainer, QuickHomeAlbumFragment())
                .commitAllowingStateLoss()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_home_album
    }
}
