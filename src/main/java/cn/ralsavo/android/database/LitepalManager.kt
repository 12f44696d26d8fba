/*
 * Wraps LitePal DataSupport calls for collect and follow records as stateless companion functions.
 * Rows are saved in bulk and matched or deleted by the pair of objectId and type, compared as
 * strings. Both tables can also be cleared.
 */
package cn.ralsavo.android.database

import cn.ralsavo.android.bean.CollectDataBase
import cn.ralsavo.android.bean.FollowDataBase
import org.litepal.crud.DataSupport

class LitepalManager {
    companion object {
        /**
         * Saves each item one at a time. Unlike checkCollectDataBase, no lookup of existing rows
         * happens first.
         */
        fun addCollectInfo(list: List<CollectDataBase>) {
            list.forEach {
                val newBean = it
                newBean.save()
            }
        }

        fun addFollowInfo(list: List<FollowDataBase>) {
            list.forEach {
                val newBean = it
                newBean.save()
            }
        }

        /**
         * Deletes every row whose objectId and type both match. Other fields are ignored.
         */
        fun deleteCollectData(collectDataBase: CollectDataBase) {
            DataSupport.deleteAll(
                CollectDataBase::class.java,
                "objectId = ? and type = ?",
                collectDataBase.objectId.toString(),
                collectDataBase.type.toString()
            )
        }

        /**
         * Reads only the two key columns. It returns true if any row matches, so (5, 1) matches a
         * stored row (5, 1) but not (5, 2).
         */
        fun checkCollectDataBase(collectDataBase: CollectDataBase): Boolean {
            val mVideos = mutableListOf<CollectDataBase>()
            DataSupport.select("objectId", "type")
                .where("objectId = ? and type = ?", collectDataBase.objectId.toString(), collectDataBase.type.toString())
                .find(CollectDataBase::class.java).forEachIndexed { _, it ->
                    mVideos.add(it)
                }
            return mVideos.isNotEmpty()
        }

        fun getCollectDataBase(): MutableList<CollectDataBase> {
            return DataSupport.findAll(CollectDataBase::class.java)
        }

        /**
         * Applies the same objectId-and-type match to the follow table.
         */
        private fun checkFollowDataBase(followDataBase: FollowDataBase): Boolean {
            val mVideos = mutableListOf<FollowDataBase>()
            DataSupport.select("objectId", "type")
                .where("objectId = ? and type = ?", followDataBase.objectId.toString(), followDataBase.type.toString())
                .find(FollowDataBase::class.java).forEachIndexed { _, it ->
                    mVideos.add(it)
                }
            return mVideos.isNotEmpty()
        }

        fun deleteAllCollect() {
            DataSupport.deleteAll(CollectDataBase::class.java)
        }

        fun deleteAllFollow() {
            DataSupport.deleteAll(FollowDataBase::class.java)
        }

        /**
         * Clears the collect table, then the follow table.
         */
        fun deleteAll() {
            deleteAllCollect()
            deleteAllFollow()
        }
    }
}
