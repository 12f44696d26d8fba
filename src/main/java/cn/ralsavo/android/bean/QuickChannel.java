/*
 * Holds one grid entry, filled through the constructor; categoryThumb is an int resource id rather
 * than an image URL.
 */
package cn.ralsavo.android.bean;

/** A category entry of the home grid: its id, name and icon (drawable id). */
public class QuickChannel {
    public String id;
    public String name;
    public int categoryThumb;

    public QuickChannel(String id, String name, int categoryThumb) {
        this.id = id;
        this.name = name;
        this.categoryThumb = categoryThumb;
    }
}
