/*
 * Plain Serializable record of an album, holding its id, title, image and the detail name list.
 */
package cn.ralsavo.android.bean;

import java.io.Serializable;
import java.util.List;

/** A private album: detail holds the names of its first videos. */
public class Album implements Serializable {
    public String id;
    public String title;
    public String image;
    public List<String> detail;
}
