// Stand-in for the DJX SDK's draw (feed) listener: told when a drama is opened from the feed.
package com.bytedance.sdk.djx.interfaces.listener;

import com.bytedance.sdk.djx.model.DJXDrama;

public interface IDJXDrawListener {
    default void onDJXItemClick(DJXDrama drama) {}
}
