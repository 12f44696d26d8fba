/*
 * Carries three string identifiers, one each for live TV, short video and long video, with plain
 * getters and setters.
 */
package cn.ralsavo.android.bean;

import java.io.Serializable;

/**
 * 推荐位的数据实体类
 */
public class QuickOpenInfo implements Serializable{

    /**
     * No serialVersionUID is declared, so the JVM computes one from the class shape, and adding or
     * renaming members breaks reading older serialized copies.
     */
    private String liveTvOpenId;
    private String shortVideoOpenId;
    private String longVideoOpenId;

    public String getLiveTvOpenId() {
        return liveTvOpenId;
    }

    public void setLiveTvOpenId(String liveTvOpenId) {
        this.liveTvOpenId = liveTvOpenId;
    }

    public String getShortVideoOpenId() {
        return shortVideoOpenId;
    }

    public void setShortVideoOpenId(String shortVideoOpenId) {
        this.shortVideoOpenId = shortVideoOpenId;
    }

    public String getLongVideoOpenId() {
        return longVideoOpenId;
    }

    public void setLongVideoOpenId(String longVideoOpenId) {
        this.longVideoOpenId = longVideoOpenId;
    }
}
