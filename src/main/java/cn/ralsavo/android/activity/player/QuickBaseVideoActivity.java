/*
 * Shared base for video player activities. It keeps playback, episode paging, trailer and ad-slot
 * state in protected fields that subclasses fill in, and provides helpers that configure the
 * playerbase ReceiverGroup. addCommonReceiver(true) rebuilds the controller cover and adds the
 * gesture, error and complete covers plus either the falsity or the web cover, then writes the
 * next-episode and half-screen flags into the group value; addCommonReceiver(false) strips these
 * and several source-specific covers. report() sends the counters of the three ad slots and resets
 * them. mReceiverGroup must be set before either cover helper runs.
 */
package cn.ralsavo.android.activity.player;

import cn.ralsavo.android.base.BaseAbstractActivity;
import cn.ralsavo.android.bean.QuickSourceWeight;
import cn.ralsavo.android.bean.QuickTrailer;
import cn.ralsavo.android.bean.QuickVideoPart;
import cn.ralsavo.android.bean.QuickVideoPlayBean;
import cn.ralsavo.android.bean.QuickVideoQuality;
import cn.ralsavo.android.common.LogicUtil;
import cn.ralsavo.android.common.ProtocolAddress;
import cn.ralsavo.android.cover.FalsityCover;
import cn.ralsavo.android.cover.RalsavoCompleteCover;
import cn.ralsavo.android.cover.RalsavoGestureCover;
import cn.ralsavo.android.cover.RalsavoVideoControllerCover;
import cn.ralsavo.android.cover.RalsavoVideoErrorCover;
import cn.ralsavo.android.cover.RalsavoVideoLoadingCover;
import cn.ralsavo.android.cover.VideoWebCover;
import cn.ralsavo.android.http.Api;
import cn.ralsavo.android.manager.MMKVManager;
import cn.ralsavo.android.manager.SpManager;

