// Stand-in for the DJX SDK's drama detail widget params.
package com.bytedance.sdk.djx.params;

import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;
import com.bytedance.sdk.djx.model.DJXDramaSceneType;

import java.util.List;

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

    /** A collection scene of the given dramas, starting at the first one's episode index (config comes with createDraw). */
    public static DJXWidgetDramaDetailParams obtain(DJXDramaSceneType scene, List<DJXDrama> dramas, int index, int from, int to) {
        // This stub keeps only the first drama's id, or -1 when the list is empty. It ignores
        // scene, from, to and every later drama in the list.
        return new DJXWidgetDramaDetailParams(dramas.isEmpty() ? -1 : dramas.get(0).id, index, null);
    }

    public DJXWidgetDramaDetailParams enterFrom(DJXDramaEnterFrom f) { from = f; return this; }

    public DJXWidgetDramaDetailParams requestParam(String param) { return this; }

    public DJXWidgetDramaDetailParams fromGid(String gid) { fromGid = gid; return this; }

    public DJXWidgetDramaDetailParams from(DJXDramaEnterFrom f) { from = f; return this; }
}
