/*
 * The timestamp travels as a string with each change.
 */
package cn.ralsavo.android.bean;

/** One favourite change sent to the server: action 1 adds, 0 removes. */
public class QuickFavorBean {
    public String videoId;
    public int action;
    public String timestamp;
}
