/*
 * Binds a home-list row to a paging BGABanner. On each bind it collects image URLs and captions
 * from the row's content and sizes the banner to a 16:9 box. It then installs a page filler, a
 * page-change listener and a click delegate. All three callbacks index item.content by banner page
 * position, so the image list, the caption list and the content list must keep the same length and
 * order. Pages whose entry has itemType 4 show the first native ad instead of an image, and clicks
 * route by itemType to video, album, web, apk, live or drama screens.
 */
package cn.ralsavo.android.adapter.provider.list

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.app.ActivityOptionsCompat
import androidx.viewpager.widget.ViewPager

import cn.bingoogolapple.bgabanner.BGABanner
import cn.ralsavo.android.R
import cn.ralsavo.android.activity.DramaPlayActivity
import cn.ralsavo.android.activity.QuickAlbumDetailActivity
import cn.ralsavo.android.activity.QuickVideoBrowserPptvActivity
import cn.ralsavo.android.activity.QuickVideoPlayerActivity
import cn.ralsavo.android.activity.live.QuickQuickLiveDetailActivity
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.bean.index.QuickIndexMultiItemBean
import cn.ralsavo.android.bean.index.QuickIndexVideoModel
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.GlideUtil
import cn.ralsavo.android.common.Kits
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.QuickGlobApplication
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.happy.ResourceUtils
import cn.ralsavo.android.http.DownloadUtil
import cn.ralsavo.android.x5.QuickUserPrivateBrowserActivity

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.util.FileDownloadUtils
import com.welbevia.ads.core.helper.AdHelperNativePro
import com.welbevia.extend.ad.native_.banner.NativeTemplateBanner

import java.io.File

/**
 * mBannerAdList holds native ad objects, and only its first element is ever shown, resumed or
 * paused. mModelName prefixes every analytics and play-place label built on click.
 */
class BannerListProvider(activity: Activity, var mBannerAdList: List<Any>, private val mModelName: String) : BaseItemProvider<QuickIndexMultiItemBean>() {
    internal var mActivity: Activity

    init {
        mActivity = activity
    }

