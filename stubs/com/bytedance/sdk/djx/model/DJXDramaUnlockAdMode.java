// Stand-in for the DJX SDK's unlock ad modes: COMMON = the SDK's own reward ad, SPECIFIC = the app shows its ad.
package com.bytedance.sdk.djx.model;

public enum DJXDramaUnlockAdMode { MODE_COMMON, MODE_SPECIFIC }
