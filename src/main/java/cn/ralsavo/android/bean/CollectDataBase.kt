/*
 * LitePal stores each instance as a row, with objectId and type as columns.
 */
package cn.ralsavo.android.bean

import org.litepal.crud.DataSupport

/** A collected (favourite) item kept in LitePal: objectId and its type. */
class CollectDataBase : DataSupport() {
    var objectId: Long = 0
    var type: Int = 0
}