    /**
     * Both lists are rebuilt on every bind. A bean without an image still adds an empty string, so
     * it keeps its slot and later positions do not shift.
     */
    override fun convert(helper: BaseViewHolder, item: QuickIndexMultiItemBean) {
        val mBannerImageList = ArrayList<String>()
        val mBannerInfoList = ArrayList<String>()
        for (o in item.content) {
            if (o is QuickVideoPlayBean) {
                val playBean = o
                if (!Kits.Empty.check(playBean.image)) {
                    mBannerImageList.add(playBean.image)
                } else {
                    mBannerImageList.add("")
                }
                // Every image page gets the same caption, the application's passWdTitle.
                mBannerInfoList.add(QuickGlobApplication.getInstance().passWdTitle)
                // continue keeps a QuickVideoPlayBean from also falling into the
                // QuickIndexVideoModel checks below.
                continue
            }
            if (o is QuickIndexVideoModel) {
                val model = o
                if (!Kits.Empty.check(model.image)) {
                    mBannerImageList.add(model.image)
                } else {
                    mBannerImageList.add("")
                }
                mBannerInfoList.add(QuickGlobApplication.getInstance().passWdTitle)
            } else if (item.itemType == 4) {
                mBannerImageList.add("")
                mBannerInfoList.add("")
            }
        }

        val mIndexBanner = helper.getView<BGABanner>(R.id.mIndexBanner)
        val padding15 = ConvertUtils.dp2px(15f)
        mIndexBanner.setPadding(padding15, ConvertUtils.dp2px(5f), padding15, 0)

        // For example, a 1080px screen where 30dp is 90px gives (1080 - 90) * 9 / 16 = 556px, with
        // integer division dropping the fraction.
        val lp = mIndexBanner.layoutParams
        lp.width = ScreenUtils.getScreenWidth()
        lp.height = (ScreenUtils.getScreenWidth() - ResourceUtils.dip2px(context, 30)) * 9 / 16

        mIndexBanner.layoutParams = lp

        mIndexBanner.setAdapter(object : BGABanner.Adapter<ViewGroup, String> {
            override fun fillBannerItem(banner: BGABanner?, itemView: ViewGroup, model: String?, position: Int) {
                val mIVContent = itemView.findViewById<ImageView>(R.id.iv_content)
                val adContainer = itemView.findViewById<ViewGroup>(R.id.ad_container)
                // Position indexes item.content directly, which relies on the data passed to
                // setData being parallel to it.
                val modelx = item.content[position] as QuickIndexVideoModel
                // A page becomes an ad only when ads exist and its own entry has itemType 4.
                // Otherwise it falls through to the image branch.
                if (!mBannerAdList.isEmpty() && modelx.itemType == 4) {
                    adContainer.visibility = View.VISIBLE
                    mIVContent.visibility = View.GONE
                    val bannerAd: Any?
                    bannerAd = mBannerAdList[0]
                    // Clearing first stops a re-filled page from stacking a second ad view.
                    adContainer.removeAllViews()
                    // When the template invokes this lambda, the page is removed from all three
                    // parallel lists and the banner data is reset, so every later position shifts
                    // down by one.
                    AdHelperNativePro.show(mActivity, bannerAd, adContainer, NativeTemplateBanner {
                        mBannerImageList.removeAt(position)
                        mBannerInfoList.removeAt(position)
                        //删除这个banner 否则点击 index会超出
                        (item.content as MutableList<*>).removeAt(position)
                        mIndexBanner.setData(R.layout.v3_item_bgabanner, mBannerImageList, mBannerInfoList)
                    })
                } else {
                    // Image pages hide the ad container and load the URL from mBannerImageList
                    // into iv_content.
                    adContainer.visibility = View.GONE
                    mIVContent.visibility = View.VISIBLE
                    GlideUtil.loadCornerImg(context, model, mIVContent, true, 8, 8, 15, 3)
                }
            }
        })
        //监听页面 如果是广告会调用广告方法
        mIndexBanner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // With no ads there is nothing to resume or pause, so the position lookup is
                // skipped.
                if (CollectionUtils.isListEmpty(mBannerAdList)) return
                //如果是广告调用resumeAd()方法
                val modelx = item.content[position] as QuickIndexVideoModel
                // Selecting the ad page resumes the ad, and selecting any other page pauses it.
                if (modelx.itemType == 4) {
                    AdHelperNativePro.resumeAd(mBannerAdList[0])
                } else {
                    AdHelperNativePro.pauseAd(mBannerAdList[0])
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        mIndexBanner.setDelegate { banner, itemView, model, position ->
            if (Kits.Empty.check(item.content)) return@setDelegate
            // The clicked position indexes the row's content, and the entry's itemType picks the
            // destination. Types other than 0, 2, 3, 5 and 6 do nothing beyond the analytics call.
            val playBean = item.content[position] as QuickIndexVideoModel
            val mAreaName = item.indexModelList.name
            // The click event is reported before routing, for every destination.
            UmengEvent.onBannerClick(context, playBean.name, mModelName)

            when (playBean.itemType) {
                // For itemType 0 the mini-app check wins first, then the official-source check,
                // and only then the default player. The label passed on is mModelName and the area
                // name joined by an underscore. The last argument is true when categoryId is 3.
                0 -> if (LogicUtil.isPPMiniApp(playBean)) {
                    LogicUtil.gotoPp(context, playBean.content, "${mModelName}_${mAreaName}", playBean.categoryId == 3)
                } else if (QuickVideoPlayBean.isPPOfficcal(playBean)) {
                    // A fresh QuickVideoPlayBean carries only id, categoryId and name to the
                    // browser activity.
                    val bean = QuickVideoPlayBean()
                    bean.id = playBean.content
                    bean.categoryId = playBean.categoryId
                    bean.name = playBean.name
                    val intent = Intent(context, QuickVideoBrowserPptvActivity::class.java)
                    val sourceIdFlagArray = playBean.sourceIdFlagArray
                    val isVip = LogicUtil.judgeIsVip(sourceIdFlagArray)
                    intent.putExtra("isVip", isVip)
                    intent.putExtra("video_bean", bean)
                    intent.putExtra("play_place", mAreaName)
                    //显示普通的启动动画
                    val mCompat = ActivityOptionsCompat.makeCustomAnimation(context,
                            R.anim.v3_bottomview_anim_enter, R.anim.v3_bottom_window_anim_exit)
                    // The animation bundle makes this launch use the custom enter and exit
                    // animations.
                    context.startActivity(intent, mCompat.toBundle())
                } else {
                    // The play source and the home click count are recorded before the player
                    // opens.
                    UmengEvent.setPlaySource("banner")
                    UmengEvent.homeModelClickCount(context, "HomePage_ClickCount", "${mModelName}_${mAreaName}")
                    actionVideoPlayActivity(playBean.content, mAreaName)
                }
                2 -> actionAlbum(playBean.content, mAreaName)
                // Content ending in ".apk" is downloaded and installed. Any other content opens in
                // the in-app browser with its URL shown.
                5 -> if (playBean.content.endsWith(".apk")) {
                    downloadApk(playBean.name, playBean.content)
                } else {
                    UmengEvent.webPlayClickCount(context, mModelName + "_" + mAreaName, playBean.name)
                    val intent = Intent(requireActivity(), QuickUserPrivateBrowserActivity::class.java)
                    intent.putExtra("url", playBean.content)
                    intent.putExtra("title", playBean.name)
                    intent.putExtra("display_url", true)
                    context.startActivity(intent)
                }
                3 -> QuickQuickLiveDetailActivity.intentLive(context, playBean.content, playBean.name, "首页_直播板块")
                // The id is converted with toLong, which throws if it is not numeric.
                6 -> DramaPlayActivity.actionDrama(playBean.id.toLong(), 1, mActivity, playBean.name)
            }
        }
        //设置数据
        mIndexBanner.setData(R.layout.v3_item_bgabanner, mBannerImageList, mBannerInfoList)
    }

    //下载 apk
    private fun downloadApk(title: String, url: String) {
        // This starts an asynchronous FileDownloader task saved to apkSavePath(title). On
        // completion it installs the file at that same path. Errors only show a toast, and
        // pending, progress, pause and warn are ignored.
        LogicUtil.showToastLong("开始下载$title")
        // setup is called before getImpl on every download.
        FileDownloader.setup(QuickGlobApplication.getInstance())
        val path = apkSavePath(title)
        FileDownloader.getImpl().create(url)
                .setPath(path)
                .setListener(object : FileDownloadListener() {
                    override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {}

                    override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {}

                    override fun completed(task: BaseDownloadTask?) {
                        DownloadUtil.getInstance().install(File(path), requireActivity())
                    }

                    override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {}

                    override fun error(task: BaseDownloadTask?, e: Throwable?) {
                        LogicUtil.showToastLong("下载出错")
                    }

                    override fun warn(task: BaseDownloadTask?) {}
                }).start()

    }

    /**
     * The title becomes a file name under the downloader's default root. If the resolved path
     * leaves that root, only the title's last name segment is kept. For example, "a/../../x"
     * resolves above root, so it becomes "x.apk" in root.
     */
    private fun apkSavePath(title: String): String {
        val root = File(FileDownloadUtils.getDefaultSaveRootPath())
        var target = File(root, "$title.apk")
        // The separator suffix makes a sibling directory whose name merely starts with root's name
        // fail the prefix test.
        if (!target.canonicalPath.startsWith(root.canonicalPath + File.separator)) {
            target = File(root, File(title).name + ".apk")
        }
        return target.path
    }

    fun requireActivity(): Activity {
        // This throws ClassCastException if the provider's context is not an Activity.
        return context as Activity
    }

    private fun actionVideoPlayActivity(videoId: String, mAreaName: String) {
        // The play place is built as mModelName, an underscore, then the area name.
        QuickVideoPlayerActivity.actionVideoPlayer(requireActivity(), videoId, mModelName+"_"+mAreaName)
    }

    /**
     * 跳转专辑
     *
     * @param albumID 专辑id
     * @param mAreaName 区域名称
     */
    private fun actionAlbum(albumID: String, mAreaName: String) {
        // The album event is logged before the detail screen opens.
        UmengEvent.onAlbumEvent(context, mModelName+"_"+mAreaName)
        QuickAlbumDetailActivity.AlbumDetailObj.actionAlbumDetail(requireActivity(), albumID)
    }

    /**
     * 7 ties this provider to rows of that type in the multi-type adapter.
     */
    override val itemViewType: Int get() = 7

    override val layoutId: Int get() = R.layout.v3_item_banner
}
