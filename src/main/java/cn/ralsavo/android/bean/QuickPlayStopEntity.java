/*
 * All three fields, version included, are kept as raw strings.
 */
package cn.ralsavo.android.bean;

/** Stop-playing config: the content types stopped, up to which app version, and in which areas. */
public class QuickPlayStopEntity {
    public String content;
    public String version;
    public String area;
}
