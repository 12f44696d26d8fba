package cn.ralsavo.android.fragment.index

/**
 * Home list pages that can hold a short-drama model (layout 39) beside the special-mode list of
 * QuickIndexListOneFragment.
 */
abstract class IndexListDramaFragment : QuickIndexListOneFragment() {

    /** Runs before each drama request once the drama SDK is up; the drama items are plain list items, so nothing else is set up. */
    fun initWidget() {
    }
}
