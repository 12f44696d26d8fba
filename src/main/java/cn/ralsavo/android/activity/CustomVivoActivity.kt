/*
 * Shows an interest-customization screen where the user picks a gender tab and up to four interest
 * items from a remote config, each chosen item carrying a 1-based pick order in its "num" key.
 * initData fills separate female and male lists from the config and pre-numbers default picks.
 * setData then copies one of those lists into mList, which the adapter renders and edits directly
 * on taps. Confirming sorts mList by "num", stores the picked ids and the gender in MMKV and opens
 * QuickHomeActivity, while skipping opens the same screen without storing a choice. When the
 * config asks for it, an interstitial ad also loads; its listener only reports statistics and
 * posts a reload event on close.
 */
package cn.ralsavo.android.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.ralsavo.android.R
import cn.ralsavo.android.base.BaseAbstractActivity
import cn.ralsavo.android.bean.event.QuickAdPreloadEvent
import cn.ralsavo.android.common.Constant
import cn.ralsavo.android.common.JU
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.QuickGlobApplication
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.common.Util
import cn.ralsavo.android.enum_.RalsavoAdEventType
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.manager.SpManager
import cn.ralsavo.android.util.setVisible
import cn.ralsavo.android.widget.DraggableView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ObjectUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.internal.LinkedTreeMap
import com.welbevia.extend.ad.AdConfigUtil
import com.welbevia.extend.ad.premovie.vertical.AdHelperHybridVerticalPreMovie
import com.welbevia.extend.ad.premovie.vertical.VerticalPremoveAdListener
import com.welbevia.extend.ad.statistics.AdActionType
import com.welbevia.extend.ad.statistics.AdUmengEvent

import kotlinx.android.synthetic.main.layout_custom_vivo.*

import org.greenrobot.eventbus.EventBus

import java.util.HashMap

/**
 * 定制页
 */
class CustomVivoActivity : BaseAbstractActivity() {
    /**
     * Gender tab in view: 0 female, 1 male; the adapter reads it for colours and the confirm step
     * reads it for the "sex" statistic.
     */
    var mGenderType = 0
    /**
     * Set when an ad request starts and subtracted in onAdExpose to report how long the ad took to
     * show.
     */
    private var startAdTime = 0L

    /**
     * The one list instance given to the adapter; setData swaps its contents instead of replacing
     * it, so the adapter always sees current data.
     */
    val mList = ArrayList<LinkedTreeMap<String, Any>>()
    /**
     * mList receives these same map objects by reference, so "num" values edited on one tab are
     * still there when the user switches back to it.
     */
    private val mListFemale = ArrayList<LinkedTreeMap<String, Any>>()
    private val mListMale = ArrayList<LinkedTreeMap<String, Any>>()


    override fun getLayoutId(): Int {
        return R.layout.layout_custom_vivo
    }

    override fun initData(savedInstanceState: Bundle?) {
        UmengEvent.commonStatistics("custom_count", "show", "show")

        val jsonObject = LogicUtil.getConfigByKey(Constant.CFG_PLAY_CUSTOM)
        val femal = JU.m<Any>(jsonObject, "female")
        val male = JU.m<Any>(jsonObject, "male")

        mListFemale.addAll(JU.al(femal, "contentType"))
        mListMale.addAll(JU.al(male, "contentType"))

        // Numbers the items whose own "SelectByDefault" flag is 1 before either tab is shown.
        setSelectNumFlag(mListFemale)
        setSelectNumFlag(mListMale)

        // Female wins if its selectByDefault is 1 or male's is 0; male is chosen only when
        // female's is not 1 and male's is 1. With female 0 and male 2, neither branch runs and
        // mList stays empty.
        if (1 == JU.i(femal, "selectByDefault") || 0 == JU.i(male, "selectByDefault")) {
            tvFemale?.text = JU.s(femal, "gender")
            setData(0)
        } else if (1 == JU.i(male, "selectByDefault")) {
            tvMale?.text = JU.s(male, "gender")
            setData(1)
        }
        // Attached after setData, so the notify call inside that first setData finds no adapter
        // yet; the adapter wraps mList itself, so later tab switches show through
        // notifyDataSetChanged.
        rvInteresting?.adapter = getAdapter(mList)

        val interAd = JU.s(jsonObject, "interAd")
        // The interstitial is requested only when the config value equals "custom".
        if ("custom" == interAd) {
            loadInterAd()
        }

        dragView?.setOnDragListener(object : DraggableView.OnDragListener {
            override fun onDragOverHalf() {
                //拖动过半
                skip()
            }
        })
    }

    fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.tvFemale -> {
                setData(0)
            }
            R.id.tvMale -> {
                setData(1)
            }
            R.id.tvOpenCustomize -> {

                // Ascending by "num", so unselected items (num 0) come first and picked ones
                // follow in pick order; only mList is reordered, not the gender lists.
                mList.sortWith(Comparator { o1, o2 ->
                    JU.i(o1, "num") - JU.i(o2, "num")
                })
                rvInteresting.adapter?.notifyDataSetChanged()
                // Each pick adds a leading comma that substring(1) later strips. With modelIds 12
                // (num 2) and 40 (num 1), the sort gives ",40,12", stored as "5299,40,12".
                var modelIds = ""
                var modelNames = ""
                for (map in mList) {
                    if (JU.i(map, "num") > 0) {
                        modelIds += ",${JU.i(map, "modelId")}"
                        modelNames += ",${JU.s(map, "modelName")}"
                    }
                }
                // An empty id string means no item has num above 0, so the user stays on this
                // screen.
                if (ObjectUtils.isEmpty(modelIds)) {
                    LogicUtil.showToastShort("请选择兴趣内容")
                    return
                }
                MMKVManager.getInstance().putString("custom_modelIds", "5299,${modelIds.substring(1)}")
                // The home screen is started before the statistics and MMKV writes, and this
                // activity is not finished here.
                ActivityUtils.startActivity(QuickHomeActivity::class.java)

                val map = HashMap<String, String>()
                map["select"] = "开启"
                map["sex"] = if (mGenderType == 0) "女" else "男"
                map["label"] = modelNames.substring(1)
                UmengEvent.commonStatistics("custom_clickcount", map)

                // Marks the screen as already shown; the gender index saved below is 0 or 1.
                MMKVManager.getInstance().putBoolean("is_show_custom", true)
                //这里存所选的性别
                MMKVManager.getInstance().putInt("show_index_custom", mGenderType)
            }
            R.id.vPlaceholder -> {
                skip()
            }
        }
    }

    /**
     * Sets the same shown flag as confirming but saves no modelIds or gender.
     */
    private fun skip() {
        UmengEvent.commonStatistics("custom_clickcount", "select", "跳过")
        ActivityUtils.startActivity(QuickHomeActivity::class.java)
        MMKVManager.getInstance().putBoolean("is_show_custom", true)
    }

    /**
     * Fills mList with the chosen gender's items, restyles both tabs, and sets the confirm button
     * to the active colour only when some item has num above 0.
     */
    fun setData(type: Int) {
        mList.clear()
        mGenderType = type
        if (type == 0) {
            mList.addAll(mListFemale)
            llFemale.setBackgroundResource(R.drawable.shape_female_27c)
            llMale.setBackgroundResource(R.drawable.jrys_shape_f5f5f6_27c)
            tvFemale.setTextColor(ContextCompat.getColor(this, R.color.color_FF667E))
            tvMale.setTextColor(ContextCompat.getColor(this, R.color.color_3A4149))
            LogicUtil.setTVDrawableLeft(tvFemale, R.drawable.ic_female_on, 30, 30, 2)
            LogicUtil.setTVDrawableLeft(tvMale, R.drawable.ic_male_off, 30, 30, 2)
            tvOpenCustomize
                .setBackgroundResource(
                    if (hasSelectNum(mList)) R.drawable.shape_ff335a_25c
                    else R.drawable.shape_d8d9db_c25
                )

        } else {
            mList.addAll(mListMale)
            llFemale.setBackgroundResource(R.drawable.jrys_shape_f5f5f6_27c)
            llMale.setBackgroundResource(R.drawable.shape_male_27c)
            tvFemale.setTextColor(ContextCompat.getColor(this, R.color.color_3A4149))
            tvMale.setTextColor(ContextCompat.getColor(this, R.color.themeColor))
            LogicUtil.setTVDrawableLeft(tvFemale, R.drawable.ic_female_off, 30, 30, 2)
            LogicUtil.setTVDrawableLeft(tvMale, R.drawable.ic_male_on, 30, 30, 2)
            tvOpenCustomize
                .setBackgroundResource(
                    if (hasSelectNum(mList)) R.drawable.shape_007aff_25c
                    else R.drawable.shape_d8d9db_c25
                )
        }
        // Counts picked items for the "n/4" label.
        var selectCount = 0
        for (map in mList) {
            if (JU.i(map, "num") > 0) {
                selectCount++
            }
        }
        tv_select_count.text = "选择感兴趣内容（$selectCount/4）"
        rvInteresting.adapter?.notifyDataSetChanged()
    }

    /**
     * The click handler edits mList by holder.layoutPosition rather than the list passed in; the
     * two match only because initData passes mList.
     */
    fun getAdapter(list: ArrayList<LinkedTreeMap<String, Any>>): BaseQuickAdapter<LinkedTreeMap<String, Any>, BaseViewHolder> {
        return object :
            BaseQuickAdapter<LinkedTreeMap<String, Any>, BaseViewHolder>(
                R.layout.v2_item_interesting,
                list
            ) {
            /**
             * The number badge is visible exactly when the item's num is above 0, and the text and
             * background colours follow the same test and the current gender.
             */
            override fun convert(holder: BaseViewHolder, item: LinkedTreeMap<String, Any>) {
                val tvInteresting = holder.getView<TextView>(R.id.tvInteresting)
                val tvInterestNum = holder.getView<TextView>(R.id.tvInterestNum)
                tvInteresting.text = JU.s(item, "modelName")
                val select = JU.i(item, "num") > 0
                tvInterestNum.setVisible(select)
                tvInterestNum.text = JU.i2s(item, "num")
                tvInterestNum.setBackgroundResource(if (mGenderType == 0) R.drawable.shape_red_c else R.drawable.shape_btn_c)

                when (mGenderType) {
                    0 -> tvInteresting.setTextColor(
                        ContextCompat.getColor(
                            QuickGlobApplication.getInstance(),
                            if (select) R.color.color_FF667E else R.color.color_3a4149
                        )
                    )
                    1 -> tvInteresting.setTextColor(
                        ContextCompat.getColor(
                            QuickGlobApplication.getInstance(),
                            if (select) R.color.themeColor else R.color.color_3a4149
                        )
                    )
                }
                tvInteresting.setBackgroundResource(
                    if (select) if (mGenderType == 0) R.drawable.shape_female_27c else R.drawable.shape_male_27c
                    else R.drawable.shape_f5f5f6_c4
                )

                // 设置监听
                holder.itemView.setOnClickListener {
                    // Badge visibility stands for the item's selected state.
                    if (tvInterestNum.visibility == View.VISIBLE) {
                        // Closes the gap left by the removed number. With picks 1, 2 and 3,
                        // removing 2 turns 3 into 2, then the removed item is set to 0.
                        subSelectNum(
                            Util.parserInt(mList[holder.layoutPosition]["num"].toString()),
                            mList
                        )
                        val pos = holder.layoutPosition
                        mList[pos].put("num", 0)
                        var count = 0
                        for (map in mList) {
                            if (JU.i(map, "num") > 0) {
                                count++
                            }
                        }
                        tv_select_count.text = "选择感兴趣内容（$count/4）"
                        notifyDataSetChanged()
                    } else {
                        // 最大的序号
                        var maxNum = 0
                        // 已经选中的数量
                        var count = 0
                        // One pass finds both how many are picked and the highest number in use.
                        for (map in mList) {
                            if (JU.i(map, "num") > 0) {
                                count++
                            }
                            maxNum = maxNum.coerceAtLeast(JU.i(map, "num"))
                        }
                        // The label is raised before the limit check; at four picks the toast
                        // shows and nothing else changes.
                        if (count < 4) {
                            tv_select_count.text = "选择感兴趣内容（${count + 1}/4）"
                        }
                        if (count == 4) {
                            LogicUtil.showToastLong("只可选4个兴趣内容~")
                            return@setOnClickListener
                        }
                        tvInteresting.setBackgroundResource(
                            if (mGenderType == 0) R.drawable.shape_female_27c else R.drawable.shape_male_27c
                        )
                        tvInterestNum.setVisible(true)
                        val pos = holder.layoutPosition
                        // The new pick takes the next number after the highest: with 1 and 2 in
                        // use it gets 3.
                        mList[pos].put("num", ++maxNum)
                        tvInterestNum.text = maxNum.toString()
                    }
                    // The confirm button colour is recomputed after every tap, since a deselection
                    // may leave nothing picked.
                    if (mGenderType == 0) {
                        tvOpenCustomize
                            .setBackgroundResource(
                                if (hasSelectNum(mList)) R.drawable.shape_ff335a_25c
                                else R.drawable.shape_d8d9db_c25
                            )
                    } else {
                        tvOpenCustomize
                            .setBackgroundResource(
                                if (hasSelectNum(mList)) R.drawable.shape_007aff_25c
                                else R.drawable.shape_d8d9db_c25
                            )
                    }
                    // Rebinds every row so badges renumbered by subSelectNum show their new
                    // values.
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Gives default-flagged items numbers 1 to 4 in list order; a fifth or later flagged item
     * keeps no number, because count still rises while num stops.
     */
    private fun setSelectNumFlag(list: ArrayList<LinkedTreeMap<String, Any>>) {
        var count = 0
        var num = 1
        for (map in list) {
            if (JU.i(map, "SelectByDefault") == 1) {
                if (++count <= 4) {
                    map["num"] = num++
                }
            }
        }
    }

    /**
     * True as soon as any item has num above 0; false for an empty list.
     */
    fun hasSelectNum(list: ArrayList<LinkedTreeMap<String, Any>>): Boolean {
        for (map in list) {
            if (JU.i(map, "num") > 0) {
                return true
            }
        }
        return false
    }

    /**
     * Lowers by one every num greater than startPos; the item holding startPos itself is left for
     * the caller to zero.
     */
    fun subSelectNum(startPos: Int, list: ArrayList<LinkedTreeMap<String, Any>>) {
        for (map in list) {
            if (JU.i(map, "num") > startPos) {
                map["num"] = JU.i(map, "num") - 1
            }
        }
    }

    /**
     * Passes 0 as this screen's status bar colour.
     */
    override fun getStatusBarColor(): Int = 0

    private fun loadInterAd() {
        // Loads only if the home interstitial is enabled, children mode is off, ads are
        // initialised and the user is not a charged user.
        if (SpManager.getPlayAdStop().isAdHomeInter && !SpManager.isChildrenModeOpen && SpManager.isAdInitialized && !SpManager.isChargedUser) {
            adHelperPreMovieVertical.loadAndShow(adHomeInterListener)
        }
    }

    /**
     * Lazy, so the helper and its config are built only on the first load; it gets a fresh
     * LinearLayout as its container.
     */
    private val adHelperPreMovieVertical by lazy {
        val map = AdConfigUtil.prepareAdConfig("home_interstitial")
        AdHelperHybridVerticalPreMovie(
            this,
            "home_interstitial",
            LinearLayout(mContext),
            map
        )
    }

    /**
     * Each callback only records statistics for the "home_interstitial" position, apart from the
     * close handler.
     */
    private val adHomeInterListener = object : VerticalPremoveAdListener {

        // Records the request time for the show-time statistic.
        override fun onAdStartRequest(providerType: String) {
            startAdTime = System.currentTimeMillis()
            UmengEvent.ad_event(
                mContext,
                "AD_POLY_REQUEST",
                providerType,
                "首页_插屏"
            )
            UmengEvent.adRequest(providerType, "home_interstitial", "home_interstitial")
        }

        override fun onAdLoaded(providerType: String) {
            UmengEvent.adLoaded(providerType, "home_interstitial", "home_interstitial")
        }

        override fun onAdFailed(providerType: String, failedMsg: String?) {
            UmengEvent.ad_event(
                mContext,
                "POLY_AD_FAIL",
                providerType,
                "首页_插屏_" + failedMsg
            )
            UmengEvent.adFailed(
                providerType,
                "home_interstitial",
                "home_interstitial",
                failedMsg
            )
        }

        // Reports failure for the whole position after per-provider failures.
        override fun onAdFailedAll(failedMsg: String?) {
            AdUmengEvent.adPositionAction("home_interstitial", AdActionType.Fail, failedMsg)
        }

        override fun onAdClicked(providerType: String) {
            UmengEvent.ad_event(
                mContext,
                "AD_POLY_CLICK",
                providerType,
                "首页_插屏"
            )
            UmengEvent.adClicks(providerType, "home_interstitial", "home_interstitial")
        }

        override fun onAdExpose(providerType: String) {
            UmengEvent.ad_event(
                mContext,
                "AD_POLY_SHOW",
                providerType,
                "首页_插屏"
            )
            UmengEvent.adExposed(providerType, "home_interstitial", "home_interstitial")
            // Time is measured from the latest onAdStartRequest, so it includes loading.
            UmengEvent.statisticAdShowTime(
                mContext,
                "home_interstitial",
                System.currentTimeMillis() - startAdTime
            )
        }

        override fun onAdClose(providerType: String) {
            // Asks listeners to reload the home interstitial once this one is closed.
            EventBus.getDefault().post(
                QuickAdPreloadEvent("home_interstitial", RalsavoAdEventType.RELOAD.type, null, null)
            )
        }
    }

    companion object {
        /**
         * Starts this screen through ActivityUtils, without needing a caller context.
         */
        fun action() {
            ActivityUtils.startActivity(CustomVivoActivity::class.java)
        }
    }
}
