/*
 * Feeds a view pager with a list of fragments and titles, and can swap both sets at runtime
 * through setData.
 */
package cn.ralsavo.android.activity.search.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import cn.ralsavo.android.bean.QuickPagerTitle

class QuickTabTitlePagerAdapter(private val fm: FragmentManager,
                                private var mPagerTitle: List<QuickPagerTitle>,
                                private var mFragments: List<Fragment>) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }

    /**
     * Removes the old fragments and executes the transaction at once, so the manager no longer
     * holds them when the new list is installed and notifyDataSetChanged runs. The commit allows
     * state loss, so it does not throw after state is saved.
     */
    fun setData(pagerTitles: List<QuickPagerTitle>, fragments: List<Fragment>) {
        this.mPagerTitle = pagerTitles
        val mFragmentTransaction = fm.beginTransaction()
        for (fragment in mFragments) {
            mFragmentTransaction.remove(fragment)
        }
        mFragmentTransaction.commitAllowingStateLoss()
        fm.executePendingTransactions()
        this.mFragments = fragments
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return mFragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        var title = ""
        // Positions beyond the title list get an empty title instead of an index error.
        if (position < mPagerTitle.size) {
            title = mPagerTitle[position].name
        }
        return title
    }

    override fun getItemPosition(`object`: Any): Int {
        // Returning POSITION_NONE marks every page as changed, so notifyDataSetChanged recreates
        // all pages from the new list.
        return POSITION_NONE
    }

}
