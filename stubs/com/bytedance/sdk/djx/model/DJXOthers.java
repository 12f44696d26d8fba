// Stand-in for the DJX SDK's extra result info (whether more pages follow).
package com.bytedance.sdk.djx.model;

public class DJXOthers {
    public final boolean hasMore;

    public DJXOthers(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
