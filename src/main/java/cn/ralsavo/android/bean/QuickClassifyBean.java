/*
 * Keeps id and name private behind getters and setters; the id is numeric, while QuickChannel uses
 * a string id.
 */
package cn.ralsavo.android.bean;

/** A video category: id and name. */
public class QuickClassifyBean {
    private int id;
    private String name;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
