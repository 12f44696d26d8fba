/*
 * Builds the media-library screen: two-line styled labels, a storage-permission banner, a link to
 * the gesture-unlock screen and a list of local videos. initData wires the views and creates the
 * adapter once. onResume then loads videos on an IO thread, but only while the adapter is still
 * empty and both storage permissions are granted. Tapping a row opens the player with the whole
 * list and the tapped position. The companion helper shows an explanation dialog first and
 * requests the permissions only after the user confirms it.
 */
package cn.ralsavo.android.fragment

import android.Manifest
import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.ralsavo.android.R
import cn.ralsavo.android.activity.GestureUnlockActivity
import cn.ralsavo.android.activity.PlayerActivity
import cn.ralsavo.android.base.BaseFragment
import cn.ralsavo.android.bean.LocalVideo
import cn.ralsavo.android.common.ImageLoaderUtil
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.http.RecycleObserver
import cn.ralsavo.android.util.gone
import cn.ralsavo.android.util.setVisible

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 加密播放器
 */
class QuickPlayerFragment : BaseFragment() {

    /**
     * Null until initData assigns it; onResume and loadLocalVideos reach it through safe calls.
     */
    private var mAdapter: BaseQuickAdapter<LocalVideo, BaseViewHolder>? = null

    override fun initData(savedInstanceState: Bundle?) {
        // Each span block gives a bold-or-plain title line, an empty spacer line at size 10, then
        // a subtitle at 13sp in a translucent colour.
        SpanUtils.with(requireView().findViewById<TextView>(R.id.tvTopInfo))
            .appendLine("媒体库")
            .appendLine().setFontSize(10)
            .append("影视神器")
            .setFontSize(ConvertUtils.sp2px(13f))
            .setForegroundColor(Color.parseColor("#73FFFFFF"))
            .create()

        SpanUtils.with(requireView().findViewById<TextView>(R.id.tvLocalVideo))
            .appendLine("视频一键查看")
            .setBold()
            .appendLine().setFontSize(10)
            .append("超全内容")
            .setFontSize(ConvertUtils.sp2px(13f))
            .setForegroundColor(Color.parseColor("#73000000"))
            .create()

        SpanUtils.with(requireView().findViewById<TextView>(R.id.tvLocalEncrypt))
            .appendLine("加密视频")
            .setBold()
            .appendLine().setFontSize(10)
            .append("私密隐私")
            .setFontSize(ConvertUtils.sp2px(13f))
            .setForegroundColor(Color.parseColor("#73000000"))
            .create()

        val mNeedPermissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
        )

        // isGranted with several permissions is true only when all are granted, so the banner
        // stays visible while either one is missing.
        requireView().findViewById<LinearLayout>(R.id.llApply)?.let { llApply ->
            llApply.setVisible(!PermissionUtils.isGranted(*mNeedPermissions))
        }

        requireView().findViewById<TextView>(R.id.tvApply)?.let { tvApply ->
            tvApply.setOnClickListener {
                // The callback is empty, so a grant does not load videos here; loading is left to
                // the check in onResume.
                checkFilePermission(requireActivity()) {
                }
            }
        }

        requireView().findViewById<TextView>(R.id.tvLocalEncrypt)?.let { tvLocalEncrypt ->
            tvLocalEncrypt.setOnClickListener {
                GestureUnlockActivity.action(requireActivity())
            }
        }

        mAdapter = getAdapter()

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    override fun onResume() {
        super.onResume()

        //检查读写权限
        val mNeedPermissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
        )

        //List为空
        if (ObjectUtils.isEmpty(mAdapter?.data) && PermissionUtils.isGranted(*mNeedPermissions)) {
            // The empty-list condition keeps a later resume from reloading a filled list, but a
            // scan that found nothing is repeated on every resume.
            requireView().findViewById<LinearLayout>(R.id.llApply)?.let { llApply ->
                llApply.gone()
            }
            //获取本地视频
            loadLocalVideos()
        }
    }

    /**
     * Scans on the IO scheduler and delivers on the main thread. It emits one list and never
     * completes, and setList replaces the adapter's data wholesale.
     */
    private fun loadLocalVideos() {
        Observable
            .create<List<LocalVideo>> {
                it.onNext(LogicUtil.getLocalVideos(requireActivity()))
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RecycleObserver<List<LocalVideo>>() {

                override fun onNext(data: List<LocalVideo>) {
                    mAdapter?.setList(data)
                }
            })
    }

    /**
     * Each item binds a rounded thumbnail loaded from the video path and the video name into
     * R.layout.item_videos.
     */
    fun getAdapter(): BaseQuickAdapter<LocalVideo, BaseViewHolder> {
        return object : BaseQuickAdapter<LocalVideo, BaseViewHolder>(
            R.layout.item_videos
        ) {

            override fun convert(holder: BaseViewHolder, lv: LocalVideo) {
                val ivVideo = holder.getView<ImageView>(R.id.ivVideo)
                val tvVideoName = holder.getView<TextView>(R.id.tvVideoName)
                ImageLoaderUtil.loadCropRoundCorner(
                    requireActivity(),
                    lv.path,
                    ivVideo, 8
                )

                tvVideoName.text = lv.name

                // The listener is set again on every bind. It reads layoutPosition at click time
                // rather than bind time, so the index matches the row's current place. It hands
                // over the adapter's full data list under the keys "pos" and "list".
                holder.itemView.setOnClickListener {
                    PlayerActivity.action(mContext, hashMapOf<String, Any>().apply {
                        put("pos", holder.layoutPosition)
                        put("list", data)
                    })
                }
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_player
    }

    companion object {

        /**
         * Needs an Activity to host both the dialog and the permission request. The callback runs
         * only after the user confirms and both permissions are granted.
         */
        fun checkFilePermission(activity: Activity, callback: () -> Unit) {
            val mNeedPermissions = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
            )

            LogicUtil.showCommonDlg(
                activity,
                "权限申请",
                "为了获取本地加密文件，" + "我们需要你的文件管理权限，请点击立即申请按钮进行授权申请",
                null,
                "立即申请"
            ) {
                // Only a true result, from the confirm button, continues; any other choice just
                // closes the flow.
                if (it) {
                    LogicUtil.rxPermissionsRequest(activity, *mNeedPermissions) {
                        if (it) {
                            callback()
                        } else {
                            // Reached when the runtime request comes back without both
                            // permissions.
                            ToastUtils.showLong("暂无权限，请去设置里面授权")
                        }
                    }
                }
            }
        }
    }
}
