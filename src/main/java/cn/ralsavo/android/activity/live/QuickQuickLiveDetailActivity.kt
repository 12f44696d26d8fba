/*
 * Plays a live channel in the inherited web playback screen and adds a bottom menu for choosing a
 * source, opening the program schedule, reporting an error and switching play mode. The channel id
 * and name come from intent extras. They are read in initData and again in onNewIntent. When the
 * parent reports that all data has loaded, the menu is shown and playback starts. Choosing a
 * source and choosing a mode both end in startPlay, through the shared mCurrentSourceIndex and
 * userPlayMode. Dialogs opened from the menu are kept in fields so a configuration change can
 * dismiss them, and destroying the screen sends a quit-visit request for the channel.
 */
package cn.ralsavo.android.activity.live

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.ralsavo.android.R
import cn.ralsavo.android.bean.event.QuickModeSwitchEvent
import cn.ralsavo.android.common.Kits
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.dialogfragment.RalsavoErrorReportDialogFragment
import cn.ralsavo.android.dialogfragment.RalsavoModeSwitchDialogFragment
import cn.ralsavo.android.fragment.live.QuickLinkDialogFragment
import cn.ralsavo.android.fragment.live.QuickProgramDialogFragment
import cn.ralsavo.android.http.ApiLive
import cn.ralsavo.android.pop.BaseQuickPop
import cn.ralsavo.android.widget.QuickWebToolButton

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import razerdp.basepopup.QuickPopupConfig

