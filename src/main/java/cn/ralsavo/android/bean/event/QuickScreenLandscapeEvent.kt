package cn.ralsavo.android.bean.event

/**
 * 横屏事件
 */
class QuickScreenLandscapeEvent()
