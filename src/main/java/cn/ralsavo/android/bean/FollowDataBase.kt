/*
 * Holds the same two LitePal columns as the collect table, kept in a separate table.
 */
package cn.ralsavo.android.bean

import org.litepal.crud.DataSupport

/** A followed item kept in LitePal: objectId and its type. */
class FollowDataBase : DataSupport() {
    var objectId: Long = 0
    var type: Int = 0
}
