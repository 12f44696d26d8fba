// Stand-in for the DJX SDK's unlock request: which drama, how many episodes, and how they are unlocked.
package com.bytedance.sdk.djx.model

class DJXDramaUnlockInfo(
    val dramaId: Long,
    val lockSet: Int,
    val method: DJXDramaUnlockMethod,
    val cancelUnlock: Boolean,
    val unlockModeType: DJXUnlockModeType
)
