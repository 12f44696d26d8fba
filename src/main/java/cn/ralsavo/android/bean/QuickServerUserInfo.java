/*
 * Read-only from code: both fields have getters and no setters, and openInfo stays a raw JSON
 * string.
 */
package cn.ralsavo.android.bean;

/** The login answer: the user id and the open info JSON (with the live TV open id). */
public class QuickServerUserInfo {
    private int id;
    private String openInfo;

    public int getId() { return id; }
    public String getOpenInfo() { return openInfo; }
}
