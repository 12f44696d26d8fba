/*
 * Groups a video's parts into four lists (regular urls, VIP parts, trailers and highlights) with
 * plain getters and setters, plus size helpers for two of the lists.
 */
package cn.ralsavo.android.bean;

import java.util.List;

public class QuickVideoPartWrapper {

    private List<QuickVideoPart> urls;
    private List<QuickVideoPart> vips;
    private List<QuickVideoPart> trailers;
    private List<QuickVideoPart> highlights;

    public List<QuickVideoPart> getUrls() {
        return urls;
    }

    public void setUrls(List<QuickVideoPart> urls) {
        this.urls = urls;
    }

    public List<QuickVideoPart> getVips() {
        return vips;
    }

    public void setVips(List<QuickVideoPart> vips) {
        this.vips = vips;
    }

    public List<QuickVideoPart> getTrailers() {
        return trailers;
    }

    public void setTrailers(List<QuickVideoPart> trailers) {
        this.trailers = trailers;
    }

    public List<QuickVideoPart> getHighlights() {
        return highlights;
    }

    public void setHighlights(List<QuickVideoPart> highlights) {
        this.highlights = highlights;
    }

    /**
     * Returns 0 instead of throwing when vips was never set, so callers can size a view without a
     * null check.
     */
    public int getVipSize() {
        return vips != null ? vips.size() : 0;
    }

    /**
     * Same null-as-empty rule as getVipSize, applied to trailers.
     */
    public int getTrailerSize() {
        return trailers != null ? trailers.size() : 0;
    }
}
