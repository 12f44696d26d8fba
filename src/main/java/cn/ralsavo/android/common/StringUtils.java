/*
 * Blank check that treats null like empty or whitespace-only text.
 */
package cn.ralsavo.android.common;

public class StringUtils {
    /** True for null, "" and text of only blanks. */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.toString().trim().length() == 0;
    }
}
