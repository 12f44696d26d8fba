/*
 * Builds eight ProgramDate entries, oldest first, by stepping the current time in whole 24-hour
 * steps.
 */
package cn.ralsavo.android.common

/** The days of the program guide: the past six days (for replay), today and tomorrow. */
object ProgramDateUtil {
    private const val DAY = 24L * 3600 * 1000

    @JvmStatic
    fun getProgramDateList(): MutableList<ProgramDate> {
        val now = System.currentTimeMillis()
        return (-6..1).map { offset ->
            val time = now + offset * DAY
            // Only the three nearest days get fixed words; the other five are labelled by
            // Kits.Date.getWeekFromYYMMdd from the day's yyyy-MM-dd.
            val label = when (offset) {
                -1 -> "昨天"
                0 -> "今天"
                1 -> "明天"
                else -> Kits.Date.getWeekFromYYMMdd(Kits.Date.getYmd(time), "yyyy-MM-dd")
            }
            ProgramDate(Kits.Date.getYmdhms(time), Kits.Date.getYmd(time), label)
        }.toMutableList()
    }
}
