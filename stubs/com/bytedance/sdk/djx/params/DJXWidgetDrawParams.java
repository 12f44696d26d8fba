// Stand-in for the DJX SDK's draw (feed) widget params; an enter delegate replaces the built-in detail page.
package com.bytedance.sdk.djx.params;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.djx.interfaces.listener.IDJXAdListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDrawListener;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;

public class DJXWidgetDrawParams {
    public interface EnterDelegate {
        void onEnter(Context context, DJXDrama drama, int index);
    }

    public int adOffset, drawContentType, drawChannelType, bottomOffset;
    public boolean hideClose, hideChannelName, hideFavor, hideLike;
    public DJXDramaDetailConfig detailConfig;
    public IDJXDrawListener listener;
    public IDJXAdListener adListener;
    public EnterDelegate enterDelegate;

    public static DJXWidgetDrawParams obtain() {
        return new DJXWidgetDrawParams();
    }

    public DJXWidgetDrawParams adOffset(int v) { adOffset = v; return this; }

    public DJXWidgetDrawParams drawContentType(int v) { drawContentType = v; return this; }

    public DJXWidgetDrawParams drawChannelType(int v) { drawChannelType = v; return this; }

    /**
     * The click listener is ignored, so it never runs; in the SDK it handles taps on the close
     * button.
     */
    public DJXWidgetDrawParams hideClose(boolean b, View.OnClickListener l) { hideClose = b; return this; }

    public DJXWidgetDrawParams bottomOffset(int v) { bottomOffset = v; return this; }

    public DJXWidgetDrawParams hideChannelName(boolean b) { hideChannelName = b; return this; }

    public DJXWidgetDrawParams hideFavorButton(boolean b) { hideFavor = b; return this; }

    public DJXWidgetDrawParams hideLikeButton(boolean b) { hideLike = b; return this; }

    public DJXWidgetDrawParams detailConfig(DJXDramaDetailConfig c) { detailConfig = c; return this; }

    public DJXWidgetDrawParams listener(IDJXDrawListener l) { listener = l; return this; }

    public DJXWidgetDrawParams adListener(IDJXAdListener l) { adListener = l; return this; }

    public DJXWidgetDrawParams setEnterDelegate(EnterDelegate d) { enterDelegate = d; return this; }
}
