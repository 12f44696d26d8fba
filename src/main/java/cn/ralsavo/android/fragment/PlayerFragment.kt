/*
 * Plays one video in a BaseVideoView that is built in onResume and torn down in onStop, taking its
 * file path from the "data" argument given to getInstance. mPlayFlag holds the play state: -1
 * means no source loaded, 0 means finished, and 1 is set by event -99019. onResume loads the
 * source when the flag is -1 and otherwise clicks the play view. That click restarts from 0 after
 * completion or resumes in other cases. Completion also hands mData.i("index") to the callback
 * from setCallback.
 */
package cn.ralsavo.android.fragment

import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import cn.ralsavo.android.R
import cn.ralsavo.android.base.BaseFragment
import cn.ralsavo.android.common.JU
import cn.ralsavo.android.util.i

import com.kk.taurus.playerbase.entity.DataSource
import com.kk.taurus.playerbase.widget.BaseVideoView

import java.io.Serializable

class PlayerFragment : BaseFragment() {

    private var mData: Any? = null

    //是否播放完成
    private var mPlayFlag = -1

    /**
     * Null until setCallback runs; completion then only updates mPlayFlag.
     */
    private var mCallback: ((Any?) -> Unit?)? = null

    private var bvvVideo: BaseVideoView? = null

    override fun getLayoutId() = R.layout.fg_player

    override fun initData(savedInstanceState: Bundle?) {
        mData = requireArguments().getSerializable("data")
        view!!.findViewById<ImageView>(R.id.ivPlayVideo).setOnClickListener {
            // 播放完毕，需要重头播放
            if (mPlayFlag == 0) {
                bvvVideo?.seekTo(0)
                bvvVideo?.start()
            } else {
                //继续上次的播放
                bvvVideo?.apply { this.resume() }
            }
        }
    }

    private fun setupVideoSource(videoUrl: String) {
        val dataSource = DataSource()
        dataSource.data = videoUrl
        val extra = HashMap<String, String>()
        dataSource.extra = extra
        bvvVideo?.apply {
            setDataSource(dataSource)
            start()
            // The listener is set after start(), and both branches only change mPlayFlag besides
            // the callback.
            setOnPlayerEventListener { code: Int, bundle: Bundle? ->
                if (code == -99016) {
                    mCallback?.invoke(mData.i("index"))
                    //播放完成
                    mPlayFlag = 0
                } else if (code == -99019) {
                    mPlayFlag = 1
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (bvvVideo == null) {
            bvvVideo = BaseVideoView(mContext!!)
            view!!.findViewById<LinearLayout>(R.id.llVideoContainer).addView(
                    bvvVideo,
                    LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        if (-1 == mPlayFlag) {
            setupVideoSource(JU.s(mData, "filePath"))
        } else {
            // Reached only after onPause without onStop, since onStop resets the flag to -1; for
            // example returning after completion (flag 0) seeks to 0 and starts again.
            view!!.findViewById<ImageView>(R.id.ivPlayVideo).performClick()
        }
    }

    override fun onPause() {
        super.onPause()
        if (bvvVideo?.isPlaying == true) {
            bvvVideo?.pause()
        }
    }

    override fun onStop() {
        super.onStop()
        bvvVideo?.stopPlayback()
        // Clearing the view and the container means the next onResume builds a fresh player and,
        // with the flag at -1, reloads the source.
        bvvVideo = null
        val llContainer: LinearLayout? = view!!.findViewById(R.id.llVideoContainer)
        llContainer?.removeAllViews()
        mPlayFlag = -1
    }

    companion object {
        fun getInstance(data: Any): PlayerFragment {
            val fg = PlayerFragment()
            val args = Bundle()
            // data must be Serializable; the cast throws for anything else.
            args.putSerializable("data", data as Serializable)
            fg.arguments = args
            return fg
        }
    }

    fun setCallback(cb: (Any?) -> Unit?) {
        mCallback = cb
    }
}
