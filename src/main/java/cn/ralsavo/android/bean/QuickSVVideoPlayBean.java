/*
 * Serializable record with a long id; only title and category also have getters.
 */
package cn.ralsavo.android.bean;

import java.io.Serializable;

/** A short video. */
public class QuickSVVideoPlayBean implements Serializable {
    public long id;
    public String title;
    public String image;
    public String category;

    public String getTitle() { return title; }
    public String getCategory() { return category; }
}
