/*
 * Forwards every drama player and chapter callback to an optional listener, with arguments
 * unchanged. Override members in Kotlin stay open, so a subclass can override only the events it
 * handles and leave the rest passed through. A subclass override that skips super stops that event
 * from reaching listener. With a null listener every event is dropped and nothing is logged.
 */
package com.bytedance.djxdemo.utils

import android.view.View
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener
import com.bytedance.sdk.djx.model.DJXDrama

/**
 * Passes every drama player event on to [listener]; subclasses override the events they handle.
 */
open class DefaultDramaListener(private val listener: IDJXDramaListener?) : IDJXDramaListener {
    /**
     * Every method follows this pattern: one null-checked call on listener and no other work.
     */
    override fun onDramaRequest() {
        listener?.onDramaRequest()
    }

    override fun onDramaRequestSuccess(drama: DJXDrama?) {
        listener?.onDramaRequestSuccess(drama)
    }

    override fun onDramaRequestFail(errorMsg: String?) {
        listener?.onDramaRequestFail(errorMsg)
    }

    /**
     * Index and completion values pass through as received; nothing here reads or range-checks
     * them.
     */
    override fun onVideoPlay(drama: DJXDrama?, currentIndex: Int, playCompletion: Int) {
        listener?.onVideoPlay(drama, currentIndex, playCompletion)
    }

    override fun onVideoCompletion(drama: DJXDrama?, currentIndex: Int, playCompletion: Int) {
        listener?.onVideoCompletion(drama, currentIndex, playCompletion)
    }

    override fun onVideoPause(drama: DJXDrama?, currentIndex: Int, playCompletion: Int) {
        listener?.onVideoPause(drama, currentIndex, playCompletion)
    }

    override fun onVideoContinue(drama: DJXDrama?, currentIndex: Int, playCompletion: Int) {
        listener?.onVideoContinue(drama, currentIndex, playCompletion)
    }

    override fun onVideoContinuePlay(drama: DJXDrama?, currentIndex: Int, playCompletion: Int) {
        listener?.onVideoContinuePlay(drama, currentIndex, playCompletion)
    }

    /**
     * Error details reach only the listener; this class neither logs nor retries.
     */
    override fun onVideoError(videoInfo: String?, errorCode: Int, errorMsg: String?) {
        listener?.onVideoError(videoInfo, errorCode, errorMsg)
    }

    override fun onVideoPrepared(drama: DJXDrama?, currentIndex: Int) {
        listener?.onVideoPrepared(drama, currentIndex)
    }

    override fun onVideoPreload(drama: DJXDrama?, currentIndex: Int) {
        listener?.onVideoPreload(drama, currentIndex)
    }

    override fun onVideoDestroy(drama: DJXDrama?, currentIndex: Int) {
        listener?.onVideoDestroy(drama, currentIndex)
    }

    /**
     * unlockType is forwarded untouched; nothing here decides whether the episode unlocked.
     */
    override fun onUnlockFinish(drama: DJXDrama?, currentIndex: Int, unlockType: Int) {
        listener?.onUnlockFinish(drama, currentIndex, unlockType)
    }

    override fun onVideoChange(preDrama: DJXDrama?, prePlayCompletion: Int, currentDrama: DJXDrama?) {
        listener?.onVideoChange(preDrama, prePlayCompletion, currentDrama)
    }

    override fun onDramaChapterChange(index: Int, drama: DJXDrama?, chapterId: String?) {
        listener?.onDramaChapterChange(index, drama, chapterId)
    }

    override fun onDramaChapterShow(index: Int, drama: DJXDrama?, chapterId: String?, isVertical: Boolean) {
        listener?.onDramaChapterShow(index, drama, chapterId, isVertical)
    }

    override fun onDramaChapterComplete(index: Int, drama: DJXDrama?, chapterId: String?) {
        listener?.onDramaChapterComplete(index, drama, chapterId)
    }

    override fun onDramaBtnShow(index: Int, drama: DJXDrama?, episodesBtn: Boolean, likeBtn: Boolean, collectionBtn: Boolean) {
        listener?.onDramaBtnShow(index, drama, episodesBtn, likeBtn, collectionBtn)
    }

    override fun onDramaBtnClick(index: Int, drama: DJXDrama?, type: Int, isPositive: Boolean) {
        listener?.onDramaBtnClick(index, drama, type, isPositive)
    }

    /**
     * total, current and percent are forwarded without being recomputed or checked against each
     * other.
     */
    override fun onDramaProgress(chapterId: String?, total: Long, current: Long, percent: Int) {
        listener?.onDramaProgress(chapterId, total, current, percent)
    }

    override fun onVideoVolumeChange(volume: Int) {
        listener?.onVideoVolumeChange(volume)
    }

    /**
     * Both the previous and the new speed are forwarded, so the listener sees the change without
     * keeping its own state.
     */
    override fun onVideoSpeedChange(preSpeed: Float, speed: Float) {
        listener?.onVideoSpeedChange(preSpeed, speed)
    }

    override fun onDramaSwitchScreen(from: Int, to: Int) {
        listener?.onDramaSwitchScreen(from, to)
    }

    /**
     * The clicked view may be null and is passed on as is.
     */
    override fun onDramaCardClick(clickItemView: View?) {
        listener?.onDramaCardClick(clickItemView)
    }
}
