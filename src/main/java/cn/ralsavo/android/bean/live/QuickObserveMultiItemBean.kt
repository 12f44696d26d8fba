package cn.ralsavo.android.bean.live

import com.chad.library.adapter.base.entity.MultiItemEntity

/** A row of the reserved programs list: a program (type 1) or a day header (type 3, weekday in startTime, date in endTime). */
class QuickObserveMultiItemBean(override val itemType: Int) : MultiItemEntity {
    var playbillBean: PlaybillBean? = null
    var startTime: String = ""
    var endTime: String = ""
    var id: Int = 0

    constructor(itemType: Int, playbillBean: PlaybillBean?, startTime: String, endTime: String, id: Int) : this(itemType) {
        this.playbillBean = playbillBean
        this.startTime = startTime
        this.endTime = endTime
        this.id = id
    }
}
