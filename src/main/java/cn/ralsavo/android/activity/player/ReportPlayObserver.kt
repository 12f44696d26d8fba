/*
 * Observes a request that returns a string: a failure prints its stack trace, and a success logs
 * the body under tag VideoVisit.
 */
package cn.ralsavo.android.activity.player

import cn.ralsavo.android.http.BaseObserver
import com.blankj.utilcode.util.LogUtils

class ReportPlayObserver : BaseObserver<String>()  {
    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
        e.printStackTrace()
    }

    override fun onSuccess(baseEntity: String) {
        LogUtils.e("VideoVisit",baseEntity)
    }
}
