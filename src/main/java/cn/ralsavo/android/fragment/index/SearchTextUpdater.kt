/*
 * Takes a list of recommendation maps, stores each map's words under its templateId in the
 * fragment's mMapRecommend, then shows the entry keyed by the first tab's id.
 */
package cn.ralsavo.android.fragment.index

import android.widget.TextView

import cn.ralsavo.android.R
import cn.ralsavo.android.bean.index.QuickIndexTopTitle
import cn.ralsavo.android.common.JU
import cn.ralsavo.android.common.LogicUtil

import com.google.gson.internal.LinkedTreeMap

import java.util.ArrayList

/**
 * Fills the recommended search words per template and shows the one for the first tab.
 */
internal class SearchTextUpdater(private val owner: QuickIndexFragment, private val indexTitleList: List<QuickIndexTopTitle>) : (ArrayList<LinkedTreeMap<String, String>>?) -> Unit{
    override fun invoke(it: ArrayList<LinkedTreeMap<String, String>>?) {
        // A null list stores nothing, but the text is still set. For a repeated templateId, the
        // later map wins.
        it?.forEach {
            owner.mMapRecommend[JU.s(it, "templateId")] = JU.s(it, "words")
        }
        // This throws if the fragment has no view or indexTitleList is empty.
        LogicUtil.setSearchText(owner.view!!.findViewById<TextView>(R.id.tv_index_search), owner.mMapRecommend[indexTitleList[0].id.toString()])
    }
}
