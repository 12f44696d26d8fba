package cn.ralsavo.android.bean.event

/**
 * viewpager 加载更多
 */
class QuickViewPaperLoadMore()
