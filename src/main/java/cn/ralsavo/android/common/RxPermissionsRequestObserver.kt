/*
 * Forwards each granted-or-denied value from a permission request stream to callBack.
 */
package cn.ralsavo.android.common

import cn.ralsavo.android.http.RecycleObserver

/**
 * 简介：权限请求回调
 */
class RxPermissionsRequestObserver(private val callBack: (Boolean) -> Unit) : RecycleObserver<Boolean>() {
    override fun onNext(isGranted: Boolean) {
        callBack(isGranted)
    }
}
