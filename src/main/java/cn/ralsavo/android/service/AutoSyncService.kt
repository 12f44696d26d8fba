/*
 * Pushes locally stored live-channel follows, playbill collections and video favorites to the
 * server, then pulls the server's copies back into local storage. onStartCommand starts a worker
 * thread. That thread either syncs only video favorites or, for a full sync, reads a live user id
 * from MMKV and runs both live syncs before the video sync. Each upload step calls its matching
 * download step from both its success and its error callback, so a failed upload still refreshes
 * local data. On Android O and later, onCreate posts a blank low-importance notification and moves
 * the service to the foreground.
 */
package cn.ralsavo.android.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.IBinder

import cn.ralsavo.android.R
import cn.ralsavo.android.bean.QuickLiveChannelFollowBean
import cn.ralsavo.android.bean.QuickLivePlaybillObserseBean
import cn.ralsavo.android.bean.live.GetChannelBean
import cn.ralsavo.android.bean.live.PlaybillBean
import cn.ralsavo.android.bean.live.QuickBaseResponseBean
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.Kits
import cn.ralsavo.android.common.ProtocolAddress
import cn.ralsavo.android.common.ProtocolAddressLive
import cn.ralsavo.android.common.QuickLitePalUtils
import cn.ralsavo.android.database.VideoFavorService
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.http.ApiLive
import cn.ralsavo.android.http.BaseObserver
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.manager.UserManager

