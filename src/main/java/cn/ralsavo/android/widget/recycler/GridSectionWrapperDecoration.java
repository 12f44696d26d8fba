/*
 * Spaces grid items of a sectioned BaseQuickAdapter so every column gets equal width and each
 * section has its own outer padding, while section headers get no offsets. On the first offset
 * request for a new adapter it registers a data observer, and every data change rebuilds the list
 * of item ranges that lie between headers. For each item it finds that range, converts the dp
 * sizes to pixels once, and derives left and right offsets from the item's column within its
 * section, adding vertical edge padding on the section's first and last rows.
 */
package cn.ralsavo.android.widget.recycler;

import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GridSectionWrapperDecoration extends RecyclerView.ItemDecoration {
    /**
     * -1 marks the pixel values as not yet converted; getItemOffsets converts them on first use.
     */
    private int gapHSizePx = -1;
    private int gapVSizePx = -1;
    private float gapHorizontalDp;
    private float gapVerticalDp;

    private int sectionEdgeHPaddingPx;
    private int sectionEdgeVPaddingPx;
    private float sectionEdgeHPaddingDp;
    private float sectionEdgeVPaddingDp;

    /**
     * Total left plus right offset each item gets, kept equal across columns so every cell ends up
     * the same width.
     */
    private int eachItemHPaddingPx;

    private List<Section> mSectionList = new ArrayList<>();
    private BaseQuickAdapter<SectionEntity, BaseViewHolder> mAdapter;
    /**
     * Any change, including moves and payload updates, rebuilds the whole section list, since
     * header positions may shift.
     */
    private RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            markSections();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            markSections();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            markSections();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            markSections();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            markSections();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            markSections();
        }
    };

    /**
     * 简化定制的ItemDecoration构造函数
     *
     * @param horizontal      水平间隔
     * @param vertical        垂直间隔
     * @param sectionHPadding 分组水平边距
     * @param sectionVPadding 分组垂直边距
     */
    public GridSectionWrapperDecoration(float horizontal, float vertical, float sectionHPadding, float sectionVPadding) {
        gapHorizontalDp = horizontal;
        gapVerticalDp = vertical;
        sectionEdgeHPaddingDp = sectionHPadding;
        sectionEdgeVPaddingDp = sectionVPadding;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Falls back to the base decoration when the layout is not a grid or the first data item
        // is not a SectionEntity.
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)
                || !(((BaseQuickAdapter) parent.getAdapter()).getItemOrNull(0) instanceof SectionEntity)) {
            super.getItemOffsets(outRect, view, parent, state);
            return;
        }
        GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
        BaseQuickAdapter<SectionEntity, BaseViewHolder> baseQuickAdapter =
                (BaseQuickAdapter<SectionEntity, BaseViewHolder>) parent.getAdapter();
        // Binding here keeps the observer on whichever adapter is current and unhooks the previous
        // one.
        if (mAdapter != baseQuickAdapter) {
            setUpWithAdapter(baseQuickAdapter);
        }
        int spanCount = gridLayoutManager.getSpanCount();

        // Header views added to the adapter come before the data, so their count is subtracted to
        // index into getData.
        int curRealPos = parent.getChildAdapterPosition(view) - mAdapter.getHeaderLayoutCount();
        SectionEntity section = baseQuickAdapter.getItemOrNull(curRealPos);
        if (section == null || section.isHeader()) {
            outRect.set(0, 0, 0, 0);
            return;
        }

        Section curSection = findSectionLastItemPos(curRealPos);
        // Runs once, so the per-item padding keeps the span count from this first call.
        if (gapHSizePx < 0 || gapVSizePx < 0) transformGapDefinition(parent, spanCount);
        outRect.top = gapVSizePx;
        outRect.bottom = 0;
        // One-based index within the section: with a header at 0 and the section starting at 1,
        // the item at data position 1 has curPos 1.
        int curPos = curRealPos + 1 - curSection.startPos;
        // 1 is the first column and 0 the last. With 3 columns, edge padding 16 and gap 8, each
        // item gets 16: the first column gets left 16 and right 0, the middle left 16+(8-16)=8 and
        // right 8, the last left 0 and right 16, which leaves gaps of 8 between cells.
        int visualPos = curPos % spanCount;

        if (visualPos == 1) {// 第一列
            outRect.left = sectionEdgeHPaddingPx;
            outRect.right = eachItemHPaddingPx - sectionEdgeHPaddingPx;
        } else if (visualPos == 0) {// 最后一列
            outRect.left = eachItemHPaddingPx - sectionEdgeHPaddingPx;
            outRect.right = sectionEdgeHPaddingPx;
        } else {// 中间列
            outRect.left = sectionEdgeHPaddingPx + (visualPos - 1) * (gapHSizePx - eachItemHPaddingPx);
            outRect.right = eachItemHPaddingPx - outRect.left;
        }

        // curPos up to spanCount means the item is in the section's first row.
        if (curPos - spanCount <= 0) {// 第一行
            outRect.top = sectionEdgeVPaddingPx;
        }
        if (isLastRow(curPos, spanCount, curSection.getCount())) {// 最后一行
            outRect.bottom = sectionEdgeVPaddingPx;
        }
    }

    private void setUpWithAdapter(BaseQuickAdapter<SectionEntity, BaseViewHolder> adapter) {
        if (mAdapter != null) mAdapter.unregisterAdapterDataObserver(mDataObserver);
        this.mAdapter = adapter;
        adapter.registerAdapterDataObserver(mDataObserver);
        markSections();
    }

    /**
     * Walks the data once. Each header closes the running section at the item before it and opens
     * a new one starting after it, so sections hold only non-header positions. If the data does
     * not start with a header, the first section starts at 0.
     */
    private void markSections() {
        if (mAdapter == null) return;
        mSectionList.clear();

        Section section = new Section();
        SectionEntity entity;
        int total = mAdapter.getData().size();
        for (int i = 0; i < total; i++) {
            entity = mAdapter.getItemOrNull(i);
            if (entity != null && entity.isHeader()) {
                if (i != 0) {// not the first one
                    section.endPos = i - 1;
                    mSectionList.add(section);
                }
                section = new Section();
                section.startPos = i+1;
            } else {
                section.endPos = i;
            }
        }

        // Appends the section still open after the loop, which covers the items after the last
        // header.
        if (!mSectionList.contains(section)) mSectionList.add(section);
    }

    private void transformGapDefinition(RecyclerView parent, int spanCount) {
        DisplayMetrics dm = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) parent.getDisplay().getMetrics(dm);

        gapHSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, gapHorizontalDp, dm);
        gapVSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, gapVerticalDp, dm);

        sectionEdgeHPaddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sectionEdgeHPaddingDp, dm);
        sectionEdgeVPaddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sectionEdgeVPaddingDp, dm);

        eachItemHPaddingPx = (sectionEdgeHPaddingPx * 2 + gapHSizePx * (spanCount - 1)) / spanCount;
    }

    private Section findSectionLastItemPos(int curPos) {
        for (Section element : mSectionList) {
            if (element.contains(curPos)) return element;
        }
        return null;
    }

    /**
     * Count 7 with span 3 gives remainder 1, so only curPos 7 is in the last row; count 6 gives
     * remainder 0, treated as 3, so curPos 4 to 6 are.
     */
    private boolean isLastRow(int visualPos, int spanCount, int itemTotalCount) {
        int remainder = itemTotalCount % spanCount;
        if (remainder == 0) remainder = spanCount;
        return visualPos > itemTotalCount - remainder;
    }

    /**
     * Holds an inclusive range of data positions for one section's items.
     */
    private class Section {
        public int startPos = 0;
        public int endPos = 0;

        public int getCount() {
            return endPos - startPos + 1;
        }

        public boolean contains(int pos) {
            return pos >= startPos && pos <= endPos;
        }

        @Override
        public String toString() {
            return "Section{" +
                    "startPos=" + startPos +
                    ", endPos=" + endPos +
                    '}';
        }
    }

}
