/*
 * Makes an activity's data loading depend on the storage-write and phone-state permissions.
 * checkAndRequestPermission collects the ones not granted, loads data at once when none are
 * missing, and otherwise asks the system with request code 1000. The result callback for that code
 * calls loadData. Returning from any started activity reruns the check with showDialog true, which
 * loads data only if everything is now granted. showRequestPermission shows a reused explanation
 * fragment that lists labels for the given permissions.
 */
package cn.ralsavo.android.base

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build

import cn.ralsavo.android.dialogfragment.RalsavoPermissionRequestFragment

abstract class BasePermissionActivity : BaseAbstractActivity() {

    internal var ralsavoPermissionRequestFragment: RalsavoPermissionRequestFragment? =
            null

    fun checkAndRequestPermission(showDialog: Boolean) {
        // Before Android 6.0, permissions are granted at install time, so data loads without
        // checks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            loadData()
            return
        }
        val activity: Activity = this
        val needPermissions: MutableList<String> = ArrayList()
        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED
        ) {
            needPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED
        ) {
            needPermissions.add(Manifest.permission.READ_PHONE_STATE)
        }

        //没有需要动态注册的权限的时候
        if (needPermissions.size == 0) {
            loadData()
        } else {
            // With showDialog true and permissions missing, nothing is requested and loadData is
            // not called.
            if (!showDialog) {
                requestPermissions(needPermissions.toTypedArray(), 1000)
            }
        }
    }

    private fun hasAllPermissionsGranted(grantResults: IntArray): Boolean {
        for (grantResult in grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false
            }
        }
        return true
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1000) {
            // Runs whatever the user chose; grantResults are not checked here.
            loadData()
        }
    }

    protected fun showRequestPermission(datas: MutableList<String>) {
        val mData: MutableList<String> = ArrayList()
        // Only the two known permissions get a label. Any other entry adds nothing, so an input
        // holding only other permissions shows an empty list.
        for (`val` in datas) {
            if (`val` == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                mData.add("·存储")
            }
            if (`val` == Manifest.permission.READ_PHONE_STATE) {
                mData.add("·电话或设备信息")
            }
        }
        val beginTransaction =
                supportFragmentManager.beginTransaction()
        if (ralsavoPermissionRequestFragment == null) {
            ralsavoPermissionRequestFragment =
                    RalsavoPermissionRequestFragment.PermissionRequestFragmentObj.getInstance(
                            "缓存视频需要允许以下权限："
                    )
        }
        // The tag lookup stops a second copy from being added when the manager already holds one
        // under that tag. Otherwise the existing fragment is shown.
        if (!ralsavoPermissionRequestFragment!!.isAdded && (supportFragmentManager.findFragmentByTag("fragmentProjection") == null)) {
            beginTransaction.add(
                    ralsavoPermissionRequestFragment!!,
                    "fragmentProjection"
            )
        } else {
            beginTransaction.show(ralsavoPermissionRequestFragment!!)
        }
        ralsavoPermissionRequestFragment!!.v2PermissionAdapter.setList(mData)
        beginTransaction.commitAllowingStateLoss()
        // Runs the commit immediately, so the fragment is attached when this method returns.
        supportFragmentManager.executePendingTransactions()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        checkAndRequestPermission(true)
    }

    protected fun checkPPTVPermission(): Boolean {
        // Requires both phone-state and external-storage read permission; before Android 6.0 it
        // returns true.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            true
        } else checkSelfPermission(Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED && checkSelfPermission(
                Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }

    abstract fun loadData()
}
