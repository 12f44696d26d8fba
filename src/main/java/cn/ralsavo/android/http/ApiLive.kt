/*
 * Wraps each live-TV server endpoint in a function that sends the request through
 * Api.getApiService(), using a URL from ProtocolAddressLive and the header map built by
 * getCommonHeaderMap. Each request runs on the IO scheduler and delivers its outcome on the
 * Android main thread through an anonymous BaseObserver. Most functions unwrap the data field of
 * QuickBaseResponseBean and pass it to a CommonCallback, and they usually treat a null payload as
 * an error. Thrown errors are turned into short user-facing messages by the two handleError
 * overloads. getCommonHeaderMap reads location and config values stored in MMKV on every call, so
 * the headers always reflect whatever was last saved there.
 */
package cn.ralsavo.android.http

import android.text.TextUtils
import android.util.Base64
import cn.ralsavo.android.bean.QuickLiveChannelFollowBean
import cn.ralsavo.android.bean.QuickLivePlaybillObserseBean
import cn.ralsavo.android.bean.live.GetChannelBean
import cn.ralsavo.android.bean.live.LinkGetBean
import cn.ralsavo.android.bean.live.LiveConfigBean
import cn.ralsavo.android.bean.live.PlaybillBean
import cn.ralsavo.android.bean.live.QuickBaseResponseBean
import cn.ralsavo.android.bean.live.RalsaVoChannelBean
import cn.ralsavo.android.bean.live.RalsaVoGroupBean
import cn.ralsavo.android.common.Kits
import cn.ralsavo.android.common.ProtocolAddressLive
import cn.ralsavo.android.common.QuickGlobApplication
import cn.ralsavo.android.manager.MMKVManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ObjectUtils
import com.google.gson.GsonBuilder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Stateless singleton. Every function starts its own subscription and returns at once, so results
 * arrive later on the main thread. The subscription is not returned, so callers cannot cancel it
 * through these functions.
 */
object ApiLive {

