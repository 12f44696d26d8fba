/*
 * Filled only through its constructor; sequence is the key tabs are sorted by, with larger values
 * first.
 */
package cn.ralsavo.android.bean;

/** A tab of the search screen; tabs are ordered by sequence, highest first. */
public class QuickSearchTemplate {
    public int id;
    public String title;
    public int sequence;

    public QuickSearchTemplate(int id, String title, int sequence) {
        this.id = id;
        this.title = title;
        this.sequence = sequence;
    }
}
