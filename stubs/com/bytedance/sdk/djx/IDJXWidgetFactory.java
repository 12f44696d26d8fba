// Stand-in for the DJX SDK's widget factory.
package com.bytedance.sdk.djx;

import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams;
import com.bytedance.sdk.djx.params.DJXWidgetDramaHomeParams;
import com.bytedance.sdk.djx.params.DJXWidgetDrawParams;

public interface IDJXWidgetFactory {
    IDJXWidget createDraw(DJXWidgetDrawParams params);

    IDJXWidget createDramaHome(DJXWidgetDramaHomeParams params);

    IDJXWidget createDramaDetail(DJXWidgetDramaDetailParams params);

    IDJXWidget createDraw(DJXWidgetDramaDetailParams params, com.bytedance.sdk.djx.model.DJXDramaDetailConfig config);
}
