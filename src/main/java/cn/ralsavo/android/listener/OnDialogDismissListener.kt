package cn.ralsavo.android.listener

/**
 * 普通dialog 消失监听
 */
interface OnDialogDismissListener {
    /**
     * dialog 消失
     */
    fun onDismiss()
}
