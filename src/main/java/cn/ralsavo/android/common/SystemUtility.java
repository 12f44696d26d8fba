/*
 * Formats a playback position: 3,725,000 ms is 3725 s, so h=1, m=2, s=5 and "1:02:05"; 65,000 ms
 * gives "01:05"; negatives clamp to "00:00".
 */
package cn.ralsavo.android.common;

import java.util.Locale;

public class SystemUtility {
    /** Milliseconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String getTimeString(long millis) {
        long total = Math.max(0, millis / 1000);
        long h = total / 3600, m = total % 3600 / 60, s = total % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
