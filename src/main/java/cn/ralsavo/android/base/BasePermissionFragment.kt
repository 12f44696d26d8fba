/*
 * Same permission gate as the activity variant, but hosted in a fragment. Checks run against the
 * host activity, and the request goes through the fragment's requestPermissions, so the result
 * returns to this fragment's onRequestPermissionsResult. The explanation fragment lives in the
 * child fragment manager. Unlike the activity, any activity result calls loadData directly,
 * without checking permissions again.
 */
package cn.ralsavo.android.base

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build

import androidx.fragment.app.FragmentActivity

import cn.ralsavo.android.common.QuickGlobApplication
import cn.ralsavo.android.dialogfragment.RalsavoPermissionRequestFragment

abstract class BasePermissionFragment : BaseFragment() {

    internal var ralsavoPermissionRequestFragment: RalsavoPermissionRequestFragment? =
            null
    fun checkAndRequestPermission(showDialog: Boolean) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            loadData()
            return
        }
        // When the fragment is detached there is no activity, so the method returns without
        // loading or requesting.
        val activity: FragmentActivity = activity ?: return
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
            if (!showDialog) {
                // Request code 1000 matches the check in onRequestPermissionsResult. With
                // showDialog true and permissions missing, nothing happens.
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
            // Called whatever the user chose, so loadData must handle missing permissions itself.
            loadData()
        }
    }

    protected fun showRequestPermission(datas: MutableList<String>) {
        val mData: MutableList<String> = ArrayList()
        // Only storage-write and phone-state entries produce a label; others are skipped.
        for (`val` in datas) {
            if (`val` == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                mData.add("·存储")
            }
            if (`val` == Manifest.permission.READ_PHONE_STATE) {
                mData.add("·电话或设备信息")
            }
        }
        val beginTransaction =
                childFragmentManager.beginTransaction()
        if (ralsavoPermissionRequestFragment == null) {
            ralsavoPermissionRequestFragment =
                    RalsavoPermissionRequestFragment.PermissionRequestFragmentObj.getInstance(
                            "缓存视频需要允许以下权限："
                    )
        }
        // A fragment already registered under this tag is shown rather than added twice.
        if (!ralsavoPermissionRequestFragment!!.isAdded && (childFragmentManager.findFragmentByTag("fragmentProjection") == null)) {
            beginTransaction.add(
                    ralsavoPermissionRequestFragment!!,
                    "fragmentProjection"
            )
        } else {
            beginTransaction.show(ralsavoPermissionRequestFragment!!)
        }
        // The list is replaced on every call, so the dialog shows only the labels from the latest
        // input.
        ralsavoPermissionRequestFragment!!.v2PermissionAdapter.setList(mData)
        beginTransaction.commitAllowingStateLoss()
        childFragmentManager.executePendingTransactions()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Does not call super, and loads data for every request code and result code.
        loadData()
    }

    protected fun checkPPTVPermission(): Boolean {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            true
        } else QuickGlobApplication.getInstance().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED && QuickGlobApplication.getInstance().checkSelfPermission(
                Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }

    abstract fun loadData()
}
