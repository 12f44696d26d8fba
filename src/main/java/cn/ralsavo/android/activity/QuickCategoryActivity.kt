/*
 * Shows a three-column grid of video categories grouped under section headers, and sends a tapped
 * tile either to a filtered video list or to the live TV home screen. A lazily built flat list
 * holds, for each section, one header wrapper followed by tiles that each carry a label, an icon
 * and a condition string. The live section is added only when VideoPlayStop.playStop for the live
 * type returns false and LogicUtil.isShowDrama returns true. initData sets up the title bar, the
 * grid and its spacing, then gives the adapter a mutable copy of the list. The click handler skips
 * headers, picks the destination from the condition's form, and passes the nearest header above
 * the tile to video lists as the page title.
 */
package cn.ralsavo.android.activity

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.ralsavo.android.R
import cn.ralsavo.android.activity.player.QuickPlayStopType
import cn.ralsavo.android.adapter.QuickCategoryFilterAdapter
import cn.ralsavo.android.base.BaseAbstractActivity
import cn.ralsavo.android.bean.QuickCategoryFilter
import cn.ralsavo.android.bean.QuickFilterConditionBuilder
import cn.ralsavo.android.bean.QuickSelectionWrapper
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.VideoPlayStop
import cn.ralsavo.android.widget.QuickTopTabView.QuickTopTitleView
import cn.ralsavo.android.widget.recycler.GridSectionAverageGapItemDecoration

class QuickCategoryActivity : BaseAbstractActivity() {

    companion object {
        /**
         * Both ids go through toInt before reaching the builder, so a non-numeric id throws
         * NumberFormatException while the category list is being built, not when a tile is
         * clicked.
         */
        fun getCondition(categoryID: String, typeID: String): String {
            return QuickFilterConditionBuilder().categoryID(categoryID.toInt()).typeID(typeID.toInt())
                .build()
        }
    }

    /**
     * Built once, on first access from initData. The choice to show or hide the live section is
     * therefore fixed for the life of this activity instance, even if the flags it reads change
     * later.
     */
    private val data by lazy {
        getCategoyData()
    }

