/*
 * Serializable bean for one episode, with getters and setters on every field.
 * EpisodeWrappersCallbackArea sorts lists of these by numeric seq and fills gaps with seq-only
 * placeholders.
 */
package cn.ralsavo.android.bean;

import java.io.Serializable;

/** One episode (or section) of a video on one source: its play urls and the source it came from. */
public class QuickVideoPart implements Serializable {
    public String id;
    /**
     * Kept as a string but parsed as an integer when sorted, so it must hold digits.
     */
    public String seq;
    public String section;
    public String title;
    public String thumb;
    public String webUrl;
    public String sdkUrl;
    /**
     * Among parts with an equal seq, the higher flag sorts first.
     */
    public int flag;
    public QuickSourceWeight sourceWeight;

    /**
     * The no-arg constructor leaves every field null or 0.
     */
    public QuickVideoPart() {
    }

    /** A placeholder episode with only its number. */
    public QuickVideoPart(String seq) {
        this.seq = seq;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getSeq() { return seq; }
    public void setSeq(String seq) { this.seq = seq; }
    public String getSection() { return section; }
    public void setSection(String section) { this.section = section; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getThumb() { return thumb; }
    public void setThumb(String thumb) { this.thumb = thumb; }
    public String getWebUrl() { return webUrl; }
    public void setWebUrl(String webUrl) { this.webUrl = webUrl; }
    public String getSdkUrl() { return sdkUrl; }
    public void setSdkUrl(String sdkUrl) { this.sdkUrl = sdkUrl; }
    public int getFlag() { return flag; }
    public void setFlag(int flag) { this.flag = flag; }
    public QuickSourceWeight getSourceWeight() { return sourceWeight; }
    public void setSourceWeight(QuickSourceWeight sourceWeight) { this.sourceWeight = sourceWeight; }
}
