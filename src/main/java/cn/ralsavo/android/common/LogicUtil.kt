/*
 * Holds app-wide logic on one singleton: server config read from the MMKV "all_config" text,
 * channel gating from manifest meta-data, ad compliance windows, pay-server requests, video source
 * flags, dialogs, and device and file helpers. Pay requests post to the pay server with a callback
 * object that receives the answer. Member checks first pass through getUserToken, so a token is
 * settled before their follow-up runs. Mutable state sits in the object's fields: the
 * parsed-config cache, the pending search report, the last accepted click and the ad-log changed
 * flag. Source flag codes pack type × 1000 + source id.
 */
package cn.ralsavo.android.common

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.ralsavo.android.R
import cn.ralsavo.android.activity.AdActivity
import cn.ralsavo.android.activity.PPRewardAd2Activity
import cn.ralsavo.android.activity.pay.BuyMemberActivity
import cn.ralsavo.android.activity.pay.QuickVipMemberActivity
import cn.ralsavo.android.adapter.QuickHotRecommendAdapter
import cn.ralsavo.android.bean.LocalVideo
import cn.ralsavo.android.bean.QuickSourceWeight
import cn.ralsavo.android.bean.QuickVideo2Bean
import cn.ralsavo.android.bean.QuickVideoHistory
import cn.ralsavo.android.bean.QuickVideoPart
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.bean.event.QuickEvent
import cn.ralsavo.android.bean.index.QuickIndexVideoModel
import cn.ralsavo.android.bean.QuickVideoMultiBean
import cn.ralsavo.android.database.VideoRecentService
import cn.ralsavo.android.dialogfragment.RalsavoOkCancelDialog
import cn.ralsavo.android.dialogfragment.RalsavoVideoAdDialog
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.manager.SpManager
import cn.ralsavo.android.manager.UserManager
import cn.ralsavo.android.widget.LoginDlgRecoverPp
import cn.ralsavo.android.widget.LoginMethodDialog
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.UriUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.internal.LinkedTreeMap
import com.mob.MobSDK
import com.welbevia.ads.gdt.TogetherAdGdt
import com.welbevia.ads.gromore.TogetherAdGroMore
import com.welbevia.ads.ks.TogetherAdKs
import com.welbevia.ads.topon.TogetherAdTopon
import com.welbevia.extend.ad.AdConfigUtil
import com.welbevia.extend.ad.AdProviderType
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.net.URLConnection
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID

// Map readers for the Gson trees the servers return, used by the callbacks of this package.
fun Any?.i(key: String): Int = JU.i(this, key)
fun Any?.l(key: String): Long = JU.l(this, key)
fun Any?.b(key: String): Boolean = JU.b(this, key)
fun Any?.m(key: String): Any? = JU.m<Any?>(this, key)

/**
 * 业务逻辑：配置、渠道、会员/支付、弹窗、PP小程序跳转
 */
object LogicUtil {

    // Source id of the mini-program source; flag codes carry it in their last three digits, read
    // as code % 1000.
    private const val PP_MINI_APP = QuickSourceWeight.SOURCE_ID_PP_MINI_APP

    // checkAndShowUserSatisfactionDlg clears this before showing its dialog, so each time it is
    // set yields at most one dialog. @JvmField exposes it to Java as a plain static field.
    @JvmField
    var sIsNeedShowUserSatisfactionDlg = false
    var gIsInterstitialAdShowing = false
    val mCallBackFunMap = HashMap<String, (Boolean) -> Unit>()

    // Null until setAdCompliance runs in this process; until then checkAdCompliance reads the
    // stored value.
    private var mAdCompliance: Boolean? = null
    // Set to 1 after a successful log write and reset to 0 when an upload starts, so
    // uploadFileImpl sends only a log that changed.
    private var mGFlagFileChanged = 0
    // Time of the last click that isFastClick accepted; rejected clicks leave it unchanged.
    private var mLastClickTime = 0L
    // Held so that registerAppStatusChanged registers at most once and unregisterAppStatusChanged
    // removes the same instance.
    private var mAppStatusListener: AppStatusListener? = null
    // Pending search report with at most the keys "query" and "count", kept in insertion order for
    // the request body.
    private val mSearchResultMap = LinkedHashMap<String, Any?>()
    // Parse cache for getConfigByKey: the text parsed last and its result, rebuilt only when the
    // stored text differs.
    private var mConfigRaw: String? = null
    private var mConfig: JSONObject? = null

    // These are getters rather than stored values, so the application and MMKV instances are
    // fetched on every access.
    private val app: Context get() = QuickGlobApplication.getInstance()
    private val mk: MMKVManager get() = MMKVManager.getInstance()

    // ---------------- 配置 ----------------

    /** One field of the server config saved whole under "all_config", as a Gson tree (or the raw text). */
    fun getConfigByKey(key: String): Any? {
        // The whole-config text is reparsed only when it changes. Unparsable text leaves mConfig
        // null while mConfigRaw still records it, so broken text is not reparsed on each call. A
        // missing key reads as "" and gives null. An object value comes back as its JSON text,
        // which Gson turns into a map tree with numbers as Double: {"status":1} gives a map with
        // status 1.0. Text that Gson rejects is returned raw.
        val all = mk.getString("all_config", "")
        if (all != mConfigRaw) {
            mConfig = try {
                JSONObject(all)
            } catch (e: Exception) {
                null
            }
            mConfigRaw = all
        }
        val raw = mConfig?.optString(key)
        if (ObjectUtils.isEmpty(raw)) return null
        return try {
            GsonUtils.fromJson(raw, Any::class.java)
        } catch (e: Exception) {
            raw
        }
    }

    // Reads one field from the block stored under APP_CONFIG + "_common_config".
    fun getCommonConfig(key: String): String =
        JU.s(getConfigByKey(ProtocolAddress.APP_CONFIG + "_common_config"), key)

    // Reads one field of a source's pull-play config text; empty or unparsable text gives ""
    // instead of an exception.
    fun getPullConfig(config: String?, key: String): String {
        if (ObjectUtils.isEmpty(config)) return ""
        return try {
            JU.s(GsonUtils.fromJson(config, Any::class.java), key)
        } catch (e: Exception) {
            ""
        }
    }

    fun getRedBagMap(): Any? = getConfigByKey("pay_promotion_by_user_layer_8.3.9")