import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class QuickBaseVideoActivity extends BaseAbstractActivity {

    /**
     * Holds every cover; the helpers below dereference it without a null check.
     */
    protected ReceiverGroup mReceiverGroup;


    protected boolean isFirstEnter = true;              //是否是刚刚进入
    //是否暂停播放
    protected boolean mParsePause;

    protected boolean mLandscape;

    protected DataSource mDataSource;
    protected QuickVideoPart mCurrentVideoPart;
    protected int mCurrentDuration;
    protected int mLastPlayPosition;                    //记录播放上次播放位置
    protected QuickVideoPlayBean mVideoPlayBean;
    protected boolean is_screen_lock;

    protected String mVideoId;
    protected String mVideoSdkUrl;
    protected String mVideoLinkId;
    protected int mVideoCategoryId;

    protected String mVideoLinkUrl;

    protected QuickSourceWeight mCurrentSourceWeight;

    protected List<QuickVideoQuality> mVideoQualityList;

    protected boolean isNoAd = false;                   //是否有广告，默认有
    protected int mOfflineEpisodeIndex;                 //记录缓存列表集数

    protected boolean mOfflineMode;                             //是否是离线模式
    protected boolean isShowError = false;              //是否第一次显示error标示，默认未显示
    protected int mSwitchSourceIndex;                   //目标切换源索引
    protected int pageSize;                             //分页大小
    protected boolean isVerticalAdShow = false;         //悬浮广告展示
    protected boolean mIsFirstHideAllAd = false;
    protected boolean autoOpenHtml = false;         //自动跳转到h5标识符
    protected boolean isActivityPaused = false;

    protected int mEposidePage = 0;//当前页码
    protected Boolean mEposideLoading = false;//加载中
    protected Boolean mEposideFinish = false;//全部加载完成
    protected Boolean onSourceWeightChanging = false;//切换剧集中

    protected int mTrailerPage = 0;//预告片当前页码
    protected Boolean mTrailerLoading = false;//预告片加载中
    protected Boolean mTrailerFinish = false;//预告片全部加载完成
    /**
     * 1-based episode number; the category 7 branch compares it as a string with each part's seq,
     * and the default branch compares it with list and part counts.
     */
    protected int mCurrentEpisodeNum = 1;//记录当前剧集播放的索引

    /**
     * -1 means no trailer or titbit has been clicked yet.
     */
    protected int mCurrentTrailerPosition = -1;//点击的预告片int下标
    protected int mCurrentTitbitPosition = -1;//点击预告片顶片int下标

    protected List<QuickVideoPart> mVideoPartList = new ArrayList<>();

    protected List<QuickTrailer> mTrailerList = new ArrayList<>();//预告片集合
    protected List<QuickVideoPart> mTitbitList = new ArrayList<>();//预告片顶片(分集集合 特殊)

    protected int mCurrentSourceIndex = 0;
    protected boolean isDifitionInit = false;
    protected int mDefinitionSelectIndex = 1;
    protected long mLongVideoStartPlayTime = 0;
    protected String mLocation = "";

    //优先级模式，上一次ad状态
    protected boolean mPriorityMode = false;

    //垂直广告 ---------------------------------------------------------------------------------------
    protected int mVerticalAdId = -1;
    /**
     * Show and click counters for the vertical slot; report() resets the ids, show counts and
     * request flags, while sense and click values carry over to the next report.
     */
    protected int mVerticalAdShow = 0;
    protected int mVerticalAdSense = -1;
    protected int mVerticalAdClick = 0;
    protected int mVerticalSourceId = -1;
    /**
     * Set once this slot has requested an ad; report() returns at once unless at least one of the
     * three request flags is true.
     */
    protected boolean mVerticalRequest = false;


    //贴片 -----------------------------------------------------------------------------------------
    protected int mTiePianAdId = -1;
    protected int mTiePianAdShow = 0;
    protected int mTiePianAdSense = -1;
    protected int mTiePianAdClick = 0;
    protected int mTiePianSourceId = -1;
    protected boolean mTiePianRequest = false;

    //插屏 -----------------------------------------------------------------------------------------
    protected int mInterstitialAdId = -1;
    protected int mInterstitialAdShow = 0;
    protected int mInterstitialAdSense = -1;
    protected int mInterstitialAdClick = 0;
    protected int mInterstitialSourceId = -1;
    protected boolean mInterstitialRequest = false;

    /**
     * The request flags are checked on the caller's thread, but sending and resetting run later on
     * the UI thread. Each slot sends one report, with source id, sense, show, click and ad id in
     * that order, only when both its source id and ad id differ from -1. Example: vertical source
     * 5 and ad 9 with the other slots at -1 send one report, for the vertical slot only.
     */
    protected void report() {
        if (!mVerticalRequest && !mTiePianRequest && !mInterstitialRequest) {
            return;
        }
        runOnUiThread(() -> {
            if (mVerticalSourceId != -1 && mVerticalAdId != -1) {
                Api.reportStatus(String.format(ProtocolAddress.VIDEO_REPORT_COUNT, mVerticalSourceId, mVerticalAdSense, mVerticalAdShow, mVerticalAdClick, mVerticalAdId));
            }
            if (mTiePianSourceId != -1 && mTiePianAdId != -1) {
                Api.reportStatus(String.format(ProtocolAddress.VIDEO_REPORT_COUNT, mTiePianSourceId, mTiePianAdSense, mTiePianAdShow, mTiePianAdClick, mTiePianAdId));
            }
            if (mInterstitialSourceId != -1 && mInterstitialAdId != -1) {
                Api.reportStatus(String.format(ProtocolAddress.VIDEO_REPORT_COUNT, mInterstitialSourceId, mInterstitialAdSense, mInterstitialAdShow, mInterstitialAdClick, mInterstitialAdId));
            }
            // Resetting after the send makes a repeat call without new requests return early, so
            // the same counts are not reported twice.
            mVerticalSourceId = -1;
            mTiePianSourceId = -1;
            mInterstitialSourceId = -1;
            mVerticalAdId = -1;
            mTiePianAdId = -1;
            mInterstitialAdId = -1;
            mVerticalAdShow = 0;
            mTiePianAdShow = 0;
            mInterstitialAdShow = 0;
            mVerticalRequest = false;
            mTiePianRequest = false;
            mInterstitialRequest = false;
        });
    }

    /**
     * 添加或移除通用的cover
     *
     * @param isAdd true 添加，false 移除
     */
    protected void addCommonReceiver(boolean isAdd) {
        if (isAdd) {
            // The controller is always removed and rebuilt so it takes the current landscape and
            // lock values; its flag is true for charged users, for children mode, or when the
            // source weight id is 85.
            mReceiverGroup.removeReceiver("controller_cover");
            if (mCurrentSourceWeight != null) {
                mReceiverGroup.addReceiver("controller_cover", new RalsavoVideoControllerCover(mContext, SpManager.INSTANCE.isChargedUser() || SpManager.INSTANCE.isChildrenModeOpen() || 85 == mCurrentSourceWeight.getId(), mLandscape, is_screen_lock));
            } else {
                mReceiverGroup.addReceiver("controller_cover", new RalsavoVideoControllerCover(mContext, SpManager.INSTANCE.isChargedUser() || SpManager.INSTANCE.isChildrenModeOpen(), mLandscape, is_screen_lock));
            }
            mReceiverGroup.addReceiver("gesture_cover", new RalsavoGestureCover(mContext));
            // The error cover is added only when absent, while the gesture and complete covers are
            // added without a check on every call.
            if (mReceiverGroup.getReceiver("error_cover") == null) {
                mReceiverGroup.addReceiver("error_cover", new RalsavoVideoErrorCover(mContext));
            }
            mReceiverGroup.addReceiver("complete_cover", new RalsavoCompleteCover(mContext));
            // The falsity cover is used only when no_drama is off, the play-and-pop-window check
            // is false and is_show_player_reboot is off; otherwise the web player cover is used.
            // Neither branch removes the other cover.
            if (!MMKVManager.getInstance().getBoolean("no_drama", false) && !LogicUtil.INSTANCE.isGotoPlayAndPopWindow() && !MMKVManager.getInstance().getBoolean("is_show_player_reboot")) {
                if (mReceiverGroup.getReceiver("falsity_cover") == null) {
                    mReceiverGroup.addReceiver("falsity_cover", new FalsityCover(mContext));
                }
            } else {
                if (mReceiverGroup.getReceiver("web_player_cover") == null) {
                    mReceiverGroup.addReceiver("web_player_cover", new VideoWebCover(mContext));
                }
            }
            // Categories 3 and 311 clear both flags whatever the orientation.
            if (mVideoCategoryId == 3 || mVideoCategoryId == 311) {
                mReceiverGroup.getGroupValue().putBoolean("no_show_next_play", false);//不展示下一集
                mReceiverGroup.getGroupValue().putBoolean("key_video_player_episode_state", false);//单集从不支持半屏->支持半屏
            } else if (mVideoCategoryId == 7) {
                boolean noShowNextPlay = true;//默认显示下一集
                // 找到当前集后，若为最后一集则不显示下一集
                for (int i = 0; i < mVideoPartList.size(); i++) {
                    // Example: episode 4 with parts seq 1 to 4 matches i = 3, the last index, so
                    // the flag turns false; if no seq matches, the flag stays true.
                    if (String.valueOf(mCurrentEpisodeNum).equals(mVideoPartList.get(i).getSeq())) {
                        if (i == mVideoPartList.size() - 1) {
                            noShowNextPlay = false;
                        } else if (mCurrentSourceWeight != null && i == mCurrentSourceWeight.getPartSize() - 1) {
                            noShowNextPlay = false;
                        }
                        break;
                    }
                }
                // no_show_next_play is stored as true only in landscape.
                mReceiverGroup.getGroupValue().putBoolean("no_show_next_play", noShowNextPlay && mLandscape);//不展示下一集
                mReceiverGroup.getGroupValue().putBoolean("key_video_player_episode_state", mLandscape);//单集从不支持半屏->支持半屏
            } else {
                if (!mOfflineMode) {
                    //不存在下一集
                    boolean nextCheck = true;
                    // Example: with 10 loaded parts and a part size of 20, episode 10 still has a
                    // next one; there is none only when the loaded list and the part size (or a
                    // null source weight) are both reached.
                    if (mCurrentEpisodeNum >= mVideoPartList.size()) {
                        if (mCurrentSourceWeight == null || mCurrentEpisodeNum >= mCurrentSourceWeight.getPartSize()) {
                            nextCheck = false;
                        }
                    }
                    mReceiverGroup.getGroupValue().putBoolean("no_show_next_play", nextCheck && mLandscape);
                    mReceiverGroup.getGroupValue().putBoolean("key_video_player_episode_state", mLandscape);//单集从不支持半屏->支持半屏
                } else {
                    // Offline mode sets only the episode-state flag and leaves no_show_next_play
                    // as it was.
                    mReceiverGroup.getGroupValue().putBoolean("key_video_player_episode_state", true);//单集从不支持半屏->支持半屏
                }
            }
        } else {
            // Removal also covers the source-specific and screen covers; the loading cover is not
            // removed here.
            mReceiverGroup.removeReceiver("falsity_cover");
            mReceiverGroup.removeReceiver("controller_cover");
            mReceiverGroup.removeReceiver("gesture_cover");
            mReceiverGroup.removeReceiver("error_cover");
            mReceiverGroup.removeReceiver("web_player_cover");
            mReceiverGroup.removeReceiver("complete_cover");
            mReceiverGroup.removeReceiver("pptv_player_cover");
            mReceiverGroup.removeReceiver("migu_player_cover");
            mReceiverGroup.removeReceiver("souhu_player_cover");
            mReceiverGroup.removeReceiver("funshion_player_cover");
            mReceiverGroup.removeReceiver("screen_cover");
        }
    }

    /**
     * 显示loading
     *
     * @param isShow 是否显示
     */
    protected void showLoadingCover(boolean isShow) {
        // The loading cover is created lazily on the first show and then kept; a false call only
        // writes the flag, even when no cover exists.
        if (isShow) {
            if (mReceiverGroup.getReceiver("loading_cover") == null) {
                mReceiverGroup.addReceiver("loading_cover", new RalsavoVideoLoadingCover(mContext));
            }
        }
        mReceiverGroup.getGroupValue().putBoolean("loading_cover_show", isShow);

    }


}
