/*
 * Sets horizontal offsets for each item in a RecyclerView grid and converts dp to pixels through
 * Kits.Dimens.dpToPx with mContext. The rule is chosen from mNum, mType and the span count. When
 * mNum is 5, only the first two columns get a half-space gap between them. Otherwise, span 2
 * splits the gap into halves and span 3 gives full-space gaps by adapter position. Each call
 * writes only the left and right insets.
 */
package cn.ralsavo.android.widget.recycler

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import cn.ralsavo.android.common.Kits

class RecommendItemDecoration(
    private val mSpCount: Int,
    private var mNum: Int,
    private var mContext: Context,
    private var mType: Int, private val space: Float = 3F
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect, view: View,
        parent: RecyclerView, state: RecyclerView.State
    ) {
        if (mNum == 5) {
            if (mType == 6) {
                // type 6 has a leading item, so positions are shifted by one
                if ((parent.getChildAdapterPosition(view) - 1) % mSpCount == 0) {
                    outRect.right = Kits.Dimens.dpToPx(mContext, space / 2);
                } else if ((parent.getChildAdapterPosition(view) - 1) % mSpCount == 1) {
                    outRect.left = Kits.Dimens.dpToPx(mContext, space / 2);
                }
            } else {
                // With space 3 and span 2, position 4 gets right 1.5 dp and position 5 gets left
                // 1.5 dp, making a 3 dp gap. Any third or later column gets nothing.
                if (parent.getChildAdapterPosition(view) % mSpCount == 0) {
                    outRect.right = Kits.Dimens.dpToPx(mContext, space / 2);
                } else if (parent.getChildAdapterPosition(view) % mSpCount == 1) {
                    outRect.left = Kits.Dimens.dpToPx(mContext, space / 2);
                }
            }
        } else {
            // Span counts other than 2 and 3 leave the rect as RecyclerView passed it, cleared to
            // zero, so those items get no offsets.
            when (mSpCount) {
                2 -> {
                    if (parent.getChildAdapterPosition(view) % mSpCount == 0) {
                        outRect.right = Kits.Dimens.dpToPx(mContext, space / 2);
                        // The opposite side is zeroed explicitly, so each column gets exactly one
                        // inner half-gap.
                        outRect.left = 0
                    } else if (parent.getChildAdapterPosition(view) % mSpCount == 1) {
                        outRect.left = Kits.Dimens.dpToPx(mContext, space / 2);
                        outRect.right = 0
                    }
                }

                3 -> {

                    // Positions 0 and 2 are matched before the modulo rules; remainder 1, the
                    // middle column, never gets an offset in this branch.
                    val pos = parent.getChildAdapterPosition(view);
                    if (mType == 6) {
                        when (pos) {
                            0 -> {
                                outRect.right = Kits.Dimens.dpToPx(mContext, space);
                            }

                            2 -> {
                                outRect.left = Kits.Dimens.dpToPx(mContext, space);
                            }

                            else -> {
                                if (pos % mSpCount == 0) {
                                    outRect.left = Kits.Dimens.dpToPx(mContext, space);
                                } else if (pos % mSpCount == 2) {
                                    outRect.left = Kits.Dimens.dpToPx(mContext, space);
                                }
                            }
                        }
                    } else {
                        // For example, pos 3 gets right = space and pos 5 gets left = space, so
                        // the middle item at 4 sits between two full-space gaps.
                        when (pos) {
                            0 -> {
                                outRect.right = Kits.Dimens.dpToPx(mContext, space);
                            }

                            2 -> {
                                outRect.left = Kits.Dimens.dpToPx(mContext, space);
                            }

                            else -> {
                                if (pos % mSpCount == 0) {
                                    outRect.right = Kits.Dimens.dpToPx(mContext, space);
                                } else if (pos % mSpCount == 2) {
                                    outRect.left = Kits.Dimens.dpToPx(mContext, space);
                                }
                            }
                        }
                    }
                }
            }
        }
    }


}
