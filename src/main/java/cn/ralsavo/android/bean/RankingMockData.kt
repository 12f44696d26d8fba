/*
 * Holds fixed in-memory ranking data: movie and TV boards of top-three titles, plus genre lists in
 * three categories. getFallbackPages builds one page per entry of FIXED_MEDIA_TITLES, picking
 * boards from the page name and adding three genre tabs whose cards keep only genre titles.
 * getHorizontalBoards and getGenreBoards return the full lists with their items. Each list is
 * built once, and every call returns the same instance.
 */
package cn.ralsavo.android.bean

object RankingMockData {

    private val movieBoards = listOf(
        RankingBoardBean(
            title = "华语口碑电影榜",
            items = listOf(
                RankingItemBean(1, "长月烬明现阶段"),
                RankingItemBean(2, "斗破苍穹还是升级"),
                RankingItemBean(3, "三体"),
            )
        ),
        RankingBoardBean(
            title = "实时热门电影",
            items = listOf(
                RankingItemBean(1, "流浪地球2"),
                RankingItemBean(2, "满江红"),
                RankingItemBean(3, "深海"),
            )
        ),
        RankingBoardBean(
            title = "一周口碑电影榜",
            items = listOf(
                RankingItemBean(1, "奥本海默"),
                RankingItemBean(2, "芭比"),
                RankingItemBean(3, "封神第一部"),
            )
        ),
    )

    /**
     * The TV counterpart of movieBoards, returned whenever isMovie is false, which covers every
     * page name except the movie title.
     */
    private val tvBoards = listOf(
        RankingBoardBean(
            title = "华语口碑剧集榜",
            items = listOf(
                RankingItemBean(1, "狂飙"),
                RankingItemBean(2, "漫长的季节"),
                RankingItemBean(3, "莲花楼"),
            )
        ),
        RankingBoardBean(
            title = "实时热门剧集",
            items = listOf(
                RankingItemBean(1, "庆余年2"),
                RankingItemBean(2, "玫瑰的故事"),
                RankingItemBean(3, "墨雨云间"),
            )
        ),
        RankingBoardBean(
            title = "一周口碑剧集榜",
            items = listOf(
                RankingItemBean(1, "繁花"),
                RankingItemBean(2, "与凤行"),
                RankingItemBean(3, "追风者"),
            )
        ),
    )

    /**
     * This is the default category: getGenreBoards returns it for any index other than 1 or 2, and
     * its titles fill the first fallback tab.
     */
    private val allGenres = listOf(
        RankingGenreBean("高分经典喜剧片", listOf(
            RankingItemBean(1, "阿凡达"), RankingItemBean(2, "斗罗大陆"), RankingItemBean(3, "斗破苍穹")
        )),
        RankingGenreBean("高分经典动作片", listOf(
            RankingItemBean(1, "长月烬明"), RankingItemBean(2, "三体"), RankingItemBean(3, "流浪地球2")
        )),
        RankingGenreBean("高分经典爱情片", listOf(
            RankingItemBean(1, "你的名字"), RankingItemBean(2, "怦然心动"), RankingItemBean(3, "泰坦尼克号")
        )),
        RankingGenreBean("高分经典科幻片", listOf(
            RankingItemBean(1, "星际穿越"), RankingItemBean(2, "盗梦空间"), RankingItemBean(3, "黑客帝国")
        )),
        RankingGenreBean("高分经典悬疑片", listOf(
            RankingItemBean(1, "看不见的客人"), RankingItemBean(2, "禁闭岛"), RankingItemBean(3, "消失的她")
        )),
        RankingGenreBean("高分经典动画片", listOf(
            RankingItemBean(1, "千与千寻"), RankingItemBean(2, "寻梦环游记"), RankingItemBean(3, "疯狂动物城")
        )),
    )

