/*
 * Shows a fixed grid of video categories and opens the matching screen when one is tapped. The
 * initData method first creates the adapter and then fills it from index-aligned lists of ids,
 * names, drawables and query params, adding one more tile when LogicUtil.isShowDrama() is true.
 * Each tile's click logs a play-source event and then routes by id: the live home screen, the
 * information screen, the album screen, or a filtered video list for any other id.
 */
package cn.ralsavo.android.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import cn.ralsavo.android.R
import cn.ralsavo.android.activity.QuickCategoryActivity
import cn.ralsavo.android.activity.QuickHomeAlbumActivity
import cn.ralsavo.android.activity.QuickInformationActivity
import cn.ralsavo.android.activity.QuickLiveHomeActivity
import cn.ralsavo.android.activity.QuickVideoListClassifyActivity
import cn.ralsavo.android.activity.search.QuickSearchActivity
import cn.ralsavo.android.base.BaseFragment
import cn.ralsavo.android.bean.QuickInfoFLowTitle
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.UmengEvent

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class QuickClassifyFragment : BaseFragment(), View.OnClickListener {

    /**
     * Keyed by tile id in string form; ids with no entry here, such as "200", make the source read
     * "screening_null" through string concatenation.
     */
    private val mSourceMap by lazy {
        mapOf(
            "2" to "tv",//电视剧
            "3" to "movie",//电影
            "6" to "cartoon",//动漫
            "25" to "children",//少儿
            "7" to "varietyshow",//综艺
            "26" to "record",//纪录片
            "8" to "album"//专辑
        )
    }
    private var mScreenWidth = 0

    /**
     * Lateinit, so initView must run before loadClassifyData touches it, or an
     * UninitializedPropertyAccessException is thrown.
     */
    private lateinit var mClassifyAdapter: ClassifyMultiItemAdapter

    /**
     * Entries are only appended, never cleared, so each extra call of loadClassifyData would add
     * the tiles again.
     */
    private var mClassifyList = ArrayList<QuickInfoFLowTitle>()


    override fun getLayoutId(): Int {
        return R.layout.fragment_classify
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.mIvSearch -> {
                // An empty string opens search with no preset keyword.
                QuickSearchActivity.SearchObj.actionSearch(requireActivity(), "")
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        mScreenWidth = ScreenUtils.getScreenWidth()
        // Must run before loadClassifyData, which hands its list to the adapter created here.
        initView()
        loadClassifyData()
    }

    private fun initView() {
        val mClassifyRecyclerView = requireView().findViewById<RecyclerView>(R.id.mClassifyRecyclerView)
        mClassifyAdapter = ClassifyMultiItemAdapter()
        mClassifyRecyclerView.adapter = mClassifyAdapter
    }

    /**
     * Index i of textList, classifyList, drawableRes and paramList together make one tile, so
     * additions must keep all four lists in the same order.
     */
    private fun loadClassifyData() {
        val textList = mutableListOf(
            "2",  // 电视剧
            "3",  // 电影
            "6",  // 动漫
            "25", // 少儿
            "7",  // 综艺
            "26", // 纪录片
            "8",  // 专辑
        )
        val classifyList = mutableListOf(
            "电视剧", "电影", "动漫", "少儿", "综艺", "纪录片", "专辑"
        )
        val drawableRes = mutableListOf(
            R.drawable.icon_classify_teleplay,
            R.drawable.icon_classify_movie,
            R.drawable.icon_classify_cartoon,
            R.drawable.icon_classify_children,
            R.drawable.icon_classify_variety,
            R.drawable.icon_classify_record,
            R.drawable.icon_classify_private
        )
        if (LogicUtil.isShowDrama()) {
            val dramaId = "200"
            textList.add(dramaId)
            classifyList.add("看电视")
            // Added last, at index 7, where paramList holds an empty string.
            drawableRes.add(R.drawable.icon_classify_television)
        }
        // Holds nine entries, more than the at most eight tiles, so indexing by textList never
        // runs past its end; the album and drama tiles take empty params because their clicks
        // never read them.
        val paramList =
            mutableListOf("2", "3", "6", "25", "7", "26", "", "", "")
        for (i in textList.indices) {
            mClassifyList.add(
                QuickInfoFLowTitle(
                    Integer.parseInt(textList[i]),
                    classifyList[i],
                    param = paramList[i],
                    image = "" + drawableRes[i]
                )
            )
        }
        mClassifyAdapter.setNewData(mClassifyList)
    }

    private fun convertContent(helper: BaseViewHolder, item: QuickInfoFLowTitle) {
        helper.setText(R.id.mTvClassifyName, item.name)
                .setTextColor(R.id.mTvClassifyName, Color.parseColor(item.color))
        if (ObjectUtils.isNotEmpty(item.image)) {
            // Loads the bitmap from the stored resource id and rounds its corners with an 8dp
            // radius converted to pixels.
            val roundThumb = ImageUtils.toRoundCorner(
                ImageUtils.getBitmap(Integer.parseInt(item.image)),
                ConvertUtils.dp2px(8f).toFloat()
            )
            helper.setImageBitmap(R.id.mIvClassifyThumb, roundThumb)
        }
        helper.itemView.setOnClickListener {
            //友盟事件
            UmengEvent.setPlaySource("screening_" + mSourceMap[item.id.toString()])
            UmengEvent.bytedanceModuleClick(mContext, "options", item.name)
            // Id "201" is never built by loadClassifyData, so that branch is only reached by items
            // created elsewhere.
            when (item.id.toString()) {
                "200" -> {
                    QuickLiveHomeActivity.LiveHomeObj.actionLiveHome(
                        requireActivity(),
                        0
                    )
                }
                "201" -> {
                    QuickInformationActivity.InformationObj.action()
                }
                "8" -> {//专辑
                    ActivityUtils.startActivity(QuickHomeAlbumActivity::class.java)
                }
                else -> {
                    QuickVideoListClassifyActivity.VideoCategoryObj.actionVideoCategory(
                        requireActivity(),
                        item.name,
                        QuickCategoryActivity.getCondition(item.param, "0"),
                        "分类_" + item.name
                    )
                }
            }
        }
    }

    inner class ClassifyMultiItemAdapter :
        BaseMultiItemQuickAdapter<QuickInfoFLowTitle, BaseViewHolder>(null) {

        init {
            // Only the content type gets a layout, so only items of that type can be bound.
            addItemType(QuickInfoFLowTitle.TYPE_CLASSIFY_CONTENT, R.layout.item_classify)
        }

        override fun convert(helper: BaseViewHolder, item: QuickInfoFLowTitle) {
            when (helper.itemViewType) {
                // Title items are left as the layout shows them, with nothing bound.
                QuickInfoFLowTitle.TYPE_CLASSIFY_TITLE -> {

                }
                QuickInfoFLowTitle.TYPE_CLASSIFY_CONTENT -> {
                    convertContent(helper, item)
                }
            }
        }

    }
}
