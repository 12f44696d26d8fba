// Stand-in for the DJX SDK's ad listener: told when a reward ad is requested and when it fails to fill.
package com.bytedance.sdk.djx.interfaces.listener;

public interface IDJXAdListener {
    default void onDJXAdRequest() {}

    default void onDJXAdRequestFail(int code, String msg) {}
}