    /**
     * This is category index 1 and backs the second fallback tab.
     */
    private val classicGenres = listOf(
        RankingGenreBean("高分经典剧情片", listOf(
            RankingItemBean(1, "肖申克的救赎"), RankingItemBean(2, "霸王别姬"), RankingItemBean(3, "阿甘正传")
        )),
        RankingGenreBean("高分经典战争片", listOf(
            RankingItemBean(1, "拯救大兵瑞恩"), RankingItemBean(2, "辛德勒的名单"), RankingItemBean(3, "血战钢锯岭")
        )),
        RankingGenreBean("高分经典文艺片", listOf(
            RankingItemBean(1, "海上钢琴师"), RankingItemBean(2, "放牛班的春天"), RankingItemBean(3, "天堂电影院")
        )),
        RankingGenreBean("高分经典传记片", listOf(
            RankingItemBean(1, "美丽人生"), RankingItemBean(2, "当幸福来敲门"), RankingItemBean(3, "绿皮书")
        )),
    )

    /**
     * This is category index 2 and backs the third fallback tab.
     */
    private val nicheGenres = listOf(
        RankingGenreBean("冷门佳作喜剧片", listOf(
            RankingItemBean(1, "大佛普拉斯"), RankingItemBean(2, "菊次郎的夏天"), RankingItemBean(3, "布达佩斯大饭店")
        )),
        RankingGenreBean("冷门佳作悬疑片", listOf(
            RankingItemBean(1, "心迷宫"), RankingItemBean(2, "暴裂无声"), RankingItemBean(3, "缉魂")
        )),
        RankingGenreBean("冷门佳作科幻片", listOf(
            RankingItemBean(1, "月球"), RankingItemBean(2, "彗星来的那一夜"), RankingItemBean(3, "雪国列车")
        )),
        RankingGenreBean("冷门佳作文艺片", listOf(
            RankingItemBean(1, "海街日记"), RankingItemBean(2, "小森林"), RankingItemBean(3, "步履不停")
        )),
    )

    fun getHorizontalBoards(isMovie: Boolean): List<RankingBoardBean> =
        if (isMovie) movieBoards else tvBoards

    /**
     * Out-of-range indexes such as -1 or 5 fall back to allGenres instead of failing, so the
     * indexes 0, 1 and 2 line up with the tab order in getFallbackGenreTabs.
     */
    fun getGenreBoards(categoryIndex: Int): List<RankingGenreBean> = when (categoryIndex) {
        1 -> classicGenres
        2 -> nicheGenres
        else -> allGenres
    }

    /**
     * The first entry must equal the literal that createPageByName tests; otherwise no page gets
     * movie boards.
     */
    val FIXED_MEDIA_TITLES: List<String> = listOf("电影", "电视")

    /**
     * This yields two pages, 电影 with movieBoards and 电视 with tvBoards, and both get the same three
     * genre tabs.
     */
    fun getFallbackPages(): List<RankingPageBean> =
        FIXED_MEDIA_TITLES.map { name -> createPageByName(name) }

    /**
     * The page carries only the name, and both of its lists are empty.
     */
    fun createEmptyPage(name: String): RankingPageBean =
        RankingPageBean(name = name, horizontalBoards = emptyList(), genreTabs = emptyList())

    private fun createPageByName(name: String): RankingPageBean {
        // This is an exact string match, so "电视" or any other name gets TV boards.
        val isMovie = name == "电影"
        return RankingPageBean(
            name = name,
            horizontalBoards = getHorizontalBoards(isMovie),
            genreTabs = getFallbackGenreTabs()
        )
    }

    /**
     * A new tab list is built on each call, while the genre titles come from the shared lists.
     */
    private fun getFallbackGenreTabs(): List<RankingGenreTabBean> = listOf(
        RankingGenreTabBean(tabTitle = "全部", cards = toEmptyRankCards(allGenres)),
        RankingGenreTabBean(tabTitle = "高分经典", cards = toEmptyRankCards(classicGenres)),
        RankingGenreTabBean(tabTitle = "冷门佳作", cards = toEmptyRankCards(nicheGenres))
    )

    /**
     * Each genre becomes a new bean with the same title and EMPTY_RANKING_ITEMS as its items, so
     * the source lists stay unchanged; the six allGenres entries, for example, become six cards
     * with titles only.
     */
    private fun toEmptyRankCards(genres: List<RankingGenreBean>): List<RankingGenreBean> =
        genres.map { genre -> RankingGenreBean(title = genre.title, items = EMPTY_RANKING_ITEMS) }

    /**
     * The title is chosen by the same movie or TV flag as getHorizontalBoards.
     */
    fun getGenreSectionTitle(isMovie: Boolean): String =
        if (isMovie) "电影类型榜单" else "电视类型榜单"
}