    /**
     * Requests a page of followed items for userId. The numeric arguments are sent unchanged as
     * decimal strings, so start 20 and length 10 go out as "20" and "10".
     */
    fun getPageListFollow(userId: String, objectType: Int, start: Int, length: Int, callback: CommonCallback<List<QuickLiveChannelFollowBean>>) {
        Api.getApiService().getPageListFollow(ProtocolAddressLive.getPageListFollow, ApiLive.getCommonHeaderMap(), userId, objectType.toString(), start.toString(), length.toString())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<QuickBaseResponseBean<List<QuickLiveChannelFollowBean>>>() {
                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                        // Transport and parsing errors are mapped to short messages by the
                        // Throwable overload of handleError.
                        handleError(callback, e)
                    }

                    override fun onSuccess(baseEntity: QuickBaseResponseBean<List<QuickLiveChannelFollowBean>>) {
                        // A success envelope whose data field is null is reported through onError
                        // instead of onSuccess, so callers never receive null on this path.
                        if (baseEntity.data != null) {
                            callback.onSuccess(baseEntity.data!!)
                        } else {
                            handleError(callback, "返回数据是空的")
                        }
                    }
                })
    }

    /**
     * Same request shape as getPageListFollow, but it uses the collection endpoint and returns
     * QuickLivePlaybillObserseBean items.
     */
    fun getPageListCollection(userId: String, objectType: Int, start: Int, length: Int, callback: CommonCallback<List<QuickLivePlaybillObserseBean>>) {
        Api.getApiService().getPageListCollection(ProtocolAddressLive.getPageListCollection, ApiLive.getCommonHeaderMap(), userId, objectType.toString(), start.toString(), length.toString())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<QuickBaseResponseBean<List<QuickLivePlaybillObserseBean>>>() {
                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                        handleError(callback, e)
                    }

                    override fun onSuccess(baseEntity: QuickBaseResponseBean<List<QuickLivePlaybillObserseBean>>) {
                        if (baseEntity.data != null) {
                            callback.onSuccess(baseEntity.data!!)
                        } else {
                            handleError(callback, "返回数据是空的")
                        }
                    }
                })
    }

    /**
     * Sends the whole list in one request, so no per-item result comes back.
     */
    fun delFollow(list: List<QuickLiveChannelFollowBean>, callback: CommonCallback<String>) {
        Api.getApiService().delFollow(ProtocolAddressLive.delFollow, ApiLive.getCommonHeaderMap(), list)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<QuickBaseResponseBean<String>>() {
                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                        handleError(callback, e)
                    }

                    override fun onSuccess(baseEntity: QuickBaseResponseBean<String>) {
                        // The callback receives the string form of the whole response wrapper, not
                        // its data field.
                        callback.onSuccess(baseEntity.toString() ?: "")
                    }
                })
    }

    /**
     * Same flow as delFollow, but for collection items and the delCollection endpoint.
     */
    fun delCollection(list: List<QuickLivePlaybillObserseBean>, callback: CommonCallback<String>) {
        Api.getApiService().delCollection(ProtocolAddressLive.delCollection, ApiLive.getCommonHeaderMap(), list)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<QuickBaseResponseBean<String>>() {
                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                        handleError(callback, e)
                    }

                    override fun onSuccess(baseEntity: QuickBaseResponseBean<String>) {
                        // As in delFollow, the string form of the wrapper is passed on rather than
                        // its data.
                        callback.onSuccess(baseEntity.toString() ?: "")
                    }
                })
    }

    /**
     * Same flow as delFollow, against the addFollow endpoint.
     */
    fun addFollow(list: List<QuickLiveChannelFollowBean>, callback: CommonCallback<String>) {
        Api.getApiService().addFollow(ProtocolAddressLive.addFollow, ApiLive.getCommonHeaderMap(), list)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<QuickBaseResponseBean<String>>() {
                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                        handleError(callback, e)
                    }

                    override fun onSuccess(baseEntity: QuickBaseResponseBean<String>) {
                        callback.onSuccess(baseEntity.toString() ?: "")
                    }
                })
    }

    /**
     * Fire-and-forget: there is no callback. A failure only prints its stack trace and a success
     * only writes an info log, so the caller learns nothing about the outcome.
     */
    fun addCollection(list: List<QuickLivePlaybillObserseBean>) {
        Api.getApiService().addCollection(ProtocolAddressLive.addCollection, ApiLive.getCommonHeaderMap(), list)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<QuickBaseResponseBean<String>>() {
                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                        if (e != null) {
                            e.printStackTrace()
                        }
                    }

                    override fun onSuccess(baseEntity: QuickBaseResponseBean<String>) {
                        LogUtils.i("add collection success")
                    }
                })
    }

    /**
     * channelId is sent as a decimal string. A null data field counts as an error here.
     */
    fun channelQuitVisit(channelId: Int, callback: CommonCallback<String>) {
        Api.getApiService().channelQuitVisit(ProtocolAddressLive.channelQuitVisit, ApiLive.getCommonHeaderMap(), channelId.toString())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<QuickBaseResponseBean<String>>() {
                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                        handleError(callback, e)
                    }

                    override fun onSuccess(baseEntity: QuickBaseResponseBean<String>) {
                        if (baseEntity.data != null) {
                            callback.onSuccess(baseEntity.data!!)
                        } else {
                            handleError(callback, "返回数据是空的")
                        }
                    }
                })
    }

    /**
     * Besides the four IDs, the request carries the current network type name, read from the
     * application context when the call is made.
     */
    fun reportLinkError(linkId: Int, channelId: Int, sourceId: Int, messageCode: Int, callback: CommonCallback<String>) {
        Api.getApiService().reportLinkError(ProtocolAddressLive.reportLinkError, ApiLive.getCommonHeaderMap(), linkId.toString(), channelId.toString(), sourceId.toString(), messageCode.toString(), Kits.NetWork.getNetworkTypeName(QuickGlobApplication.getInstance()))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<QuickBaseResponseBean<String>>() {
                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                        handleError(callback, e)
                    }

                    override fun onSuccess(baseEntity: QuickBaseResponseBean<String>) {
                        // Unlike most calls here, a null data field still counts as success and is
                        // passed on as an empty string.
                        callback.onSuccess(baseEntity.data ?: "" )
                    }
                })
    }

    /**
     * isSuccess is sent as "1" or "0", and the device ID from the application context is added
     * after the network argument.
     */
    fun reportLinkStatus(linkId: Int, openTime: String, buffRate: String, isSuccess: Boolean, network: String) {
        Api.getApiService().reportLinkStatus(ProtocolAddressLive.reportLinkStatus, ApiLive.getCommonHeaderMap(), linkId.toString(), openTime, buffRate, if (isSuccess) "1" else "0", network, Kits.Package.getDeviceId(QuickGlobApplication.getInstance()))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<String?>() {
                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {}
                    override fun onSuccess(baseEntity: String?) {}
                })
    }

    /**
     * channelId is already a string and is forwarded as is. The result is a single LinkGetBean,
     * not a list.
     */
    fun linkGetPageList(channelId: String, callback: CommonCallback<LinkGetBean>) {
        Api.getApiService().linkGetPageList(ProtocolAddressLive.linkGetPageList, ApiLive.getCommonHeaderMap(), channelId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<QuickBaseResponseBean<LinkGetBean>>() {
                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                        handleError(callback, e)
                    }

                    override fun onSuccess(baseEntity: QuickBaseResponseBean<LinkGetBean>) {
                        if (baseEntity.data != null) {
                            callback.onSuccess(baseEntity.data!!)
                        } else {
                            handleError(callback, "返回数据是空的")
                        }
                    }
                })
    }

    /**
     * playDate is passed through unchanged, so its format is whatever the caller supplies.
     */
    fun playbillGetPageList(channelId: String, playDate: String, callback: CommonCallback<List<PlaybillBean>>) {
        Api.getApiService().playbillGetPageList(ProtocolAddressLive.playbillGetPageList, ApiLive.getCommonHeaderMap(), channelId, playDate)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<QuickBaseResponseBean<List<PlaybillBean>>>() {
                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                        handleError(callback, e)
                    }

                    override fun onSuccess(baseEntity: QuickBaseResponseBean<List<PlaybillBean>>) {
                        if (baseEntity.data != null) {
                            callback.onSuccess(baseEntity.data!!)
                        } else {
                            handleError(callback, "返回数据是空的")
                        }
                    }
                })
    }

    /**
     * A null data field here gets its own channel-info error message instead of the shared
     * empty-data message.
     */
    fun channelGetChannel(channelId: String, callback: CommonCallback<GetChannelBean>) {
        Api.getApiService().channelGetChannel(ProtocolAddressLive.channelGetChannel, ApiLive.getCommonHeaderMap(), channelId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<QuickBaseResponseBean<GetChannelBean>>() {
                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                        handleError(callback, e)
                    }

                    override fun onSuccess(baseEntity: QuickBaseResponseBean<GetChannelBean>) {
                        if (baseEntity.data != null) {
                            callback.onSuccess(baseEntity.data!!)
                        } else {
                            handleError(callback, "频道信息请求异常")
                        }
                    }
                })
    }

    /**
     * tvGroupId is forwarded as is, and a null data list is reported as an error.
     */
    fun channelGetPageList(tvGroupId: String, callback: CommonCallback<List<RalsaVoChannelBean>>) {
        Api.getApiService().channelGetPageList(ProtocolAddressLive.channelGetPageList, ApiLive.getCommonHeaderMap(), tvGroupId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<QuickBaseResponseBean<List<RalsaVoChannelBean>>>() {
                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                        handleError(callback, e)
                    }

                    override fun onSuccess(baseEntity: QuickBaseResponseBean<List<RalsaVoChannelBean>>) {
                        if (baseEntity.data != null) {
                            callback.onSuccess(baseEntity.data!!)
                        } else {
                            handleError(callback, "返回数据是空的")
                        }
                    }
                })
    }

    /**
     * channelIdList is one string sent as a single parameter. The observer's type argument is
     * nullable, so the check below covers both a missing envelope and a missing data field.
     */
    fun channelGetCurrentPlayCount(channelIdList: String, callback: CommonCallback<Map<String, String>>) {
        Api.getApiService().channelGetCurrentPlayCount(ProtocolAddressLive.channelGetCurrentPlayCount, ApiLive.getCommonHeaderMap(), channelIdList)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<QuickBaseResponseBean<Map<String, String>>?>() {
                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                        handleError(callback, e)
                    }

                    override fun onSuccess(baseEntity: QuickBaseResponseBean<Map<String, String>>?) {
                        if (baseEntity?.data != null) {
                            // Inside the null-checked branch, data is passed on without a non-null
                            // assertion.
                            callback.onSuccess(baseEntity.data)
                        } else {
                            handleError(callback, "返回数据是空的")
                        }
                    }
                })
    }

    /**
     * Same unwrapping as playbillGetPageList, but it takes a single channelIdList string and no
     * date.
     */
    fun playbillGetCurrentPlaying(channelIdList: String, callback: CommonCallback<List<PlaybillBean>>) {
        Api.getApiService().playbillGetCurrentPlaying(ProtocolAddressLive.playbillGetCurrentPlaying, ApiLive.getCommonHeaderMap(), channelIdList)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<QuickBaseResponseBean<List<PlaybillBean>>>() {
                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                        handleError(callback, e)
                    }

                    override fun onSuccess(baseEntity: QuickBaseResponseBean<List<PlaybillBean>>) {
                        if (baseEntity.data != null) {
                            callback.onSuccess(baseEntity.data!!)
                        } else {
                            handleError(callback, "返回数据是空的")
                        }
                    }
                })
    }

    /**
     * Takes no request parameters beyond the shared headers.
     */
    fun channelGetHotChannelList(callback: CommonCallback<List<RalsaVoChannelBean>>) {
        Api.getApiService().channelGetHotChannelList(ProtocolAddressLive.channelGetHotChannelList, ApiLive.getCommonHeaderMap())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<QuickBaseResponseBean<List<RalsaVoChannelBean>>>() {
                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                        handleError(callback, e)
                    }

                    override fun onSuccess(baseEntity: QuickBaseResponseBean<List<RalsaVoChannelBean>>) {
                        if (baseEntity.data != null) {
                            callback.onSuccess(baseEntity.data!!)
                        } else {
                            handleError(callback, "返回数据是空的")
                        }
                    }
                })
    }

    /**
     * parentId is sent as a decimal string, and a null data list is reported as an error.
     */
    fun tvGroupGetPageList(parentId: Int, callback: CommonCallback<List<RalsaVoGroupBean>>) {
        Api.getApiService().tvGroupGetPageList(ProtocolAddressLive.tvGroupGetPageList, ApiLive.getCommonHeaderMap(), parentId.toString())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<QuickBaseResponseBean<List<RalsaVoGroupBean>>>() {
                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                        handleError(callback, e)
                    }

                    override fun onSuccess(baseEntity: QuickBaseResponseBean<List<RalsaVoGroupBean>>) {
                        if (baseEntity.data != null) {
                            callback.onSuccess(baseEntity.data!!)
                        } else {
                            handleError(callback, "返回数据是空的")
                        }
                    }
                })
    }

    fun getConfigByFieldList(callback: CommonCallback<LiveConfigBean>) {
        // Asks for exactly two configuration fields by name, comma-separated in one parameter. The
        // response body is parsed straight into LiveConfigBean, without the QuickBaseResponseBean
        // envelope.
        Api.getApiService().getConfigByFieldList(ProtocolAddressLive.getConfigByFieldList, ApiLive.getCommonHeaderMap(), "LIVESELFOSSDOMAIN,LIVEVIPCHANNELSWITCH")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<LiveConfigBean?>() {
                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                        handleError(callback, e)
                    }

                    // A null body is reported as an error, so callers get a LiveConfigBean only
                    // when one was parsed.
                    override fun onSuccess(baseEntity: LiveConfigBean?) {
                        if (baseEntity != null) {
                            callback.onSuccess(baseEntity)
                        } else {
                            handleError(callback, "返回数据是空的")
                        }
                    }
                })
    }

    /**
     * Builds a fresh map on each call from MMKV values, the stored live config and the app
     * version. Every request function above calls it, so a change here alters the headers of all
     * live requests.
     */
    fun getCommonHeaderMap(): Map<String, String> {
        val cityAddress = MMKVManager.getInstance().getString("city_address")
        val locationServer = MMKVManager.getInstance().getString("location_server")
        var encodedAddressStr = ""
        if (!TextUtils.isEmpty(cityAddress)) {
            try {
                // The city address is turned into UTF-8 bytes and Base64-encoded with NO_WRAP, so
                // the header value has no line breaks. For example, "Beijing" becomes
                // "QmVpamluZw==". When no address is stored, the location header is left blank.
                val bytes = cityAddress.toByteArray(charset("UTF-8"))
                encodedAddressStr = Base64.encodeToString(bytes, Base64.NO_WRAP)
            } catch (ignored: UnsupportedEncodingException) {
            }
        }
        // The stored config JSON is parsed again on every call. If it is absent or parses to null,
        // cityId and appId fall back to "-1". Malformed JSON makes Gson throw, and the exception
        // propagates out of this method and out of the request function that called it.
        val liveConfigBean: LiveConfigBean? = GsonBuilder().create().fromJson(MMKVManager.getInstance().getString("live_config_bean"), LiveConfigBean::class.java)
        val versionName = Kits.Package.getVersionName(QuickGlobApplication.getInstance())
        val map: MutableMap<String, String> = HashMap()
        // userId and packageName are fixed values and are not read from any stored state.
        map.put("userId", "0")
        map.put("packageName", "cn.ralsavo.android")
        map.put("location", if (TextUtils.isEmpty(cityAddress)) "" else encodedAddressStr)
        // A null locationServer is sent as an empty string.
        map.put("locationServer", ObjectUtils.getOrDefault(locationServer, ""))
        map.put("cityId", liveConfigBean?.CITYID ?: "-1")
        map.put("appId", liveConfigBean?.APPID ?: "-1")
        // Dots are stripped from the version name, so "2.3.1" is sent as "231".
        map.put("appVersion", versionName.replace(".", ""))
        return map
    }

    /**
     * Final step of every error path: it forwards the message to onError. Taking CommonCallback<*>
     * lets one helper serve callbacks of any result type, since it only calls onError.
     */
    private fun handleError(callback: CommonCallback<*>, errorStr: String) {
        callback.onError(errorStr)
    }

    /**
     * Checks run from most to least specific. UnknownHostException and SocketTimeoutException are
     * both IOExceptions, so putting the IOException branch first would hide their messages. Any
     * other error uses the exception's own message, and a null exception or null message falls
     * back to the unknown-error text. For example, a SocketTimeoutException yields the timeout
     * message.
     */
    private fun handleError(callback: CommonCallback<*>, e: Throwable?) {
        if (e is UnknownHostException) {
            handleError(callback, "网络异常")
        } else if (e is SocketTimeoutException) {
            handleError(callback, "网络连接超时")
        } else if (e is IOException) {
            handleError(callback, "服务器连接异常")
        } else {
            handleError(callback, e?.message ?: "未知错误")
        }
    }

    /**
     * Result sink for the request functions, which call one of its two methods per response on the
     * main thread. The in modifier lets a CommonCallback<Any> be passed where a
     * CommonCallback<String> is expected.
     */
    interface CommonCallback<in T> {
        fun onSuccess(result: T)
        fun onError(errMsg: String)
    }
}
