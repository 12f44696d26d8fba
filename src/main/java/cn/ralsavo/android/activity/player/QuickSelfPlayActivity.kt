/*
 * Plays video through a custom BaseVideoView for subclasses of VideoPlayerRewardActivity.
 * selfPlayerPlay sets cover flags on the receiver group, builds a titled DataSource and picks the
 * page URL to parse. It then hands that URL to VideoParser. On success, the callback switches to
 * the UI thread and runs inside processAdLogic: it stores the quality list, fills in the data
 * source and headers, starts playback and installs the play80Seconds event listener. On failure,
 * it defers to the subclass's showWebPlayState after 500 ms. mDataSource, mVideoQualityList and
 * mDefinitionSelectIndex are inherited fields shared with selfSwitchDefinition, which relies on
 * selfPlayerPlay having already created mDataSource.
 */
package cn.ralsavo.android.activity.player

import cn.ralsavo.android.bean.QuickVideoQuality
import cn.ralsavo.android.common.Constant
import cn.ralsavo.android.common.Kits
import cn.ralsavo.android.common.VideoPlayStop
import cn.ralsavo.android.common.VideoUtils
import cn.ralsavo.android.parser.VideoParser
import com.blankj.utilcode.util.ObjectUtils
import com.kk.taurus.playerbase.entity.DataSource
import com.kk.taurus.playerbase.widget.BaseVideoView
import java.util.HashMap
import java.util.Random

abstract class QuickSelfPlayActivity:VideoPlayerRewardActivity() {
    /**
     * Nullable player view; every call in this class goes through ?. so nothing happens while it
     * is unset, and it is exposed as a plain Java field for callers outside Kotlin.
     */
    @JvmField var mVideoPlayerView: BaseVideoView? = null
    /**
     * Only shows a short toast saying playback failed; it does not touch the player or the data
     * source.
     */
    protected fun offlinePlay() {
        showToastShort("播放出错")
    }

    /**
     * 自定义播放器
     */
    protected fun selfPlayerPlay() {
        // Receiver setup comes first so the flags written below land in the group that the
        // player's receivers read from.
        addCommonReceiver(true)
        mReceiverGroup.removeReceiver("complete_cover")
        // Flag values: loading cover on, completion and web-play covers off, control toggling on.
        mReceiverGroup.groupValue.putBoolean("loading_cover_show", true)
        mReceiverGroup.groupValue.putBoolean("complete_cover_show", false)
        mReceiverGroup.groupValue.putBoolean("web_play_cover_show", false)
        mReceiverGroup.groupValue.putBoolean("key_toggle_control", true)
        // A new DataSource on each call keeps the tag, data and header extras of an earlier play
        // from carrying over.
        mDataSource = DataSource()
        // The title format depends on the video type; for example, part title "A" with section 3
        // gives "A 第3期", and otherwise name "B" at episode 5 gives "B 第5集".
        if (VideoUtils.judgeVideoType(mVideoPlayBean.categoryId) == Constant.TYPE_VARIETY_RECORD) {
            mDataSource.title = mCurrentVideoPart.title + " 第" + mCurrentVideoPart.section + "期"
        } else {
            mDataSource.title = mVideoPlayBean.name + " 第" + mCurrentEpisodeNum + "集"
        }


        //来源id不是7，且链接不是豆瓣预告片地址
        if (mCurrentSourceWeight.id != 7
            && !mVideoLinkUrl.contains("movie.douban.com/trailer")
        ) {
            //随机选取一条豆瓣预告片地址
            mVideoLinkUrl = playArray[Random().nextInt(playArray.size)]
        }
        // The tag keeps the final page URL, after any replacement above, so it matches what was
        // handed to the parser.
        mDataSource.setTag(mVideoLinkUrl)
        //解析网页地址
        VideoParser.parse(mVideoLinkUrl, object : VideoParser.OnParserListener {
            // url is the playable address, list holds the available qualities and headMap holds
            // the request headers that must go with the stream.
            override fun onParserSuccess(
                url: String,
                list: List<QuickVideoQuality>,
                headMap: HashMap<String, String>
            ) {
                // The player view and receiver group are updated on the main thread, whichever
                // thread delivers the callback.
                runOnUiThread {
                    // Everything below runs only when processAdLogic invokes this block, so
                    // playback setup happens after that logic, not straight after parsing.
                    processAdLogic {
                        mReceiverGroup.groupValue
                            .putBoolean("web_play_cover_show", false)
                        //纠正清晰度列表
                        mVideoQualityList =
                            list
                        // With an empty list, the selected index and the published definition name
                        // are left as they were.
                        if (!Kits.Empty.check(mVideoQualityList)) {
                            // Clamps a selection left over from an earlier list, e.g. index 3 with
                            // a 2-item list falls back to 0.
                            if (mDefinitionSelectIndex > mVideoQualityList.size - 1) {
                                mDefinitionSelectIndex = 0
                            }
                            // Publishes the chosen quality's name through the group value so
                            // receivers can display it.
                            mReceiverGroup.groupValue.putString(
                                "player_definition_name",
                                mVideoQualityList[mDefinitionSelectIndex].name
                            )
                        }
                        if (mCurrentSourceWeight.id == 19) {
                            mDataSource.setData(url)
                        } else {
                            mDataSource.setData(url)
                        }
                        // The parser's headers travel with the data source as its extra, so the
                        // stream request can carry them.
                        mDataSource.setExtra(headMap)
                        // The source must be set before start, or start would have nothing new to
                        // play.
                        mVideoPlayerView?.setDataSource(mDataSource)
                        // While mParsePause is set, the source is prepared but playback is not
                        // started and no trial listener is installed.
                        if (!mParsePause) {
                            mVideoPlayerView?.start()
                            // Installed after start, so the listener sees the data-source and
                            // progress events of this playback.
                            play80Seconds()
                        }
                    }
                }
            }

            // failedMsg is not used; only the stop check below decides what the subclass is told.
            override fun onParserFailed(failedMsg: String?) {
                // Posted through the view, so if mVideoPlayerView is null the callback never runs
                // and showWebPlayState is not called.
                mVideoPlayerView?.postDelayed({
                    // The flag is inverted: when playStop reports true, the subclass is told not
                    // to show its button, and otherwise to show it.
                    if (VideoPlayStop.playStop(QuickPlayStopType.LONG_VIDEO.type)) {
                        showWebPlayState(false)
                    } else {
                        showWebPlayState(true)
                    }
                }, 500)
            }
        })
    }

