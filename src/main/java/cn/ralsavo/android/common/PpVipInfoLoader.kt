package cn.ralsavo.android.common

/**
 * Singleton action that requests VIP info and hands the result to PpVipInfoSaver for caching.
 */
object PpVipInfoLoader : () -> Unit {
    override fun invoke() {
        LogicUtil.getVipInfo(PpVipInfoSaver)
    }
}
