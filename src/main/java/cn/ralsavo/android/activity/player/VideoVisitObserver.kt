/*
 * Observes the video visit request. Failures only print their stack trace, and a success body is
 * logged under the tag VideoVisit.
 */
package cn.ralsavo.android.activity.player

import cn.ralsavo.android.http.BaseObserver
import com.blankj.utilcode.util.LogUtils

internal class VideoVisitObserver : BaseObserver<String>() {
    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
        e.printStackTrace()
    }

    override fun onSuccess(baseEntity: String) {
        LogUtils.e("VideoVisit", baseEntity)
    }

}
