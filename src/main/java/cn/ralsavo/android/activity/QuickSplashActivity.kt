/*
 * Runs the splash screen. On launch it counts daily and total boots, then takes one of three
 * paths. If the privacy declaration was accepted, it starts the boot config and location flow. If
 * it was refused, it routes to the simple home screen. Otherwise it shows the declaration dialog.
 * The final step is gated by two signals: the boot result callback sets
 * isConfigAndLocationComplete, and a children-mode passport event re-checks the gate. The activity
 * registers with the default EventBus in onCreate so that event can reach it.
 */
package cn.ralsavo.android.activity

import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import cn.ralsavo.android.R
import cn.ralsavo.android.bean.event.QuickChildrenPassportEvent
import cn.ralsavo.android.common.Constant
import cn.ralsavo.android.common.Kits
import cn.ralsavo.android.common.Logger
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.QuickGlobApplication
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.common.boot.BootOpt
import cn.ralsavo.android.dialogfragment.RalsavoProcoalAndDeclareFragment
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.manager.SpManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ObjectUtils
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.welbevia.ads.topon.provider.TopOnProvider
import com.mob.MobSDK

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class QuickSplashActivity : QuickSplashActivityBase() {

    var mStartTime: Long = 0L
    /**
     * Set only by the boot result callback; together with the application's children-mode passport
     * it gates findCityFromRegionList.
     */
    var isConfigAndLocationComplete = false
    var mProcoalAndDeclareFragment: RalsavoProcoalAndDeclareFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        EventBus.getDefault().register(this)
        // Boot timing is reset only when unset (-1) or more than 2000 ms old, so a mark at 10000
        // checked at 11500 keeps the earlier start time.
        if (QuickGlobApplication.getInstance().mBootFlagTime == -1L ||
            (System.currentTimeMillis() - QuickGlobApplication.getInstance().mBootFlagTime > 2000)) {
            QuickGlobApplication.getInstance().mBootFlagTime = System.currentTimeMillis()
            QuickGlobApplication.getInstance().mBootStartTime = System.currentTimeMillis()
        }
        super.onCreate(savedInstanceState)
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).fitsSystemWindows(false)
            .fullScreen(true)
            .hideBar(BarHide.FLAG_HIDE_BAR).init()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // An intent that only brought an existing task to the front finishes this splash instead
        // of rerunning the boot flow.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }
        // Per-day launch counter keyed by the dotted date string; a missing key reads as 0, so the
        // first launch of a day stores 1.
        val time = Kits.Date.getYmdDot(System.currentTimeMillis())
        val data = MMKVManager.getInstance().getInt(time, 0)
        MMKVManager.getInstance().putInt(time, data + 1)
        val splashPreTime = System.currentTimeMillis() - QuickGlobApplication.getInstance().boot_start_time
        Logger.ii("Boot_Time", "Splash PreTime: $splashPreTime")
        BootOpt.addLog("preSplash", splashPreTime)
        mStartTime = System.currentTimeMillis()
        // Total boot count; when it becomes 1 (first launch ever), keep-alive is allowed and the
        // default splash ad config is set.
        val bootTimes = MMKVManager.getInstance().getInt(Constant.BOOT_TIMES)+1
        MMKVManager.getInstance().putInt(Constant.BOOT_TIMES, bootTimes)
        if (bootTimes==1){
            MMKVManager.getInstance().putBoolean("can_join_keep_alive", true)
            TopOnProvider.Splash.setDefaultAdConfig("1")
        }
        // If anything here throws, the boot result callback is still registered so the gate can
        // open.
        try {
            if (mmkvManager.getBoolean("declare_v2")) {
                initProtocol()
                addCallback()
            } else {
                if (MMKVManager.getInstance().getBoolean("simple_mode")) {
                    ActivityUtils.startActivity(QuickSimpleHomeActivity::class.java)
                    finish()
                } else {
                    showDeclareFragment()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            addCallback()
        }
        // Runs on every path except the early brought-to-front return, including after finish() in
        // simple mode.
        LogicUtil.checkIsNeedRemoveLoginInfo()
    }

    internal fun locationCallback() {
        // Parses the stored all_config JSON on the UI thread; a missing or malformed value throws
        // and is only printed, leaving the label unchanged. The label shows the version, the city
        // code (or -1 when empty) and a trailing dot when is_dot is set.
        runOnUiThread {
            try {
                val config = JSONObject(MMKVManager.getInstance().getString("all_config"))
                BootOpt.processPlayAdLogic(config)
                BootOpt.processAdConfigurationV2(config)
                val cityCode = MMKVManager.getInstance().getString("city_code").run {
                    if (ObjectUtils.isEmpty(this)) "-1" else this
                }
                val isDot = MMKVManager.getInstance().getBoolean("is_dot", false)
                findViewById<TextView>(R.id.tvInfo)?.text = "V${AppUtils.getAppVersionName()}-$cityCode${if (isDot) "." else ""}     "
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun initProtocol() {
        // Request and location start only when mIsColdBoot is already false; the flag is cleared
        // afterwards, so a second call in the same process starts them.
        if (!QuickGlobApplication.getInstance().mIsColdBoot) {
            BootOpt.startRequestAndLocation {

            }
        }
        QuickGlobApplication.getInstance().mIsColdBoot = false
    }

    /**
     * Retries the gate when children mode is passed, covering a boot result that arrived earlier.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChildrenModePassportEvent(event: QuickChildrenPassportEvent) {
        findCityFromRegionList { locationCallback() }

    }

    /**
     * 配置和定位完成且儿童模式已放行时执行
     */
    private fun findCityFromRegionList(callBack: () -> Unit) {
        // Nothing records that this block ran, so every call finding both conditions true repeats
        // it.
        if (isConfigAndLocationComplete && QuickGlobApplication.getInstance().isChildrenModePassport()) {
            callBack()
            runOnUiThread { loadAd() }
            QuickGlobApplication.getInstance().initImportantGrade3OnThread()
            LogicUtil.loadCharedUserStatus {
                SpManager.saveUserChargeStatus(it)
            }
        }
    }

    private fun showDeclareFragment() {
        // No dialog is shown once the activity is finishing or destroyed.
        if (isFinishing || isDestroyed) return
        val transaction = supportFragmentManager.beginTransaction()
        if (mProcoalAndDeclareFragment == null) {
            mProcoalAndDeclareFragment = RalsavoProcoalAndDeclareFragment.ProtocalDeclareObj.getInstance().apply {
                needNote = true
                viewClickCallback = (object : RalsavoProcoalAndDeclareFragment.ViewClickCallback {
                    override fun agree() {
                        UmengEvent.bootStatistics("launchIng_agreePrivacy")
                        // Persisting declare_v2 makes later launches take the initProtocol path
                        // directly.
                        this@QuickSplashActivity.mmkvManager.putBoolean("declare_v2", true)
                        submitPrivacyGrantResult(true)
                        mProcoalAndDeclareFragment!!.dismissAllowingStateLoss()
                        QuickGlobApplication.getInstance().init()
                        initProtocol()
                    }

                    override fun notAgree() {
                        // Refusal stores simple_mode, so later launches skip the dialog and open
                        // the simple home screen.
                        MMKVManager.getInstance().putBoolean("simple_mode", true)
                        mProcoalAndDeclareFragment!!.dismissAllowingStateLoss()
                        ActivityUtils.startActivity(QuickSimpleHomeActivity::class.java)
                        finish()
                    }
                })
            }
        }
        // Adds the fragment under the tag protocal_declare only if it is neither added nor found
        // by that tag; otherwise it shows the existing one. This avoids a duplicate dialog, and
        // executePendingTransactions applies the change at once.
        if (!mProcoalAndDeclareFragment!!.isAdded && supportFragmentManager.findFragmentByTag("protocal_declare") == null) transaction.add(
            mProcoalAndDeclareFragment!!, "protocal_declare"
        )
        else transaction.show(mProcoalAndDeclareFragment!!)
        transaction.commitAllowingStateLoss()
        supportFragmentManager.executePendingTransactions()
    }

    override fun getStatusBarColor(): Int {
        return 0x00000000
    }

    private fun submitPrivacyGrantResult(granted: Boolean) {
        // The boot result callback is registered before the grant is reported to MobSDK.
        addCallback()
        MobSDK.submitPolicyGrantResult(granted)
    }

    private fun addCallback() {
        // The callback marks config and location complete, then retries the gate.
        BootOpt.addResultCallback {
            isConfigAndLocationComplete = true
            findCityFromRegionList { locationCallback() }
        }
    }
}