    /**
     * 试看80秒，并自动切换下一集
     */
    fun play80Seconds(){
        // Captured by the listener and shared across its events: 0 means idle, -10000 means a
        // source was just set and the first progress event is awaited, and a positive value is the
        // trial start position in ms.
        var tempProgress = 0
        // Each call installs a new listener with its own tempProgress, so progress tracking
        // restarts from the idle state.
        mVideoPlayerView?.setOnPlayerEventListener { eventCode, bundle ->
            when (eventCode) {
                // 数据源已设置
                -99018 -> {
                    // Arms the one-time jump for the next progress event.
                    tempProgress = -10000
                    // Sets the bottom state flag to false in the group value at the moment a new
                    // source is set.
                    mReceiverGroup.groupValue.putBoolean(
                        "key_player_state_bottom",
                        false
                    )
                }
                // 播放进度更新：首次跳到视频中段，之后播满80秒切下一集
                -99019 -> if (tempProgress == -10000) {
                    // Centers an 80-second window: with int_arg2 at 300000 ms, (300000 - 80000) /
                    // 2 = 110000, so playback jumps to 110 s and the window ends at 190 s.
                    tempProgress =
                        (bundle.getInt("int_arg2") - 80 * 1000) / 2
                    // If int_arg2 is 80000 ms or less, the value is zero or negative, so there is
                    // no seek; the value then matches neither branch, and the automatic switch
                    // never fires for this source.
                    if (tempProgress > 0) {
                        mVideoPlayerView?.seekTo(tempProgress)
                    }
                } else if (tempProgress > 0 && (bundle.getInt("int_arg1") - tempProgress) > 80 * 1000) {  //正片试看80秒
                    // With a trial start of 110000, this fires once int_arg1 passes 190000, and
                    // again on every later progress event while the condition holds; nothing
                    // happens if mVideoPartList is empty.
                    if (ObjectUtils.isNotEmpty(mVideoPartList)) {  //如果还有下一集
                        switchOnlineVideo()
                    }
                }
            }
        }
    }
    /**
     * No-op by default, so unless a subclass overrides this, reaching the end of the trial window
     * changes nothing.
     */
    protected open fun switchOnlineVideo(){}

    /**
     * Called from the parse-failure path, with showBtn set to the inverse of the playStop result.
     */
    abstract fun showWebPlayState(showBtn: Boolean)


