/*
 * Plain public fields of one shield rule; version is an int, while area and channel stay raw
 * strings.
 */
package cn.ralsavo.android.bean;

/** An ad shield rule: for these areas (comma list of city codes), channels and versions from version on, the ad named name is removed. */
public class QuickAdRegionShied {
    public String area;
    public String channel;
    public int version;
    public String name;
}
