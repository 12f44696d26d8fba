// Stand-in for the DJX SDK's unlock mode types (CONTINUES: the episodes following the locked one).
package com.bytedance.sdk.djx.model;

public enum DJXUnlockModeType { UNLOCKTYPE_CONTINUES }