    /**
     * 自定义播放器中切换清晰度
     * @param videoQuality
     */
    protected fun selfSwitchDefinition(videoQuality: QuickVideoQuality) {
        // Reads the position before the source is replaced, so the new quality can resume where
        // the old one was.
        val index = mVideoPlayerView?.getCurrentPosition()
        // Only the data address changes; the title, tag and header extras set in selfPlayerPlay
        // stay on the reused mDataSource.
        mDataSource.setData(videoQuality.getPlayAddr())
        mVideoPlayerView?.setDataSource(mDataSource)
        // Starting at the saved position resumes playback instead of restarting from zero.
        mVideoPlayerView?.start(index!!)
    }
    /**
     * Page URLs that selfPlayerPlay picks from at random, each with equal chance per entry, when
     * the current source and link fail its check; the chosen page is then parsed like any other
     * link.
     */
    private val playArray = arrayOf(
        "https://movie.douban.com/trailer/321898/#content",
        "https://movie.douban.com/trailer/244452/#content",
        "https://movie.douban.com/trailer/322016/#content",
        "https://movie.douban.com/trailer/321920/#content",
        "https://movie.douban.com/trailer/321932/#content",
        "https://movie.douban.com/trailer/122064/#content",
        "https://movie.douban.com/trailer/322036/#content",
        "https://movie.douban.com/trailer/321604/#content",
        "https://movie.douban.com/trailer/321824/#content",
        "https://movie.douban.com/trailer/321380/#content",
        "https://movie.douban.com/trailer/321797/#content",
        "https://movie.douban.com/trailer/321496/#content",
        "https://movie.douban.com/trailer/322035/#content",
        "https://movie.douban.com/trailer/320829/#content",
        "https://movie.douban.com/trailer/322025/#content",
        "https://movie.douban.com/trailer/219833/#content",
        "https://movie.douban.com/trailer/235513/#content",
        "https://movie.douban.com/trailer/322046/#content",
        "https://movie.douban.com/trailer/321670/#content",
        "https://movie.douban.com/trailer/320032/#content",
        "https://movie.douban.com/trailer/315140/#content",
        "https://movie.douban.com/trailer/312896/#content",
        "https://movie.douban.com/trailer/321095/#content",
        "https://movie.douban.com/trailer/321428/#content",
        "https://movie.douban.com/trailer/318510/#content",
        "https://movie.douban.com/trailer/298679/#content",
        "https://movie.douban.com/trailer/268092/#content",
        "https://movie.douban.com/trailer/322046/#content",
        "https://movie.douban.com/trailer/232974/#content",
        "https://movie.douban.com/trailer/321426/#content",
        "https://movie.douban.com/trailer/319410/#content",
        "https://movie.douban.com/trailer/154006/#content",
        "https://movie.douban.com/trailer/275727/#content",
        "https://movie.douban.com/trailer/275256/#content",
        "https://movie.douban.com/trailer/321745/#content",
        "https://movie.douban.com/trailer/287896/#content",
        "https://movie.douban.com/trailer/321745/#content",
        "https://movie.douban.com/trailer/142837/#content",
        "https://movie.douban.com/trailer/275727/#content",
        "https://movie.douban.com/trailer/144175/#content",
        "https://movie.douban.com/trailer/318404/#content",
        "https://movie.douban.com/trailer/321295/#content",
        "https://movie.douban.com/trailer/320526/#content",
        "https://movie.douban.com/trailer/316292/#content",
        "https://movie.douban.com/trailer/321829/#content",
        "https://movie.douban.com/trailer/268931/#content",
        "https://movie.douban.com/trailer/318881/#content",
        "https://movie.douban.com/trailer/321999/#content",
        "https://movie.douban.com/trailer/315020/#content",
        "https://movie.douban.com/trailer/254807/#content",
        "https://movie.douban.com/trailer/322076/#content",
        "https://movie.douban.com/trailer/175022/#content",
        "https://movie.douban.com/trailer/138583/#content",
        "https://movie.douban.com/trailer/140613/#content",
        "https://movie.douban.com/trailer/320334/#content",
        "https://movie.douban.com/trailer/321913/#content",
        "https://movie.douban.com/trailer/321381/#content",
        "https://movie.douban.com/trailer/322098/#content",
        "https://movie.douban.com/trailer/319454/#content",
        "https://movie.douban.com/trailer/321486/#content",
        "https://movie.douban.com/trailer/321683/#content",
        "https://movie.douban.com/trailer/321407/#content",
        "https://movie.douban.com/trailer/321215/#content",
        "https://movie.douban.com/trailer/318207/#content",
        "https://movie.douban.com/trailer/262700/#content",
        "https://movie.douban.com/trailer/251878/#content",
        "https://movie.douban.com/trailer/276928/#content",
        "https://movie.douban.com/trailer/319726/#content",
        "https://movie.douban.com/trailer/320044/#content",
        "https://movie.douban.com/trailer/320406/#content",
        "https://movie.douban.com/trailer/133925/#content",
        "https://movie.douban.com/trailer/316339/#content",
        "https://movie.douban.com/trailer/235286/#content",
        "https://movie.douban.com/trailer/175619/#content",
        "https://movie.douban.com/trailer/321380/#content",
        "https://movie.douban.com/trailer/318397/#content",
        "https://movie.douban.com/trailer/272813/#content",
        "https://movie.douban.com/trailer/284888/#content",
        "https://movie.douban.com/trailer/271656/#content",
        "https://movie.douban.com/trailer/293482/#content",
        "https://movie.douban.com/trailer/309283/#content",
        "https://movie.douban.com/trailer/319401/#content",
        "https://movie.douban.com/trailer/309736/#content",
        "https://movie.douban.com/trailer/321040/#content",
        "https://movie.douban.com/trailer/320886/#content",
        "https://movie.douban.com/trailer/268130/#content",
        "https://movie.douban.com/trailer/189109/#content",
        "https://movie.douban.com/trailer/320705/#content",
        "https://movie.douban.com/trailer/243013/#content",
        "https://movie.douban.com/trailer/321407/#content",
        "https://movie.douban.com/trailer/319210/#content",
        "https://movie.douban.com/trailer/321234/#content",
        "https://movie.douban.com/trailer/299786/#content",
        "https://movie.douban.com/trailer/143883/#content",
        "https://movie.douban.com/trailer/100428/#content",
        "https://movie.douban.com/trailer/223405/#content",
        "https://movie.douban.com/trailer/223405/#content",
        "https://movie.douban.com/trailer/323021/#content",
        "https://movie.douban.com/trailer/322382/#content",
        "https://movie.douban.com/trailer/282293/#content",
        "https://movie.douban.com/trailer/323060/#content",
        "https://movie.douban.com/trailer/322913/#content",
        "https://movie.douban.com/trailer/322278/#content",
        "https://movie.douban.com/trailer/321642/#content",
        "https://movie.douban.com/trailer/314957/#content",
        "https://movie.douban.com/trailer/321640/#content",
        "https://movie.douban.com/trailer/323462/#content",
        "https://movie.douban.com/trailer/323155/#content",
        "https://movie.douban.com/trailer/323195/#content",
        "https://movie.douban.com/trailer/318837/#content",
        "https://movie.douban.com/trailer/323014/#content",
        "https://movie.douban.com/trailer/322654/#content",
        "https://movie.douban.com/trailer/321772/#content",
        "https://movie.douban.com/trailer/322525/#content",
        "https://movie.douban.com/trailer/321591/#content",
        "https://movie.douban.com/trailer/316755/#content",
        "https://movie.douban.com/trailer/297784/#content",
        "https://movie.douban.com/trailer/322204/#content",
        "https://movie.douban.com/trailer/314619/#content",
        "https://movie.douban.com/trailer/321614/#content",
        "https://movie.douban.com/trailer/320997/#content",
        "https://movie.douban.com/trailer/321477/#content",
        "https://movie.douban.com/trailer/322059/#content",
        "https://movie.douban.com/trailer/321407/#content",
        "https://movie.douban.com/trailer/320508/#content",
        "https://movie.douban.com/trailer/320748/#content",
        "https://movie.douban.com/trailer/321409/#content",
        "https://movie.douban.com/trailer/184420/#content",
        "https://movie.douban.com/trailer/158038/#content",
        "https://movie.douban.com/trailer/270799/#content",
        "https://movie.douban.com/trailer/269275/#content",
        "https://movie.douban.com/trailer/239810/#content",
        "https://movie.douban.com/trailer/104782/#content",
        "https://movie.douban.com/trailer/203039/#content",
        "https://movie.douban.com/trailer/210472/#content",
        "https://movie.douban.com/trailer/268994/#content",
        "https://movie.douban.com/trailer/322477/#content",
        "https://movie.douban.com/trailer/318440/#content",
        "https://movie.douban.com/trailer/322443/#content",
        "https://movie.douban.com/trailer/320529/#content"
    )
}