class QuickQuickLiveDetailActivity : QuickLiveWebActivity() {

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets any Context start the screen. A null channelName is still
         * put as an extra, so getIntentData will set mChannelName to null.
         */
        fun intentLive(context: Context, channelId: String, channelName: String? = null, location: String) {
            UmengEvent.live_play_times(context, channelName, location, "直播")
            val intent = Intent(context, QuickQuickLiveDetailActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("channelId", channelId)
                putExtra("channelName", channelName)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Each of these four fields holds the most recently shown dialog of its kind, for dismissal in
     * onConfigurationChanged.
     */
    private var mLinkDialogFragmentLinkDialogFragment: QuickLinkDialogFragment? = null
    /**
     * The overridden findViewById also reads this field to resolve contentContainer.
     */
    private var mProgramDialogFragmentProgramDialogFragment: QuickProgramDialogFragment? = null
    private var mRalsavoErrorLiveReportFragment: RalsavoErrorReportDialogFragment? = null
    private var mRalsavoModeSwitchFragment: RalsavoModeSwitchDialogFragment? = null


    override fun initData(savedInstanceState: Bundle?) {
        // Paired with unregister in onDestroy; onModeSwitchEvent receives nothing without it.
        EventBus.getDefault().register(this) // 注册消息接收
        getIntentData(intent)
        findViewById<TextView>(R.id.mTvTitle)?.text = mChannelName

        findViewById<ImageView>(R.id.mIvClose)?.setOnClickListener { finish() }
        // Does nothing until mWebSourceList has been set.
        findViewById<QuickWebToolButton>(R.id.mBtnChangeSource)?.setOnClickListener {
            if (mWebSourceList != null) {
                val dialogFragment = QuickLinkDialogFragment(mWebSourceList!!, mCurrentSourceIndex)
                // Picking the index already playing does nothing. Any other index resets
                // userPlayMode to -1, so the mode dialog falls back to playMode, and then restarts
                // playback on the new source.
                dialogFragment.clickListener = {
                    if (mCurrentSourceIndex != it) {
                        userPlayMode = -1
                        mCurrentSourceIndex = it
                        startPlay()
                    }
                }
                mLinkDialogFragmentLinkDialogFragment = dialogFragment
                dialogFragment.show(supportFragmentManager, "QuickLinkDialogFragment")
            }
        }
        findViewById<QuickWebToolButton>(R.id.mBtnPlaybill)?.setOnClickListener {
            if (mGetChannelBean != null) {
                // Does nothing until mGetChannelBean is set; the dialog gets the current time
                // through Kits.Date.getYmdhms and the cached playbill list.
                val programDialogFragment = QuickProgramDialogFragment(mGetChannelBean!!, Kits.Date.getYmdhms(System.currentTimeMillis()), mPlaybillList)
                mProgramDialogFragmentProgramDialogFragment = programDialogFragment
                programDialogFragment.show(supportFragmentManager, "QuickProgramDialogFragment")
            }
        }

        findViewById<QuickWebToolButton>(R.id.mBtnMore)?.setOnClickListener {
            BaseQuickPop(
                R.layout.v3_pop_browser_more,
                this@QuickQuickLiveDetailActivity,
                0,
                0,
                QuickPopupConfig()
                    .gravity(Gravity.BOTTOM)
                    .withClick(R.id.cl_more_report, {
                        // The popup can outlive the activity, so no dialog is shown once it is
                        // destroyed.
                        if (isDestroyed) return@withClick
                        // getOrNull turns an out-of-range index into null, so with two sources and
                        // index 3 no report dialog opens.
                        val pageSource = mWebSourceList?.getOrNull(mCurrentSourceIndex)
                        if (pageSource != null) {
                            mRalsavoErrorLiveReportFragment = RalsavoErrorReportDialogFragment(pageSource.id.toString())
                            mRalsavoErrorLiveReportFragment!!.show(supportFragmentManager, "RalsavoErrorReportDialogFragment")
                        }
                    }, true)
                    .withClick(R.id.iv_more_close, null, true)
                    .withClick(R.id.cl_more_browser_type, {
                        if (isDestroyed) return@withClick
                        // A userPlayMode of -1 means no choice has been made, so the dialog
                        // preselects playMode.
                        RalsavoModeSwitchDialogFragment(if (userPlayMode == -1) playMode else userPlayMode).apply {
                            mRalsavoModeSwitchFragment = this
                        }.show(supportFragmentManager, "RalsavoModeSwitchDialogFragment")
                    }, true)
            ).showPopupWindow()
        }

        // The parent setup runs only after the intent data and click handlers are in place.
        super.initData(savedInstanceState)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onModeSwitchEvent(event: QuickModeSwitchEvent) {
        // The mode from the event becomes the user's choice and replaces the default on the next
        // startPlay.
        userPlayMode = event.mode
        startPlay()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        getIntentData(intent)
    }


    private fun getIntentData(intent: Intent) {
        mChannelId = intent.getStringExtra("channelId").toString()
        // The name is overwritten only when the extra exists; a missing extra keeps the previous
        // name.
        if (intent.hasExtra("channelName"))
            mChannelName = intent.getStringExtra("channelName")
    }

    /**
     * contentContainer 从节目单弹窗中查找
     */
    override fun <T : View> findViewById(id: Int): T? {
        // Returns null until the schedule dialog has been opened. Every other id goes to the
        // parent lookup.
        if (id == R.id.contentContainer) {
            return mProgramDialogFragmentProgramDialogFragment?.findViewById<T>(id)
        }
        return super<QuickLiveWebActivity>.findViewById<T>(id)
    }

    /**
     * The parent calls this once all data has loaded; the menu must be set up before playback
     * starts.
     */
    override fun responseAllDataComplete() {
        initMenuBar()
        startPlay()
    }

    private fun initMenuBar() {
        findViewById<View>(R.id.mBottomMenuView)?.visibility = View.VISIBLE
        findViewById<QuickWebToolButton>(R.id.mBtnBack)?.init(
            "返回",
            R.drawable.v3_browser_back_enable,
            R.drawable.v3_browser_back
        )
        findViewById<QuickWebToolButton>(R.id.mBtnChangeSource)?.init(
            "选源"
        )
        findViewById<QuickWebToolButton>(R.id.mBtnPlaybill)?.init(
            "节目单", R.drawable.v3_browser_playbill,
        )
        findViewById<QuickWebToolButton>(R.id.mBtnMore)?.init(
            "更多", R.drawable.v3_browser_more_live,
        )
        // Back starts disabled and More enabled; the other two buttons keep their state from init.
        findViewById<QuickWebToolButton>(R.id.mBtnBack)?.setCustomEnabled(false)
        findViewById<QuickWebToolButton>(R.id.mBtnMore)?.setCustomEnabled(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // An empty channel id sends no quit request.
        if (!TextUtils.isEmpty(mChannelId)) {
            tvQuitVisit(mChannelId)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The status bar view is hidden in landscape and shown in every other orientation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById<View>(R.id.viewStatusBar)?.visibility = View.GONE
        } else {
            findViewById<View>(R.id.viewStatusBar)?.visibility = View.VISIBLE
        }
        // All stored dialogs are dismissed on any configuration change, whichever of them is
        // showing.
        mRalsavoErrorLiveReportFragment?.dismiss()
        mLinkDialogFragmentLinkDialogFragment?.dismiss()
        mRalsavoModeSwitchFragment?.dismiss()
        mProgramDialogFragmentProgramDialogFragment?.dismiss()
    }

    private fun tvQuitVisit(channelId: String?) {
        // A null channelId is sent as 0, and both callbacks ignore the result.
        ApiLive.channelQuitVisit(channelId?.toInt() ?: 0, object : ApiLive.CommonCallback<String> {
            override fun onSuccess(t: String) {
            }

            override fun onError(errMsg: String) {
            }
        })
    }
}
