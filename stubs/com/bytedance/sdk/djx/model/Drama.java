// Stand-in for the Pangle short-drama (DJX) SDK's drama model; filled from assets/djx_dramas.json.
package com.bytedance.sdk.djx.model;

public class Drama {
    public long id;
    public String title;
    public String desc;
    public String coverImage;
    public String type;
    public String icpNumber;
    public int total;
    public int index = 1;

    @Override
    public String toString() {
        return "Drama{id=" + id + ", title=" + title + ", index=" + index + "/" + total + "}";
    }
}
