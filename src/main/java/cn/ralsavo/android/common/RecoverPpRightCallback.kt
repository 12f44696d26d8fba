/*
 * Forwards times and userId with the held callBack to LogicUtil.doRecoverPp.
 */
package cn.ralsavo.android.common

internal class RecoverPpRightCallback(private val callBack: (Any) -> Unit) : (Int, String) -> Unit {
    override fun invoke(times: Int, userId: String) {
        LogicUtil.doRecoverPp(times, userId, callBack)
    }
}
