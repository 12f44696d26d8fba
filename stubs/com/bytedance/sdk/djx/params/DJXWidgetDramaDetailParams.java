// Stand-in for the DJX SDK's drama detail widget params.
package com.bytedance.sdk.djx.params;

import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;

public class DJXWidgetDramaDetailParams {
    public enum DJXDramaEnterFrom { DEFAULT }

    public final long id;
    public final int index;
    public final DJXDramaDetailConfig detailConfig;
    public String fromGid;
    public DJXDramaEnterFrom from = DJXDramaEnterFrom.DEFAULT;

    private DJXWidgetDramaDetailParams(long id, int index, DJXDramaDetailConfig config) {
        this.id = id;
        this.index = index;
        this.detailConfig = config;
    }

    public static DJXWidgetDramaDetailParams obtain(long id, int index, DJXDramaDetailConfig config) {
        return new DJXWidgetDramaDetailParams(id, index, config);
    }

    public DJXWidgetDramaDetailParams fromGid(String gid) { fromGid = gid; return this; }

    public DJXWidgetDramaDetailParams from(DJXDramaEnterFrom f) { from = f; return this; }
}
