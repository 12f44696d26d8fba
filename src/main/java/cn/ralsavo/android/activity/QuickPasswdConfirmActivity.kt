/*
 * Runs a password-entry screen whose behaviour is chosen by the action extra. Depending on that
 * value, it sets and confirms a first password and turns the stored switch on, toggles the switch
 * after a correct entry, changes the password after checking the old one, resets it without that
 * check, or only verifies it. initData reads the launch extras once, stored values come from
 * MMKVManager, and initView rebuilds labels and listeners whenever action changes. Each completed
 * entry in mypassword enables the next button, whose handler routes by action and
 * validHistoryPassword. It either clears the input for another round or writes storage, sets a
 * result and leaves. PasswdConfirmObj holds the launch points that supply the extras.
 */
package cn.ralsavo.android.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import cn.ralsavo.android.R
import cn.ralsavo.android.base.BaseAbstractActivity
import cn.ralsavo.android.bean.event.QuickChildrenModeModifyEvent
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.QuickGlobApplication
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.util.changeVisible
import cn.ralsavo.android.widget.QuickPassWdLayout
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import java.util.UUID
import kotlinx.android.synthetic.main.ac_passwd_confirm.*
import org.greenrobot.eventbus.EventBus

class QuickPasswdConfirmActivity: BaseAbstractActivity() {

  /**
   * Current mode read from the launch extra, or -1 when it is missing. A -1 falls to the default
   * branch of initView and matches no branch in the click handler, so a completed entry only
   * reopens the keyboard.
   */
  var action = -1
  var from = -1
  /**
   * Keeps the launch action so back press and a successful change can return to the verification
   * flow after the modify link has set action to 2.
   */
  var originAction = -1
  /**
   * Snapshot of the stored switch, re-read on back press and on the modify link; action 1 decides
   * between turning on and turning off from this copy, not from storage.
   */
  var switcher = false

  /**
   * True once the old password has matched, or as soon as initView runs for action 3; from then on
   * the handler asks for the new password twice.
   */
  var validHistoryPassword = false
  /**
   * Stored password, null when none is saved, since initData overwrites the empty default.
   */
  var passwd: String? = ""
  /**
   * First entry of a new password awaiting confirmation; empty means the next entry is a first
   * entry, and a mismatch resets it to empty.
   */
  var passwd_1: String? = ""
  /**
   * Decides whether processStartLogic also calls childrenModeProcess; the modify link clears it
   * when the stored switch is off.
   */
  var restartTimer = false

  /**
   * Result code set on a successful password write or switch toggle; only the change and reset
   * path adds the boolean extra.
   */
  val RESULT_CODE_CHILDREN_MODE_MODIFY = 40

  override fun getLayoutId(): Int {
    return R.layout.ac_passwd_confirm
  }

  /**
   * Extras must be read before originAction copies action, and the stored password before
   * initView, which uses it to choose link visibility.
   */
  override fun initData(savedInstanceState: Bundle?) {
    mPasswdConfirmTopBar.setTopBackState(true)
    mPasswdConfirmTopBar.setOnLeftClickListener(mContext)
    action = intent.getIntExtra("extra_children_mode_action", -1)
    from = intent.getIntExtra("extra_children_mode_from", -1)
    restartTimer = intent.getBooleanExtra("extra_children_mode_restart_timer", false)
    originAction = action
    switcher = MMKVManager.getInstance().getBoolean("key_children_mode_switcher")
    passwd = MMKVManager.getInstance().getString("key_children_mode_passwd", null)
    initView()

    showKeyBoard()
  }

  /**
   * Clicks the input view after 500 ms so the keyboard opens; the safe call skips the click when
   * the view lookup returns null by then.
   */
  private fun showKeyBoard() {
    mypassword.postDelayed({
      mypassword?.performClick()
    }, 500)
  }

