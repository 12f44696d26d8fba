/*
 * Adapts BaseObserver to a single callback. Any failure, network or not, is reported as null, so a
 * caller cannot tell it apart from a successful null list.
 */
package cn.ralsavo.android.common

import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.http.BaseObserver

class RankDataObserver(private val callback: (List<QuickVideoPlayBean>?) -> Unit) :
    BaseObserver<List<QuickVideoPlayBean>>() {
    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
        callback(null)
    }

    override fun onSuccess(list: List<QuickVideoPlayBean>?) {
        callback(list)
    }
}
