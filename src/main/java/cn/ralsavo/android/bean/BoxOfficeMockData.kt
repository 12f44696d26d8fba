/*
 * Builds a fixed local box office page tagged MOCK, with a tip saying the live data is
 * unavailable.
 */
package cn.ralsavo.android.bean

object BoxOfficeMockData {
    fun getPageData(includeServiceFee: Boolean = true): BoxOfficePageData {
        // Only the total text depends on includeServiceFee; the date and update time are fixed
        // strings.
        val summary = BoxOfficeSummary(
            dateText = "2026.08.03 今日大盘",
            totalText = if (includeServiceFee) "3455.4万" else "3282.6万",
            updateTimeText = "北京时间 10:05:15",
            includeServiceFee = includeServiceFee
        )
        // Lists ten rows in descending boxOffice order. The share percentages are literal strings
        // and are not computed from these values.
        val list = listOf(
            BoxOfficeItem("蜘蛛侠：崭新之日", "上映6天 8.42亿", "1750.89", "50.6%", "35.9%", "45.5%"),
            BoxOfficeItem("八仙！", "上映17天 11.73亿", "735.55", "21.2%", "22.6%", "21.4%"),
            BoxOfficeItem("功夫女足", "上映24天 21.69亿", "251.90", "7.2%", "15.5%", "12.9%"),
            BoxOfficeItem("痴迷", "上映11天 1.01亿", "248.57", "7.1%", "5.9%", "4.4%"),
            BoxOfficeItem("年会不能停！2", "上映3天 8704.1万", "245.01", "7.0%", "11.8%", "9.5%"),
            BoxOfficeItem("想你了", "上映18天 1.63亿", "57.31", "1.6%", "1.9%", "1.3%"),
            BoxOfficeItem("浪浪山小妖怪", "上映45天 15.28亿", "42.18", "1.2%", "1.5%", "1.1%"),
            BoxOfficeItem("射雕英雄传：侠之大者", "上映52天 9.86亿", "31.45", "0.9%", "1.2%", "0.8%"),
            BoxOfficeItem("唐探1900", "上映68天 34.12亿", "28.66", "0.8%", "1.0%", "0.7%"),
            BoxOfficeItem("哪吒之魔童闹海", "上映190天 154.37亿", "18.72", "0.5%", "0.8%", "0.5%")
        )
        // hasSplitBoxOffice is left at its default of false.
        return BoxOfficePageData(
            summary = summary,
            list = list,
            source = BoxOfficeDataSource.MOCK,
            tips = listOf("实时票房接口不可用，当前为示例占位数据")
        )
    }
}