  /**
   * Inflates a custom layout for the message and shows it through the shared toast maker at the
   * screen centre.
   */
  protected fun showToast(msg: String) {
    // toast 提醒
    val layout = LayoutInflater.from(applicationContext).inflate(R.layout.ralsavo_toast, null)
    layout.findViewById<TextView>(R.id.tv_toast_msg).text = msg
    ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0)
    ToastUtils.getDefaultMaker().show(layout)
  }

  /**
   * In action 4, back is blocked and only shows a message, so verification must pass. If the
   * launch was action 4 but the modify link has switched modes, back reloads stored values and
   * rebuilds the verification view instead of leaving.
   */
  override fun onBackPressed() {
    if (action == 4) {
      showToast("\u7ee7\u7eed\u4f7f\u7528\uff0c\u8bf7\u8f93\u5165\u6b63\u786e\u5bc6\u7801")
    } else if (originAction == 4) {
      action = originAction
      switcher = MMKVManager.getInstance().getBoolean("key_children_mode_switcher")
      passwd = MMKVManager.getInstance().getString("key_children_mode_passwd", null)
      mypassword.removeAllPwd()
      initView()
    } else {
      super.onBackPressed()
    }
  }

  /**
   * Sets the prompt per action. Every call registers new listeners, replacing the ones from the
   * previous call.
   */
  private fun initView() {
    if (action == 3) {
      tv_pass_confirm_1.text = "\u8f93\u5165\u65b0\u5bc6\u7801"
      validHistoryPassword = true
    } else if (action == 2) {
      tv_pass_confirm_1.text = "\u8f93\u5165\u539f\u5bc6\u7801"
      mPasswdConfirmTopBar.setTopTitle("\u4fee\u6539\u5bc6\u7801")
    } else if (action == 4) {
      tv_pass_confirm_1.text = "\u8f93\u5165\u5bc6\u7801"
    } else {
      mPasswdConfirmTopBar.setTopTitle("\u9752\u5c11\u5e74\u4fdd\u62a4\u6a21\u5f0f")
      // Recovery and modify links are shown only when a password is stored.
      arrayOf(tv_password_reback, tv_pass_modify_line, tv_password_modify).forEach {
        it.changeVisible(!passwd.isNullOrEmpty())
      }
      if (CollectionUtils.isEmpty(passwd)) {
        tv_pass_confirm_1.text = "\u8f93\u5165\u5bc6\u7801"
      } else {
        tv_pass_confirm_1.text = "\u8f93\u5165\u5bc6\u7801"
      }
    }
    // Switches to the old-password check path and rebuilds the view with fresh stored values and
    // an empty input.
    tv_password_modify.setOnClickListener {
      action = 2
      if (!MMKVManager.getInstance().getBoolean("key_children_mode_switcher")) {
        restartTimer = false
      }
      switcher = MMKVManager.getInstance().getBoolean("key_children_mode_switcher")
      passwd = MMKVManager.getInstance().getString("key_children_mode_passwd", null)
      mypassword.removeAllPwd()
      initView()
    }
    tv_password_reback.setOnClickListener {
      // Creates a reset code only when none is stored, so repeated taps keep the same code; the
      // UUID with dashes removed gives 32 hex characters.
      if (CollectionUtils.isEmpty(MMKVManager.getInstance().getString("PASSWORD_RESET_CODE"))) {
        MMKVManager.getInstance().putInt("PASSWORD_RESET_STATUS", 1)
        MMKVManager.getInstance().putString("PASSWORD_RESET_CODE", UUID.randomUUID().toString().replace("-", ""))
      }
      val intent = Intent().apply {
        setClass(this@QuickPasswdConfirmActivity, QuickPasswdRebackActivity::class.java)
      }
      startActivity(intent)
    }
    // onFinished installs a fresh click handler that captures this entry's pwd, replacing the
    // handler from any earlier entry.
    mypassword.setPwdChangeListener(object : QuickPassWdLayout.pwdChangeListener {
      override fun onChange(pwd: String) {}

      override fun onNull() {}

      override fun onFinished(pwd: String) {
        btnRefresh(true)
        btn_password_next.setOnClickListener {
          // Disables the button right away, so another click needs a new complete entry.
          btnRefresh(false)
          if (action == 2 || action == 3) {
            // 修改密码  or 重置密码
            if (validHistoryPassword) {
              // Change or reset with the old password passed: the first round stores the entry and
              // the second round compares against it.
              if (CollectionUtils.isEmpty(passwd_1)) {
                passwd_1 = pwd
                mypassword.removeAllPwd()
                tv_pass_confirm_1.text = "\u786e\u8ba4\u5bc6\u7801"
              } else {
                if (passwd_1.equals(pwd)) {
                  // On a match the password is saved. Reset then clears its stored code and status
                  // and runs processStartLogic only when from is above 1. A change begun from
                  // verification (originAction 4) runs processStartLogic; any other change only
                  // shows a message.
                  MMKVManager.getInstance().putString("key_children_mode_passwd", pwd)
                  val intent = Intent()
                  intent.putExtra("extra_children_mode_passwd_modify_action", true)
                  setResult(RESULT_CODE_CHILDREN_MODE_MODIFY, intent)
                  if (action == 3) {
                    MMKVManager.getInstance().delete("PASSWORD_RESET_STATUS")
                    MMKVManager.getInstance().delete("PASSWORD_RESET_CODE")
                    showToast("\u5bc6\u7801\u91cd\u7f6e\u6210\u529f")
                    if (from > 1) {
                      processStartLogic()
                    }
                  } else if (originAction == 4) {
                    processStartLogic()
                  } else {
                    showToast("\u5bc6\u7801\u4fee\u6539\u6210\u529f")
                  }
                  finish()
                  return@setOnClickListener
                } else {
                  tv_pass_confirm_1.text = "\u8f93\u5165\u65b0\u5bc6\u7801"
                  passwd_1 = ""
                  showToast("\u4e24\u6b21\u5bc6\u7801\u4e0d\u4e00\u81f4\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165")
                  mypassword.removeAllPwd()
                }
              }
            } else {
              // Old-password check; when no password is stored, passwd is null and this never
              // matches.
              if (pwd.equals(passwd)) {
                validHistoryPassword = true
                tv_pass_confirm_1.text = "\u8f93\u5165\u65b0\u5bc6\u7801"
                mypassword.removeAllPwd()
              } else {
                showToast("\u539f\u5bc6\u7801\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165")
                mypassword.removeAllPwd()
              }
            }
          } else if (action == 4) {
            // 密码校验
            if (passwd.equals(pwd)) {
              processStartLogic()
              finish()
              return@setOnClickListener
            } else {
              showToast("\u5bc6\u7801\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165")
              mypassword.removeAllPwd()
            }
          }else if (action == 1) {
            // Action 1 with no stored password: two rounds of entry, then the password is saved
            // and the switch is turned on.
            if (CollectionUtils.isEmpty(passwd)) {
              if (CollectionUtils.isEmpty(passwd_1)) {
                tv_pass_confirm_1.text = "\u786e\u8ba4\u5bc6\u7801"
                passwd_1 = pwd
                mypassword.removeAllPwd()
              } else {
                if (passwd_1.equals(pwd)) {
                  passwd = pwd
                  MMKVManager.getInstance().putString("key_children_mode_passwd", passwd)
                  MMKVManager.getInstance().putBoolean("key_children_mode_switcher", true)
                  QuickGlobApplication.getInstance().childrenModeProcess(true, false, true)
                  showToast("\u9752\u5c11\u5e74\u6a21\u5f0f\u5f00\u542f\u6210\u529f")
                  UmengEvent.childrenModeStattics("enter")
                  EventBus.getDefault().post(QuickChildrenModeModifyEvent(true))
                  setResult(RESULT_CODE_CHILDREN_MODE_MODIFY)
                  // If the switch snapshot was already on, the screen simply finishes. Otherwise
                  // it starts home with CLEAR_TOP and SINGLE_TOP, which removes this screen along
                  // with the others above an existing home instance in the task.
                  if (switcher) {
                    finish()
                  } else {
                    ActivityUtils.startActivity(Intent(mContext, QuickHomeActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                  }
                  return@setOnClickListener
                } else {
                  mypassword.removeAllPwd()
                  tv_pass_confirm_1.text = "\u8f93\u5165\u65b0\u5bc6\u7801"
                  passwd_1 = ""
                  showToast("\u4e24\u6b21\u5bc6\u7801\u4e0d\u4e00\u81f4\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165")
                }
              }
            } else {
              // With a stored password, a correct entry flips the switch. For example, switcher
              // true shows the off message, posts false, stores false and finishes. switcher false
              // posts true, stores true and starts home.
              if (passwd.equals(pwd)) {
                if (switcher) {
                  showToast("\u9752\u5c11\u5e74\u6a21\u5f0f\u5173\u95ed\u6210\u529f")
                  QuickGlobApplication.getInstance().childrenModeProcess(false, false, true)
                  UmengEvent.childrenModeStattics("exit")
                } else {
                  showToast("\u9752\u5c11\u5e74\u6a21\u5f0f\u5f00\u542f\u6210\u529f")
                  QuickGlobApplication.getInstance().childrenModeProcess(true, false, true)
                  UmengEvent.childrenModeStattics("enter")
                }
                EventBus.getDefault().post(QuickChildrenModeModifyEvent(!switcher))
                setResult(RESULT_CODE_CHILDREN_MODE_MODIFY)
                MMKVManager.getInstance().putBoolean("key_children_mode_switcher", !switcher);
                if (switcher) {
                  finish()
                } else {
                  ActivityUtils.startActivity(Intent(mContext, QuickHomeActivity::class.java)
                      .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                      .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
                return@setOnClickListener
              } else {
                showToast("\u5bc6\u7801\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165")
                mypassword.removeAllPwd()
              }
            }
          }
          // Reached only when no success path returned, so the keyboard reopens for the next
          // round.
          showKeyBoard()
        }
      }
    })
  }

  /**
   * Marks the passport in the application, and restarts processing through childrenModeProcess
   * only when restartTimer is set.
   */
  fun processStartLogic() {
    QuickGlobApplication.getInstance().setChildrenModePassport(true)
    if (restartTimer) {
      QuickGlobApplication.getInstance().childrenModeProcess(true, true, true)
    }
  }

  /**
   * Background and enabled state always change together, so the drawable shows whether a click
   * will act.
   */
  fun btnRefresh(enable: Boolean) {
    if (enable) {
      btn_password_next.setBackgroundResource(R.drawable.ac_login_message_h)
      btn_password_next.isEnabled = true
    } else if (!enable) {
      btn_password_next.setBackgroundResource(R.drawable.ac_login_message_c)
      btn_password_next.isEnabled = false
    }
  }

  /**
   * The first two launchers start for a result with request code 24 and a slide transition. The
   * second leaves from at -1 and restartTimer false. The third starts in a new task without a
   * result request, so no caller receives the result code, and from stays -1, so a reset skips
   * processStartLogic.
   */
  object PasswdConfirmObj {
    fun passwdConfirm(activity: Activity, action: Int, from: Int, restartTimer: Boolean) {
      var intent = Intent(activity, QuickPasswdConfirmActivity::class.java).apply {
        putExtra("extra_children_mode_action", action)
        putExtra("extra_children_mode_from", from)
        putExtra("extra_children_mode_restart_timer", restartTimer)
      }
      activity.startActivityForResult(intent, 24)
      activity.overridePendingTransition(R.anim.v3_in_from_right, R.anim.v3_out_to_left)
    }
    fun passwdConfirm(activity: Activity, action: Int) {
      var intent = Intent(activity, QuickPasswdConfirmActivity::class.java).apply {
        putExtra("extra_children_mode_action", action)
      }
      activity.startActivityForResult(intent, 24)
      activity.overridePendingTransition(R.anim.v3_in_from_right, R.anim.v3_out_to_left)
    }
    fun passwdConfirm(context: Context, action: Int, restartTimer: Boolean) {
      var intent = Intent(context, QuickPasswdConfirmActivity::class.java).apply {
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
        putExtra("extra_children_mode_action", action)
        putExtra("extra_children_mode_restart_timer", restartTimer)
      }
      context.startActivity(intent)
    }
  }
}
