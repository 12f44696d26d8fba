/*
 * Adds fixed spacing around each RecyclerView item, with top spacing given only to the first num
 * adapter positions.
 */
package cn.ralsavo.android.widget.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class CategoryItemDecoration extends RecyclerView.ItemDecoration {

    private int pxTop = 0;
    private int pxBottom = 0;
    private int pxLeft = 0;
    private int pxRight = 0;
    /**
     * Count of leading positions that get pxTop; it stays 0 unless the three-argument constructor
     * sets it, so the other constructors give no item at a valid position a top gap.
     */
    private int num=0;
    public CategoryItemDecoration(int px) {
        pxBottom = px;
    }
    public CategoryItemDecoration(int pxBottom, int pxTop) {
        this.pxBottom = pxBottom;
        this.pxTop = pxTop;
    }

    public CategoryItemDecoration(int pxBottom, int pxTop, int num) {
        this.pxBottom = pxBottom;
        this.pxTop = pxTop;
        this.num=num;
    }

    /**
     * Values are stored as pixels without any dp conversion.
     */
    public CategoryItemDecoration(int dpTop, int dpBottom, int dpLeft, int dpRight) {
        pxTop = dpTop;
        pxBottom = dpBottom;
        pxLeft = dpLeft;
        pxRight = dpRight;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A view no longer in the adapter returns -1 here, which is below num, so it gets the top
        // gap.
        if (parent.getChildAdapterPosition(view) < num) {
            outRect.set(pxLeft, pxTop, pxRight, pxBottom);
        } else {
            outRect.set(pxLeft, 0, pxRight, pxBottom);
        }
    }

}
