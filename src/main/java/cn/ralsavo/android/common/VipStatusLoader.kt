/*
 * Loader that fetches VIP info and reports only the PP VIP Boolean, through VipStatusCallback.
 */
package cn.ralsavo.android.common

class VipStatusLoader(private val callBack: (Boolean) -> Unit) : () -> Unit {
    override fun invoke() {
        LogicUtil.getVipInfo(VipStatusCallback(callBack))
    }
}
