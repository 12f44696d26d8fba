// Stand-in for the DJX SDK's drama home widget params.
package com.bytedance.sdk.djx.params;

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaHomeListener;
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;

public class DJXWidgetDramaHomeParams {
    public final DJXDramaDetailConfig detailConfig;
    public boolean showBackBtn;
    public IDJXDramaHomeListener listener;

    private DJXWidgetDramaHomeParams(DJXDramaDetailConfig config) {
        detailConfig = config;
    }

    public static DJXWidgetDramaHomeParams obtain(DJXDramaDetailConfig config) {
        return new DJXWidgetDramaHomeParams(config);
    }

    public DJXWidgetDramaHomeParams showBackBtn(boolean b) { showBackBtn = b; return this; }

    public DJXWidgetDramaHomeParams listener(IDJXDramaHomeListener l) { listener = l; return this; }
}
