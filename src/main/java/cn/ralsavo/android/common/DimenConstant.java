/*
 * Spacing values for list layouts, converted from dp to pixels through the application instance
 * when the class first loads, so that instance must exist by then.
 */
package cn.ralsavo.android.common;

import cn.ralsavo.android.happy.ResourceUtils;

public class DimenConstant {
    public static final int RECYCLER_EDGE_SPACE = ResourceUtils.dip2px(QuickGlobApplication.getInstance(), 15);//四周间隔 dp
    public static final int RECYCLER_ITEM_LINEAR_SPACE = ResourceUtils.dip2px(QuickGlobApplication.getInstance(), 15);//Linear item space
    public static final int RECYCLER_ITEM_SPACE = ResourceUtils.dip2px(QuickGlobApplication.getInstance(), 10);//item间隔 dp
    public static final int RECYCLER_LAST_LINE = ResourceUtils.dip2px(QuickGlobApplication.getInstance(), 80);//last padding dp
    /**
     * These two fields stay in dp and are not converted to pixels.
     */
    public static final int BITMAP_RADIS_DP = 8;//图片圆角
    public static final int BITMAP_MARGIN_DP = 0;//图片顶部预留
}
