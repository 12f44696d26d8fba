/*
 * An abstract search-result fragment that supplies the search result layout and passes initData
 * straight on to the subclass's initView, ignoring the saved-state bundle.
 */
package cn.ralsavo.android.activity.search;

import android.os.Bundle;

import cn.ralsavo.android.R;
import cn.ralsavo.android.base.BaseFragment;

public abstract class QuickSearchVideoBaseFragment extends BaseFragment {


    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.v3_fragment_search_result;
    }


    protected abstract void initView();
}
