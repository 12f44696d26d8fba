/*
 * Extends the drama list fragment with location state and a once-only permission flag, leaving
 * refresh and paged inner loading to subclasses.
 */
package cn.ralsavo.android.fragment.index

abstract class IndexListLocationFragment : IndexListDramaFragment() {
    /**
     * 整个首页页面或频道页 只弹出一次定位
     */
    var isShowedPermissionDlg = false
    /**
     * 频道页定位
     */
    var mSpeicalPage = -1
    var cityName: String = "未知"
    var cityCode: String = "-1"
    var mModeIndex: Int = -1

    abstract fun refresh()
    abstract fun loadIndexInnerData(page: Int)
}
