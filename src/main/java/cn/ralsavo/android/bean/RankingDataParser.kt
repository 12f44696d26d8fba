/*
 * Turns a ranking API response into a list of RankingPageBean. parsePages takes the page list from
 * the response, and parsePage builds each page from two keys. Its "models" become horizontal
 * boards, and its "topSheetVOS" become genre tabs whose own "models" become cards. Board and card
 * titles come from "title", falling back to "name", and each carries its "condition" string. Items
 * are not read from the response: every board and card gets EMPTY_RANKING_ITEMS.
 */
package cn.ralsavo.android.bean

import cn.ralsavo.android.common.JU
import com.google.gson.internal.LinkedTreeMap

/**
 * 将榜单 API 响应解析为统一 UI 模型。
 *
 * - `models` 中每个条目解析为横板榜单。
 * - `topSheetVOS` 为子标签 tab，每个 tab 下 `models` 解析为卡片。
 */
object RankingDataParser {

    /**
     * mapNotNull drops pages that parsePage rejected, and the filter keeps only pages with a
     * non-empty name, so a null response or an empty page list ends as an empty list.
     */
    fun parsePages(response: Any?): List<RankingPageBean> {
        val items = extractPageList(response)
        if (items.isEmpty()) return emptyList()
        return items.mapNotNull { parsePage(it) }.filter { it.name.isNotEmpty() }
    }

    private fun extractPageList(response: Any?): ArrayList<LinkedTreeMap<String, Any>> {
        if (response == null) return arrayListOf()
        // A bare list is taken as the pages themselves; any other response is read under its
        // "data" key.
        return if (response is ArrayList<*>) {
            @Suppress("UNCHECKED_CAST")
            JU.al(response) as ArrayList<LinkedTreeMap<String, Any>>
        } else {
            JU.al(response, "data")
        }
    }

    private fun parsePage(item: LinkedTreeMap<String, Any>): RankingPageBean? {
        val name = JU.s(item, "name")
        // A page without a name yields null, so parsePages skips it.
        if (name.isEmpty()) return null

        val models = JU.al<List<LinkedTreeMap<String, Any>>>(item, "models")
        val topSheetVOS = JU.al<List<LinkedTreeMap<String, Any>>>(item, "topSheetVOS")

        val horizontalBoards = models.map { parseHorizontalBoard(it) }
        val genreTabs = topSheetVOS.map { parseGenreTab(it) }

        return RankingPageBean(
            name = name,
            horizontalBoards = horizontalBoards,
            genreTabs = genreTabs,
        )
    }

    private fun parseHorizontalBoard(model: LinkedTreeMap<String, Any>): RankingBoardBean {
        val title = extractBoardTitle(model)
        val items = EMPTY_RANKING_ITEMS
        return RankingBoardBean(
            title = title,
            items = items,
            condition = JU.s(model, "condition")
        )
    }

    private fun parseGenreTab(sheet: LinkedTreeMap<String, Any>): RankingGenreTabBean {
        val tabTitle = JU.s(sheet, "title")
        val models = JU.al<List<LinkedTreeMap<String, Any>>>(sheet, "models")
        val cards = models.map { parseGenreCard(it) }
        return RankingGenreTabBean(tabTitle, cards)
    }

    private fun parseGenreCard(model: LinkedTreeMap<String, Any>): RankingGenreBean {
        val title = extractBoardTitle(model)
        val items = EMPTY_RANKING_ITEMS
        return RankingGenreBean(
            title = title,
            items = items,
            condition = JU.s(model, "condition")
        )
    }

    private fun extractBoardTitle(model: LinkedTreeMap<String, Any>): String {
        // Name is used only when title is empty; for example, title "" with name "Hot" gives
        // "Hot".
        return JU.s(model, "title").ifEmpty {
            JU.s(model, "name")
        }
    }
}
