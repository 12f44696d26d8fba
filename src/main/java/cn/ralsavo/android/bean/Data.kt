/*
 * Holds a single nullable point_id string and nothing else.
 */
package cn.ralsavo.android.bean

class Data(
    val point_id: String?
)
