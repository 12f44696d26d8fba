// Stand-in for the DJX SDK's unlock methods.
package com.bytedance.sdk.djx.model;

public enum DJXDramaUnlockMethod { METHOD_AD }
