/*
 * Exposes the screen width and two dp sizes converted to pixels, each recomputed on every read, so
 * changes in width or density are picked up.
 */
package cn.ralsavo.android.common

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils

interface DpConstant {
    companion object {
        val screenWidth: Int
            get() {
                return ScreenUtils.getScreenWidth()
            }

        val dp_10: Int
            get() {
                return ConvertUtils.dp2px(10f)
            }

        val dp_8: Int
            get() {
                return ConvertUtils.dp2px(8f)
            }
    }
}
