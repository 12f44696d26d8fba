/*
 * Holds a numeric id, a display name and a pinyin spelling as public fields.
 */
package cn.ralsavo.android.bean;

/** A province or city with its pinyin, for matching the located city. */
public class QuickRegion {
    public int id;
    public String name;
    public String pinyin;
}
