/*
 * Load-more footer for the list adapter library that builds its root from the library's own layout
 * and returns the library's four state views, which the adapter switches between by load state.
 */
package cn.ralsavo.android.widget

import android.view.View
import android.view.ViewGroup
import com.chad.library.R
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** Load-more footer of the app's lists: loading, failed (tap to retry), end and complete states. */
class QuickLoadMoreView : BaseLoadMoreView() {
    /**
     * R here is the library's R, not the app's, so the layout and every view id below resolve to
     * the library's bundled resources.
     */
    override fun getRootView(parent: ViewGroup): View = parent.getItemView(R.layout.brvah_quick_view_load_more)
    override fun getLoadingView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_loading_view)
    override fun getLoadComplete(holder: BaseViewHolder): View = holder.getView(R.id.load_more_load_complete_view)
    override fun getLoadEndView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_load_end_view)
    override fun getLoadFailView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_load_fail_view)
}
