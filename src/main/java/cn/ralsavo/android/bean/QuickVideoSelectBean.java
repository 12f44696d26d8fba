/*
 * Carries three lists of QuickPagerTitle options (video types, years and areas) with plain getters
 * and setters; each list is stored as given and stays null until set.
 */
package cn.ralsavo.android.bean;

import java.util.List;

/**
 * 影视侧滑的筛选bean
 */
public class QuickVideoSelectBean {

    private List<QuickPagerTitle> video_types;
    private List<QuickPagerTitle> years;
    private List<QuickPagerTitle> areas;

    public List<QuickPagerTitle> getVideo_types() {
        return video_types;
    }

    public void setVideo_types(List<QuickPagerTitle> video_types) {
        this.video_types = video_types;
    }

    public List<QuickPagerTitle> getYears() {
        return years;
    }

    public void setYears(List<QuickPagerTitle> years) {
        this.years = years;
    }

    public List<QuickPagerTitle> getAreas() {
        return areas;
    }

    public void setAreas(List<QuickPagerTitle> areas) {
        this.areas = areas;
    }
}
