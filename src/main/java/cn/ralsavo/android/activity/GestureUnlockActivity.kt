/*
 * Shows a pattern lock screen that either records a new gesture pattern or checks the saved one,
 * and only after success reveals a list of videos kept in a private data directory. initLockView
 * runs a small state machine held in mIsSetting and calls back into initView once the pattern is
 * accepted. initView then checks storage permission before calling loadLocalVideos, which reads
 * the directory on an IO thread and hands the list to the adapter. Videos chosen in the picker
 * come back through onActivityResult, which copies the file into the directory under an encoded
 * name and appends it to the adapter. Each row can be exported to the album or opened in
 * PlayerActivity together with the whole list.
 */
package cn.ralsavo.android.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.ralsavo.android.R
import cn.ralsavo.android.base.BaseAbstractActivity
import cn.ralsavo.android.bean.LocalVideo
import cn.ralsavo.android.common.Constant
import cn.ralsavo.android.common.ImageLoaderUtil
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.fragment.QuickPlayerFragment
import cn.ralsavo.android.http.RecycleObserver
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.util.gone
import cn.ralsavo.android.util.visible
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.UriUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.ihsg.patternlocker.OnPatternChangeListener
import com.github.ihsg.patternlocker.PatternLockerView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

class GestureUnlockActivity : BaseAbstractActivity() {

