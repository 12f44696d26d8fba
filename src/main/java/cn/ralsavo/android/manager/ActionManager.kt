/*
 * Starts the app's screens from an Activity through static helpers on the companion object, with
 * no shared state between calls. Some helpers log a UmengEvent before handing off to the target
 * activity's own launcher. Others build an Intent directly. actionMoreVideo reads a category code
 * from the conditions string and either opens the category list or sends code "0" to
 * actionMoreDefine. actionMoreDefine opens the linear or the grid recommend list, depending on
 * layoutType.
 */
package cn.ralsavo.android.manager

import android.app.Activity
import android.content.Intent
import cn.ralsavo.android.activity.QuickAlbumActivity
import cn.ralsavo.android.activity.QuickAlbumDetailActivity
import cn.ralsavo.android.activity.QuickTodayRecommendGridActivity
import cn.ralsavo.android.activity.QuickTodayRecommendLinearActivity
import cn.ralsavo.android.activity.QuickVideoListClassifyActivity
import cn.ralsavo.android.activity.QuickWeekHotActivity
import cn.ralsavo.android.activity.live.QuickQuickLiveDetailActivity
import cn.ralsavo.android.bean.QuickProgram
import cn.ralsavo.android.bean.index.QuickIndexVideoModel
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.x5.QuickUserPrivateBrowserActivity

class ActionManager {
    companion object {
        /**
         * 电视直播
         */
        fun actionLiveActivity(activity: Activity, channelId: String, channelName: String?) {
            // Passes a fixed origin label with the channel. channelName may be null, and it is
            // forwarded as is.
            QuickQuickLiveDetailActivity.intentLive(activity, channelId, channelName, "首页_直播板块");
        }

        /**
         * 动态列表
         */
        fun actionAlbum(activity: Activity, albumId: String, name: String, mModelName: String) {
            // The event label joins the model name and album name with an underscore; for example,
            // mModelName "Hot" and name "A" give "Hot_A". The event is logged before the detail
            // screen opens.
            UmengEvent.onAlbumEvent(activity, "${mModelName}_${name}")
            QuickAlbumDetailActivity.AlbumDetailObj.actionAlbumDetail(activity, albumId)
        }

        /**
         * 本周看点
         */
        fun actionWeekHot(activity: Activity, quickProgramList: ArrayList<QuickProgram>) {
            // Logs the home-page click first, then passes the program list unchanged to the
            // week-hot screen.
            UmengEvent.onHomePageClick(activity, "本周看点版块");
            QuickWeekHotActivity.WeekHotObj.actionWeekHot(activity, quickProgramList);
        }

        /**
         * 个人私有操作
         */
        fun actionUserPrivateBrowserActivity(activity: Activity, data: QuickIndexVideoModel) {
            // The model's content travels as the "url" extra and its name as the "title" extra,
            // and "display_url" is always set to true.
            val intent = Intent(activity, QuickUserPrivateBrowserActivity::class.java)
            intent.putExtra("url", data.content)
            intent.putExtra("title", data.name)
            intent.putExtra("display_url", true)
            activity.startActivity(intent)
        }

        /**
         * 更多专辑列表
         */
        fun actionMoreAlbum(activity: Activity) {
            QuickAlbumActivity.PrivateObj.cationPrivateList(activity)
        }

        /**
         * 更多视频列表
         */
        fun actionMoreVideo(activity: Activity, conditions: String, name: String, url: String) {
            // Only the text before the first "#" picks the category; for example, "3#a#b" yields
            // "3". A string without "#" is used whole, because split then returns a single
            // element.
            val content = conditions.split("#")[0];
            var contentName = ""
            // Codes other than the ones listed fall through with contentName left at its initial
            // value. The category screen still opens for them.
            when (content) {
                "2" -> {
                    contentName = "电视剧"
                }
                "3" -> {
                    contentName = "电影"
                }
                "6" -> {
                    contentName = "动漫"
                }
                "7" -> {
                    contentName = "综艺"
                }
                "25" -> {
                    contentName = "少儿"
                }
                "26" -> {
                    contentName = "纪录片"
                }
                "0" -> {
                    //走默认
                    actionMoreDefine(activity,"0",0,name,url,5)
                    return
                }
            }

            // The full conditions string, not just its leading code, goes to the category screen,
            // and contentName fills two of the arguments.
            QuickVideoListClassifyActivity.VideoCategoryObj.actionVideoCategory(activity, contentName, conditions, contentName);
        }

        /**
         * Forwards every argument unchanged to one of two screens. Only layoutType decides which
         * screen opens.
         */
        fun actionMoreDefine(
            activity: Activity,
            moreType: String,
            modelId: Int,
            name: String,
            requestUrl: String,
            layoutType: Int
        ) {
            // 横向布局走线性列表，其余走网格列表
            if (layoutType == 19) {
                QuickTodayRecommendLinearActivity.TodayRecommendObj.actionTodayRecommend(
                    activity,
                    moreType,
                    modelId,
                    name,
                    requestUrl,
                    layoutType
                )
            } else {
                QuickTodayRecommendGridActivity.TodayRecommendObj.actionTodayRecommend(
                    activity,
                    moreType,
                    modelId,
                    name,
                    requestUrl,
                    layoutType
                )
            }
        }
    }
}
