// Stand-in for the DJX SDK's drama player listener; every callback is optional.
package com.bytedance.sdk.djx.interfaces.listener;

import android.view.View;

import com.bytedance.sdk.djx.model.DJXDrama;

public interface IDJXDramaListener {
    int DRAMA_BTN_TYPE_EPISODES = 1;

    default void onDramaRequest() {}

    default void onDramaRequestSuccess(DJXDrama drama) {}

    default void onDramaRequestFail(String errorMsg) {}

    default void onVideoPlay(DJXDrama drama, int currentIndex, int playCompletion) {}

    default void onVideoCompletion(DJXDrama drama, int currentIndex, int playCompletion) {}

    default void onVideoPause(DJXDrama drama, int currentIndex, int playCompletion) {}

    default void onVideoContinue(DJXDrama drama, int currentIndex, int playCompletion) {}

    default void onVideoContinuePlay(DJXDrama drama, int currentIndex, int playCompletion) {}

    default void onVideoError(String videoInfo, int errorCode, String errorMsg) {}

    default void onVideoPrepared(DJXDrama drama, int currentIndex) {}

    default void onVideoPreload(DJXDrama drama, int currentIndex) {}

    default void onVideoDestroy(DJXDrama drama, int currentIndex) {}

    default void onUnlockFinish(DJXDrama drama, int currentIndex, int unlockType) {}

    default void onVideoChange(DJXDrama preDrama, int prePlayCompletion, DJXDrama currentDrama) {}

    default void onDramaChapterChange(int index, DJXDrama drama, String chapterId) {}

    default void onDramaChapterShow(int index, DJXDrama drama, String chapterId, boolean isVertical) {}

    default void onDramaChapterComplete(int index, DJXDrama drama, String chapterId) {}

    default void onDramaBtnShow(int index, DJXDrama drama, boolean episodesBtn, boolean likeBtn, boolean collectionBtn) {}

    default void onDramaBtnClick(int index, DJXDrama drama, int type, boolean isPositive) {}

    default void onDramaProgress(String chapterId, long total, long current, int percent) {}

    default void onVideoVolumeChange(int volume) {}

    default void onVideoSpeedChange(float preSpeed, float speed) {}

    default void onDramaSwitchScreen(int from, int to) {}

    default void onDramaCardClick(View clickItemView) {}
}
