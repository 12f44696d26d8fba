/*
 * Keeps live-channel history and favourites as GetChannelBean rows in one LitePal table, told
 * apart by the isDbType tag, plus playbill rows and per-drama unlock progress. Saves for beans go
 * through modelAToB, which builds a new instance from a Gson JSON round-trip and saves that
 * instance, not the caller's object. Saving history, playbills and drama progress deletes matching
 * rows first, so each id keeps a single row. Every query and delete on channel rows adds the
 * isDbType condition, so history and favourite rows for the same channel never touch each other.
 */
package cn.ralsavo.android.common

import cn.ralsavo.android.bean.DramaData
import cn.ralsavo.android.bean.live.GetChannelBean
import cn.ralsavo.android.bean.live.PlaybillBean

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ObjectUtils
import com.google.gson.Gson

import org.litepal.crud.DataSupport

object QuickLitePalUtils {
    /**
     * Removes every favourite row and every playbill row; history rows are left in place.
     */
    fun clearLiveAll() {
        clearCollection()
        clearPlaybill()
    }
    /**
     * 浏览历史
     */
    fun saveHistory(bean: GetChannelBean) {
        // Deleting first means a repeat visit replaces the earlier history row instead of adding a
        // second one.
        deleteHistoryFromId(bean.channelId)
        // The tag must be set before the copy, because the copy is built from the bean's current
        // fields.
        bean.isDbType = GetChannelBean.history
        // If the Gson copy throws, modelAToB returns null and the safe call skips the save without
        // any error.
        modelAToB(bean, GetChannelBean::class.java)?.save()
    }

    fun deleteHistoryFromId(channelId: Int) {
        // Only rows tagged as history go; a favourite row for the same channelId survives.
        DataSupport.deleteAll(
            GetChannelBean::class.java,
            "channelId = ? and isDbType = ?",
            channelId.toString(),
            GetChannelBean.history
        )
    }

    fun clearHistory() {
        DataSupport.deleteAll(GetChannelBean::class.java, "isDbType = ?", GetChannelBean.history)
    }

    fun findAllHistoryFromId(historyId: String): List<GetChannelBean> {
        // Unlike the other lookups, the id arrives as a String and is passed straight in as the
        // query argument.
        return DataSupport.where("channelId = ? and isDbType = ?", historyId, GetChannelBean.history)
            .find(GetChannelBean::class.java)
    }

    fun findAllHistory(): List<GetChannelBean> {
        return DataSupport.where("isDbType = ?", GetChannelBean.history)
            .find(GetChannelBean::class.java)
    }


    fun saveCollection(bean: GetChannelBean) {
        // The counts logged before and after the save show whether a row was actually added.
        LogUtils.d("quicktag：保存前："+ findAllCollection().size)
        bean.isDbType = GetChannelBean.collection
        modelAToB(bean, GetChannelBean::class.java)?.save()
        LogUtils.d("quicktag：保存之后："+ findAllCollection().size)
    }

    fun deleteCollectionFromId(channelId: Int) {
        DataSupport.deleteAll(
            GetChannelBean::class.java,
            "channelId = ? and isDbType = ?",
            channelId.toString(),
            GetChannelBean.collection
        )
    }
    /**
     * The delete runs through LitePal's async API, and onFinished is called from the listen
     * callback once it completes; the deleted count is ignored.
     */
    fun deleteCollectionFromIdAsync(channelId: Int, onFinished: () -> Unit) {
        DataSupport.deleteAllAsync(
            GetChannelBean::class.java,
            "channelId = ? and isDbType = ?",
            channelId.toString(),
            GetChannelBean.collection
        ).listen {
            onFinished()
        }
    }

    fun clearCollection() {
        DataSupport.deleteAll(GetChannelBean::class.java, "isDbType = ?", GetChannelBean.collection)
    }

    /***
     * 异步清除收藏
     */
    fun clearCollectionAsync(onFinished: () -> Unit) {
        DataSupport.deleteAllAsync(
            GetChannelBean::class.java,
            "isDbType = ?",
            GetChannelBean.collection
        ).listen {
            onFinished()
        }
    }

    fun findAllCollectionFromId(historyId: Int): List<GetChannelBean> {
        return DataSupport.where(
            "channelId = ? and isDbType = ?",
            historyId.toString(),
            GetChannelBean.collection
        )
            .find(GetChannelBean::class.java)
    }

    fun findAllCollection(): List<GetChannelBean> {
        return DataSupport.where("isDbType = ?", GetChannelBean.collection)
            .find(GetChannelBean::class.java)
    }
    fun clearPlaybill() {
        // No condition is given, so every playbill row is removed.
        DataSupport.deleteAll(PlaybillBean::class.java)
    }

    fun deletePlaybill(playbillBean: PlaybillBean?) {
        // With a null bean, toString() on the null id gives the argument "null".
        DataSupport.deleteAll(PlaybillBean::class.java, "playbillId = ?", playbillBean?.playbillId.toString())
    }
    fun findAllPlaybillFromId(playbillId: Int): List<PlaybillBean> {
        return DataSupport.where(
            "playbillId = ?",
            playbillId.toString()
        ).find(PlaybillBean::class.java)
    }
    fun findAllPlaybill(): List<PlaybillBean> {
        return DataSupport.findAll(PlaybillBean::class.java)
    }
    fun savePlaybill(playbillBean: PlaybillBean){
        // Same delete-then-save pattern as history, keyed on playbillId, so one row per playbill.
        DataSupport.deleteAll(PlaybillBean::class.java, "playbillId = ?", playbillBean.playbillId.toString())
        modelAToB(playbillBean, PlaybillBean::class.java)?.save()
    }


    /**
     * Serialises modelA to JSON and parses it back as bClass, so fields carry over by name. Any
     * exception is swallowed, and the method returns null.
     */
    private fun <T> modelAToB(modelA: Any, bClass: Class<T>): T? {
        var modelB: T? = null
        try {
            val gson = Gson()
            val tempJson = gson.toJson(modelA)
            modelB = gson.fromJson(tempJson, bClass)
        } catch (e: Exception) {
        }
        return modelB
    }
    fun saveDrama(dramaId: Int, unlockIndex: Int) {
        // Any stored progress for this drama is replaced by one row with the new unlockIndex.
        DataSupport.deleteAll(DramaData::class.java, "dramaId = ?", dramaId.toString())
        DramaData(dramaId, unlockIndex).save()
    }

    /**
     * 根据短剧id查询已经解锁的集数
     */
    fun findDramasById(dramaId: String): DramaData? {
        val search: List<DramaData> =
            DataSupport.where("dramaId = ?", dramaId).find(DramaData::class.java)
        // Only the first match is returned; null when nothing is stored for the id.
        return if (ObjectUtils.isNotEmpty(search)) {
            search[0]
        } else null

    }
}
