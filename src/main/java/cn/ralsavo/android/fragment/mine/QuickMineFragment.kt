/*
 * Builds the "mine" screen: a login header with a VIP badge, a tabbed pager of history, favorites
 * and, when allowed, order pages, a horizontal list of top-up offers, and a purchase summary.
 * initData registers with EventBus, fills the header through initLoginStatus, and wires the views,
 * which first touches the lazy pager adapter so initAdapter fills the fragments list. The
 * fragments list and mCurrentFragment are shared: the pager listener updates mCurrentFragment and
 * the edit button forwards to it. Login and VIP-refresh events rerun initLoginStatus, which chains
 * a token fetch, then a VIP fetch, into refreshVip. Registration in initData is undone in
 * onDestroy.
 */
package cn.ralsavo.android.fragment.mine

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.NonNull
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import cn.ralsavo.android.R
import cn.ralsavo.android.activity.QuickSettingActivity
import cn.ralsavo.android.activity.pay.BuyMemberActivity
import cn.ralsavo.android.activity.player.QuickPlayStopType
import cn.ralsavo.android.activity.search.adapter.QuickTabTitlePagerAdapter
import cn.ralsavo.android.base.BaseFragment
import cn.ralsavo.android.bean.QuickPagerTitle
import cn.ralsavo.android.bean.event.QuickEvent
import cn.ralsavo.android.bean.event.QuickLoginEvent
import cn.ralsavo.android.common.GlideUtil
import cn.ralsavo.android.common.JU
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.QuickGlobApplication
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.common.VideoPlayStop
import cn.ralsavo.android.dialogfragment.RalsavoPermissionRequestFragment
import cn.ralsavo.android.fragment.QuickHistoryWrapFragment
import cn.ralsavo.android.fragment.QuickKandanWrapFragment
import cn.ralsavo.android.fragment.QuickOrderWrapFragment
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.manager.SpManager
import cn.ralsavo.android.manager.UserManager
import cn.ralsavo.android.util.gone
import cn.ralsavo.android.util.setVisible
import cn.ralsavo.android.widget.QuickCustomScrollViewPager
import cn.ralsavo.android.widget.QuickRecyclerTabLayout

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.internal.LinkedTreeMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Lifecycle depends on BaseFragment calling initData after the view exists, since nearly every
 * method here calls requireView().
 */
class QuickMineFragment : BaseFragment(), View.OnClickListener {
    /**
     * Page the edit button acts on; starts as the first page and follows onPageSelected
     * afterwards.
     */
    private var mCurrentFragment: Fragment? = null
    private var ralsavoPermissionRequestFragment: RalsavoPermissionRequestFragment? = null

    /**
     * Lazy, so initAdapter runs on first access inside initData, after the fragments field further
     * down has been initialized.
     */
    private val adapter by lazy {
        initAdapter()
    }
    private val isOppoAndroidQ =
        QuickGlobApplication.getInstance().isOppoDevice && Build.VERSION.SDK_INT >= 29


    /**
     * Appends to the shared fragments list, so it must run only once; the lazy delegate guarantees
     * that.
     */
    private fun initAdapter():QuickTabTitlePagerAdapter {
        fragments.add(QuickHistoryWrapFragment())
        fragments.add(QuickKandanWrapFragment())
        /**
         * 直播内容屏蔽时没有订单入口
         */
        if (!VideoPlayStop.playStop(QuickPlayStopType.LIVE_VIDEO.type)) {
            fragments.add(QuickOrderWrapFragment())
        }
        (arrayListOf("历史", "收藏", "预定").take(fragments.size)).mapIndexed { i, s ->
            QuickPagerTitle().apply {
                title = s
                id = i.toString()
            }
        }.toMutableList().let {
            // Starts the edit target on the first page, matching the pager's initial position.
            if (ObjectUtils.isNotEmpty(fragments)) mCurrentFragment = fragments[0]

            return QuickTabTitlePagerAdapter(childFragmentManager, it, fragments.toList())
        }
    }
    /**
     * Runs setup in order: event registration, header state, pager, tab styling, offer list, then
     * hiding the purchase area.
     */
    override fun initData(savedInstanceState: Bundle?) {
        UmengEvent.ppVip1to7("Show","我的页面入口")
        EventBus.getDefault().register(this)
        initLoginStatus()
        requireView().findViewById<ConstraintLayout>(R.id.cl_mine_login).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_mine_setting).setOnClickListener(this)
        requireView().findViewById<QuickCustomScrollViewPager>(R.id.mMenuViewPager).adapter = adapter
        // Setting the limit to the page count keeps every child page alive, so switching tabs does
        // not recreate them.
        requireView().findViewById<QuickCustomScrollViewPager>(R.id.mMenuViewPager).offscreenPageLimit =
            adapter.count
        requireView().findViewById<AppCompatTextView>(R.id.tv_login).paint.isFakeBoldText = true

