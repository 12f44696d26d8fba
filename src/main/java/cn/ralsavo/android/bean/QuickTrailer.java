/*
 * Serializable record of one trailer; its fields are public and most have read-only getters.
 */
package cn.ralsavo.android.bean;

import java.io.Serializable;

/** A trailer or titbit of a variety show; flag 3 means it belongs to a numbered section. */
public class QuickTrailer implements Serializable {
    public int id;
    public String title;
    public String section;
    /**
     * seq is a string and, unlike the other fields, has no getter.
     */
    public String seq;
    public String thumb;
    public int duration;
    public int flag;

    public int getId() { return id; }
    public String getTitle() { return title; }
    public String getSection() { return section; }
    public String getThumb() { return thumb; }
    public int getDuration() { return duration; }
    public int getFlag() { return flag; }
}
