// Stand-in for the DJX SDK's drama home listener: told when a drama is opened from the home list.
package com.bytedance.sdk.djx.interfaces.listener;

import com.bytedance.sdk.djx.model.DJXDrama;

public interface IDJXDramaHomeListener {
    default void onItemClick(DJXDrama drama) {}
}
