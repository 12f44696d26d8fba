/*
 * Sets grid thumbnail heights from the screen width: layoutType chooses how many spacing gaps to
 * subtract and which ratio to apply, and each item provider calls it from convert before binding.
 */
package cn.ralsavo.android.adapter.provider

import android.view.ViewGroup

import cn.ralsavo.android.common.DpConstant

import com.chad.library.adapter.base.viewholder.BaseViewHolder

interface IndexDetailGridLayoutInterface {
    /**
     * Edits the passed params in place; an unlisted layoutType keeps the old height, though width
     * is always set to MATCH_PARENT.
     */
    fun applyLayoutHeight(helper: BaseViewHolder, layoutParams: ViewGroup.LayoutParams, layoutType: Int) {
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Height follows the screen width minus the horizontal spacing of the grid
        when (layoutType) {
            19 -> {
                layoutParams.height =
                    (DpConstant.screenWidth - 3 * DpConstant.dp_10) * 5 / 11
            }
            114 -> {
                layoutParams.height = (DpConstant.screenWidth - 4 * DpConstant.dp_10) * 4 / 12
            }


            0, 1, 2, 3 -> {
                // Multiplying before dividing truncates only once: with screenWidth 1080 and dp_10
                // 30, (1080 - 90) * 9 / 30 gives 297.
                layoutParams.height = (DpConstant.screenWidth - 3 * DpConstant.dp_10) * 9 / 30
            }
            11, 20 -> {
                layoutParams.height = (DpConstant.screenWidth - 3 * DpConstant.dp_10) * 9 / 30
            }
            4, 5, 8, 37, 40 -> {
                layoutParams.height = (DpConstant.screenWidth - 3 * DpConstant.dp_10) * 4 / 9
            }

            115 -> {
                layoutParams.height = (DpConstant.screenWidth - 2 * DpConstant.dp_10) * 2 / 9
            }


            6 -> {
                // Only adapter position 0 gets the taller 9/16 ratio; other rows match types 0 to
                // 3.
                if (helper.adapterPosition == 0) {
                    layoutParams.height =
                        ((DpConstant.screenWidth - 3 * DpConstant.dp_10) * 9 / 16)
                } else {
                    layoutParams.height =
                        ((DpConstant.screenWidth - 3 * DpConstant.dp_10) * 9 / 30)
                }
            }

        }
    }

}
