// Replacement for PlayerBase (com.kk.taurus.playerbase): what to play (address, title, tag, request headers).
package com.kk.taurus.playerbase.entity;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Holds only these four fields; PlayerBase's DataSource also carries an id, start position and
 * more.
 */
public class DataSource implements Serializable {
    private String data;
    private String title;
    private String tag;
    private HashMap<String, String> extra;

    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }
    public HashMap<String, String> getExtra() { return extra; }
    public void setExtra(HashMap<String, String> extra) { this.extra = extra; }
}
