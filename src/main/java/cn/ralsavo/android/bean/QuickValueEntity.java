/*
 * One flat record shared by two config shapes, so each use fills only its own fields and leaves
 * the rest null or 0.
 */
package cn.ralsavo.android.bean;

import java.io.Serializable;

/**
 * A config entry: the home recommend dialog (id, count, state, picture, button, title, url, type "0" web / "1" apk)
 * or a per-channel version of the ad stop list (channel, version).
 */
public class QuickValueEntity implements Serializable {
    public String id;
    public int count;
    public String state;
    public String picture;
    public String button;
    public String title;
    public String url;
    public String type;
    /**
     * channel and version belong to the ad stop list and have no getters.
     */
    public String channel;
    public String version;

    public String getPicture() { return picture; }
    public String getButton() { return button; }
    public String getTitle() { return title; }
    public String getUrl() { return url; }
    public String getType() { return type; }
}
