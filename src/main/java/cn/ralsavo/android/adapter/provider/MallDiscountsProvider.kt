/*
 * Renders the mall discounts row: a countdown to midnight, a rotating "recent order" line with a
 * random avatar and text, and a ViewPager whose pages each hold three items and have a row of
 * indicator views. One main-thread Handler drives both the one-second countdown tick, which also
 * turns the pager every third second, and the delayed loop of the text animation. Each convert
 * cancels and replaces that Handler, and the host fragment's ON_DESTROY clears and drops it. Both
 * loops stop then, because the pending countdown message is removed and startAnim posts only
 * through a non-null handler.
 */
package cn.ralsavo.android.adapter.provider

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.viewpager.widget.ViewPager

import cn.ralsavo.android.R
import cn.ralsavo.android.base.BaseFragment
import cn.ralsavo.android.bean.index.QuickMallMultiItemBean
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.fragment.live.QuickMallItemFragment
import cn.ralsavo.android.widget.QuickCustomScrollViewPager

import com.blankj.utilcode.util.ObjectUtils
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import java.util.Calendar

import kotlin.random.Random
import com.google.gson.internal.LinkedTreeMap

/**
 * 优惠折扣
 */
class MallDiscountsProvider(private val activity: Activity, private val fragment: Fragment) :
    BaseItemProvider<QuickMallMultiItemBean>() {

    /**
     * Texts for the order line, filled on the first call to getRandomHeadText and reused after
     * that.
     */
    private val mTextList = arrayListOf<String>()
    /**
     * Shared by the countdown and startAnim, so clearing it stops both loops at once.
     */
    private var mHandler: Handler? = null
    /**
     * Index of the indicator view that currently holds the wide active style; setIndicator moves
     * that view from here.
     */
    private var mPrePos = 0

    init {
        // Ends the countdown loop and text animation once the host fragment is destroyed.
        fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                mHandler?.removeCallbacksAndMessages(null)
                mHandler = null
            }
        })
    }

    override fun convert(h: BaseViewHolder, item: QuickMallMultiItemBean) {
        // Only the size of this list is read here.
        val itemList = item.content as ArrayList<QuickMallMultiItemBean>
        // Integer division, so 7 items give 2 pages and fewer than 3 items give 0 pages.
        val pageSize = itemList.size / 3 // 页卡数
        val vp = h.getView<QuickCustomScrollViewPager>(R.id.vpMall)
        val timer = Calendar.getInstance()
        val hour = timer.get(Calendar.HOUR_OF_DAY)
        val minute = timer.get(Calendar.MINUTE)
        val second = timer.get(Calendar.SECOND)
        // Seconds left until midnight; at 10:00:00 this is 13*3600 + 59*60 + 60 = 50400, which is
        // exactly 14 hours.
        var time = (23 - hour) * 60 * 60 + (59 - minute) * 60 + (60 - second)
        // Drops the previous handler's pending tick and animation post, so a rebind does not leave
        // two countdowns running.
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = Handler(Looper.getMainLooper(), Handler.Callback {
            // Counts down before showing, and after reaching zero starts again at a full day of
            // 86400 seconds.
            time--
            if (time <= 0) time = 60 * 60 * 24
            // Splits seconds into hours, minutes and seconds; 3725 becomes "01:02:05".
            val str = String.format("%02d:%02d:%02d", time / 60 / 60, time / 60 % 60, time % 60)
            val newArr = str.split(":")
            h.setText(R.id.tvHour, newArr[0])
            h.setText(R.id.tvMinute, newArr[1])
            h.setText(R.id.tvSecond, newArr[2])
            (it.obj as? Handler)?.let { handler ->
                handler.sendMessageDelayed(handler.obtainMessage(0, handler), 1000L)
            }
            // Moves to the next page, wrapping to 0 after the last; the pageSize check prevents a
            // modulo by zero when there are no pages.
            if (time % 3 == 0 && pageSize > 0) vp.currentItem = (vp.currentItem + 1) % pageSize // 每3秒切换一页
            true
        })
        // The message carries the handler as obj, which lets the callback schedule its own next
        // tick one second later.
        mHandler?.obtainMessage(0, mHandler)?.sendToTarget()

        // 绑定随机头像文案
        h.getView<TextView>(R.id.tvRandomPayed).apply {
            LogicUtil.setTVDrawableLeft(
                this,
                getRandomHeadResid(), 20, 20, 5
            )
            text = getRandomHeadText()
        }.run { startAnim(this) }

        // Runs on every bind, so the indicators and the adapter are rebuilt each time.
        initViewPager(h, item)
    }

    private fun initViewPager(h: BaseViewHolder, item: QuickMallMultiItemBean) {
        // 首先重置指示器状态
        val llIndicator = h.getView<LinearLayout>(R.id.llIndicator)
        // Indicators are appended again below, so old ones are removed first, and mPrePos returns
        // to the first one, which is created active.
        llIndicator.removeAllViews()
        mPrePos = 0

        val fgList = arrayListOf<BaseFragment>()
        val itemList = item.content as ArrayList<LinkedTreeMap<String, Any>>
        val pageSize = itemList.size / 3 // 页卡数
        // Items past the last multiple of three get no page; with 7 items, item 6 is not shown.
        for (position in 0 until pageSize) {
            // 重新包装 ArrayList<QuickMallMultiItemBean> 传给每个 QuickMallItemFragment
            val newContent = arrayListOf<LinkedTreeMap<String, Any>>()
            for (i in 0 until 3/*子item数量*/) {
                if (position * 3 + i < itemList.size) {
                    newContent.add(itemList[position * 3 + i])
                }
            }
            fgList.add(QuickMallItemFragment.getInstance(newContent))

            // 初始化指示器
            initIndicator(position, llIndicator)
        }
        val vp = h.getView<QuickCustomScrollViewPager>(R.id.vpMall)
        // Keeps every page alive next to the current one instead of recreating it while swiping.
        vp.offscreenPageLimit = pageSize
        // Behavior 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible page's fragment
        // reaches RESUMED.
        vp.adapter = object : FragmentStatePagerAdapter(fragment.childFragmentManager, 1) {
            override fun getItem(position: Int): Fragment {
                return fgList[position]
            }

            override fun getCount(): Int {
                return fgList.size
            }
        }
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Moves the active indicator before recording the new position, because setIndicator
            // reads the old mPrePos.
            override fun onPageSelected(position: Int) {
                setIndicator(position, llIndicator)
                mPrePos = position
            }
        })
    }

    /**
     * The first indicator gets the active shape at 80x36 px, and each later one gets the plain
     * shape at 36x36 px.
     */
    private fun initIndicator(pos: Int, llIndicator: LinearLayout) {
        val image = ImageView(activity)
        if (pos == 0) {
            // 首页类型，激活状态样式
            image.setImageResource(R.drawable.shape_mall_indicator2)
            image.setPadding(10, 10, 10, 10)
            val params = LinearLayout.LayoutParams(80, 36)
            llIndicator.addView(image, params)
        } else {
            image.setImageResource(R.drawable.shape_mall_indicator)
            image.setPadding(10, 0, 10, 0)
            val params = LinearLayout.LayoutParams(36, 36)
            llIndicator.addView(image, params)
        }
    }

    /**
     * @param pos 要设置成激活状态的索引
     */
    private fun setIndicator(pos: Int, llIndicator: LinearLayout) {
        // Ignores a page that has no indicator.
        if (pos >= llIndicator.childCount) return
        // Instead of restyling the views, this moves the single active view to the new index. With
        // views [a,b,c], a active, selecting 2 removes a to give [b,c], then inserts it to give
        // [b,c,a].
        val be = llIndicator.getChildAt(mPrePos) as ImageView
        llIndicator.removeViewAt(mPrePos)
        llIndicator.addView(be, pos) // 移动view
    }

    /**
     * After 2.3 s the text slides up 50 px over 300 ms, and when that ends startAnim2 swaps the
     * content.
     */
    private fun startAnim(tv: TextView) {
        mHandler?.postDelayed({
            val animator = ObjectAnimator.ofFloat(tv, "translationY", 0f, -50f)
            animator.duration = 300
            animator.start()
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    startAnim2(tv)
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
        }, 2300L)
    }

    /**
     * Sets a new avatar and text, slides them back from 50 px below to rest, and schedules the
     * next round, so the cycle repeats until the handler is cleared.
     */
    fun startAnim2(tv: TextView) {
        LogicUtil.setTVDrawableLeft(
            tv, getRandomHeadResid(), 20, 20, 5
        )
        tv.text = getRandomHeadText()
        val animator = ObjectAnimator.ofFloat(tv, "translationY", 50f, 0f)
        animator.duration = 300
        animator.start()
        startAnim(tv)
    }

    override val itemViewType get() = 2

    override val layoutId get() = R.layout.provider_mall_discounts

    /**
     * 获取随机头像资源ID
     */
    private fun getRandomHeadResid(): Int {
        // The upper bound is exclusive, so this picks one of the ten avatars 1 to 10;
        // getIdentifier returns 0 if the name has no drawable.
        val num = Random.nextInt(1, 11) // 总共多少个头像
        return activity.resources.getIdentifier(
            "ic_mall_head_$num", "drawable", activity.packageName
        )
    }

    /**
     * 获取随机头像旁边的文本
     */
    private fun getRandomHeadText(): String {
        if (ObjectUtils.isEmpty(mTextList)) {
            mTextList.add("已下单哔哩哔哩大会员月卡")
            mTextList.add("已下单腾讯视频会员年卡")
            mTextList.add("已下单爱奇艺会员月卡")
            mTextList.add("已下单优酷会员月卡")
            mTextList.add("已下单芒果TV会员年卡")
            mTextList.add("已下单西瓜视频会员月卡")
        }
        // Picks any one of the six texts with equal chance.
        return mTextList[Random.nextInt(0, mTextList.size)]
    }

}
