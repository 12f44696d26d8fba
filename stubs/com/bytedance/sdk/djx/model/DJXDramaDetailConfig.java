// Stand-in for the DJX SDK's drama detail config: free episodes, unlock mode and listener, and display switches.
package com.bytedance.sdk.djx.model;

import android.view.View;

import com.bytedance.sdk.djx.interfaces.listener.IDJXAdListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener;

public class DJXDramaDetailConfig {
    public final DJXDramaUnlockAdMode adMode;
    public final int freeSet;
    public final IDJXDramaUnlockListener unlockListener;
    public IDJXDramaListener listener;
    public IDJXAdListener adListener;
    public boolean infiniteScroll, hideLike, hideFavor, hideRewardDialog, hideBack, hideTopInfo, hideBottomInfo, hideMore, hideCellularToast;
    public int bottomOffset;

    private DJXDramaDetailConfig(DJXDramaUnlockAdMode adMode, int freeSet, IDJXDramaUnlockListener unlockListener) {
        this.adMode = adMode;
        this.freeSet = freeSet;
        this.unlockListener = unlockListener;
    }

    public static DJXDramaDetailConfig obtain(DJXDramaUnlockAdMode adMode, int freeSet, IDJXDramaUnlockListener unlockListener) {
        return new DJXDramaDetailConfig(adMode, freeSet, unlockListener);
    }

    public DJXDramaDetailConfig listener(IDJXDramaListener l) { listener = l; return this; }

    public DJXDramaDetailConfig adListener(IDJXAdListener l) { adListener = l; return this; }

    public DJXDramaDetailConfig infiniteScrollEnabled(boolean b) { infiniteScroll = b; return this; }

    public DJXDramaDetailConfig hideLikeButton(boolean b) { hideLike = b; return this; }

    public DJXDramaDetailConfig hideFavorButton(boolean b) { hideFavor = b; return this; }

    public DJXDramaDetailConfig hideRewardDialog(boolean b) { hideRewardDialog = b; return this; }

    /**
     * The click listener is ignored, so it never runs; in the SDK it handles taps on the back
     * button.
     */
    public DJXDramaDetailConfig hideBack(boolean b, View.OnClickListener l) { hideBack = b; return this; }

    public DJXDramaDetailConfig hideTopInfo(boolean b) { hideTopInfo = b; return this; }

    public DJXDramaDetailConfig hideBottomInfo(boolean b) { hideBottomInfo = b; return this; }

    public DJXDramaDetailConfig hideMore(boolean b) { hideMore = b; return this; }

    public DJXDramaDetailConfig hideCellularToast(boolean b) { hideCellularToast = b; return this; }

    public DJXDramaDetailConfig setBottomOffset(int offset) { bottomOffset = offset; return this; }
}
