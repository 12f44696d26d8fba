/*
 * Shows a simplified home screen whose single wired action leaves simple mode. The tap clears the
 * satisfaction-dialog flag, stores simple_mode as false, launches the splash screen and finishes
 * this activity.
 */
package cn.ralsavo.android.activity

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import cn.ralsavo.android.R
import cn.ralsavo.android.base.BaseAbstractActivity
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.manager.MMKVManager
import com.blankj.utilcode.util.ActivityUtils

class QuickSimpleHomeActivity : BaseAbstractActivity() {
    override fun initData(savedInstanceState: Bundle?) {
        // The safe call skips wiring the listener if the layout has no such view.
        findViewById<AppCompatTextView>(R.id.tvEnterFullFunction)?.setOnClickListener {
            LogicUtil.sIsNeedShowUserSatisfactionDlg = false
            // The flag is saved before the splash screen is started, so it is already stored when
            // that screen launches.
            MMKVManager.getInstance().putBoolean("simple_mode", false)
            ActivityUtils.startActivity(QuickSplashActivity::class.java)
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_simple_home
    }
}
