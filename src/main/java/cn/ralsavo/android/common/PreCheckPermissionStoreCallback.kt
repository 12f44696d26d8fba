/*
 * Passes the permission result to onResult, then records permission_store as true whether or not
 * it was granted.
 */
package cn.ralsavo.android.common

import cn.ralsavo.android.manager.MMKVManager

internal class PreCheckPermissionStoreCallback(private val onResult: (Boolean) -> Unit) : (Boolean) -> Unit {
    override fun invoke(isGranted: Boolean) {
        onResult.invoke(isGranted)
        MMKVManager.getInstance().putBoolean("permission_store", true)
    }
}
