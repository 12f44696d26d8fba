/*
 * A load-more list adapter for trailer rows. It shows the title, the formatted duration and a
 * thumbnail with rounded corners, and hides the date and view-count fields. The row whose adapter
 * position equals selectIndex gets the theme colour and bold text. Callers set the index and then
 * refresh the list themselves.
 */
package cn.ralsavo.android.adapter;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.ralsavo.android.R;
import cn.ralsavo.android.bean.QuickTrailer;
import cn.ralsavo.android.common.GlideUtil;
import cn.ralsavo.android.common.SystemUtility;

import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class QuickTrailerFgAdapter extends BaseQuickAdapter<QuickTrailer, BaseViewHolder> implements LoadMoreModule {
    private int mScreenWidth;
    /**
     * Defaults to 0, so the first row is highlighted until setSelectIndex is called.
     */
    private int selectIndex;

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public QuickTrailerFgAdapter() {
        super(R.layout.v3_item_titblit_trailer);
        mScreenWidth = ScreenUtils.getScreenWidth();
    }

    @Override
    protected void convert(BaseViewHolder helper, QuickTrailer item) {
        // Both branches set the colour and the typeface, so a recycled row that was once
        // highlighted is reset when it is bound at another position.
        if (selectIndex == helper.getAdapterPosition()) {
            helper.setTextColor(R.id.tv_short_recommend_title, ContextCompat.getColor(getContext(), R.color.themeColor));
            ((TextView) helper.getView(R.id.tv_short_recommend_title)).setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            helper.setTextColor(R.id.tv_short_recommend_title, ContextCompat.getColor(getContext(), R.color.newTitleColor));
            ((TextView) helper.getView(R.id.tv_short_recommend_title)).setTypeface(Typeface.DEFAULT);

        }

        // Duration is in seconds and is scaled to milliseconds for formatting; for example, 90
        // becomes 90000 ms.
        helper.setText(R.id.tv_short_recommend_title, item.getTitle())
                .setText(R.id.tv_short_recommend_time, SystemUtility.getTimeString(item.getDuration() * 1000))

                .getView(R.id.tv_short_recommend_date).setVisibility(View.GONE);
        helper.getView(R.id.tv_short_recommend_date).setVisibility(View.GONE);
        helper.getView(R.id.tv_short_recommend_views).setVisibility(View.GONE);

        // The last argument, 8, is the corner radius passed to the rounded-image loader.
        GlideUtil.loadImage4Corner(getContext(),
                item.getThumb(),
                (ImageView) helper.getView(R.id.iv_short_recommend_thumb),
                true,
                8);

    }
}
