/*
 * Shows short and long toasts through ToastUtils and LogicUtil, plus a centered toast built from a
 * custom layout.
 */
@file:JvmName("ToastExtKt")

package cn.ralsavo.android.util

import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView

import androidx.annotation.StringRes

import cn.ralsavo.android.R
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.QuickGlobApplication

import com.blankj.utilcode.util.ToastUtils

fun toast(
    @StringRes res: Int? = null,
    text: String? = null
) {
    // When both res and text are given, two toasts are queued, the resource one first.
    res?.apply {
        ToastUtils.showShort(this)
    }
    text?.apply {
        ToastUtils.showShort(this)
    }
}

fun String.toast() = toast(text = this)

fun Int.toast() = toast(res = this)

fun showToastLong(msg: String?) {
    LogicUtil.showToastLong(msg)
}

fun showToastShort(msg: String) {
    // Inflates with the application context and no parent, then shows the centered view through
    // the default ToastUtils maker.
    val toast = LayoutInflater.from(QuickGlobApplication.getInstance())
        .inflate(R.layout.ralsavo_toast, null)
    val msgTextView = toast.findViewById<TextView>(R.id.tv_toast_msg)
    msgTextView.text = msg
    ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 9)
    ToastUtils.getDefaultMaker().show(toast)
}