    // The Gson tree is written back to JSON and read again to fill the bean; a missing entry or a
    // shape the bean cannot take gives null.
    fun getAdConfigBean(): QuickVideo2Bean.QuickVideoAdBean? {
        val config = getConfigByKey("reward_video_v2") ?: return null
        return try {
            GsonUtils.fromJson(GsonUtils.toJson(config), QuickVideo2Bean.QuickVideoAdBean::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /** The channel keeps the feature when its entry exists and the version code reached it. */
    private fun isChannelConfigOn(key: String): Boolean {
        val config = getConfigByKey(key)
        val channel = getChannel()
        // The config maps channel names to version codes. An entry of 120 under the current
        // channel turns the feature on from version code 120; a missing channel, or a config that
        // is not a map, keeps it off.
        return config is Map<*, *> && config.containsKey(channel) && AppUtils.getAppVersionCode() >= JU.i(config, channel)
    }

    fun isGotoPlayAndPopWindow(): Boolean = isChannelConfigOn(Constant.CFG_PLAY_COMPLIANCE)

    val isGotoPlayAndPopWindow: Boolean
        // The property and the function would both compile to the getter name
        // isGotoPlayAndPopWindow, so @JvmName renames the property getter to avoid the clash; the
        // other ...Prop getters do the same.
        @JvmName("isGotoPlayAndPopWindowProp") get() = isGotoPlayAndPopWindow()

    fun isHideVideoEpisode(): Boolean = isChannelConfigOn(Constant.EPISODE_CONTROL)

    // On only when the config's "status" is 1 and children mode is off.
    fun isShowDrama(): Boolean =
        1 == JU.i(getConfigByKey(Constant.CONFIG_DRAMA_CONFIG), "status") && !SpManager.isChildrenModeOpen()

    // With the stored switch off, v3 paths are rewritten: "search/v3/list" becomes
    // "search/v2/list" through the "/v3/" replace, and the second replace covers a path ending in
    // "search/v3" with no slash after it.
    fun checkV3Interface(url: String): String =
        if (mk.getBoolean("isV3Interface", true)) url else url.replace("/v3/", "/v2/").replace("search/v3", "search/v2")

    val customData: String
        @JvmName("customDataProp") get() = getCustomData()

    /** Model ids picked in CustomVivoActivity (callers check isPersonalizAd themselves). */
    fun getCustomData(): String = mk.getString("custom_modelIds", "")

    // ---------------- 渠道 ----------------

    fun getChannel(): String = Kits.ManifestMetaData.getString(app, "UMENG_CHANNEL") ?: ""

    // Channel names come from manifest meta-data; an absent entry reads as "", so every channel
    // check is then false.
    fun isHonorChannel(): Boolean = "honor" == getChannel()

    val isHonorChannel: Boolean
        @JvmName("isHonorChannelProp") get() = isHonorChannel()

    fun isVivoChannel(): Boolean = "vivo" == getChannel()

    val isVivoChannel: Boolean
        @JvmName("isVivoChannelProp") get() = isVivoChannel()

    fun isHuaweiChannel(): Boolean = "huawei" == getChannel()

    // True for any of the three channels checked above.
    fun isAdFrequencyControlChannel(): Boolean = isHuaweiChannel() || isHonorChannel() || isVivoChannel()

    // ---------------- 广告 ----------------

    fun setAdCompliance(compliance: Boolean) {
        // The value is kept in memory and in MMKV, so a later process start still sees it through
        // checkAdCompliance.
        mAdCompliance = compliance
        mk.putBoolean("key_ad_compliance", compliance)
    }

    fun checkAdCompliance(): Boolean = mAdCompliance ?: mk.getBoolean("key_ad_compliance", false)

    /** True inside the compliance time window that BootOpt stored for this region. */
    fun isAdCompliace(): Boolean {
        // The window is off unless the stored switch is on; start and end default to 0, which
        // makes an empty window.
        if (!mk.getBoolean("key_cfg_ad_compliance_prevent", false)) return false
        val start = mk.getInt("key_cfg_ad_compliance_start_time", 0)
        val end = mk.getInt("key_cfg_ad_compliance_end_time", 0)
        val c = Calendar.getInstance()
        // An end of 24 or less means whole hours; otherwise both are HHmm numbers: with start 900
        // and end 1830, 14:05 becomes 1405, which is inside.
        val now = if (end <= 24) c.get(Calendar.HOUR_OF_DAY) else c.get(Calendar.HOUR_OF_DAY) * 100 + c.get(Calendar.MINUTE)
        // A start above the end wraps past midnight: start 22 and end 6 are true from 22:00 up to
        // 05:59, and a start equal to the end is never true.
        return if (start <= end) now in start until end else now >= start || now < end
    }

    /** The ad-version config block that fits the channel and the compliance state; kept as "adConfig" (positions by alias), which processAdConfig reads next. */
    fun adCompliance(config: JSONObject, def: String): String {
        // Compliance counts when the time window is open or setAdCompliance stored true; the
        // choice only picks which string resource names the config key.
        val res = when {
            isHuaweiChannel() && (isAdCompliace() || checkAdCompliance()) -> R.string.ad_version_hw_hwjh
            isHuaweiChannel() -> R.string.ad_version_hw
            else -> R.string.ad_version
        }
        // A missing key falls back to def, and whichever text results is stored under "adConfig".
        return config.optString(app.getString(res), def).also { mk.putString("adConfig", it) }
    }

    // An unknown provider type, or an alias absent from that provider's map, gives "".
    fun getAdId(providerType: String, alias: String): String = when (providerType) {
        AdProviderType.TOPON.type -> TogetherAdTopon.idMapTopOn[alias]
        AdProviderType.GROMORE.type -> TogetherAdGroMore.idMapGroMore[alias]
        AdProviderType.GDT.type -> TogetherAdGdt.idMapGDT[alias]
        AdProviderType.KS.type -> TogetherAdKs.idMapKs[alias]
        else -> null
    } ?: ""

    fun getAdIdMap(alias: String): LinkedHashMap<String, Int> = AdConfigUtil.prepareAdConfig(alias)

    /** The offer (local) ad helper and item; this build has no local ad source. */
    fun getLocalAd(): Pair<Any?, Any?>? = null

    /** Exposure times are stored under the ad alias by the listeners. */
    fun isTodayShowedAd(alias: String): Boolean {
        // The default of 0 means never shown; otherwise the stored time must fall on today's
        // calendar day.
        val time = mk.getLong(alias, 0L)
        return time > 0 && TimeUtils.isToday(time)
    }

    fun showAdRewardDlg(activity: Activity, callBack: (String) -> Unit) {
        val bean = getAdConfigBean()
        // Without a config whose first.down is set, or without a live FragmentActivity, the caller
        // gets "interstitial" at once instead of the dialog.
        if (bean?.first?.down == null || activity !is FragmentActivity || activity.isFinishing) {
            callBack("interstitial")
            return
        }
        RalsavoVideoAdDialog.getInstance(false, 0, false, bean, object : RalsavoVideoAdDialog.AdShowCallback {
            override fun showRewardAd() = callBack("reward")
        }).show(activity.supportFragmentManager, "ad_reward")
    }

    // ---------------- 会员 / 支付 ----------------

    val serverPay: String
        @JvmName("serverPayProp") get() = getServerPay()

    fun getServerPay(): String = app.getString(R.string.pay_server)

    // Stored under "userToken"; getUserToken treats any non-empty value as ready, and
    // checkIsNeedRemoveLoginInfo clears it with "".
    fun saveToken2SP(token: String) = mk.putString("userToken", token)

    /** Runs callBack once a pay-server token is stored (or could not be had). */
    fun getUserToken(callBack: () -> Unit) {
        // Logged-out users and users who already hold a token get the callback at once, so callers
        // cannot assume a token exists when it runs.
        if (!UserManager.isLogin() || ObjectUtils.isNotEmpty(mk.getString("userToken", ""))) {
            callBack()
            return
        }
        val info = UserManager.getUserInfo()
        val map = hashMapOf<String, Any?>(
            "userId" to mk.getString("long_temporary", ""),
            "packageName" to app.packageName,
            "nickname" to info?.name,
            "avatar" to info?.icon_url
        )
        // The request starts with retryTimes 2, which is handed to UserTokenCallback together with
        // the request map.
        getUserTokenImpl(map, 2, callBack)
    }

    fun getUserTokenImpl(mapReq: HashMap<String, Any?>, retryTimes: Int, callBack: () -> Unit) {
        val body = HashMap<String, Any>()
        // Null values, such as a missing nickname or avatar, are left out because the body map
        // takes only non-null values.
        mapReq.forEach { (k, v) -> if (v != null) body[k] = v }
        Api.commonPostPay(getServerPay() + "payment/user/getToken", body, UserTokenCallback(callBack, retryTimes, mapReq))
    }

    fun getVipInfo(callBack: (Any?) -> Unit) {
        Api.commonPostPay(getServerPay() + "payment/pay/getVipInfo", HashMap(), VipInfoCallback(callBack))
    }

    // Both run their loader only after getUserToken has settled the token.
    fun loadCharedUserStatus(callBack: (Boolean) -> Unit) = getUserToken(VipStatusLoader(callBack))

    fun checkIsPopDlg1to7(callBack: (Boolean) -> Unit) = getUserToken(Check7DayBoxAction(callBack))

    // Only the exact text "1" counts; a missing value defaults to "0".
    fun isPPVIPMember(): Boolean = "1" == mk.getString("user.vip.pp", "0")

    // A substring test on the stored vip_info text.
    fun isTryVip(): Boolean = mk.getString("vip_info", "").contains("pptvTryVIP=true")

    /** When a paid order still waits for its rights, they are claimed instead of a new order. */
    fun queryEquityReceive(activity: Activity?, callBack: (Boolean, Boolean) -> Unit) {
        val payed = mk.getString("USER_PAYED_INFO", "")
        // Nothing stored means no pending rights: the callback gets (true, false) without any
        // request.
        if (ObjectUtils.isEmpty(payed)) {
            callBack(true, false)
            return
        }
        val body = HashMap<String, Any>()
        body["payedInfo"] = payed
        Api.commonPostPay(getServerPay() + "payment/pay/receiveEquity", body, EquityReceiveCallback(callBack))
    }

    fun createOrderPay(activity: Activity?, goodsId: Int, platform: Int, callBack: (Any) -> Unit) {
        // A null activity ends the call without invoking callBack; the same holds for the other
        // order calls below.
        if (activity == null) return
        val body = hashMapOf<String, Any>("goodsId" to goodsId, "platform" to platform, "deviceId" to getUniquePseudoID())
        Api.commonPostPay(getServerPay() + "payment/pay/createOrder", body, OrderPayCallback(callBack, platform, activity))
    }

    fun queryOrderPay(activity: Activity?, outTradeNo: String, tradeNo: String, platform: Int, retryTimes: Int, callBack: (Any) -> Unit) {
        if (activity == null) return
        // A negative retry count ends polling before any request with -4, which showPayToast shows
        // as the no-result message.
        if (retryTimes < 0) {
            callBack(-4)
            return
        }
        val body = hashMapOf<String, Any>("outTradeNo" to outTradeNo, "tradeNo" to tradeNo, "platform" to platform)
        Api.commonPostPay(getServerPay() + "payment/pay/queryOrder", body,
            OrderPayQueryCallback(callBack, retryTimes, activity, outTradeNo, tradeNo, platform))
    }

    fun createOrderMallPay(activity: Activity?, itemId: Int, platform: Int, buyAmount: Int, account: String, price: Int, callBack: (Any) -> Unit) {
        if (activity == null) return
        val body = hashMapOf<String, Any>(
            "itemId" to itemId, "platform" to platform, "buyAmount" to buyAmount,
            "account" to account, "price" to price, "deviceId" to getUniquePseudoID()
        )
        Api.commonPostPay(getServerPay() + "payment/mallV2/createOrder", body, MallPayCallback(callBack, platform, activity))
    }

    fun queryOrderPayMall(activity: Activity?, orderNo: String, retryTimes: Int, callBack: (Any) -> Unit) {
        if (activity == null) return
        if (retryTimes < 0) {
            callBack(-4)
            return
        }
        Api.commonPostPay(getServerPay() + "payment/mallV2/queryOrder", hashMapOf<String, Any>("orderNo" to orderNo),
            OrderPayMallCallback(callBack, retryTimes, activity, orderNo))
    }

    fun queryOneCentRight(activity: Activity?, callBack: (Any) -> Unit) {
        Api.commonPostPay(getServerPay() + "payment/internal/count", hashMapOf<String, Any>("deviceId" to getUniquePseudoID()),
            OneCentRightCallback(callBack))
    }

    fun createOrderOneCentPay(activity: Activity, price: Int, platform: Int, callBack: (Any?) -> Unit) {
        val body = hashMapOf<String, Any>("price" to price, "platform" to platform, "deviceId" to getUniquePseudoID())
        Api.commonPostPay(getServerPay() + "payment/internal/createOrder", body, OneCentPayCallback(callBack, platform, activity))
    }

    fun queryOrderOneCent(activity: Activity, orderNo: String, retryTimes: Int, callBack: (Any) -> Unit) {
        if (retryTimes < 0) {
            callBack(-4)
            return
        }
        Api.commonPostPay(getServerPay() + "payment/internal/queryOrder", hashMapOf<String, Any>("orderNo" to orderNo),
            OrderOneCentCallback(callBack, retryTimes, activity, orderNo))
    }

    /**
     * This build carries no Alipay SDK, so nothing is paid on the device: the order the server
     * created is polled, and only the server's answer decides the result.
     */
    fun aliPayImpl(activity: Activity, data: LinkedTreeMap<*, *>?, callBack: (Any) -> Unit, tag: String = "") {
        // Every tag starts polling with retryTimes 3. "mall" and "oneCent" use tradeNo as their
        // order number; any other tag queries the regular order with platform fixed at 1.
        val tradeNo = JU.s(data, "tradeNo")
        when (tag) {
            "mall" -> queryOrderPayMall(activity, tradeNo, 3, callBack)
            "oneCent" -> queryOrderOneCent(activity, tradeNo, 3, callBack)
            else -> queryOrderPay(activity, JU.s(data, "outTradeNo"), tradeNo, 1, 3, callBack)
        }
    }

    /** No WeChat OpenSDK in this build: the pay request cannot be sent, reported as WXPayEntryActivity would. */
    fun wxPayImpl(activity: Activity, preTradeData: String) {
        EventBus.getDefault().post(QuickEvent("event_action_wx_pay", -1))
    }

    fun showPayToast(result: Any?) {
        // Order matters: 11, -1, -2 and -4 are matched before the Int branch, which then shows the
        // failure toast for any other value below 10 except -3. -3, values of 10 or more other
        // than 11, and non-Int results show nothing.
        when (result) {
            11 -> showToastShort("支付成功")
            -1 -> showToastShort("支付失败")
            -2 -> showToastShort("下单失败，请稍后重试")
            -4 -> showToastShort("未查询到支付结果")
            is Int -> if (result < 10 && result != -3) showToastShort("支付失败")
        }
    }

    fun formatPrice(price: String): String {
        // Only decimals are trimmed: "12.50" gives "12.5", "12.00" gives "12", and "100" keeps its
        // zeros because it has no dot.
        if (!price.contains(".")) return price
        return price.trimEnd('0').trimEnd('.')
    }

    fun recoverPpRight(activity: FragmentActivity, callBack: (Any) -> Unit) {
        val dlg = LoginDlgRecoverPp.getInstance()
        dlg.setCallBack(RecoverPpRightCallback(callBack))
        dlg.show(activity.supportFragmentManager, "recover_pp")
    }

    fun doRecoverPp(times: Int, userId: String, callBack: (Any) -> Unit) {
        // The times argument is sent as loginWay.
        val body = hashMapOf<String, Any>("loginWay" to times, "userId" to userId)
        Api.commonPostPay(getServerPay() + "payment/pay/recoverPp", body, RecoverPpCallback(callBack))
    }

    fun gotoOneCentProtocol(activity: Activity, config: Any?) {
        val url = JU.s(config, "protocolUrl")
        if (ObjectUtils.isEmpty(url)) return
        // A throwaway View triggers the link span's click, so the protocol URL opens the same way
        // as a tapped link; an empty URL does nothing.
        ClickSpan(url, "一分钱购买协议", activity, "#FFCE593F").onClick(View(activity))
    }

    fun showPayDlg(context: Context, videoId: String, from: String, isMovie: Boolean) {
        val activity = ActivityUtils.getActivityByContext(context) ?: return
        AlertDialog.Builder(activity)
            .setTitle("开通PP视频权益")
            .setMessage(if (isMovie) "该影片需开通PP视频权益后观看" else "开通PP视频权益畅享海量影视")
            .setNegativeButton("取消", null)
            .setPositiveButton("去开通") { _, _ -> QuickVipMemberActivity.Obj.action(activity, "影视详情页", from) }
            .show()
        // Logged as soon as the dialog is shown, whichever button is chosen later.
        UmengEvent.commonStatistics("pp_pay_dialog_show", "videoId", videoId)
    }

    fun showMallNoticeDlg(context: Context, sourceWeight: QuickSourceWeight?) {
        val config = getConfigByKey(Constant.MALL_TOP_USE)
        val activity = ActivityUtils.getActivityByContext(context) as? FragmentActivity
        // The dialog appears only with a Gson object config, a source and a FragmentActivity;
        // otherwise nothing is shown.
        if (config !is LinkedTreeMap<*, *> || sourceWeight == null || activity == null) return
        // The config's searchPagePrompt wins; when it is empty, a text built from the source name
        // is used.
        showOkCancel(activity, JU.s(config, "searchPagePrompt").ifEmpty { "开通${sourceWeight.name}会员，畅享更多内容" }) {
            @Suppress("UNCHECKED_CAST")
            BuyMemberActivity.action(config as LinkedTreeMap<String, Any?>, "影视详情页返回")
        }
    }

    fun showMallRecommendDlg(activity: Activity, obj: Any?, from: String, callBack: () -> Unit) {
        // No goods object, or a finishing activity, skips the dialog and continues at once through
        // callBack.
        if (obj !is LinkedTreeMap<*, *> || activity.isFinishing) {
            callBack()
            return
        }
        UmengEvent.commonStatistics("shop_goods_recommend_show", "from", from)
        // callBack runs on "继续播放" or on cancel, not on "去开通", so playback resumes only when the
        // offer is declined.
        AlertDialog.Builder(activity)
            .setMessage(JU.s(getConfigByKey("vip_play_goods_pop_msg"), "msg").ifEmpty { JU.s(obj, "itemName") })
            .setNegativeButton("继续播放") { _, _ -> callBack() }
            .setPositiveButton("去开通") { _, _ ->
                @Suppress("UNCHECKED_CAST")
                BuyMemberActivity.action(obj as LinkedTreeMap<String, Any?>, from)
            }
            .setOnCancelListener { callBack() }
            .show()
    }

    fun feedback(activity: Activity, url: String) {
        // Only a BaseAbstractActivity is passed on; any other activity goes as null.
        CU.getOutNetIp(activity as? cn.ralsavo.android.base.BaseAbstractActivity, FeedbackIpAction(activity, url))
    }

    fun feedbackPay(context: Context) {
        val activity = ActivityUtils.getActivityByContext(context) ?: return
        feedback(activity, activity.getString(R.string.member_faq))
    }

    // ---------------- 登录 ----------------

    fun showLoginDlg(callBack: ((Boolean) -> Unit)?, activity: FragmentActivity?): LoginMethodDialog? {
        // Returns null and shows nothing when the activity is missing or finishing.
        if (activity == null || activity.isFinishing) return null
        val dlg = LoginMethodDialog.getInstance(callBack)
        dlg.show(activity.supportFragmentManager, "login")
        return dlg
    }

    /** Policy grant for the MobTech (ShareSDK) login platforms, given before they are used. */
    fun dynamicSetShareSDKOld() {
        MobSDK.submitPolicyGrantResult(true)
    }

    /** A login flag without stored user info is dropped; a kept login refreshes its PP VIP flag. */
    fun checkIsNeedRemoveLoginInfo() {
        if (!UserManager.isLogin()) return
        // A missing user record or an empty long_temporary id both count as broken. The token and
        // the PP VIP flag are reset along with the login, so the next getUserToken asks afresh.
        if (UserManager.getUserInfo() == null || ObjectUtils.isEmpty(mk.getString("long_temporary", ""))) {
            UserManager.clearUserStoreMsg()
            saveToken2SP("")
            mk.putString("user.vip.pp", "0")
        } else {
            // PpVipInfoLoader runs once the token step has finished.
            getUserToken(PpVipInfoLoader)
        }
    }

    // ---------------- 视频 / 来源 ----------------

    fun getSourceWeightList(): Map<String, QuickSourceWeight> = QuickGlobApplication.getInstance().getSourceWeights()

    // Source weights are keyed by the id as text, so 12 looks up "12"; an unknown id gives "".
    fun getSourceNameById(id: Int): String = getSourceWeightList()[id.toString()]?.name ?: ""

    fun getRightIdentificationWord(sourceId: Int): String =
        getSourceWeightList()[sourceId.toString()]?.rightIdentificationWord ?: ""

    // Splits comma-separated codes and drops pieces that are not integers: "2012, 1005,x" gives
    // [2012, 1005], and null gives an empty list.
    private fun flagIds(sourceIdFlagArray: String?): List<Int> =
        sourceIdFlagArray?.split(",")?.mapNotNull { it.trim().toIntOrNull() } ?: emptyList()

    /** 1 正片, 2 VIP, 3 预告, 4 花絮: the best type among the sources. */
    fun checkType(sourceIdFlagArray: String?, updateInfo: String?): Int =
        flagIds(sourceIdFlagArray).map { it / 1000 }.filter { it > 0 }.minOrNull() ?: 1

    fun getVideoTypeNameById(type: Int): String = when (type) {
        1 -> "正片"
        2 -> "VIP"
        3 -> "预告"
        4 -> "花絮"
        else -> ""
    }

    fun getVideoClassifyById(categoryId: Int): String = when (categoryId) {
        QuickVideoPlayBean.VIDEO_TELEPLAY -> "电视剧"
        QuickVideoPlayBean.VIDEO_MOVIE, QuickVideoPlayBean.VIDEO_MOVIE_YUGAO -> "电影"
        QuickVideoPlayBean.VIDEO_CARTOON -> "动漫"
        QuickVideoPlayBean.VIDEO_VARITY -> "综艺"
        QuickVideoPlayBean.VIDEO_CHILDREN -> "少儿"
        QuickVideoPlayBean.VIDEO_RECORD -> "纪录片"
        else -> ""
    }

    /** VIP only: some source is VIP and none is free. */
    fun judgeIsVip(sourceIdFlagArray: String?): Boolean {
        // Type 0 codes count as neither VIP nor free: "2012" is VIP, "2012,1005" is not, and "12"
        // alone is not.
        val flags = flagIds(sourceIdFlagArray).map { it / 1000 }
        return flags.contains(2) && !flags.contains(1)
    }

    fun judgeIsVip(bean: QuickVideoPlayBean): Boolean = judgeIsVip(bean.sourceIdFlagArray)

    fun showVIP(helper: BaseViewHolder, bean: QuickVideoPlayBean): Boolean = showVipImpl(helper, bean.sourceIdFlagArray)

    fun showVIP(helper: BaseViewHolder, bean: QuickIndexVideoModel): Boolean = showVipImpl(helper, bean.sourceIdFlagArray)

    private fun showVipImpl(helper: BaseViewHolder, sourceIdFlagArray: String?): Boolean {
        val isVip = judgeIsVip(sourceIdFlagArray)
        // The badge view may be absent from the layout; the returned result does not depend on it.
        helper.getViewOrNull<ImageView>(R.id.mIvIndexTrailer)?.apply {
            if (isVip) setImageResource(R.drawable.v3_icon_part_property_vip)
            visibility = if (isVip) View.VISIBLE else View.GONE
        }
        return isVip
    }

    private fun periodValue(map: Map<String, QuickVideoPlayBean.SourcePeriodInfo>?, type: Int, sourceId: Int, value: (QuickVideoPlayBean.SourcePeriodInfo) -> Int): Int? =
        map?.entries?.filter {
            // Keys that are not integers are skipped.
            val key = it.key.toIntOrNull() ?: return@filter false
            // Matches the source in the last three digits and the type in the thousands, where
            // type 1 also accepts type 0: for type 1 and source 12, "1012" and "12" match and
            // "2012" does not.
            key % 1000 == sourceId && (key / 1000 == type || (type == 1 && key / 1000 == 0))
        }?.maxOfOrNull { value(it.value) }

    // Never returns less than current; no matching entry keeps current.
    fun getMaxSeq(map: Map<String, QuickVideoPlayBean.SourcePeriodInfo>?, type: Int, sourceId: Int, current: Int): Int =
        maxOf(current, periodValue(map, type, sourceId) { it.maxSeq } ?: 0)

    // Applies the same rule to maxSection, which is read through Util.parserInt.
    fun getMaxSection(map: Map<String, QuickVideoPlayBean.SourcePeriodInfo>?, type: Int, sourceId: Int, current: Int): Int =
        maxOf(current, periodValue(map, type, sourceId) { Util.parserInt(it.maxSection) } ?: 0)

    fun getMaxEposidText(seq: String?, suffix: String): String = if (ObjectUtils.isEmpty(seq)) "" else "$seq$suffix"

    // True only for a non-empty map whose keys all carry type 3; a non-numeric key reads as type 0
    // and makes the result false.
    fun hasOnlyTrailer(map: Map<String, QuickVideoPlayBean.SourcePeriodInfo>?): Boolean =
        !map.isNullOrEmpty() && map.keys.all { (it.toIntOrNull() ?: 0) / 1000 == 3 }

    private fun hasPpMiniSource(): Boolean = getSourceWeightList()[PP_MINI_APP.toString()] != null

    private fun isPpMiniOn(): Boolean = mk.getBoolean(Constant.CONFIG_DRAMA_PP, false)

    // Needs the stored drama-PP switch to be on as well as the bean's own check.
    fun isPPMiniApp(bean: QuickVideoPlayBean): Boolean = isPpMiniOn() && QuickVideoPlayBean.isPPMiniProgram(bean)

    fun isPPMiniApp(bean: QuickIndexVideoModel): Boolean = isPpMiniOn() && QuickVideoPlayBean.isPPMiniProgram(bean)

    // Needs the switch on, some code whose source is PP_MINI_APP, and that source present in the
    // weight list.
    fun isPPMiniAppImpl(sourceIdFlagArray: String?): Boolean =
        isPpMiniOn() && flagIds(sourceIdFlagArray).any { it % 1000 == PP_MINI_APP } && hasPpMiniSource()

    // Checks the V2 period-info keys and the weight list but not the switch; isPPMiniAppV2 adds
    // the switch.
    fun isPPMiniProgramV2(bean: QuickVideoPlayBean): Boolean =
        bean.sourcePeriodInfoV2?.keys?.any { (it.toIntOrNull() ?: 0) % 1000 == PP_MINI_APP } == true && hasPpMiniSource()

    fun isPPMiniAppV2(bean: QuickVideoPlayBean): Boolean = isPpMiniOn() && isPPMiniProgramV2(bean)

    // True only when the mini-program source is in the weight list with isRightSource set to 1.
    fun isShowPPEquityV2(bean: QuickVideoPlayBean): Boolean =
        getSourceWeightList()[PP_MINI_APP.toString()]?.isRightSource == 1

    fun checkGotoMiniApp(sourceId: Int): Boolean = sourceId == PP_MINI_APP && isPpMiniOn() && hasPpMiniSource()

    // Unlike isPPMiniApp, this does not consult the stored switch.
    fun checkMiniAppMovie(bean: QuickVideoPlayBean): Boolean =
        bean.categoryId == QuickVideoPlayBean.VIDEO_MOVIE && QuickVideoPlayBean.isPPMiniProgram(bean)

    /** Movies need the reward ad before the PP page opens; the rest show a native ad first. */
    fun gotoPp(context: Context?, id: String?, location: String, isMovie: Boolean) {
        // A null context or an empty id does nothing and records no statistic.
        if (context == null || ObjectUtils.isEmpty(id)) return
        UmengEvent.commonStatistics("pp_mini_app_click", "location", location)
        // PP VIP members skip the reward ad even for movies.
        if (isMovie && !isPPVIPMember()) PPRewardAd2Activity.Jump.action(id!!, location) else AdActivity.Jump.action(id!!)
    }

    // Unlike pullAppFromJs, the page opens at once with no consent dialog; an empty page does
    // nothing.
    fun gotoPpPageImpl(sourceWeight: QuickSourceWeight?, ppPage: String?, adId: String) {
        if (ObjectUtils.isEmpty(ppPage)) return
        UmengEvent.commonStatistics("pp_mini_app_open", "adId", adId)
        StartActionViewAction(ppPage!!, sourceWeight).invoke()
    }

    fun addHistoryVideoMiniApp(context: Context, bean: QuickVideoPlayBean, part: QuickVideoPart?) {
        val history = QuickVideoHistory()
        history.id = bean.id
        history.name = bean.name
        history.videoCateId = bean.categoryId
        history.lastest_play_number = part?.seq
        history.lastest_play_section = part?.section
        // The entry starts at position "0" and always records PP_MINI_APP as its source.
        history.lastest_play_position = "0"
        history.video_source_id = PP_MINI_APP
        history.trailer = bean.trailer
        history.image_url = bean.imageList
        // The title shows "·" plus the source's rights word only when rights are shown.
        // total_play_time holds the score text when the score is positive, else videoTypes.
        history.title = if (isShowPPEquityV2(bean)) "·" + getRightIdentificationWord(PP_MINI_APP) else ""
        history.total_play_time = if (bean.score > 0) "评分：" + bean.score else bean.videoTypes
        VideoRecentService.getInstance(context).recentVideoAdd(history)
    }

    fun isAppInstalled(sourceWeight: QuickSourceWeight?): Boolean {
        // appName holds the package name that AppUtils checks.
        val pkg = sourceWeight?.appName
        return !pkg.isNullOrEmpty() && AppUtils.isAppInstalled(pkg)
    }

    fun goToMarket(activity: Activity, sourceWeight: QuickSourceWeight?) {
        // A missing source or package opens nothing; a device without a market app gets a toast.
        val pkg = sourceWeight?.appName ?: return
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
            showToastShort("未找到应用市场")
        }
    }

    // True only with a part and a pull config whose pullOnly is "1".
    fun checkPullByConfig(sourceWeight: QuickSourceWeight?, part: QuickVideoPart?): Boolean =
        part != null && "1" == getPullConfig(sourceWeight?.pullPlayConfig, "pullOnly")

    /** Opens the third-party app for the web page's video after the user agrees. */
    fun pullAppFromJs(sourceWeight: QuickSourceWeight?, part: QuickVideoPart?) {
        // Nothing is shown without an sdkUrl; otherwise the jump waits for the consent dialog.
        val url = part?.sdkUrl
        if (ObjectUtils.isEmpty(url)) return
        showGotoDlgOnUI("第三方网页", sourceWeight, StartActionViewAction(url!!, sourceWeight))
    }

    /** Still in the foreground a moment after the pull: the other app was refused or absent. */
    fun checkPullPlayerRefused(view: View) {
        // The tag holds the package set when the pull started. Clearing it makes each pull report
        // at most once, and the foreground check runs 1000 ms later.
        val pkg = view.getTag(301989887) as? String ?: return
        view.setTag(301989887, null)
        view.postDelayed({
            if (AppUtils.isAppForeground()) UmengEvent.commonStatistics("pull_player_refused", "package", pkg)
        }, 1000)
    }

    fun startRequestJS(timestamp: Long, sourceId: Int) {
        // The timestamp acts as the script version: a value of 0 or less, or the one already
        // stored for this source, skips the download.
        if (timestamp <= 0 || mk.getLong("js_pull_time_$sourceId", 0L) == timestamp) return
        Api.getApiService().getResponseBody(ProtocolAddress.SERVER_DOMAIN + "js/pull_$sourceId.js")
            .subscribeOn(Schedulers.io())
            .subscribe({
                // The script is stored before its timestamp, so the timestamp marks only finished
                // downloads; a failed request stores neither, and the next call tries again.
                mk.putString("js_pull_$sourceId", it.string())
                mk.putLong("js_pull_time_$sourceId", timestamp)
            }, { it.printStackTrace() })
    }

    fun isHtmlIntercept(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        val raw = mk.getString("ralsavo_download_intercept", "")
        if (raw.isNullOrEmpty()) return false
        // The stored list is either a JSON array or plain comma-separated text: "apk,.exe" is not
        // JSON, so it is split, and "app.apk" then matches.
        val patterns = try {
            JSONArray(raw).let { arr -> (0 until arr.length()).map { arr.optString(it) } }
        } catch (e: Exception) {
            raw.split(",")
        }
        // Blank patterns are ignored, and matching is plain substring containment.
        return patterns.any { it.isNotBlank() && url.contains(it.trim()) }
    }

    // ---------------- 搜索 ----------------

    fun setSearchText(tv: TextView?, text: String?) {
        tv?.text = if (ObjectUtils.isEmpty(text)) "搜索影片、演员" else text
        // The tag keeps the real query, null or empty included, so readers of the tag never
        // mistake the placeholder for a search.
        tv?.tag = text
    }

    fun loadSearchRecommendWords(callBack: (Map<String, String>) -> Unit) {
        Api.commonGet(ProtocolAddress.SEARCH_RECOMMEND, HashMap(), SearchRecommendWordsCallback { list ->
            val map = HashMap<String, String>()
            // Entries are keyed by their id field as text, with the word as the value; a null list
            // gives an empty map.
            list?.forEach { map[JU.i2s(it, "id")] = JU.s(it, "word") }
            callBack(map)
        })
    }

    fun saveSearchResultUrl(query: String?) {
        // Only the latest query and result count are kept, until the report is sent or cleared.
        mSearchResultMap["query"] = query
    }

    fun saveSearchResultList(list: List<*>?) {
        mSearchResultMap["count"] = list?.size ?: 0
    }

    fun clearSearchResultMap() = mSearchResultMap.clear()

    /** A search left without opening a result is reported once, then forgotten. */
    fun uploadSearchConvertRate() {
        // Nothing is sent without a query. The map is cleared before posting, so a failed post is
        // not repeated, and a null query is dropped from the body.
        if (!mSearchResultMap.containsKey("query")) return
        val body = HashMap<String, Any>()
        mSearchResultMap.forEach { (k, v) -> if (v != null) body[k] = v }
        mSearchResultMap.clear()
        Api.commonPost(ProtocolAddress.SERVER_DOMAIN + "search/convertRate", body, SearchConvertRateCallback())
    }

    // Loaded on the io scheduler and delivered on the main thread; a null list is handed on as
    // empty.
    fun loadRankData(url: String, onResult: (List<QuickVideoPlayBean>) -> Unit) {
        Api.getApiService().getVideoPlayBeanList(url)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(RankDataObserver { onResult(it ?: emptyList()) })
    }

    // ---------------- 界面 ----------------

    fun getTabHomeImgResId(selected: Boolean): Int = if (selected) R.drawable.tab_home_on else R.drawable.tab_home_off

    fun getTabRankingImgResId(selected: Boolean): Int = when {
        // These two channels use the drama icons in place of the ranking icons.
        isHonorChannel() || isVivoChannel() -> if (selected) R.drawable.tab_drama_on else R.drawable.tab_drama_off
        else -> if (selected) R.drawable.tab_ranking_on else R.drawable.tab_ranking_off
    }

    fun getTabMiniVideoImgResId(selected: Boolean): Int = when {
        isHonorChannel() -> if (selected) R.drawable.tab_guess_on else R.drawable.tab_guess_off
        else -> if (selected) R.drawable.tab_mini_video_on else R.drawable.tab_mini_video_off
    }

    fun getTabPlayVideoImgResId(selected: Boolean): Int = if (selected) R.drawable.tab_play_video_on else R.drawable.tab_play_video_off

    fun getTabMineImgResId(selected: Boolean): Int = if (selected) R.drawable.tab_mine_on else R.drawable.tab_mine_off

    private fun tvDrawable(tv: TextView?, resId: Int, width: Int, height: Int, padding: Int): Drawable? {
        // The padding is applied even when no drawable is set, and a resId of 0 or less gives
        // null, which clears that side. The argument callers pass as gravity arrives here as the
        // padding in dp.
        tv?.compoundDrawablePadding = ConvertUtils.dp2px(padding.toFloat())
        if (tv == null || resId <= 0) return null
        return tv.context.resources.getDrawable(resId, null)?.apply {
            // setCompoundDrawables draws nothing without bounds, so the width and height in dp are
            // set here.
            setBounds(0, 0, ConvertUtils.dp2px(width.toFloat()), ConvertUtils.dp2px(height.toFloat()))
        }
    }

    fun setTVDrawableLeft(tv: TextView?, resId: Int, width: Int, height: Int, gravity: Int) {
        tv?.setCompoundDrawables(tvDrawable(tv, resId, width, height, gravity), null, null, null)
    }

    fun setTVDrawableRight(tv: TextView?, resId: Int, width: Int, height: Int, gravity: Int) {
        tv?.setCompoundDrawables(null, null, tvDrawable(tv, resId, width, height, gravity), null)
    }

    fun setTVDrawableTop(tv: TextView?, resId: Int, width: Int, height: Int, gravity: Int) {
        tv?.setCompoundDrawables(null, tvDrawable(tv, resId, width, height, gravity), null, null)
    }

    fun getClickSpan(activity: Activity, url: String, title: String, color: String): ClickableSpan =
        ClickSpan(url, title, activity, color)

    fun getClickSpanByTitle(activity: Activity, title: String, color: String): ClickableSpan {
        // Unknown titles fall back to the third-party protocol address.
        val res = when (title) {
            "服务协议" -> R.string.user_protocal_address
            "隐私政策" -> R.string.private_address
            "自动续费服务规则" -> R.string.alipay_protocal
            else -> R.string.vip_3rd_protocal_address
        }
        return ClickSpan(activity.getString(res), title, activity, color)
    }

    /** Page width left for cards once the 15dp side margins are taken off. */
    fun submitMargin(width: Int): Int = width - ConvertUtils.dp2px(30f)

    // A tablet is one whose smallest width is at least 600 dp, read from the activity or the app,
    // or whose app screen layout size is large or more.
    fun isPad(activity: Activity?): Boolean =
        (activity ?: app).resources.configuration.smallestScreenWidthDp >= 600 ||
            (app.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE

    /** True when at least 500 ms passed since the last accepted click. */
    fun isFastClick(): Boolean {
        val now = System.currentTimeMillis()
        // A click within 500 ms returns false and does not move the timer: clicks at 0, 300 and
        // 600 ms give true, false, true.
        if (now - mLastClickTime < 500) return false
        mLastClickTime = now
        return true
    }

    fun moveAndScaleAlpha(view: View?, goal: View?, times: Int, onAnimEnd: () -> Unit) {
        if (view == null || goal == null) return
        val from = IntArray(2).also { view.getLocationOnScreen(it) }
        val to = IntArray(2).also { goal.getLocationOnScreen(it) }
        // The offsets move the view's centre onto the goal's centre and add to any existing
        // translation. The duration is 200 ms per step with a minimum of 200 ms, so times 3 gives
        // 600 ms.
        view.animate()
            .translationXBy((to[0] + goal.width / 2 - from[0] - view.width / 2).toFloat())
            .translationYBy((to[1] + goal.height / 2 - from[1] - view.height / 2).toFloat())
            .scaleX(0.2f).scaleY(0.2f).alpha(0f)
            .setDuration(200L * maxOf(times, 1))
            .withEndAction {
                // The view is hidden after the animation, before onAnimEnd runs.
                view.visibility = View.GONE
                onAnimEnd()
            }
            .start()
    }

    /** Slides the hint from start to end, then again after a pause, while the view is shown. */
    fun translationX(view: ImageView, ivTranX: ImageView, start: Float, end: Float) {
        if (!view.isShown) return
        ivTranX.translationX = start
        ivTranX.animate().translationX(end).setDuration(800).withEndAction {
            // The next pass is posted 1000 ms after the 800 ms slide ends, on the view's own
            // message queue.
            view.postDelayed(Runnable(TranslationXRunnable(view, ivTranX, start, end)), 1000)
        }.start()
    }

    fun addFullScreenBackBtn(webView: WebView?) {
        // No WebView, or no activity behind its context, does nothing; empty script text is not
        // evaluated.
        val activity = ActivityUtils.getActivityByContext(webView?.context ?: return) ?: return
        val js = ProjectionUtils.getJsFun(activity, "addFullScreenBackBtn")
        if (js.isNotEmpty()) webView.evaluateJavascript(js, null)
    }

    fun addFullScreenTouchEvent(activity: Activity, webView: View?, dragView: View?) {
        if (webView == null || dragView == null) return
        dragView.tag = "canBeShow"
        webView.setOnTouchListener(FullScreenTouchListener(dragView))
    }

    fun showToastLong(msg: String?) {
        if (!msg.isNullOrEmpty()) ToastUtils.showLong(msg)
    }

    fun showToastShort(msg: String?) {
        if (!msg.isNullOrEmpty()) ToastUtils.showShort(msg)
    }

    fun showCommonDlg(activity: Activity?, title: String, content: String, cancel: String?, ok: String, callBack: (Boolean) -> Unit) {
        if (activity == null || activity.isFinishing) return
        // Empty content leaves out the message and a null cancel label becomes "取消". The dialog
        // cannot be cancelled, so only a button closes it.
        AlertDialog.Builder(activity)
            .setTitle(title)
            .apply { if (content.isNotEmpty()) setMessage(content) }
            .setNegativeButton(cancel ?: "取消") { _, _ -> callBack(false) }
            .setPositiveButton(ok) { _, _ -> callBack(true) }
            .setCancelable(false)
            .show()
    }

    fun showGotoDlgOnUI(title: String, sourceWeight: QuickSourceWeight?, callBack: (() -> Unit)?) =
        showGotoDlgOnUI(title, sourceWeight?.name, callBack)

    /** Tells the user the app is left for a third party; the jump runs only after consent. */
    fun showGotoDlgOnUI(title: String, sourceName: String?, callBack: (() -> Unit)?) {
        ThreadUtils.runOnUiThread {
            // Built on the UI thread over the top activity; if that activity is not a
            // FragmentActivity, no dialog appears and the jump never runs.
            val activity = ActivityUtils.getTopActivity() as? FragmentActivity ?: return@runOnUiThread
            showOkCancel(activity, "即将离开影视大全，前往${sourceName ?: ""}$title") { callBack?.invoke() }
        }
    }

    private fun showOkCancel(activity: FragmentActivity, title: String, onOk: () -> Unit) {
        if (activity.isFinishing) return
        // lateinit lets the click lambda refer to the dialog being created; the dialog is
        // dismissed before onOk runs.
        lateinit var dlg: RalsavoOkCancelDialog
        dlg = RalsavoOkCancelDialog.getInstance(title) {
            dlg.dismissAllowingStateLoss()
            onOk()
        }
        dlg.show(activity.supportFragmentManager, "ok_cancel")
    }

    fun showPermissionDlg(activity: Activity?, type: String, isForce: Boolean, callBack: (Boolean) -> Unit) {
        if (activity == null || activity.isFinishing) return
        // Storage requests route the answer through PreCheckPermissionStoreCallback; other types
        // hand it straight to callBack.
        val result = if ("store" == type) PreCheckPermissionStoreCallback(callBack) else callBack
        // isForce makes the dialog non-cancellable; when it can be cancelled, a cancel answers
        // false.
        AlertDialog.Builder(activity)
            .setTitle("权限申请")
            .setMessage(if ("store" == type) "需要存储权限，用于保存下载的更新安装包" else "需要相机权限，用于扫码和拍摄")
            .setNegativeButton("取消") { _, _ -> result(false) }
            .setPositiveButton("去授权") { _, _ -> result(true) }
            .setCancelable(!isForce)
            .setOnCancelListener { result(false) }
            .show()
    }

    fun showPrivacyDlg(activity: Activity, name: String, callBack: (Boolean) -> Unit) {
        // The renewal-rules title is added only for the equity_continue case; back or outside taps
        // answer false.
        val titles = if (name == "equity_continue") "《权益服务协议》及《自动续费服务规则》" else "《权益服务协议》"
        AlertDialog.Builder(activity)
            .setTitle("服务协议")
            .setMessage("请阅读并同意$titles")
            .setNegativeButton("不同意") { _, _ -> callBack(false) }
            .setPositiveButton("同意") { _, _ -> callBack(true) }
            .setOnCancelListener { callBack(false) }
            .show()
    }

    fun showRebootDlg(activity: Activity, keyPrefix: String, onStay: () -> Unit, onReboot: () -> Unit) {
        if (activity.isFinishing) return
        UmengEvent.commonStatistics(keyPrefix + "show", "show")
        AlertDialog.Builder(activity)
            .setMessage("播放遇到问题？重启应用即可解决")
            .setNegativeButton("我再看看") { _, _ -> onStay() }
            .setPositiveButton("重启解决") { _, _ -> onReboot() }
            .setCancelable(false)
            .show()
    }

    fun showHotRecommendDlg(activity: Activity, list: List<QuickVideoPlayBean>, spanCount: Int) {
        if (activity.isFinishing || list.isEmpty()) return
        val rv = RecyclerView(activity)
        // The column count is half of spanCount, so 4 gives 2. GridLayoutManager needs at least
        // one column, so spanCount must be 2 or more.
        rv.layoutManager = GridLayoutManager(activity, spanCount / 2)
        rv.adapter = QuickHotRecommendAdapter(activity, "热门推荐").apply {
            setList(list.map { QuickVideoMultiBean(QuickVideoMultiBean.TYPE_VIDEO, it) })
        }
        AlertDialog.Builder(activity).setTitle("热门推荐").setView(rv).setPositiveButton("关闭", null).show()
    }

    fun checkAndShowUserSatisfactionDlg(context: Context?) {
        if (!sIsNeedShowUserSatisfactionDlg) return
        val activity = ActivityUtils.getActivityByContext(context ?: return) ?: return
        // The flag is cleared only once an activity is found, so a missing context keeps it for
        // the next call.
        sIsNeedShowUserSatisfactionDlg = false
        AlertDialog.Builder(activity)
            .setMessage("本次观看体验满意吗？")
            .setNegativeButton("不满意") { _, _ -> UmengEvent.commonStatistics("user_satisfaction", "click", "不满意") }
            .setPositiveButton("满意") { _, _ -> UmengEvent.commonStatistics("user_satisfaction", "click", "满意") }
            .show()
    }

    // ---------------- 应用状态 ----------------

    fun registerAppStatusChanged() {
        // A second call while a listener is registered does nothing.
        if (mAppStatusListener != null) return
        mAppStatusListener = AppStatusListener().also { AppUtils.registerAppStatusChangedListener(it) }
    }

    fun unregisterAppStatusChanged() {
        mAppStatusListener?.let { AppUtils.unregisterAppStatusChangedListener(it) }
        mAppStatusListener = null
    }

    fun rxPermissionsRequest(activity: Activity?, vararg permissions: String, callBack: (Boolean) -> Unit) {
        // The request is subscribed on the main thread, and each permission outcome is emitted
        // once to RxPermissionsRequestObserver.
        Observable.create<Boolean> { emitter ->
            PermissionUtils.permission(*permissions).callback(object : PermissionUtils.SimpleCallback {
                override fun onGranted() = emitter.onNext(true)
                override fun onDenied() = emitter.onNext(false)
            }).request()
        }.subscribeOn(AndroidSchedulers.mainThread()).subscribe(RxPermissionsRequestObserver(callBack))
    }

    // ---------------- 设备 / 文件 ----------------

    fun getCpuABI(): String = Build.SUPPORTED_ABIS.firstOrNull() ?: ""

    @SuppressLint("HardwareIds")
    fun getUniquePseudoID(): String {
        // The text is "35" followed by the last digit of each of 12 build-field lengths; for
        // example, a 13-character BOARD adds "3". No permission is needed, and the value stays the
        // same across reinstalls while the build is unchanged.
        val dev = "35" + Build.BOARD.length % 10 + Build.BRAND.length % 10 + Build.DEVICE.length % 10 +
            Build.DISPLAY.length % 10 + Build.HOST.length % 10 + Build.ID.length % 10 + Build.MANUFACTURER.length % 10 +
            Build.MODEL.length % 10 + Build.PRODUCT.length % 10 + Build.TAGS.length % 10 + Build.TYPE.length % 10 +
            Build.USER.length % 10
        // The two string hashes become the UUID's high and low halves.
        return UUID(dev.hashCode().toLong(), Build.FINGERPRINT.hashCode().toLong()).toString()
    }

    // A time of 0 or less formats the current time.
    fun getFormatTime(pattern: String, time: Long = 0): String =
        SimpleDateFormat(pattern, Locale.CHINA).format(Date(if (time > 0) time else System.currentTimeMillis()))

    // Guessed from the file name's extension; unknown names give application/octet-stream.
    fun guessMimeType(name: String): String =
        URLConnection.getFileNameMap().getContentTypeFor(name) ?: "application/octet-stream"

    fun getLocalVideos(context: Context): List<LocalVideo> {
        val list = ArrayList<LocalVideo>()
        val projection = arrayOf(
            MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE
        )
        // Rows come newest first by DATE_ADDED. Column indexes follow the projection order, and
        // null names or paths become "".
        context.contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
            MediaStore.Video.Media.DATE_ADDED + " DESC")?.use { c ->
            while (c.moveToNext()) {
                val id = c.getLong(0)
                // Each entry's URI is the collection URI with its _ID appended.
                list.add(LocalVideo(id, c.getString(1) ?: "", c.getString(2) ?: "", c.getLong(3), c.getLong(4),
                    Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id.toString()).toString()))
            }
        }
        return list
    }

    fun openVideoPicker(activity: Activity) {
        // The pick result returns to the activity's onActivityResult under request code 5637.
        activity.startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI).setType("video/*"), 5637)
    }

    fun saveVideoToAlbum(context: Context, path: String, name: String): Boolean {
        val src = File(path)
        if (!src.exists()) return false
        return try {
            val values = ContentValues().apply {
                put(MediaStore.Video.Media.DISPLAY_NAME, name)
                put(MediaStore.Video.Media.MIME_TYPE, guessMimeType(name))
                // From Android Q the row names a relative Movies folder; before that, the absolute
                // file path is written.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES)
                else put(MediaStore.Video.Media.DATA, File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), name).path)
            }
            val uri = context.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values) ?: return false
            // True once an output stream opened and the copy finished; a missing source, a failed
            // insert, a null stream or any exception gives false.
            context.contentResolver.openOutputStream(uri)?.use { out -> FileInputStream(src).use { it.copyTo(out) } } != null
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun shareFile(path: String, name: String) {
        val file = File(path)
        if (!file.exists()) return
        // The file URI comes from UriUtils, with read permission granted to the receiver; NEW_TASK
        // lets the chooser start outside an activity.
        val intent = Intent(Intent.ACTION_SEND)
            .setType(guessMimeType(name))
            .putExtra(Intent.EXTRA_STREAM, UriUtils.file2Uri(file))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        ActivityUtils.startActivity(Intent.createChooser(intent, "分享").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    // Under the app's external files directory, falling back to internal storage when that
    // directory is unavailable.
    private fun logFile(): File = File(app.getExternalFilesDir(null) ?: app.filesDir, "logs/ad_log.txt")

    /** Ad events are written only while the server's log switch is on. */
    fun log2File(msg: String) {
        if (1 != JU.i(getConfigByKey(ProtocolAddress.APP_CONFIG + "_log_enable"), "status")) return
        // Messages are appended, and the changed flag is set only when the write succeeded.
        if (FileIOUtils.writeFileFromString(logFile(), msg, true)) mGFlagFileChanged = 1
    }

    fun setGFlagFileChanged(flag: Int) {
        mGFlagFileChanged = flag
    }

    /** Sends the ad log to this app's server when it changed since the last upload. */
    fun uploadFileImpl() {
        val file = logFile()
        if (mGFlagFileChanged != 1 || !file.exists()) return
        // The flag is cleared before uploading, so a failed upload waits for the next log write.
        mGFlagFileChanged = 0
        Api.uploadFile(ProtocolAddress.SERVER_DOMAIN + "upload/", file.path)
    }

    /** Ali EMAS token; a token that outlives the margin starts the monitoring at once. */
    fun startRequestAliToken() {
        val margin = 300L
        // Times are compared in seconds: a stored expiry 200 s ahead falls within the 300 s
        // margin, so a new token is requested.
        if (System.currentTimeMillis() / 1000 + margin < mk.getLong("aliTokenExpireTime", 0L)) {
            initHa()
            return
        }
        Api.commonGet(ProtocolAddress.SERVER_DOMAIN + "appUser/getAliToken", HashMap(), AliTokenCallback(margin))
    }

    /** Aliyun EMAS high-availability monitoring: its SDK is not part of this build. */
    fun initHa() {
        // Only marks readiness in MMKV.
        mk.putBoolean("ali_ha_ready", true)
    }
}
