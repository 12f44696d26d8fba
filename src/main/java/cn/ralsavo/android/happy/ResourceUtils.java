/*
 * Converts dp to pixels using the display density, rounding half up: 10 dp at density 2.75 gives
 * 28 px.
 */
package cn.ralsavo.android.happy;

import android.content.Context;

public class ResourceUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, int dp) {
        return dip2px(context, (float) dp);
    }
}