    /**
     * Every section starts with a header wrapper (null item, header flag true, title), followed by
     * wrappers that hold only a filter. The click handler relies on this shape: it returns early
     * on headers and force-unwraps the item on every other row. Without the live section the list
     * has 7 + 6 + 4 + 5 + 4 + 6 = 32 rows; with it there are 37.
     */
    private fun getCategoyData(): List<QuickSelectionWrapper<QuickCategoryFilter>> {

        // The first argument is the section id and the second is the type id. Each section's first
        // tile uses type "0" and sits under the same section id as the tiles after it.
        val movie = listOf(
            QuickSelectionWrapper<QuickCategoryFilter>(null, true, "电影"),
            QuickSelectionWrapper(
                QuickCategoryFilter(
                    "全部",
                    R.drawable.category_movie_all,
                    getCondition("3", "0")
                )
            ),
            QuickSelectionWrapper(
                QuickCategoryFilter(
                    "动作",
                    R.drawable.category_movie_dongzuo,
                    getCondition("3", "2111")
                )
            ),
            QuickSelectionWrapper(
                QuickCategoryFilter(
                    "犯罪",
                    R.drawable.category_movie_fanzui,
                    getCondition("3", "109")
                )
            ),
            QuickSelectionWrapper(
                QuickCategoryFilter(
                    "科幻",
                    R.drawable.category_movie_kehuan,
                    getCondition("3", "116")
                )
            ),
            QuickSelectionWrapper(
                QuickCategoryFilter(
                    "喜剧",
                    R.drawable.category_movie_xiju,
                    getCondition("3", "141")
                )
            ),
            QuickSelectionWrapper(
                QuickCategoryFilter(
                    "战争",
                    R.drawable.category_movie_zhanzheng,
                    getCondition("3", "91")
                )
            )
        )


        val tv = listOf(
            QuickSelectionWrapper<QuickCategoryFilter>(null, true, "电视剧"),
            QuickSelectionWrapper(
                QuickCategoryFilter(
                    "全部",
                    R.drawable.category_tv_all,
                    getCondition("2", "0")
                )
            ),
            QuickSelectionWrapper(
                QuickCategoryFilter(
                    "剧情",
                    R.drawable.category_tv_juqing,
                    getCondition("2", "234")
                )
            ),
            QuickSelectionWrapper(
                QuickCategoryFilter(
                    "都市",
                    R.drawable.category_tv_dushi,
                    getCondition("2", "280")
                )
            ),
            QuickSelectionWrapper(
                QuickCategoryFilter(
                    "古装",
                    R.drawable.category_tv_guzhuang,
                    getCondition("2", "221")
                )
            ),
            QuickSelectionWrapper(
                QuickCategoryFilter(
                    "悬疑",
                    R.drawable.category_tv_xuanyi,
                    getCondition("2", "272")
                )
            ),
        )

        val funny = listOf(
            QuickSelectionWrapper<QuickCategoryFilter>(null, true, "综艺"),
            QuickSelectionWrapper(
                QuickCategoryFilter(
                    "全部",
                    R.drawable.category_funny_all,
                    getCondition("7", "0")
                )
            ),
            QuickSelectionWrapper(
                QuickCategoryFilter(
                    "搞笑",
                    R.drawable.category_funny_gaoxiao,
                    getCondition("7", "422")
                )
            ),
            QuickSelectionWrapper(
                QuickCategoryFilter(
                    "真人秀",
                    R.drawable.category_funny_zhenrenxiu,
                    getCondition("7", "430")
                )
            ),

            )

        val anime = listOf(
            QuickSelectionWrapper<QuickCategoryFilter>(null, true, "动漫"),
            QuickSelectionWrapper(
                QuickCategoryFilter(
                    "全部",
                    R.drawable.category_anime_all,
                    getCondition("6", "0")
                )
            ),
            QuickSelectionWrapper(
                QuickCategoryFilter(
                    "热血",
                    R.drawable.category_anime_rexue,
                    getCondition("6", "168")
                )
            ),
            QuickSelectionWrapper(
                QuickCategoryFilter(
                    "搞笑",
                    R.drawable.category_anime_gaoxiao,
                    getCondition("6", "188")
                )
            ),
            QuickSelectionWrapper(
                QuickCategoryFilter(
                    "冒险",
                    R.drawable.category_anime_maoxian,
                    getCondition("6", "183")
                )
            ),

            )

        val child = listOf(
            QuickSelectionWrapper<QuickCategoryFilter>(null, true, "少儿"),
            QuickSelectionWrapper(
                QuickCategoryFilter(
                    "全部",
                    R.drawable.category_child_all,
                    getCondition("25", "0")
                )
            ),
            QuickSelectionWrapper(
                QuickCategoryFilter(
                    "亲子",
                    R.drawable.category_child_qinzi,
                    getCondition("25", "3623")
                )
            ),
            QuickSelectionWrapper(
                QuickCategoryFilter(
                    "益智",
                    R.drawable.category_child_yizhi,
                    getCondition("25", "3614")
                )
            ),

            )

        val record = listOf(
            QuickSelectionWrapper<QuickCategoryFilter>(null, true, "纪录片"),
            QuickSelectionWrapper(
                QuickCategoryFilter(
                    "全部",
                    R.drawable.category_record_all,
                    getCondition("26", "0")
                )
            ),
            QuickSelectionWrapper(
                QuickCategoryFilter(
                    "探索",
                    R.drawable.category_record_tansuo,
                    getCondition("26", "3659")
                )
            ),
            QuickSelectionWrapper(
                QuickCategoryFilter(
                    "社会",
                    R.drawable.category_record_shehui,
                    getCondition("26", "3645")
                )
            ),
            QuickSelectionWrapper(
                QuickCategoryFilter(
                    "美食",
                    R.drawable.category_record_meishi,
                    getCondition("26", "3671")
                )
            ),
            QuickSelectionWrapper(
                QuickCategoryFilter(
                    "历史",
                    R.drawable.category_record_lishi,
                    getCondition("26", "3666")
                )
            ),
            )

        // Live channels: the condition holds a plain channel group id instead of a filter condition
        val live = if (VideoPlayStop.playStop(QuickPlayStopType.LIVE_VIDEO.type) || !LogicUtil.isShowDrama()) {
            // An empty list adds nothing when concatenated below, so the header for this section
            // is left out as well as its tiles.
            emptyList()
        } else {
            // These conditions are bare integers and not builder output. The click handler parses
            // them with toInt, so each must stay a valid integer string.
            listOf(
                QuickSelectionWrapper<QuickCategoryFilter>(null, true, "看电视"),
                QuickSelectionWrapper(
                    QuickCategoryFilter(
                        "热播",
                        R.drawable.category_live_rebo,
                        "0"
                    ),
                ),
                QuickSelectionWrapper(
                    QuickCategoryFilter(
                        "央视",
                        R.drawable.category_live_yangshi,
                        "29"
                    )
                ),
                QuickSelectionWrapper(
                    QuickCategoryFilter(
                        "卫视",
                        R.drawable.category_live_weishi,
                        "30"
                    )
                ),
                QuickSelectionWrapper(
                    QuickCategoryFilter(
                        "体育",
                        R.drawable.category_live_tiyu,
                        "31"
                    )
                ),
            )
        }

        // The order of concatenation sets both the display order and which header the click
        // handler finds above a tile. Moving a section changes the titles shown on the video list
        // screens.
        return movie.plus(tv)
            .plus(funny)
            .plus(anime)
            .plus(child)
            .plus(record)
            .plus(live)
    }