    companion object {
        /**
         * Starts this screen from the given activity; the transition override follows
         * startActivity so that it applies to this launch.
         */
        fun action(activity: Activity) {
            val intent = Intent(activity, GestureUnlockActivity::class.java)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.v3_in_from_right, R.anim.v3_out_to_left)
        }
    }

    private var mAdapter: BaseQuickAdapter<LocalVideo, BaseViewHolder>? = null
    /**
     * Gesture state: -1 before initLockView runs, 1 drawing a new pattern, 2 confirming it, 3
     * unlocking against the saved pattern, 10 accepted; onClear fires the unlock callback only at
     * 10.
     */
    private var mIsSetting = -1

    override fun getLayoutId() = R.layout.ac_gesture_unlock

    override fun getStatusBarColor() = Color.TRANSPARENT

    override fun isStatusBarDarkFont() = false

    override fun initData(savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
        mAdapter = getAdapter()
        recyclerView.adapter = mAdapter
        // The lambda runs only after a pattern is set or matched; it hides the lock UI, then
        // either shows the permission prompt or loads videos at once.
        initLockView {
            findViewById<TextView>(R.id.tvInfo).gone()
            findViewById<PatternLockerView>(R.id.patternLockView).gone()
            // Both read and write storage permissions must be granted; if either is missing, the
            // apply panel is shown and loading waits until the user grants through the prompt.
            if (!PermissionUtils.isGranted(
                    *arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                )
            ) {
                findViewById<LinearLayout>(R.id.llApply).visible()
                findViewById<TextView>(R.id.tvApply)?.setOnClickListener {
                    // On grant the panel is swapped for the import button and the directory is
                    // loaded, the same result as the granted branch below.
                    QuickPlayerFragment.checkFilePermission(mContext) {
                        findViewById<LinearLayout>(R.id.llApply).gone()
                        findViewById<ImageView>(R.id.ivImport).visible()
                        loadLocalVideos()
                    }
                }
            } else {
                findViewById<ImageView>(R.id.ivImport).visible()
                loadLocalVideos()
            }
        }
    }

    /**
     * Acts on the back and import buttons by view id; any other id, or a null view, does nothing.
     */
    fun onViewClicked(v: View?) {
        if (v?.id == R.id.ivBack) {
            onBackPressed()
        } else if (v?.id == R.id.ivImport) {
            LogicUtil.openVideoPicker(mContext)
        }
    }

    /**
     * Builds one LocalVideo per file in VIDEO_DIR_DATA on an IO thread and delivers the list on
     * the main thread.
     */
    private fun loadLocalVideos() {
        Observable.create<ArrayList<LocalVideo>> { emitter ->
            val videos = arrayListOf<LocalVideo>()
            //保存的文件名中"."以"ddoott"代替
            File(Constant.VIDEO_DIR_DATA).listFiles().forEach { itemFile ->
                videos.add(
                    LocalVideo(
                        name = FileUtils.getFileName(itemFile).replace("ddoott", "."),
                        path = itemFile.absolutePath
                    )
                )
            }
            // Emits a single list holding every entry; setList then replaces whatever the adapter
            // already shows.
            emitter?.onNext(videos)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RecycleObserver<java.util.ArrayList<LocalVideo>>() {
                override fun onNext(list: java.util.ArrayList<LocalVideo>) {
                    mAdapter?.setList(list)
                }
            })
    }

    /**
     * Row adapter for item_videos_secret; it starts with no data and is filled by loadLocalVideos
     * or by addData after an import.
     */
    fun getAdapter(): BaseQuickAdapter<LocalVideo, BaseViewHolder> =
        object : BaseQuickAdapter<LocalVideo, BaseViewHolder>(
            R.layout.item_videos_secret, null
        ) {
            override fun convert(holder: BaseViewHolder, lv: LocalVideo) {
                holder.apply {
                    val ivVideo = getView<ImageView>(R.id.ivVideo)
                    val tvVideoName = getView<TextView>(R.id.tvVideoName)
                    // The thumbnail is loaded from the video's own file path, with a corner size
                    // of 8.
                    ImageLoaderUtil.loadCropRoundCorner(
                        mContext,
                        lv.path,
                        ivVideo,
                        cornerSize = 8
                    )
                    tvVideoName.text = lv.name
                    val tvExport = getView<TextView>(R.id.tvExport)
                    tvExport.setOnClickListener {
                        // Exports using the decoded display name, and the toast reports the
                        // boolean result of the save.
                        if (LogicUtil.saveVideoToAlbum(ivVideo.context, lv.path, lv.name)) {
                            showToastShort("已导出至相册")
                        } else {
                            showToastShort("导出失败！")
                        }
                    }
                    itemView.setOnClickListener {
                        // Passes the tapped row's position, the adapter's full data list and
                        // hideLock set to true, so the player works on the same list this screen
                        // shows.
                        PlayerActivity.action(
                            mContext as Activity,
                            hashMapOf("pos" to layoutPosition, "list" to data, "hideLock" to true)
                        )
                    }
                }
            }
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results with request code 5637 are handled; anything else is passed to
        // super and ignored here.
        if (resultCode == Activity.RESULT_OK && requestCode == 5637) {
            val oldPathUri = data?.data
            // The picked URI is resolved to a file; an empty path skips the copy.
            val file = UriUtils.uri2File(oldPathUri)
            val oldPath = file.path
            if (ObjectUtils.isNotEmpty(oldPath)) {
                // Every dot in the file name becomes ddoott, so "clip.mp4" is stored as
                // "clipddoottmp4" after VIDEO_DIR_DATA; loadLocalVideos reverses this and shows
                // "clip.mp4" again.
                val newPath =
                    Constant.VIDEO_DIR_DATA + FileUtils.getFileName(oldPath).replace(".", "ddoott")
                if (FileUtils.copy(oldPath, newPath)) {
                    // The row is appended only when the copy succeeds, showing the original name
                    // but playing from the copied path.
                    mAdapter?.addData(
                        LocalVideo(
                            name = FileUtils.getFileName(oldPath),
                            path = newPath
                        )
                    )
                }
            }
        }
    }

    //初始化锁屏
    private fun initLockView(callback: () -> Unit) {
        // Keeps the first drawing during setup so that state 2 can compare the confirmation
        // against it.
        var tempGesture1 = ""
        // The saved pattern is a list string; empty or missing means no pattern yet, so setup
        // starts in state 1, otherwise unlock uses state 3.
        val gestureList = MMKVManager.getInstance().getString("gesture_unlock")
        if (ObjectUtils.isEmpty(gestureList)) {
            mIsSetting = 1
            findViewById<TextView>(R.id.tvInfo).text = "绘制图案，连接至少4个点的新密码"
        } else {
            findViewById<TextView>(R.id.tvInfo).text = "绘制图案解锁"
            mIsSetting = 3
        }
        findViewById<PatternLockerView>(R.id.patternLockView)
            .setOnPatternChangedListener(object : OnPatternChangeListener {
                override fun onStart(view: PatternLockerView) {
                }

                // The release hint is shown only during the two setup steps.
                override fun onChange(view: PatternLockerView, hitIndexList: MutableList<Int>) {
                    if (1 == mIsSetting || 2 == mIsSetting) {
                        findViewById<TextView>(R.id.tvInfo).text = "完成后松开手指"
                    }
                }

                override fun onComplete(view: PatternLockerView, hitIndexList: MutableList<Int>) {
                    // Fewer than four points is shown as an error and leaves the state unchanged,
                    // so the same step must be drawn again.
                    if (hitIndexList.size < 4) {
                        findViewById<TextView>(R.id.tvInfo).text = "至少连接4个点！"
                        findViewById<TextView>(R.id.tvInfo).setTextColor(resources.getColor(R.color.red))
                        findViewById<PatternLockerView>(R.id.patternLockView).updateStatus(true)
                        return
                    }
                    if (1 == mIsSetting) {
                        findViewById<TextView>(R.id.tvInfo).text = "再次确认绘制图案密码"
                        // Stored as the list's toString, for example "[0, 3, 6, 7]"; every later
                        // check is an exact string match, so the order of points matters.
                        tempGesture1 = hitIndexList.toString()
                        mIsSetting = 2
                    } else if (2 == mIsSetting) {
                        if (hitIndexList.toString() == tempGesture1) {
                            MMKVManager.getInstance()
                                .putString("gesture_unlock", hitIndexList.toString())
                            findViewById<TextView>(R.id.tvInfo).text = "你的手势密码已绘制"
                            // Reaching 10 does nothing yet; the callback waits for onClear.
                            mIsSetting = 10
                        } else {
                            findViewById<TextView>(R.id.tvInfo).text = "与上次绘制不一致，请重新绘制"
                            findViewById<TextView>(R.id.tvInfo).setTextColor(resources.getColor(R.color.red))
                            findViewById<PatternLockerView>(R.id.patternLockView).updateStatus(true)
                        }
                    } else if (3 == mIsSetting) {
                        // gestureList was read once when initLockView ran, so the unlock check
                        // compares against that value.
                        if (gestureList == hitIndexList.toString()) {
                            findViewById<TextView>(R.id.tvInfo).text = "绘制图案正确"
                            mIsSetting = 10
                        } else {
                            findViewById<TextView>(R.id.tvInfo).text = "绘制图案错误"
                            findViewById<TextView>(R.id.tvInfo).setTextColor(resources.getColor(R.color.red))
                            findViewById<PatternLockerView>(R.id.patternLockView).updateStatus(true)
                        }
                    }
                }

                // Runs when the drawn pattern is cleared; the text colour goes back to white after
                // a red error. At 10 the callback runs; in state 3 the unlock prompt returns after
                // a wrong attempt, while setup messages stay in place.
                override fun onClear(view: PatternLockerView) {
                    findViewById<TextView>(R.id.tvInfo).setTextColor(resources.getColor(R.color.white))
                    if (10 == mIsSetting) {
                        callback()
                    } else if (3 == mIsSetting) {
                        findViewById<TextView>(R.id.tvInfo).text = "绘制图案解锁"
                    }
                }
            })
    }
}
