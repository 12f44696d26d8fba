/*
 * Decides how the SDK pages unlock a locked episode. If a listener was given, the start of the
 * flow, its end and custom ad display all go to it. Otherwise unlockFlowStart confirms an ad
 * unlock of unlockSet episodes at once, unlockFlowEnd only logs, and showCustomAd does nothing.
 */
package com.bytedance.djxdemo.utils

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo
import com.bytedance.sdk.djx.model.DJXDramaUnlockMethod
import com.bytedance.sdk.djx.model.DJXUnlockModeType

/**
 * Unlock flow of the SDK pages: passed on to [listener] when there is one; otherwise each locked episode is
 * confirmed for unlocking by ad, [unlockSet] episodes at a time.
 */
class DefaultDramaUnlockListener(
    private val unlockSet: Int,
    private val listener: IDJXDramaUnlockListener?
) : IDJXDramaUnlockListener {
    override fun unlockFlowStart(
        drama: DJXDrama,
        unlockCallback: IDJXDramaUnlockListener.UnlockCallback,
        extra: Map<String, Any>?
    ) {
        // The listener then owns the flow and must call unlockCallback itself; this class confirms
        // nothing.
        if (listener != null) {
            listener.unlockFlowStart(drama, unlockCallback, extra)
            return
        }
        // Confirms immediately, without asking the user, using the drama's id and unlockSet.
        unlockCallback.onConfirm(
            DJXDramaUnlockInfo(drama.id, unlockSet, DJXDramaUnlockMethod.METHOD_AD, false, DJXUnlockModeType.UNLOCKTYPE_CONTINUES)
        )
    }

    override fun unlockFlowEnd(
        drama: DJXDrama,
        errCode: IDJXDramaUnlockListener.UnlockErrorStatus?,
        extra: Map<String, Any>?
    ) {
        // A null errCode is logged as "null".
        DemoLog.d("DefaultDramaUnlockListener", "unlockFlowEnd: ${drama.id} ${errCode?.name}")
        listener?.unlockFlowEnd(drama, errCode, extra)
    }

    override fun showCustomAd(drama: DJXDrama, customAdCallback: IDJXDramaUnlockListener.CustomAdCallback) {
        // With no listener, customAdCallback is never called.
        listener?.showCustomAd(drama, customAdCallback)
    }
}