    /**
     * Supplies the layout resource to the base activity. The title bar and RecyclerView ids used
     * in initData must exist in this layout.
     */
    override fun getLayoutId(): Int {
        return R.layout.ac_category
    }

    override fun initData(savedInstanceState: Bundle?) {

        findViewById<QuickTopTitleView>(R.id.tt_category).setTopBackState(true)
        // The activity itself is registered as the handler for the title bar's left button, which
        // the previous call sets to its back state.
        findViewById<QuickTopTitleView>(R.id.tt_category).setOnLeftClickListener(this)
        findViewById<QuickTopTitleView>(R.id.tt_category).setTopTitle("分类")

        // Three columns per row; the adapter decides how header rows are drawn within this grid.
        findViewById<RecyclerView>(R.id.rv_category).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rv_category).addItemDecoration(
            GridSectionAverageGapItemDecoration(
                10f,
                10f,
                16f,
                10f
            )
        )

        // The adapter gets its own mutable copy of the lazy list. The click handler indexes
        // adapter.data, not data, so positions always match what is on screen.
        findViewById<RecyclerView>(R.id.rv_category).adapter = QuickCategoryFilterAdapter(data.toMutableList()).also { adapter ->
            adapter.setOnItemClickListener { _, _, position ->

                val model = adapter.data[position]

                // Header rows have a null item, so this return must come before the force-unwrap
                // below or a tap on a header would throw.
                if (model.isHeader) {
                    return@setOnItemClickListener
                }

                // Every non-header wrapper built above holds a filter, so the force-unwrap holds
                // for this list.
                val videoCategoryFilter = model.t!!
                // Filter conditions contain "#"; otherwise the condition is a live channel group id
                if (videoCategoryFilter.condition.contains("#")) {
                    // subList(0, position) leaves out the clicked row, and lastOrNull finds the
                    // closest header above it. For example, a tap at position 9 scans rows 0 to 8,
                    // and the last header there is row 7, the second section's title. The fallback
                    // title covers the case where no header is found or the found header's text is
                    // null.
                    QuickVideoListClassifyActivity.VideoCategoryObj.actionVideoCategory(
                        this@QuickCategoryActivity,
                        adapter.data.subList(0, position).lastOrNull { item -> item.isHeader }?.header ?: "分类筛选",
                        videoCategoryFilter.condition,
                        "首页-分类筛选"
                    )
                } else {
                    // Here the condition is a live channel group id, for example "29" becomes 29.
                    // A non-integer condition without "#" would throw at this point.
                    QuickLiveHomeActivity.LiveHomeObj.actionLiveHome(
                        this@QuickCategoryActivity,
                        videoCategoryFilter.condition.toInt()
                    )
                }

            }
        }
    }
}
