/*
 * Shows the teen-mode page: a toggle button labelled from the stored switch flag, fixed
 * explanatory text, and a password-reset status panel. initData reads the launch extras into from
 * and restartTimer before initView builds the screen. When from is not -1, the toggle is hidden
 * and back is refused with a toast. The reset panel reads PASSWORD_RESET_STATUS from MMKV; while
 * it is 1 and a reset code is stored, the server is queried and the new status is written back
 * before processStatus draws it. The activity is registered with EventBus from onCreate to
 * onDestroy, so a posted QuickChildrenPassportEvent closes it.
 */
package cn.ralsavo.android.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import cn.ralsavo.android.R
import cn.ralsavo.android.activity.QuickPasswdConfirmActivity.PasswdConfirmObj
import cn.ralsavo.android.base.BaseAbstractActivity
import cn.ralsavo.android.bean.event.QuickChildrenPassportEvent
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.ProtocolAddress
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.http.BaseObserver
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.widget.QuickTopTabView.QuickTopTitleView

import com.blankj.utilcode.util.SpanUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QuickChildrenModeActivity : BaseAbstractActivity() {

    object ChildrenModeObj {

        /**
         * 打开青少年模式页面
         */
        fun childrenMode(activity: FragmentActivity?) {
            // A null activity skips both blocks; the slide transition is applied right after
            // startActivity so it affects this launch.
            activity?.also {
                activity?.startActivity(Intent(it, QuickChildrenModeActivity::class.java))
            }
            activity?.also {
                activity?.overridePendingTransition(R.anim.v3_in_from_right, R.anim.v3_out_to_left)
            }
        }

        /**
         * 携带启动来源打开青少年模式页面
         * @param startFrom 启动来源，-1 表示普通进入
         * @param restartTimer 是否需要重启定时器
         */
        fun childrenMode(context: Context, startFrom: Int, restartTimer: Boolean) {
            val intent = Intent(context, QuickChildrenModeActivity::class.java)
            intent.putExtra("extra_children_mode_from", startFrom)
            intent.putExtra("extra_children_mode_restart_timer", restartTimer)
            context?.startActivity(intent)
        }
    }

    var restartTimer = false // 是否需要重启定时器
    var from = -1 // 启动来源，-1 表示普通进入
    override fun getLayoutId() = R.layout.ac_children_mode

    /**
     * 青少年模式密码解锁， 退出当前页面
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChildrenModePassportEvent(event: QuickChildrenPassportEvent) {
        // Any QuickChildrenPassportEvent closes the page whatever its content, delivered on the
        // main thread.
        finish()
    }


    override fun onBackPressed() {
        // Only a normal entry (-1) may leave with back; any other source keeps the user here until
        // the password is reset or the mode is closed.
        if (from == -1) {
            super.onBackPressed()
        } else {
            showToastShort("请重置密码或者关闭青少年模式")
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Both values must be set before initView, which uses from for button visibility and
        // forwards both to the reset confirmation.
        from = intent.getIntExtra("extra_children_mode_from", -1)
        restartTimer = intent.getBooleanExtra("extra_children_mode_restart_timer", false)
        initView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here and unregistering in onDestroy bounds the window in which the
        // subscriber method can be called.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request and result codes are ignored; for a normal entry the whole view is rebuilt so
        // the toggle label reflects any change to the stored switch.
        if (from == -1) {
            initView()
        }
    }

    /**
     * Each call sets the texts and listeners again and may start a new status request, so it is
     * safe to repeat from initData and onActivityResult.
     */
    private fun initView() {
        //初始化，根据青少年模式开关，来设置按钮状态

        findViewById<QuickTopTitleView>(R.id.mChildrenTopBar).setTopTitle(R.string.txt_children_mode)
        findViewById<QuickTopTitleView>(R.id.mChildrenTopBar).setTopBackState(true)
        findViewById<QuickTopTitleView>(R.id.mChildrenTopBar).setOnLeftClickListener(mContext as Activity)

        // Three bullet lines are built, each followed by an empty line whose font size is set to
        // 50 to space them.
        SpanUtils.with(findViewById(R.id.tvChildrenMode)).appendLine("· 在青少年模式中，我们精选了一批教育类、知识类内容在首页，且无法开启直播功能")
                .appendLine().setFontSize(50).appendLine("· 开启青少年模式后，将自动为您开启时间锁，单日使用时不超过40分钟，晚上10点至早上6点无法使用影视大全")
                .appendLine().setFontSize(50).appendLine("· 开启青少年模式需要设置独立密码，如果忘记可通过找回密码重置")
                .appendLine().setFontSize(50).create()

         val childrenModePasswd = MMKVManager.getInstance().getString("key_children_mode_passwd")
        // A false flag shows the open action, a true flag the close action.
        val isChildrenModeOpen = MMKVManager.getInstance().getBoolean("key_children_mode_switcher")
        if (!isChildrenModeOpen) {
            //显示开启
            findViewById<TextView>(R.id.btn_children_mode).setText(resources.getString(R.string.txt_action_children_mode_open))
        } else {
            findViewById<TextView>(R.id.btn_children_mode).setText(resources.getString(R.string.txt_action_children_mode_close))
        }
        if (from != -1) {
            findViewById<TextView>(R.id.btn_children_mode).setVisibility(GONE)
        } else {
            findViewById<TextView>(R.id.btn_children_mode).setVisibility(VISIBLE)
        }
        //这里做一次密码确认操作
        findViewById<TextView>(R.id.btn_children_mode).setOnClickListener({
            // The toggle never flips the switch itself; it always goes through password
            // confirmation first, passing 1.
            PasswdConfirmObj.passwdConfirm(this, 1)
        })

        //重置密码或者取消操作
        findViewById<TextView>(R.id.tv_reset_action).setOnClickListener({
            // The status is read again at click time, because the network callback may have
            // changed it since the view was built.
            val resetStatus = MMKVManager.getInstance().getInt("PASSWORD_RESET_STATUS", -1)
            if (resetStatus == 2) {
                // Status 2 opens confirmation with 3 and forwards from and restartTimer.
                PasswdConfirmObj.passwdConfirm(this, 3, from, restartTimer)
            } else if (resetStatus == 3) {//关闭
                // Status 3 hides the panel and deletes both keys, so the next initView falls back
                // to -1 and keeps it hidden. Other statuses do nothing on click.
                findViewById<RelativeLayout>(R.id.rl_passwd_reset).setVisibility(GONE)
                MMKVManager.getInstance().delete("PASSWORD_RESET_STATUS")
                MMKVManager.getInstance().delete("PASSWORD_RESET_CODE")
            }
        })

        //查询密码重置的状态
        val resetStatus = MMKVManager.getInstance().getInt("PASSWORD_RESET_STATUS", -1)
        val passwdreset_code = MMKVManager.getInstance().getString("PASSWORD_RESET_CODE")
        // The server is asked only while a request is pending (1) and a code exists; for example,
        // a stored 2 is drawn directly with no request.
        if (!CollectionUtils.isEmpty(passwdreset_code) && resetStatus == 1) {
            // The stored reset code is put into the PASSWD_RESET_STATUS address template.
            Api.getApiService().getPasswdResetStatus(
                String.format(
                    ProtocolAddress.PASSWD_RESET_STATUS, passwdreset_code
                )
            )
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<ResponseBody>() {
                        // A failure stores nothing, so the status stays 1 and the pending panel is
                        // shown.
                        override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                            e?.printStackTrace()
                            //请求失败
                            processStatus(1)
                        }

                        override fun onSuccess(t: ResponseBody) {
                            // The body is read as plain text and parsed as a Long; for example,
                            // "1700" is above 0 and stores and shows 2, "0" stores and shows 3,
                            // and non-numeric text throws and shows 1 without storing.
                            val statusJson = t.string()
                            try {
                                val start_time = statusJson?.toLong()
                                if (start_time!! > 0L) {
                                    MMKVManager.getInstance().putInt("PASSWORD_RESET_STATUS", 2)
                                    processStatus(2)
                                } else {
                                    MMKVManager.getInstance().putInt("PASSWORD_RESET_STATUS", 3)
                                    processStatus(3)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                processStatus(1)
                            }
                        }

                    })
        } else {
            // Without a query, the stored status is drawn directly; -1 when the key is absent.
            processStatus(resetStatus)
        }

    }

    /**
     * 密码重置状态：-1 未提交申请；1 申请已提交（待确认）；2 重置成功；3 重置失败
     */
    fun processStatus(status: Int) {
        // Values outside -1..3 leave the panel as it was. Status 1 hides the action text so
        // nothing can be tapped while pending. The action labels for 2 and 3 match the two
        // branches of the tv_reset_action click handler.
        when (status) {
            -1 -> { //没提交申请
                findViewById<RelativeLayout>(R.id.rl_passwd_reset).setVisibility(GONE)
            }
            1-> {
                findViewById<RelativeLayout>(R.id.rl_passwd_reset).setVisibility(VISIBLE)
                findViewById<TextView>(R.id.tv_reset_action).setVisibility(GONE)
                findViewById<TextView>(R.id.tv_reset_status).setText(getString(R.string.txt_children_passwd_reset_status_process))
            }


            2 -> {  //重置成功，可以重新设置密码
                findViewById<RelativeLayout>(R.id.rl_passwd_reset).setVisibility(VISIBLE)
                findViewById<TextView>(R.id.tv_reset_action).setVisibility(VISIBLE)
                findViewById<TextView>(R.id.tv_reset_action).setText(getString(R.string.txt_children_passwd_reset_action_resetpass))
                findViewById<TextView>(R.id.tv_reset_status).setText(getString(R.string.txt_children_passwd_reset_status_success))
            }
            3 -> { //重置失败
                findViewById<RelativeLayout>(R.id.rl_passwd_reset).setVisibility(VISIBLE)
                findViewById<TextView>(R.id.tv_reset_action).setVisibility(VISIBLE)
                findViewById<TextView>(R.id.tv_reset_action).setText(getString(R.string.txt_children_passwd_reset_action_close))
                findViewById<TextView>(R.id.tv_reset_status).setText(getString(R.string.txt_children_passwd_reset_status_fail))
            }
        }

    }

}
