package cn.ralsavo.android.common

/** One day of the program guide strip: the day as "yyyy-MM-dd HH:mm:ss" and "yyyy-MM-dd", and its label. */
class ProgramDate(val ymdhmsStr: String, val ymdStr: String, val weekStr: String)
