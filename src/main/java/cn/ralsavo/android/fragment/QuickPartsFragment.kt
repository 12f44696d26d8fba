/*
 * Shows one page of a video's parts (episodes or sources) in a grid and reports the user's pick to
 * the player. getInstance packs all inputs into the arguments Bundle, and initData unpacks them,
 * builds the adapter and layout, and loads parts if none were passed in. loadEpisode fetches parts
 * either page by page or as a numbered range, then merges them into the adapter.
 * trySetNewVideoPart re-finds the current part in the merged list, and setOnlyFreeWatch filters
 * what the adapter shows. A tap resolves the part's link through Api and posts an EventBus event
 * chosen by the `from` value.
 */
package cn.ralsavo.android.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import cn.ralsavo.android.R
import cn.ralsavo.android.adapter.QuickEpisodeListProviderMultiAdapter
import cn.ralsavo.android.base.BaseFragment
import cn.ralsavo.android.bean.QuickPagerTitle
import cn.ralsavo.android.bean.QuickSourceWeight
import cn.ralsavo.android.bean.QuickVideoPart
import cn.ralsavo.android.bean.QuickVideoPartWrapper
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.bean.event.QuickEpisodeListEvent
import cn.ralsavo.android.bean.event.QuickVideoPartChooseEvent
import cn.ralsavo.android.common.CollectionUtils
import cn.ralsavo.android.common.DimenConstant
import cn.ralsavo.android.common.ProtocolAddress
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.common.Util
import cn.ralsavo.android.dialogfragment.RalsavoPartsDialogFragment
import cn.ralsavo.android.happy.ResourceUtils
import cn.ralsavo.android.http.Api
import cn.ralsavo.android.util.gone
import cn.ralsavo.android.util.setVisible
import cn.ralsavo.android.util.visible
import cn.ralsavo.android.widget.QuickEmptyView
import cn.ralsavo.android.widget.QuickOnRcvScrollListener
import cn.ralsavo.android.widget.recycler.QuickRecommendItemDecoration
import cn.ralsavo.android.widget.recycler.QuickSourceItemDecoration
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import java.io.Serializable
import kotlinx.android.synthetic.main.v3_fragment_video_part.*
import org.greenrobot.eventbus.EventBus

class QuickPartsFragment : BaseFragment()
{

    /**
     * Created in initData before any load or filter runs; setOnlyFreeWatch checks isInitialized
     * because it can be called before that.
     */
    lateinit var mPartsAdapterV3Quick: QuickEpisodeListProviderMultiAdapter
    var pageSize = 0
    /**
     * For paged categories this is the last page requested; for range loads it is overwritten with
     * the pager title's number.
     */
    var page = 0
    /**
     * Backing list that setOnlyFreeWatch filters from; after each successful load it is reassigned
     * to the adapter's own data list.
     */
    private lateinit var mPartsList: MutableList<QuickVideoPart>

    lateinit var mPagerTitle: QuickPagerTitle

    var mVideoPlayBean: QuickVideoPlayBean? = null
    var mSourceWeight: QuickSourceWeight? = null
    var from: String? = null
    private var textColorRes: Int? = null
    private var circleBgRes: Int? = null
    private var rectBgRes: Int? = null
    var mVideoPart: QuickVideoPart? = null

