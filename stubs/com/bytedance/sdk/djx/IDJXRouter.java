// Stand-in for the DJX SDK's router hook set on its config.
package com.bytedance.sdk.djx;

public interface IDJXRouter {
}
