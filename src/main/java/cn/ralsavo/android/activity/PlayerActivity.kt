/*
 * Shows a swipeable player over a list of local videos, with one PlayerFragment per video in a
 * ViewPager2. initData reads the "data" extra into mData. initView then builds the page list and
 * the page counter. The page-selected callback keeps mCurrPos in step with the visible page, and
 * the lock and share buttons use mCurrPos to choose which video's path they act on.
 */
package cn.ralsavo.android.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import cn.ralsavo.android.R
import cn.ralsavo.android.base.BaseAbstractActivity
import cn.ralsavo.android.bean.LocalVideo
import cn.ralsavo.android.common.Constant
import cn.ralsavo.android.common.JU
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.fragment.PlayerFragment
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.util.b
import cn.ralsavo.android.util.bindMagicIndicator
import cn.ralsavo.android.util.gone
import cn.ralsavo.android.util.i
import cn.ralsavo.android.util.put
import cn.ralsavo.android.util.setVisible
import cn.ralsavo.android.util.visible

import com.blankj.utilcode.util.FileUtils

import java.io.Serializable
import java.util.ArrayList

class PlayerActivity : BaseAbstractActivity() {

    companion object {
        /**
         * Starts the player with a slide-in transition. A data value that is not Serializable
         * becomes null through as?, so the extra is stored as null.
         */
        fun action(activity: Activity, data: Any) {
            activity.startActivity(Intent(activity, PlayerActivity::class.java).putExtra("data", data as? Serializable))
            activity.overridePendingTransition(R.anim.v3_in_from_right, R.anim.v3_out_to_left)
        }
    }

    /**
     * Index of the page on screen. Only the pager's page-selected callback changes it, and
     * onViewClicked uses it to index the video list.
     */
    private var mCurrPos = 0
    private var mData: Any? = null

    override fun getLayoutId(): Int {
        return R.layout.ac_player
    }

    override fun isStatusBarDarkFont() = false

    override fun getStatusBarColor() = Color.TRANSPARENT

    override fun initData(savedInstanceState: Bundle?) {
        mData = intent.getSerializableExtra("data")
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.ivAddSecret).setVisible(!mData.b("hideLock"))
        // The guide overlay appears only on the first launch. The flag is saved before the overlay
        // shows, so it will not return even if the screen closes within the 3000 ms before it
        // hides.
        if (!MMKVManager.getInstance().getBoolean("key_video_guide", false)) {
            MMKVManager.getInstance().putBoolean("key_video_guide", true)
            findViewById<LinearLayout>(R.id.llGuide).visible()
            findViewById<LinearLayout>(R.id.llGuide).postDelayed({
                findViewById<LinearLayout>(R.id.llGuide)?.gone()
            }, 3000)
        }
        val list = JU.al<ArrayList<LocalVideo>>(mData, "list").map { hashMapOf("filePath" to it.path) }
        // The tag keeps the total page count so the page-selected callback can build the counter.
        // For example, page index 2 of 7 shows "3/7".
        findViewById<TextView>(R.id.tvTitle).tag = list.size
        initViewPager2(mContext as FragmentActivity, findViewById<ViewPager2>(R.id.viewPager2), list)
    }

    fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.ivBack -> onBackPressed()
            R.id.ivAddSecret -> {
                LogicUtil.showCommonDlg(mContext as Activity, "确认加密视频？", "", null, "确认") {
                    if (it) {
                        val path = JU.al<ArrayList<LocalVideo>>(mData, "list")[mCurrPos].path
                        // The copy keeps the source name with every dot replaced by "ddoott", so
                        // clip.mp4 is stored in VIDEO_DIR_DATA as clipddoottmp4. The toast appears
                        // only when the copy reports success.
                        val file = Constant.VIDEO_DIR_DATA + FileUtils.getFileName(path).replace(".", "ddoott")
                        if (FileUtils.copy(path, file)) {
                            showToastShort("已添加到加密视频")
                        }
                    }
                }
            }
            R.id.ivShare -> {
                val path =  JU.al<ArrayList<LocalVideo>>(mData, "list")[mCurrPos].path
                // The shared name has "ddoott" turned back into dots, so clipddoottmp4 is shared
                // as clip.mp4, while an ordinary name passes through unchanged.
                LogicUtil.shareFile(path, FileUtils.getFileName(path).replace("ddoott", "."))
            }
        }
    }

    private fun initViewPager2(activity: FragmentActivity, vp2: ViewPager2, list: List<Any>) {
        // Each page's map gets its own position under "index" before its fragment is built. All
        // fragments are created up front, and createFragment hands back these same instances.
        val fragments = list.mapIndexed { index, any -> any.put("index", index); PlayerFragment.getInstance(any) }
        vp2.adapter = object : FragmentStateAdapter(activity) {
            override fun getItemCount() = fragments.size

            override fun createFragment(position: Int) = fragments[position]
        }
        vp2.bindMagicIndicator(null, onPageSelected = { pos ->
            mCurrPos = pos
            findViewById<TextView>(R.id.tvTitle).apply {
                text = "${pos + 1}/${tag}"
            }
        })
        vp2.currentItem = mData.i("pos")
    }

}
