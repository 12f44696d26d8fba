package cn.ralsavo.android.activity.player

import cn.ralsavo.android.http.BaseObserver

import com.blankj.utilcode.util.LogUtils

/**
 * The play report result is only logged; failures are printed and not retried.
 */
class ReportPlayObserver : BaseObserver<String>() {

    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
        e.printStackTrace()
    }

    override fun onSuccess(baseEntity: String) {
        LogUtils.e("VideoVisit", baseEntity)
    }
}