import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AutoSyncService : Service() {
    override fun onCreate() {
        super.onCreate()
        // NotificationChannel exists only from API 26, so on older versions no channel is created
        // and startForeground is not called; the service then runs as an ordinary started service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val Imp_CHANNEL_ID = "CHANNEL_ONE_ID"
            val notificationChannel = NotificationChannel(
                Imp_CHANNEL_ID, resources.getString(R.string.app_tag),
                NotificationManager.IMPORTANCE_LOW
            )
            notificationChannel.enableLights(true)
            notificationChannel.setLightColor(Color.GREEN)
            notificationChannel.setShowBadge(true)
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            val manager = (getSystemService(Service.NOTIFICATION_SERVICE) as NotificationManager)
            manager.createNotificationChannel(notificationChannel)
            val notification =
                Notification.Builder(applicationContext, Imp_CHANNEL_ID).build()

            // The notification is built with only a channel id and no content, and uses
            // notification id 1.
            startForeground(1, notification)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            // The sync runs on a new thread so onStartCommand returns at once. The surrounding try
            // only covers creating and starting the thread; exceptions thrown inside run are not
            // caught there.
            object : Thread() {
                override fun run() {
                    // The video-only path needs a logged-in user and the extra "videoOnly" set to
                    // exactly "videoOnly". Any other case, including a null intent or a logged-out
                    // user, takes the full sync, which also ends with the video sync.
                    if (UserManager.isLogin() && intent != null && intent.getStringExtra("videoOnly") != null
                        && intent.getStringExtra("videoOnly") == "videoOnly"
                    ) {
                        synchronizeVideoFavorData()
                    } else {
                        try {
                            // If the stored value is not a valid integer, toInt throws and the
                            // catch skips both live syncs. The video favorite sync below still
                            // runs.
                            val liveUserId = MMKVManager.getInstance().getString("live_temporary").toInt()
                            synchronizeLiveChannel(liveUserId)
                            synchronizeLiveProgram(liveUserId)
                        } catch (ignored: Exception) {

                        }
                        synchronizeVideoFavorData()
                    }
                }
            }.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Wraps every locally stored channel as a follow record with the user id, flag 1, the channel
     * as JSON and the current time. The batch is sent even when the list is empty.
     */
    private fun synchronizeLiveChannel(liveUserId: Int) {
        val channels = QuickLitePalUtils.findAllCollection()
        val addFollowBeans: ArrayList<QuickLiveChannelFollowBean> = ArrayList()
        for (channel in channels) {
            val addFollowBean = QuickLiveChannelFollowBean(
                liveUserId,
                channel.channelId, 1, Gson().toJson(channel),
                Kits.Date.getYmdhms(System.currentTimeMillis())
            )
            addFollowBeans.add(addFollowBean)
        }
        // Both callbacks download the server's follow list, so a failed upload still refreshes
        // local channels.
        ApiLive.addFollow(addFollowBeans, object : ApiLive.CommonCallback<String> {
            override fun onSuccess(t: String) {
                synchronizeLiveChannelToLocal("$liveUserId")
            }

            override fun onError(errMsg: String) {
                synchronizeLiveChannelToLocal("$liveUserId")
            }
        })
    }

    /**
     * Same upload pattern as the channel sync, but for playbills, and through the Rx API service
     * rather than an ApiLive helper.
     */
    private fun synchronizeLiveProgram(liveUserId: Int) {
        val objects: List<PlaybillBean> = QuickLitePalUtils.findAllPlaybill()
        val observse: MutableList<QuickLivePlaybillObserseBean> = java.util.ArrayList()
        for (`object` in objects) {
            val addFollowBean = QuickLivePlaybillObserseBean(
                liveUserId,
                `object`.playbillId,
                1,
                Gson().toJson(`object`),
                Kits.Date.getYmdhms(System.currentTimeMillis())
            )
            observse.add(addFollowBean)
        }
        // The request runs on the io scheduler and the observer is called on the main thread, so
        // the follow-up download starts from the main thread.
        Api.getApiService().addCollection(
            ProtocolAddressLive.addCollection, ApiLive.getCommonHeaderMap(), observse
        )
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<QuickBaseResponseBean<String>?>() {
                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                    e?.printStackTrace()
                    synchronizeLiveProgramToLocal("$liveUserId")
                }

                override fun onSuccess(baseEntity: QuickBaseResponseBean<String>?) {
                    synchronizeLiveProgramToLocal("$liveUserId")
                }
            })
    }

    /**
     * Requests the user's follows with the fixed arguments 1, 0 and 100, then stores each returned
     * channel locally.
     */
    private fun synchronizeLiveChannelToLocal(userid: String) {
        ApiLive.getPageListFollow(
            userid,
            1,
            0,
            100,
            object : ApiLive.CommonCallback<List<QuickLiveChannelFollowBean?>> {
                override fun onSuccess(list: List<QuickLiveChannelFollowBean?>) {
                    // An empty response returns early. Nothing local is removed here in either
                    // case.
                    if (list.isEmpty()) return
                    LogUtils.d("devuser：请求到的：" + list.size)
                    val quickMessages: List<QuickLiveChannelFollowBean?> = list
                    for (quickMessage in quickMessages) {
                        // Entries whose object string is empty are skipped. The others are parsed
                        // from JSON into GetChannelBean and saved one by one.
                        if (quickMessage!!.`object`.isNotEmpty()) {
                            val gson = GsonBuilder().create()
                            val data = gson.fromJson(
                                quickMessage!!.`object`,
                                GetChannelBean::class.java
                            )
                            QuickLitePalUtils.saveCollection(data)
                        }
                    }
                    LogUtils.d("devuser：下拉下来保存之后：" + QuickLitePalUtils.findAllCollection().size)
                }

                // Errors are ignored, and local channels stay as they were.
                override fun onError(errMsg: String) {}
            })
    }

    /**
     * Mirror of the channel download for playbills, with the same fixed arguments 1, 0 and 100.
     */
    private fun synchronizeLiveProgramToLocal(userid: String) {
        ApiLive.getPageListCollection(
            userid,
            1,
            0,
            100,
            object : ApiLive.CommonCallback<List<QuickLivePlaybillObserseBean?>?> {
                override fun onSuccess(list: List<QuickLivePlaybillObserseBean?>?) {
                    if (list!!.isEmpty()) {
                        return
                    }
                    val collection =
                        list as MutableList<QuickLivePlaybillObserseBean?>?
                    for (quickMessage in collection!!) {
                        // Only entries with a non-empty JSON object are parsed into PlaybillBean
                        // and saved.
                        if (quickMessage!!.`object`.isNotEmpty()) {
                            val gson = GsonBuilder().create()
                            QuickLitePalUtils.savePlaybill(
                                gson.fromJson(
                                    quickMessage!!.`object`,
                                    PlaybillBean::class.java
                                )
                            )
                        }
                    }
                }

                override fun onError(errMsg: String) {}
            })
    }

    /**
     * 视频收藏
     */
    private fun synchronizeVideoFavorData() {
        // jsonGenerate is called twice: once to test for emptiness and once to build the request.
        // With nothing to upload, the code goes straight to downloading the server's favorite ids.
        if (!CollectionUtils.isEmpty(
                VideoFavorService.getInstance(this).jsonGenerate()
            )
        ) {
            // Both the success and the error callback log the result and then download the
            // favorite ids, so the download happens whatever the upload outcome.
            Api.batchFavority(ProtocolAddress.VIDEO_FAVOR_BATCH,
                VideoFavorService.getInstance(this).jsonGenerate(),
                object : Api.CommonCallback<String> {
                    override fun onSuccess(t: String) {
                        LogUtils.e("VIDEO_FAVOR_BATCH", t)
                        synchronizeServiceDianBoToLocal()
                    }

                    override fun onError(errMsg: String) {
                        LogUtils.e("VIDEO_FAVOR_BATCH", errMsg)
                        synchronizeServiceDianBoToLocal()
                    }
                })
        } else {
            synchronizeServiceDianBoToLocal()
        }
    }

    private fun synchronizeServiceDianBoToLocal() {
        // The result arrives as Any and is cast to a list of ids. Only a non-empty list is added
        // locally, so an empty response leaves local favorites unchanged.
        Api.getFavorityIds(ProtocolAddress.SYNC_FAVOR_VIDEO_IDS,
            object : Api.CommonCallback<Any> {
                override fun onSuccess(t: Any) {
                    if (!CollectionUtils.isListEmpty(t as List<String>)) {
                        VideoFavorService.getInstance(this@AutoSyncService)
                            .addVideoIds(t as List<String?>)
                    }
                }

                override fun onError(errMsg: String) {
                    LogUtils.e("e", errMsg)
                }
            })
    }

    /**
     * Returning null means clients cannot bind, so the service is used only through start
     * commands.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }
}