        // Text sizes are converted with dp2px, so the tab layout receives pixel values.
        requireView().findViewById<QuickRecyclerTabLayout>(R.id.tab_mine_menu)
            .indicatorColor = (resources.getColor(R.color.color_FB8C00))
        requireView().findViewById<QuickRecyclerTabLayout>(R.id.tab_mine_menu)
            .indicatorWidth = ConvertUtils.dp2px(6f)
        requireView().findViewById<QuickRecyclerTabLayout>(R.id.tab_mine_menu)
            .indicatorHeight = (ConvertUtils.dp2px(3f))
        requireView().findViewById<QuickRecyclerTabLayout>(R.id.tab_mine_menu)
            .textSize = (ConvertUtils.dp2px(16f))
        requireView().findViewById<QuickRecyclerTabLayout>(R.id.tab_mine_menu)
            .textSizeSelect = ConvertUtils.dp2px(20f)
        requireView().findViewById<QuickRecyclerTabLayout>(R.id.tab_mine_menu)
            .setTextBold(2)

        // Attached after the pager adapter is set so the tabs can read its titles.
        requireView().findViewById<QuickRecyclerTabLayout>(R.id.tab_mine_menu)
            .setViewPager(requireView().findViewById<QuickCustomScrollViewPager>(R.id.mMenuViewPager))
        requireView().findViewById<AppCompatTextView>(R.id.tvRecoverPp).setOnClickListener(this)

        requireView().findViewById<ImageView>(R.id.iv_mine_edit).setOnClickListener(this)