    companion object PartsFragmentObj
    {
        // The Bundle keys written here must match the ones initData reads. partsList must be
        // Serializable for the cast to succeed; the default ArrayList is.
        fun getInstance(mVideoPlayBean: QuickVideoPlayBean, mSourceWeight: QuickSourceWeight,
                        pagerTitle: QuickPagerTitle,
                        mVideoPart: QuickVideoPart, from: String,
                        textColorRes: Int, circleBgRes: Int, rectBgRes: Int,
                        partsList: List<QuickVideoPart> = ArrayList()): QuickPartsFragment
        {
            val fragment = QuickPartsFragment()
            val bundle = Bundle()
            bundle.putSerializable("mPagerTitle", pagerTitle)
            bundle.putSerializable("video_bean", mVideoPlayBean)
            bundle.putSerializable("source_weight", mSourceWeight)
            bundle.putSerializable("video_part", mVideoPart)
            bundle.putString("dialog_from", from)
            bundle.putInt("text_color_res", textColorRes)
            bundle.putInt("circle_bg_res", circleBgRes)
            bundle.putInt("rect_bg_res", rectBgRes)
            bundle.putSerializable("parts_list", partsList as Serializable)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set once a load returns no more parts, so the bottom-scroll listener stops requesting pages.
     */
    var mEposideFinish: Boolean = false
    /**
     * True while a request is in flight, so repeated onBottom callbacks do not start overlapping
     * loads.
     */
    var mEposideLoading: Boolean = false
    override fun initData(savedInstanceState: Bundle?)
    {
        mPagerTitle = requireArguments().getSerializable("mPagerTitle") as QuickPagerTitle
        mVideoPlayBean = requireArguments().getSerializable("video_bean") as QuickVideoPlayBean
        mSourceWeight = requireArguments().getSerializable("source_weight") as QuickSourceWeight
        mVideoPart = requireArguments().getSerializable("video_part") as QuickVideoPart
        from = requireArguments().getString("dialog_from")
        mPartsList = requireArguments().getSerializable("parts_list") as MutableList<QuickVideoPart>
        textColorRes = requireArguments().getInt("text_color_res")
        circleBgRes = requireArguments().getInt("circle_bg_res")
        rectBgRes = requireArguments().getInt("rect_bg_res")

        // The adapter's mode and styling come from the arguments, so mVideoPlayBean must already
        // be restored before isEpisodePart is called.
        mPartsAdapterV3Quick = QuickEpisodeListProviderMultiAdapter(if (isEpisodePart()) 4396 else 4397,
                circleBgRes, rectBgRes,
                textColorRes)

        // Episode categories use a 5-column grid with no paging; other categories use a 2-column
        // grid that loads more when scrolled to the bottom.
        if (isEpisodePart())
        {
            mPartsRecyclerView.layoutManager = GridLayoutManager(mContext, 5)
            mPartsRecyclerView.addItemDecoration(QuickRecommendItemDecoration(0, DimenConstant.RECYCLER_ITEM_SPACE, 0, true, DimenConstant.RECYCLER_ITEM_SPACE))
        } else
        {
            mPartsRecyclerView.layoutManager = GridLayoutManager(context, 2)
            mPartsRecyclerView.addItemDecoration(QuickSourceItemDecoration(0, ResourceUtils.dip2px(activity, 10), ResourceUtils.dip2px(activity, 15), ResourceUtils.dip2px(activity, 15), 1, ResourceUtils.dip2px(activity, 10), true))
            mPartsRecyclerView.addOnScrollListener(object : QuickOnRcvScrollListener()
            {
                override fun onBottom()
                {
                    super.onBottom()
                    if (!mEposideLoading && !mEposideFinish) loadEpisode()
                }
            })

        }

        mPartsRecyclerView.adapter = mPartsAdapterV3Quick

        mPartsAdapterV3Quick.setOnItemClickListener { adapter, _, position ->

            // placeholder parts have no id and cannot be played
            if (ObjectUtils.isEmpty(mPartsAdapterV3Quick.data[position].id)) return@setOnItemClickListener

            // The tapped part is highlighted at once, before its link info arrives; a failed
            // request leaves that highlight in place and only shows a toast.
            val mdata = mPartsAdapterV3Quick.data
            mPartsAdapterV3Quick.setVideoPart(mdata[position])
            mPartsAdapterV3Quick.notifyDataSetChanged()

            val requestUrl = String.format(ProtocolAddress.VIDEO_LINK_INFO, mdata[position].id)
            Api.getVideoLinkInfo(requestUrl, object : Api.CommonCallback<QuickVideoPart?>
            {
                override fun onSuccess(videoPart: QuickVideoPart?)
                {
                    if (videoPart != null)
                    {
                        // The fetched part does not carry the source weight, so the current one is
                        // attached before it is stored or posted.
                        videoPart.sourceWeight = mSourceWeight
                        mVideoPart = videoPart
                        // Only the three listed `from` values trigger an event; any other value,
                        // or a null `from`, updates mVideoPart silently.
                        from?.run {
                            when (this)
                            {
                                "dialog_from_full_player" ->
                                {
                                    EventBus.getDefault().post(QuickEpisodeListEvent(videoPart, "全屏选择播放", position))
                                }
                                "dialog_from_player" ->
                                {
                                    EventBus.getDefault().post(QuickEpisodeListEvent(videoPart, "半屏选择播放", position))
                                }
                                "dialog_from_browser" ->
                                {
                                    UmengEvent.player_part_selecte(mContext, mVideoPlayBean!!.categoryId, if (mVideoPlayBean != null) mVideoPlayBean!!.name else "", "网页选择播放")
                                    UmengEvent.video_play_times(context, mVideoPlayBean, "网页选择播放", mSourceWeight, videoPart.flag)
                                    // seq and section are copied from the tapped list item onto
                                    // the fetched part before it is posted.
                                    videoPart.seq = mdata[position].seq
                                    videoPart.section = mdata[position].section

                                    EventBus.getDefault().post(QuickVideoPartChooseEvent(position, videoPart, false))
                                }
                            }
                        }
                    }
                }

                override fun onError(errMsg: String)
                {
                    ToastUtils.showShort("加载失败，请检查网络！")
                }

            })
        }
        // Applies the current free-only filter to any parts passed in through the arguments.
        setOnlyFreeWatch()
        (mPartsEmptView.tvRetry.setOnClickListener {
            loadEpisode()
        })
        // With no preloaded parts a request starts now; otherwise page is set to the number of
        // 15-item pages already held. For example, 31 parts gives (31+14)/15 = 3, so the next
        // bottom-scroll requests page 4.
        if (ObjectUtils.isEmpty(mPartsList))
        {
            loadEpisode()
        } else
        {
            page = (mPartsList.size + 15 - 1) / 15
        }
    }

    /**
     * Requires mVideoPlayBean to be non-null, which initData guarantees by reading it from the
     * arguments first.
     */
    private fun isEpisodePart(): Boolean = QuickVideoPlayBean.isCircleEpisode(mVideoPlayBean!!.categoryId)

    private fun loadEpisode()
    {
        mEposideLoading = true
        mPartsLoadingView?.visibility = View.VISIBLE
        // Categories 7 and 26 load 15-item pages appended on scroll; all others request one range
        // of sequence numbers.
        if (mVideoPlayBean?.categoryId == 7 || mVideoPlayBean?.categoryId == 26)
        {
            // The page number advances before the request and is reverted on error.
            page += 1
            pageSize = 15
            Api.getVideoPartBeans(String.format(ProtocolAddress.VIDEO_PART_LIST_VARITY, mVideoPlayBean?.id, mSourceWeight?.id, page, pageSize, 1, 1), object : Api.CommonCallback<List<QuickVideoPart>>
            {
                override fun onSuccess(parts: List<QuickVideoPart>)
                {
                    mPartsLoadingView?.visibility = View.GONE
                    val result = CollectionUtils.isListEmpty(parts)
                    if (!result)
                    {
                        mPartsEmptView?.showEmptyLayout(false)
                        scroll_error?.gone()
                        mPartsAdapterV3Quick.addData(parts)
                        mPartsList = mPartsAdapterV3Quick.data
                        trySetNewVideoPart(mPartsList)
                        // A short page means the server has no more; for example, 12 items sets
                        // finished, and 15 items allows another request.
                        mEposideFinish = (parts.size < 15)
                    } else
                    {
                        // An empty page shows the empty layout only in episode mode; in the paged
                        // grid it just ends paging and keeps the items already shown.
                        if (isEpisodePart())
                        {
                            mPartsEmptView?.showEmptyLayout(true)
                            scroll_error?.visible()
                        } else
                        {
                            mEposideFinish = true
                        }
                    }
                    mEposideLoading = false
                }

                override fun onError(errMsg: String?)
                {
                    page -= 1
                    mPartsLoadingView?.visibility = View.GONE
                    mPartsEmptView?.showErrorLayout(true)
                    scroll_error?.visible()
                    mEposideLoading = false
                }

            })
        } else
        {
            var start = 1
            var end = 50
            if (isEpisodePart())
            {
                // Each pager tab covers 50 episodes. For example, a title num of "3" gives page 3,
                // start 101 and end 150.
                page = mPagerTitle.num.toInt()
                start = 1 + ((page - 1) * 50)
                end = page * 50
            } else
            {
                start = 1
                // Non-episode range loads fetch everything in one request, so paging is marked
                // finished up front.
                mEposideFinish = true
            }
            mEposideLoading = true
            var requsetUrl = String.format(ProtocolAddress.VIDEO_PART_LIST_TELEPLAY_AB_TEST, mVideoPlayBean?.id, mSourceWeight?.id, start, end, "0", "5")
            Api.getVideoPartWrapper(requsetUrl, object : Api.CommonCallback<QuickVideoPartWrapper>
            {
                override fun onSuccess(videoPartWrapper: QuickVideoPartWrapper)
                {
                    mPartsLoadingView?.visibility = View.GONE
                    val tempVideoPartList = mutableListOf<QuickVideoPart>()
                    tempVideoPartList.addAll(videoPartWrapper.urls)
                    tempVideoPartList.addAll(videoPartWrapper.vips)
                    // Orders by numeric seq ascending, and for equal seq puts the higher flag
                    // first. For example, seq 2/flag 3 comes before seq 2/flag 1, which comes
                    // before seq 3.
                    tempVideoPartList.sortWith { part1, part2 -> if (part1.seq == part2.seq) part2.flag - part1.flag else part1.seq.toInt() - part2.seq.toInt() }
                    if (ObjectUtils.isNotEmpty(tempVideoPartList))
                    {
                        // fill gaps in the sequence with placeholder parts
                        val max = Util.parserInt(tempVideoPartList[tempVideoPartList.lastIndex].seq)
                        val min = start - 1
                        for (i in min until max)
                        {
                            val j = i - min
                            if (tempVideoPartList.none { Util.parserInt(it.seq) == i + 1 })
                            {
                                val tempPart = QuickVideoPart("${i + 1}")
                                tempVideoPartList.add(j, tempPart)
                            }
                        }
                    }
                    // Trailers are added after gap filling, so their seq values do not create
                    // placeholders; the full sort below then places them.
                    tempVideoPartList.addAll(videoPartWrapper.trailers)
                    val result = CollectionUtils.isListEmpty(tempVideoPartList)
                    if (!result)
                    {
                        mPartsEmptView?.showEmptyLayout(false)
                        scroll_error?.gone()
                        // New parts are merged with what the adapter already holds and re-sorted,
                        // so the adapter's list is replaced rather than appended.
                        tempVideoPartList.addAll(mPartsAdapterV3Quick.data)
                        tempVideoPartList.sortWith { part1, part2 -> if (part1.seq == part2.seq) part2.flag - part1.flag else part1.seq.toInt() - part2.seq.toInt() }

                        mPartsAdapterV3Quick.setNewData(tempVideoPartList)
                        mPartsList = mPartsAdapterV3Quick.data
                        trySetNewVideoPart(mPartsList)

                    } else
                    {
                        if (CollectionUtils.isListEmpty(tempVideoPartList))
                        {
                            mPartsEmptView?.showEmptyLayout(true)
                            scroll_error?.visible()
                        }
                        mEposideFinish = true
                    }
                    mEposideLoading = false
                }

                override fun onError(errMsg: String)
                {
                    mPartsLoadingView?.visibility = View.GONE
                    mPartsEmptView?.showErrorLayout(true)
                    scroll_error?.visible()
                    mEposideLoading = false

                }

            })
        }
    }

    /**
     * 设置是否播放后，更新选集
     */
    private fun trySetNewVideoPart(partList: List<QuickVideoPart>)
    {
        // Keeps the selection pointing at an object in the new list: first by matching id, then by
        // the play bean's same-part check. Failing both, it picks the first item in the
        // non-episode grid, or clears it in episode mode.
        val oldPart = mVideoPart
        mVideoPart?.let { part ->
            mVideoPart =
                    partList.firstOrNull { part.id != null && it.id == part.id }
                            ?: partList.firstOrNull { mVideoPlayBean?.isSameVideoPart(part, it) == true }
                    ?: if (!isEpisodePart()) partList[0] else null
        }
        // The adapter highlight is updated only when the selection changed to a non-null part;
        // setOnlyFreeWatch below still re-applies it.
        if (oldPart != mVideoPart && mVideoPart != null) mPartsAdapterV3Quick.setVideoPart(mVideoPart)
        setOnlyFreeWatch()
    }

    fun setOnlyFreeWatch()
    {

        // Uses -1 when no play bean is set, so this check does not throw, unlike isEpisodePart.
        val isEpisodePart = QuickVideoPlayBean.isCircleEpisode(mVideoPlayBean?.categoryId ?: -1)
        if (isEpisodePart)
        {
            // The free-only switch lives in the parts dialog's companion object, so every page
            // reads the same setting when refiltered.
            val isFreeWatch = RalsavoPartsDialogFragment.VideoPartListFragmentObj.mIsOnlyShowFree

            if (this::mPartsAdapterV3Quick.isInitialized)
            {

                val lists = mutableListOf<QuickVideoPart>()
                mPartsList.forEach {
                    // Flags 1 and 3 are always kept, and flag 2 only when free-only viewing is
                    // off; any other flag is dropped. For example, with free-only on, parts
                    // flagged 1, 2 and 3 show as 1 and 3.
                    val result: Boolean = it.flag == 1 || it.flag == 3 || (if (isFreeWatch) it.flag == 3 else it.flag == 2)
                    if (result)
                    {
                        lists.add(it)
                    }
                }
                mPartsAdapterV3Quick.setNewInstance(lists)
                // The filtered list is re-sorted with the same seq-then-flag order used by the
                // loaders, since mPartsList may not already be in that order.
                mPartsAdapterV3Quick.data.sortWith { part1, part2 -> if (part1.seq == part2.seq) part2.flag - part1.flag else part1.seq.toInt() - part2.seq.toInt() }
                mPartsAdapterV3Quick.setVideoPart(mVideoPart)
                mPartsAdapterV3Quick.notifyDataSetChanged()
                val result = ObjectUtils.isEmpty(mPartsAdapterV3Quick.data)
                // The empty view tells the user that the free-only setting is hiding every part,
                // with a message that depends on which way it is set.
                mPartsEmptView?.showEmptyLayout(result, if (isFreeWatch) "付费剧集已隐藏关闭快捷观影可查看" else "剧集已隐藏开启快捷观影可查看")
                scroll_error?.setVisible(result)
            }
        } else if (this::mPartsAdapterV3Quick.isInitialized)
        {
            // Non-episode grids show the full list unfiltered but still re-apply the current
            // selection.
            mPartsAdapterV3Quick.setNewInstance(mPartsList)
            mPartsAdapterV3Quick.setVideoPart(mVideoPart)
            mPartsAdapterV3Quick.notifyDataSetChanged()
        }
    }

    /**
     * This layout supplies the recycler, loading, empty and error views referenced throughout via
     * synthetic properties.
     */
    override fun getLayoutId(): Int = R.layout.v3_fragment_video_part
}
