/*
 * Generic over the payload type T; code, msg and data are read-only through getters.
 */
package cn.ralsavo.android.bean;

/** Answer wrapper of the short-video server: code, message and data. */
public class QuickShortStandardResponseBean<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public T getData() { return data; }
}
