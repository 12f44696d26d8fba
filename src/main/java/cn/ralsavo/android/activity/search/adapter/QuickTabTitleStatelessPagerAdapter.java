/*
 * A title-tab pager adapter that serves fragments and titles from two parallel lists, matched by
 * position. setData swaps both lists, first removing the old fragments from the FragmentManager.
 * Because getItemPosition always reports POSITION_NONE and restoreState does nothing, each data
 * change rebuilds every page rather than restoring earlier ones.
 */
package cn.ralsavo.android.activity.search.adapter;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import cn.ralsavo.android.bean.QuickPagerTitle;
import cn.ralsavo.android.common.Kits;

import java.util.List;

public class QuickTabTitleStatelessPagerAdapter extends FragmentPagerAdapter {

    private List<QuickPagerTitle> mPagerTitle;
    private List<Fragment> mFragments;
    private FragmentManager fm;

    public QuickTabTitleStatelessPagerAdapter(FragmentManager fm, List<QuickPagerTitle> titles, List<Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.mPagerTitle = titles;
        this.mFragments = fragments;
        this.fm = fm;
    }

    @Override
    public Fragment getItem(int position) {
        // With a null or empty list this returns null, but then getCount reports 0, so the pager
        // should never ask for a position here.
        return !Kits.Empty.check(mFragments) ? mFragments.get(position) : null;
    }

    public void setData(List<QuickPagerTitle> titles, List<Fragment> fragments) {
        mPagerTitle = titles;
        if (mFragments != null) {
            // Removing and running the transactions at once means that when notifyDataSetChanged
            // rebuilds the pages, the old fragments are already gone. Otherwise the pager could
            // find them again through their existing tags.
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment fragment : mFragments) {
                ft.remove(fragment);
            }
            ft.commitAllowingStateLoss();
            fm.executePendingTransactions();
        }

        mFragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return !Kits.Empty.check(mFragments) ? mFragments.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are indexed by fragment position, so the title list must be at least as long as
        // the fragment list, or this throws.
        return !Kits.Empty.check(mPagerTitle) ? mPagerTitle.get(position).name : null;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting POSITION_NONE for every page makes notifyDataSetChanged drop and re-create all
        // pages.
        return POSITION_NONE;
    }

    /**
     * Leaving out the super call means state saved by the adapter is never read back into the
     * pager.
     */
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
}