        requireView().findViewById<QuickCustomScrollViewPager>(R.id.mMenuViewPager)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Keeps the edit target in sync with the visible page; position indexes the same
                // list the adapter was built from.
                override fun onPageSelected(position: Int) {
                    mCurrentFragment = fragments[position]
                }
            })

        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(requireActivity()).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            // Qualified call to the fragment's getAdapter, because inside this apply block the
            // bare name adapter refers to the RecyclerView's own property.
            adapter = this@QuickMineFragment.getAdapter()
        }

       val tvRecoverPp=requireView().findViewById<AppCompatTextView>(R.id.tvRecoverPp)
        // Shown only when both the drama check and login hold; initLoginStatus repeats this on
        // each refresh.
        tvRecoverPp.setVisible(LogicUtil.isShowDrama()&&UserManager.isLogin())
        requireView().findViewById<ImageView>(R.id.iv_mine_online_client).setOnClickListener {
            LogicUtil.feedbackPay(mContext)
        }


        // Either condition hides the purchase summary, the platform title and the offer list
        // together.
        if(LogicUtil.isGotoPlayAndPopWindow()||MMKVManager.getInstance().getBoolean("AREA_PREVENT")) {
            requireView().findViewById<AppCompatTextView>(R.id.tvHaveBuy).gone()
            requireView().findViewById<TextView>(R.id.tvChoosePlatform).gone()
            requireView().findViewById<RecyclerView>(R.id.recyclerView).gone()
        }

    }
    override fun onClick(v: View) {
        // The explicit package keeps the intent inside this app.
        val it = Intent().apply {
            setPackage(activity?.packageName)
        }

        /**
         * 通用点击事件
         */
        when (v.id) {
            /**
             * 跳转设置
             */
            R.id.iv_mine_setting -> {
                it.setClass(requireContext(), QuickSettingActivity::class.java)
                startActivity(it)
            }
            /**
             * 编辑按钮的监听
             */
            R.id.iv_mine_edit -> {
                (mCurrentFragment as? QuickKandanWrapFragment)?.performEditClick()
                (mCurrentFragment as? QuickHistoryWrapFragment)?.performEditClick()
            }
            /**
             * 跳转登录
             */
            R.id.cl_mine_login -> {
                // Already logged-in users get no action from tapping the header.
                if (!UserManager.isLogin()) {
                    LogicUtil.showLoginDlg(null, requireActivity())
                }
            }

            R.id.tvRecoverPp->{
                LogicUtil.recoverPpRight(requireActivity()){
                    // The callback result is used only when it is a LinkedTreeMap; any other value
                    // leaves the VIP badge unchanged.
                    val data=it as? LinkedTreeMap<String,Any>
                    data?.let {
                        refreshVip(data)
                    }
                }
            }
        }
    }




    /**
     * 检查并请求授权
     */
    fun checkAndRequestPermission(showDialog: Boolean) {
        // Collects only the permissions still missing; if the fragment has no context, the safe
        // calls return null, which is not PERMISSION_GRANTED, so both are added.
        val providerPermission = mutableListOf<String>()

        val cameraPermission = Manifest.permission.CAMERA
        if (context?.checkSelfPermission(
                cameraPermission
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            providerPermission.add(cameraPermission)
        }

        val writePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE
        if (context?.checkSelfPermission(
                writePermission
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            providerPermission.add(writePermission)
        }

        // Opens feedback directly when nothing is missing; otherwise a request is made only when
        // showDialog is false, so with true and missing permissions the call does nothing.
        if (providerPermission.size == 0) {
            LogicUtil.feedbackPay(mContext)
        } else {
            if (!showDialog) {
                // Request code 1000 is matched in onRequestPermissionsResult.
                requestPermissions(providerPermission.toTypedArray(), 1000)
            }
        }
    }


    /**
     * Returns true for an empty array, since no result is denied.
     */
    private fun hasAllPermissionsGranted(
        @NonNull grantResults: IntArray
    ): Boolean {
        for (grantResult in grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false
            }
        }
        return true
    }


    /***
     * 请求权限回调
     * @param requestCode 请求code
     * @param permissions 请求的权限
     * @param grantResults 授权结果
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        @NonNull permissions: Array<String?>,
        @NonNull grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Feedback opens after any answer to request 1000, whatever the grant results were.
        if (requestCode == 1000) {
            LogicUtil.feedbackPay(mContext)
        }
    }

    /**
     * Maps each known permission to a label; other permissions add nothing and duplicates add
     * duplicate labels.
     */
    protected fun showRequestPermission(datas: List<String>) {
        val messageArray = mutableListOf<String>()
        datas.forEachIndexed { index, value ->
            if (value == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                messageArray.add("·存储")
            }
            if (value == Manifest.permission.CAMERA) {
                messageArray.add("·相机和相册")
            }
        }
        val fragmentTransaction = activity?.supportFragmentManager?.beginTransaction()
        val message = "反馈意见需要允许以下权限："
        // The dialog fragment is created once and reused on later calls.
        if (null == ralsavoPermissionRequestFragment) {
            ralsavoPermissionRequestFragment =
                RalsavoPermissionRequestFragment.PermissionRequestFragmentObj.getInstance(
                    message
                )
        }
        ralsavoPermissionRequestFragment?.apply {
            // The tag lookup decides between adding the dialog and showing the instance already
            // held by the activity's fragment manager.
            if (!isAdded) {
                val fragmentByTag =
                    this@QuickMineFragment.activity?.supportFragmentManager?.findFragmentByTag("fragmentMinePrivilege")

                if (null == fragmentByTag) {
                    fragmentTransaction?.add(this, "fragmentMinePrivilege")
                } else {
                    fragmentTransaction?.show(this)
                }

            } else {
                fragmentTransaction?.show(this)
            }


            v2PermissionAdapter.setList(messageArray)
            // Committing allows state loss, then executePendingTransactions runs the transaction
            // immediately so the dialog and its list appear at once.
            fragmentTransaction?.commitAllowingStateLoss()
            this@QuickMineFragment.activity?.supportFragmentManager?.executePendingTransactions()
        }
    }

    /**
     * Called on setup and after login or VIP refresh events, so it must set every header view in
     * both branches.
     */
    private fun initLoginStatus() {
        val tvRecoverPp=requireView().findViewById<AppCompatTextView>(R.id.tvRecoverPp)
        tvRecoverPp.setVisible(LogicUtil.isShowDrama()&&UserManager.isLogin())
        if (UserManager.isLogin()) {
            val userInfo = UserManager.getUserInfo()
            requireView().findViewById<AppCompatTextView>(R.id.tv_login).text = userInfo?.name
            requireView().findViewById<AppCompatTextView>(R.id.tv_user_desc).visibility = View.GONE
            // The default avatar is set first so an empty icon_url still leaves a valid image.
            requireView().findViewById<AppCompatImageView>(R.id.iv_user_avatar)
                .setImageResource(R.drawable.v3_head_login)
            if (!TextUtils.isEmpty(userInfo?.icon_url)) {
                GlideUtil.loadCircleImg(
                    requireActivity(),
                    userInfo?.icon_url,
                    requireView().findViewById<AppCompatImageView>(R.id.iv_user_avatar),
                    true
                )
            }

            // The VIP lookup runs only after the token callback fires, then feeds refreshVip.
            LogicUtil.getUserToken {
                LogicUtil.getVipInfo{
                    val v = JU.m<LinkedTreeMap<String, Any>>(it, "data")
                    refreshVip(v)
                }
            }
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tv_login).text = "点击登录"
            requireView().findViewById<AppCompatImageView>(R.id.iv_user_avatar)
                .setImageResource(R.drawable.v3_head_no_login)
            // Logged-out users never see the VIP badge.
            requireView().findViewById<AppCompatImageView>(R.id.iv_vip_status).visibility = View.GONE
        }
    }

    /**
     * Either flag counts as VIP: for example pptvVIP false and pptvTryVIP true gives isVip true,
     * the badge shown and "1" stored.
     */
    private fun refreshVip(v: LinkedTreeMap<String, Any>) {
        var isPpTry = false
        var isPpVip = false
        if (JU.b(v, "pptvVIP")) {
            isPpVip = true
        }
        if (JU.b(v, "pptvTryVIP")) {
            isPpTry = true
        }

        /**
         * pp vip
         */
        val isVip = isPpVip || isPpTry
        requireView().findViewById<AppCompatImageView>(R.id.iv_vip_status)
            .setVisibility(if (isVip) View.VISIBLE else View.GONE)
        if (isVip) {
            // Only sets the charge status to true; a non-VIP result does not reset it here.
            SpManager.saveUserChargeStatus(true)
            requireView().findViewById<AppCompatImageView>(R.id.iv_vip_status).visibility = View.VISIBLE
        }
        // Stored as the string "1" or "0" rather than a boolean.
        MMKVManager.getInstance().putString("user.vip.pp", if (isVip) "1" else "0")

    }

    /**
     * Positions already reported as shown, keyed by adapter position; entries are never cleared,
     * so each position reports once per fragment instance.
     */
    private val mUmengEventFlag = mutableMapOf<Int, Int>()

    /**
     * Each call creates a new adapter and adds another scroll listener to the list; initData calls
     * it once.
     */
    fun getAdapter() = object :
        BaseQuickAdapter<LinkedTreeMap<String, Any>, BaseViewHolder>(
            R.layout.item_mine_choose_icon,
            mutableListOf<LinkedTreeMap<String, Any>>().apply {
                JU.m<LinkedTreeMap<String, Any>>(
                    JU.m(
                        LogicUtil.getRedBagMap(),
                        "new_user"
                    ) as LinkedTreeMap<String, Any>, "data"
                ).forEach { item ->
                    val v = (item.value as LinkedTreeMap<String, Any>).apply {
                        put(
                            "resId",
                            requireActivity().resources.getIdentifier(
                                item.key.toString(),
                                "drawable",
                                requireActivity().packageName
                            )
                        )
                    }
                    add(v)
                }
            }
        ) {
        override fun convert(helper: BaseViewHolder, item: LinkedTreeMap<String, Any>) {
            // The limited-discount tag shows only when is_hot equals exactly 1.
            val isHot = JU.i(item, "is_hot") == 1
            LogicUtil.setTVDrawableTop(
                helper.getView<TextView>(R.id.tvItemCommon),
                resId = JU.i(item, "resId"),
                width = 32,
                height = 32,
                gravity = 2
            )
            // Builds two text lines under the icon: the category name, then a blank spacer line
            // sized 10, then the discount in gray at 12sp.
            SpanUtils.with(helper.getView(R.id.tvItemCommon))
                .appendLine(JU.s(item, "categName"))
                .appendLine()
                .setFontSize(10)
                .append(JU.s(item, "discount"))
                .setForegroundColor(Color.parseColor("#FFB0B3B6"))
                .setFontSize(ConvertUtils.sp2px(12f))
                .create()

            helper.getView<View>(R.id.tvLimiteDiscounts).setVisible(isHot)

            // A tap opens the purchase screen with this entry and logs its name.
            helper.itemView.setOnClickListener {
                BuyMemberActivity.action(item, "我的页面入口")
                UmengEvent.commonStatistics("mine_vip_topup_click","click", JU.s(item, "name"))
            }
        }
    }.apply {
        // 可见项首次曝光时上报统计
        (requireView().findViewById<RecyclerView>(R.id.recyclerView))?.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager?
                layoutManager?.run {
                    val firstPositions = findFirstVisibleItemPosition()
                    val lastPositions = findLastVisibleItemPosition()

                    for (i in firstPositions..lastPositions) {
                        // The bound check skips positions beyond the data list, and the flag check
                        // prevents repeat reports while scrolling back and forth.
                        if (mUmengEventFlag[i] == null && i < this@apply.data.size) {
                            UmengEvent.commonStatistics("mine_vip_topup_show","show", JU.s(this@apply.data[i], "categName"))
                            mUmengEventFlag[i]=1
                        }
                        if (i == lastPositions) {
                            break
                        }
                    }
                }
            }
        })
    }

    /**
     * Main-thread delivery is required because initLoginStatus touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: QuickLoginEvent) {
        initLoginStatus()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommonEvent(quickEvent: QuickEvent) {
        // Other QuickEvent actions are ignored.
        if ("event_action_refresh_vip_info" == quickEvent.action) {
            initLoginStatus()
        }
    }


    private val fragments = mutableListOf<Fragment>()

    /**
     * Passing true means returning from any activity can open feedback when permissions are
     * already granted, but never starts a request.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        checkAndRequestPermission(true)
    }

    override fun getLayoutId() = R.layout.v3_fragment_mine

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initData.
        EventBus.getDefault().unregister(this)
    }


    /**
     * Errors still update the summary, by passing null to setHaveBuy, so the text is always
     * written.
     */
    fun loadHaveBuy() {
        Api.commonGet(
            LogicUtil.getServerPay() +
                    "payment/mallV2/buyNumAndFavorable",
            emptyMap(),
            object : Api.CommonCallback<Any> {
                override fun onSuccess(dataMap: Any?) {
                    setHaveBuy(dataMap)
                }

                override fun onError(errMsg: String?) {
                    setHaveBuy(null)
                }
            }
        )
    }

    /**
     * favorable is divided by 100 before formatting: for example 1250 becomes 12.5, passed to
     * formatPrice as "12.5".
     */
    private fun setHaveBuy(dataMap: Any?) {
        SpanUtils.with(requireView().findViewById<TextView>(R.id.tvHaveBuy))
            .append("您共购买过 ")
            .append("" + JU.i(JU.m(dataMap, "data"), "buyNum"))
            .setFontSize(ConvertUtils.sp2px(16f))
            .append(" 次            |            累计已省 ¥ ")
            .append(LogicUtil.formatPrice((JU.i(JU.m(dataMap, "data"), "favorable")/100F).toString()))
            .setFontSize(ConvertUtils.sp2px(16f))
            .create();
    }
}
