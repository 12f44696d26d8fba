/*
 * Runs a video detail screen that plays one title's episodes, trailers and extra clips, and hands
 * most playback to an external web page or app. Data flows from an incoming intent or a
 * recommendation tap into a reset of shared paging, selection and source fields, then into the
 * inherited loaders for detail info, the mid ad and recommendations. Selections arrive as EventBus
 * events or player assist codes and end in switchVideo, loadVideoPartInfo or playHtml. playHtml
 * and actionHtml launch the browser activity, and playingHtmlMap blocks repeat launches until
 * onResume clears it. Static launch helpers choose the target activity and may show a reward ad
 * first.
 */
package cn.ralsavo.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.OnClick;

import cn.ralsavo.android.R;
import cn.ralsavo.android.activity.player.QuickVideoPlayerOtherActivity;
import cn.ralsavo.android.adapter.QuickTitbitListAdapter;
import cn.ralsavo.android.adapter.QuickVideoListClassifyAdapter;
import cn.ralsavo.android.advertise.AdHelper;
import cn.ralsavo.android.bean.QuickSourceWeight;
import cn.ralsavo.android.bean.QuickVideoPart;
import cn.ralsavo.android.bean.QuickVideoPlayBean;
import cn.ralsavo.android.bean.event.QuickEpisodeListEvent;
import cn.ralsavo.android.bean.event.QuickEpisodeListOfflineEvent;
import cn.ralsavo.android.bean.event.QuickEpisodeListUpdateEvent;
import cn.ralsavo.android.bean.event.QuickEpisodeLoadedEvent;
import cn.ralsavo.android.bean.event.QuickFavorChangedEvent;
import cn.ralsavo.android.bean.event.QuickNetChangedEvent;
import cn.ralsavo.android.bean.event.QuickSourceWeightEvent;
import cn.ralsavo.android.bean.event.QuickTitbitSelectEvent;
import cn.ralsavo.android.bean.event.QuickTrailerLoadedEvent;
import cn.ralsavo.android.bean.event.QuickTrailerSelectEvent;
import cn.ralsavo.android.bean.event.QuickVideoPartChooseEvent;
import cn.ralsavo.android.common.CollectionUtils;
import cn.ralsavo.android.common.Constant;
import cn.ralsavo.android.common.DimenConstant;
import cn.ralsavo.android.common.JU;
import cn.ralsavo.android.common.Kits;
import cn.ralsavo.android.common.LogicUtil;
import cn.ralsavo.android.common.LogsEnterReportUtils;
import cn.ralsavo.android.common.ProtocolAddress;
import cn.ralsavo.android.common.QuickGlobApplication;
import cn.ralsavo.android.common.ScreenSwitchUtils;
import cn.ralsavo.android.common.UmengEvent;
import cn.ralsavo.android.common.Util;
import cn.ralsavo.android.common.boot.BootOpt;
import cn.ralsavo.android.cover.RalsavoVideoLoadingCover;
import cn.ralsavo.android.cover.VideoWebCover;
import cn.ralsavo.android.database.VideoFavorService;
import cn.ralsavo.android.dialogfragment.RalsavoPartsDialogFragment;
import cn.ralsavo.android.dialogfragment.RalsavoPlayerDefinitionDialog;
import cn.ralsavo.android.dialogfragment.RalsavoPullAppDialog;
import cn.ralsavo.android.dialogfragment.RalsavoReportErrorDialog;
import cn.ralsavo.android.dialogfragment.RalsavoShareDialog;
import cn.ralsavo.android.dialogfragment.RalsavoVarityTrailerDialogFragment;
import cn.ralsavo.android.dialogfragment.RalsavoVideoBriefDialogFragment;
import cn.ralsavo.android.dialogfragment.V3TitbitDialogFragment;
import cn.ralsavo.android.happy.ResourceUtils;
import cn.ralsavo.android.http.Api;
import cn.ralsavo.android.manager.MMKVManager;
import cn.ralsavo.android.manager.SpManager;
import cn.ralsavo.android.manager.WrapContentLinearLayoutManager;
import cn.ralsavo.android.parser.VideoParser;
import cn.ralsavo.android.pop.SourceRelationPop;
import cn.ralsavo.android.widget.recycler.QuickRecommendItemDecoration;
import cn.ralsavo.android.widget.recycler.QuickSourceItemDecoration;
import cn.ralsavo.android.x5.QuickVideoBrowserActivity;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.kk.taurus.playerbase.assist.OnVideoViewEventHandler;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.kk.taurus.playerbase.widget.BaseVideoView;
import com.welbevia.extend.ad.AdConfigUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Player screen built on the inherited player base; it also receives raw player events through
 * onPlayerEvent, where timer ticks and play completion are handled.
 */
public class QuickVideoPlayerActivity extends QuickVideoPlayerOtherActivity implements OnPlayerEventListener {
    /**
     * Request code that actionHtml uses to start the browser activity; onActivityResult matches it
     * to show the mall notice once the user comes back.
     */
    public static final int RQ_PLAY_HTML = 1001;

    /**
     * Callback from the recommendation adapter; handleRecyclerListener supplies the
     * implementation, which either jumps out of the screen or reloads it in place for the tapped
     * title.
     */
    public interface OnRecommendClickListener {
        void onRecommendClick(QuickVideoPlayBean videoPlayBean);
    }

    /**
     * Makes sure finish() stops the video only once, even if finish() is called repeatedly.
     */
    private boolean mIsFinish = false;
    /**
     * Static, so it is shared by all instances for the whole process; setIsShowPlayBtn only ever
     * moves it from false to true and never resets it.
     */
    private static boolean mIsHidePlayBtn;
    /**
     * Created lazily by the -104 assist handler with the application context, then reused for
     * screen-lock and orientation calls; processExit stops it when leaving landscape.
     */
    ScreenSwitchUtils instance;
    /**
     * Set once playHtml takes the non-mini-app route; onResume reads it to show the return
     * half-interstitial, and onDestroy skips that ad when it is set.
     */
    private boolean isEnteredHtml;
    /**
     * Makes sure the return half-interstitial in onResume appears at most once; playHtml also sets
     * it on a second launch, which suppresses the ad from then on.
     */
    private boolean isIgnore;

    @Override
    protected int getLayoutId() {
        // The keep-screen-on flag is added here because the base class calls getLayoutId while
        // setting up the window, so the screen stays awake for the whole life of the activity.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.ac_video_play;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance gets a new title here, so the countdown and every per-title field must
        // be reset before the three loaders at the end run, or stale paging or selection would
        // leak into the new title.
        stopCountDown();
        isFirstEnter = true;
        this.isNoAd = false;
        String play_place = intent.getStringExtra("play_place");
        mOfflineMode = false;
        isPartChanging = false;
        mPriorityMode = false;
        // The pull dialog for the current source appears even when the intent carries no videoId,
        // because this check runs before the empty-id return below.
        boolean isBuyVip = intent.getBooleanExtra("isBuyVip", false);
        if (isBuyVip) {
            showPullDialog(true);
        }
        String videoId = intent.getStringExtra("videoId");
        // With no videoId only the flags above have been reset; the current title keeps playing
        // and its lists stay as they were.
        if(CollectionUtils.isEmpty(videoId)){
            return;
        }
        mLocation = play_place;
        isPlayerPaused = false;
        mCurrentDuration = 0;
        mCurrentEpisodeNum = 1;
        mCurrentSourceIndex = 0;
        mCurrentVideoPart = null;
        mDefinitionSelectIndex = 0;
        isDifitionInit = false;
        mRecommendPage = 0;
        mEposidePage = 0;
        mTrailerPage = 0;
        mOfflineEpisodeIndex = 0;
        mAdIndex = 0;
        mCurrentAdLocation = 2;
        locationPointer = 0;
        this.autoOpenHtml = false;
        mEposideFinish = false;
        mTrailerFinish = false;
        mTrailerLoading = false;
        mEposideLoading = false;
        // Part, titbit and trailer lists are emptied together with their adapters so the UI never
        // shows rows from the previous title while the new detail loads.
        mVideoPartList.clear();
        if (mQuickTitbitListAdapter != null) {
            mTitbitList.clear();
            mQuickTitbitListAdapter.getData().clear();
            mQuickTitbitListAdapter.notifyDataSetChanged();
        }
        if (mTrailerAdapter != null) {
            mTrailerList.clear();
            mTrailerAdapter.getData().clear();
            mTrailerAdapter.notifyDataSetChanged();
        }
        mConstraintTrailer.setVisibility(View.GONE);
        mConstraintTitbit.setVisibility(View.GONE);
        mConstraintTitbit.setTag("");
        if (mVideoQuickEpisodeAdapter != null) {
            mVideoQuickEpisodeAdapter.getData().clear();
            mVideoQuickEpisodeAdapter.notifyDataSetChanged();
        }
        if (!CollectionUtils.isListEmpty(mRelativeRecommendList)) {
            mRelativeRecommendList.clear();
        }
        // The definition label goes back to the default name so the player controls do not show
        // the last title's quality choice.
        mReceiverGroup.getGroupValue().putString("player_definition_name", "高清");
        VideoParser.reset();
        // Stopping playback and rebuilding the common receivers with false must happen before
        // loadVideoDetailInfo, so that the detail callback starts from a player with nothing
        // playing.
        stopVideo();
        addCommonReceiver(false);

        // Same three loaders and order as initData, so a new intent and a cold start end in the
        // same state.
        loadVideoDetailInfo(videoId);
        loadVideoMidAd();
        loadRecommendVideoList(videoId);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the videoId and the play place survive recreation; all paging and selection state
        // is rebuilt by reloading the detail.
        outState.putString("videoId", mVideoId);
        outState.putString("play_place", mLocation);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The base class calls this after onCreate, so initData has already read the same two
        // values from the bundle by the time these assignments repeat them.
        mVideoId = savedInstanceState.getString("videoId");
        mLocation = savedInstanceState.getString("play_place");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registering with EventBus here must stay paired with the unregister in onDestroy; every
        // @Subscribe handler below depends on it.
        LogsEnterReportUtils.INSTANCE.report("20000");
        EventBus.getDefault().register(this);
        if (savedInstanceState == null) {
            mLocation = getIntent().getStringExtra("play_place");
            // -1 marks that no history source was passed; this value is only read from the intent
            // on a fresh start, not after recreation.
            mHistorySourceId = getIntent().getIntExtra("historySourceId", -1);
        } else {
            mLocation = savedInstanceState.getString("play_place");
            mVideoId = savedInstanceState.getString("videoId");
        }

        Intent intent = getIntent();
        // The extra defaults to true, so mIsFirstHideAllAd is false unless a caller explicitly
        // passes isShowPreAd=false.
        mIsFirstHideAllAd = !intent.getBooleanExtra("isShowPreAd", true);

        // A videoId restored from the saved state takes priority over the intent's, and the intent
        // value only fills it when the restored one is empty.
        if (CollectionUtils.isEmpty(mVideoId)) {
            mVideoId = getIntent().getStringExtra("videoId");
        }
        mOfflineMode = false;
        initView();
        initVideoPlayer();
        showLoadingView(true);

        // getOrDefault turns a null id into an empty string for the detail request, while the
        // recommendation loader gets mVideoId as it is.
        loadVideoDetailInfo(ObjectUtils.getOrDefault(mVideoId, ""));
        loadVideoMidAd();
        loadRecommendVideoList(mVideoId);

        LogicUtil.INSTANCE.clearSearchResultMap();

        // A stored count of 0, which is also what a missing key returns, is raised to 2; any other
        // stored value is left alone.
        if (MMKVManager.getInstance().getInt("mall_click_count", 0) == 0) {
            MMKVManager.getInstance().putInt("mall_click_count", 2);
        }

        // The ad scheme is stored as JSON and parsed into a generic object; JU.i then reads
        // integer fields such as details_int_state and circle_times from it.
        Object adConfig = GsonUtils.fromJson(MMKVManager.getInstance().getString(Constant.AD_SHOW_SCHEME_V3), Object.class);
        if (1 == JU.i(adConfig, "details_int_state") && !LogicUtil.INSTANCE.checkAdCompliance()) {
            loadInterstitialAd();
        }
        // Worked example: with ad compliance on, mRewardTimes is 1; otherwise a circle_times of 3
        // gives 10003. The -202 handler shows the vertical ad only while this count is above zero.
        mRewardTimes = LogicUtil.INSTANCE.checkAdCompliance() ? 1 : (JU.i(adConfig, "circle_times") + 10000);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
    }

    /**
     * The listener and event handler are attached before the receiver group is built, and the
     * group's keys are seeded before setReceiverGroup, so the covers can read those keys as soon
     * as they attach.
     */
    private void initVideoPlayer() {
        mVideoPlayerView.setOnPlayerEventListener(this);
        mVideoPlayerView.setEventHandler(mVideoEventHandler);
        mReceiverGroup = new ReceiverGroup();
        mReceiverGroup.addReceiver("web_player_cover", new VideoWebCover(mContext));
        mReceiverGroup.addReceiver("loading_cover", new RalsavoVideoLoadingCover(mContext));
        mReceiverGroup.getGroupValue().putBoolean("network_resource", true);
        mReceiverGroup.getGroupValue().putBoolean("controller_top_enable", true);
        mReceiverGroup.getGroupValue().putBoolean("controller_lock_enable", true);
        mVideoPlayerView.setReceiverGroup(mReceiverGroup);
        // Added after setReceiverGroup because the common receivers go into the group the view
        // already holds; onNewIntent and switchSource call it again with false.
        addCommonReceiver(true);
    }

    /**
     * Switches the player between full screen and a 16:9 box under the status bar, and sets the
     * receiver flags the covers read to show episode and next-play controls.
     */
    protected void updateVideoAspect(boolean landscape) {
        mIvAdFinish.setVisibility(landscape ? View.GONE : View.VISIBLE);
        if (mVideoPlayerView != null) {
            ViewGroup.LayoutParams layoutParams = mVideoPlayerView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (landscape) {
                // The landscape episode button is turned on for every category except 3.
                mReceiverGroup.getGroupValue().putBoolean("key_video_player_episode_state", mVideoCategoryId != 3);
                // Searches for the current part in the loaded list. Example: with 5 loaded parts
                // and the current part at index 2, 2 < 4 holds, so no_show_next_play is set to
                // true. The flag is not cleared here when no match is found; the portrait branch
                // resets it.
                if (mCurrentVideoPart != null && mVideoPlayBean != null && !CollectionUtils.isListEmpty(mVideoPartList)) {
                    for (int i = 0; i < mVideoPartList.size(); i++) {
                        if (mCurrentVideoPart.getId().equals(mVideoPartList.get(i).getId())
                                && (i < mVideoPartList.size() - 1 || i < mCurrentSourceWeight.getPartSize())) {
                            mReceiverGroup.getGroupValue().putBoolean("no_show_next_play", true);
                            break;
                        }
                    }
                }
                // Full screen also hides the system bars through ImmersionBar, and the status-bar
                // spacer view is hidden further down.
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                ImmersionBar.with(this).fitsSystemWindows(false)
                        .navigationBarColor(R.color.transparent).hideBar(BarHide.FLAG_HIDE_BAR)
                        .init();
            } else {
                mReceiverGroup.getGroupValue().putBoolean("key_video_player_episode_state", false);
                mReceiverGroup.getGroupValue().putBoolean("no_show_next_play", false);
                // 竖屏时播放器按 16:9 显示
                layoutParams.height = ScreenUtils.getScreenWidth() * 9 / 16;
                // Worked example: on a 1080-pixel-wide screen the height is 1080*9/16 = 607 after
                // integer division, and the navigation bar gets the tab background colour again.
                ImmersionBar.with(this).fitsSystemWindows(false)
                        .navigationBarColor(R.color.index_tab_bg).hideBar(BarHide.FLAG_SHOW_BAR)
                        .init();
            }
            mVideoPlayerView.setLayoutParams(layoutParams);
            // The status-bar spacer view is gone in landscape and shown in portrait, matching the
            // bar visibility set above.
            Util.setViewGone(findViewById(R.id.viewStatusBar), landscape);
        }
    }

    /**
     * Translates the integer codes sent by the video view's covers into actions on this activity;
     * every case reads or writes the shared fields of the player base.
     */
    private final OnVideoViewEventHandler mVideoEventHandler = new OnVideoViewEventHandler() {

        @Override
        public void onAssistHandle(BaseVideoView assist, int eventCode, Bundle bundle) {
            super.onAssistHandle(assist, eventCode, bundle);
            switch (eventCode) {
                // Playback started: clears the paused flag and records the first start time only
                // once, so later resumes do not overwrite mLongVideoStartPlayTime.
                case -66003:
                    //播放
                    isPlayerPaused = false;
                    if (0 == mLongVideoStartPlayTime)
                        mLongVideoStartPlayTime = System.currentTimeMillis();
                    break;
                // A pause that comes with a bundle loads the middle video ad; a pause without one
                // counts as the user's pause, shows an interstitial and sets isPlayerPaused, which
                // stops onResume from restarting playback.
                case -66001:
                    //暂停
                    try {
                        if (null != bundle) {
                            loadMiddleVideoAd();
                        } else {
                            showInterstitialAds();
                            isPlayerPaused = true;
                            UmengEvent.onVideoPause(QuickVideoPlayerActivity.this.mContext, mLandscape, mVideoCategoryId);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                    break;

                case -203:
                    //播放啦 ...
                    mShowSwitchPart = mRewardTimes == 0;
                    Log.e("play_debug", "点击播放");
                    UmengEvent.commonStatistics("play_button_click", "click");

                    // The part-switch flag is only true when mRewardTimes has reached exactly 0,
                    // and loadVideoAd runs for every play tap.
                    loadVideoAd();
                    break;

                // The long boolean gathers every reason to skip the vertical reward ad:
                // compliance, settings, children mode, ad setup, membership, charged user and
                // simple mode.
                case -202:

                    boolean isBool = LogicUtil.INSTANCE.isGotoPlayAndPopWindow() || LogicUtil.INSTANCE.checkAdCompliance() || !SpManager.INSTANCE.getPlayAdStop().isShowVideoPlaying()
                            || SpManager.INSTANCE.isChildrenModeOpen() || !SpManager.INSTANCE.isAdInitialized() || LogicUtil.INSTANCE.isPPVIPMember() ||
                            SpManager.INSTANCE.isChargedUser() || MMKVManager.getInstance().getBoolean("simple_mode");
                    // Goes straight to playback when any skip reason holds, when rewards are used
                    // up, or when the tap did not come from playBtn; only a playBtn tap with no
                    // skip reason and mRewardTimes above zero shows the vertical ad.
                    if(mRewardTimes <= 0 || isBool || bundle == null || !"playBtn".equals(bundle.getString("from"))){
                        String str = "";
                        if (!isPartChanging) {
                            UmengEvent.commonStatistics("play_button_click", "click");
                        }
                        // In children mode the web page opens at once, and all mall and entrance
                        // logic below is bypassed.
                        if (MMKVManager.getInstance().getBoolean("key_children_mode_switcher")) {
                            UmengEvent.webPlayClickCount(QuickVideoPlayerActivity.this.mContext, "长视频详情", mVideoPlayBean != null ? mVideoPlayBean.name : str);
                            playHtml(mCurrentVideoPart);
                        } else {
                            // Without mVideoPlayBean or a source weight it plays directly. The first
                            // source decides whether the entrance branch is taken; the current
                            // source supplies the entrance object.
                            if (mVideoPlayBean == null || CollectionUtils.isListEmpty(mVideoPlayBean.sourceWeights)
                                    || ObjectUtils.isEmpty(GsonUtils.fromJson(mVideoPlayBean.sourceWeights.get(0).getBigVipEntrance(), Object.class))) {
                                UmengEvent.webPlayClickCount(QuickVideoPlayerActivity.this.mContext, "长视频详情", mVideoPlayBean != null ? mVideoPlayBean.name : str);
                                playHtml(mCurrentVideoPart);
                            } else {
                                UmengEvent.webPlayClickCount(QuickVideoPlayerActivity.this.mContext, "长视频详情", mVideoPlayBean != null ? mVideoPlayBean.name : str);
                                // The entrance object is read from the current source, but the
                                // branch was chosen from the first source, so these two may
                                // differ.
                                Object obj = GsonUtils.fromJson(mVideoPlayBean.sourceWeights.get(mCurrentSourceIndex).getBigVipEntrance(), Object.class);
                                // With an empty entrance on the current source, playback starts
                                // only when the isDangerous flag or the pop-window check is set;
                                // otherwise the tap has no visible effect here.
                                if (ObjectUtils.isEmpty(obj)) {
                                    if (MMKVManager.getInstance().getBoolean("isDangerous") || LogicUtil.INSTANCE.isGotoPlayAndPopWindow()) {
                                        playHtml(mCurrentVideoPart);
                                    }
                                } else if (isPartChanging) {
                                    // The flag is cleared before the dialog opens, so only one
                                    // mall recommendation follows each part change; the dialog's
                                    // callback then calls playHtml.
                                    isPartChanging = false;
                                    LogicUtil.INSTANCE.showMallRecommendDlg(QuickVideoPlayerActivity.this, obj, "影视详情页播放按钮", () -> {
                                        playHtml(mCurrentVideoPart);
                                        return null;
                                    });
                                } else {
                                    playHtml(mCurrentVideoPart);
                                }
                                UmengEvent.commonStatistics("shop_goods_details_play_button_click", "click", "click");
                            }
                        }
                    } else {
                        // Shows the vertical reward ad; this is the only branch that does not
                        // count the play click and does not call playHtml.
                        loadAdVertical();
                    }
                    break;
                // Parses the current part again through the inherited parseVideo.
                case -200:
                    QuickVideoPlayerActivity.this.parseVideo(mCurrentVideoPart);
                    break;
                case -199:
                    // The error report needs both a title and a link id; the player state flag is
                    // set to false before the dialog opens.
                    if (mVideoPlayBean != null && !TextUtils.isEmpty(mVideoLinkId)) {
                        mReceiverGroup.getGroupValue().putBoolean("key_player_state", false);
                        RalsavoReportErrorDialog.ReportErrorObj.INSTANCE.getInstance(mVideoPlayBean.name, "2", mVideoLinkId, mVideoCategoryId).show(getSupportFragmentManager(), "rm");
                    }
                    break;
                case -188:
                    favorVideo();
                    break;
                case -122:
                    UmengEvent.lock_screen(QuickVideoPlayerActivity.this.mContext, mVideoCategoryId);
                    // Expects a non-null bundle with lock_back; the lock state is passed on to the
                    // orientation helper only after it has been created.
                    QuickVideoPlayerActivity.this.is_screen_lock = bundle.getBoolean("lock_back");
                    if (null != instance) instance.setLock(is_screen_lock);
                    break;
                // Stops only the video view; the parser and receivers stay as they are.
                case -111:
                    //停止播放
                    if (mVideoPlayerView != null) {
                        mVideoPlayerView.stop();
                    }
                    break;
                case -104:
                    // In multi-window mode on API 24+, the orientation is not switched through the
                    // helper; the flag is flipped and the player resized here, so
                    // onConfigurationChanged does not take part.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
                        mLandscape = !mLandscape;
                        updateVideoAspect(mLandscape);
                        mReceiverGroup.getGroupValue().putBoolean("isLandscape", mLandscape);
                    } else {
                        // Outside multi-window the helper is created on first use and toggles the
                        // real screen orientation, which later reaches onConfigurationChanged.
                        if (null == instance)
                            instance = ScreenSwitchUtils.init(QuickGlobApplication.getInstance());
                        instance.start(mContext);
                        instance.toggleScreen();
                    }
                    break;
                case -100:
                    // In multi-window mode this only forces the portrait layout and does not leave
                    // the screen.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
                        mLandscape = false;
                        updateVideoAspect(mLandscape);
                        mReceiverGroup.getGroupValue().putBoolean("isLandscape", mLandscape);
                    } else {
                        // The lock state from the cover is passed on before onBackPressed, because
                        // processExit reads is_screen_lock when it falls back to portrait.
                        if (bundle != null) {
                            QuickVideoPlayerActivity.this.is_screen_lock = bundle.getBoolean("lock_back");
                            if (null != instance) instance.setLock(is_screen_lock);
                        }
                        onBackPressed();
                    }
                    break;
                case -177:
                    // The full-screen parts dialog needs a loaded part list and an episode
                    // adapter, and never appears in offline mode; it is half the app screen wide.
                    if (!Kits.Empty.check(mVideoPartList) && !mOfflineMode && mVideoQuickEpisodeAdapter != null) {
                        mReceiverGroup.getGroupValue().putBoolean("key_player_state", false);
                        // The receiver flag is cleared before the dialog is built; the long
                        // argument list passes the colour and drawable styling for the full-screen
                        // look.
                        RalsavoPartsDialogFragment.VideoPartListFragmentObj.getInstance(mCurrentVideoPart, mCurrentSourceWeight,
                                mVideoPlayBean, "dialog_from_full_player", false, false,
                                mVideoPartList, R.color.color_60_0000,
                                R.drawable.v3_shape_4c000_15,
                                R.drawable.v3_selector_color_fb8c00_fff,
                                R.drawable.v3_shape_4c000_circle,
                                R.drawable.v3_shape_4c000_8,
                                -1, ScreenUtils.getAppScreenWidth() / 2).show(
                                getSupportFragmentManager(), "pe");
                    }
                    break;
                case -166:
                    // Definitions are offered only when a quality list exists, and the current
                    // selection index is passed so it shows as checked.
                    if (!Kits.Empty.check(mVideoQualityList)) {
                        mReceiverGroup.getGroupValue().putBoolean("key_player_state", false);
                        RalsavoPlayerDefinitionDialog.PlayerDefinitionObj.getInstance(mVideoQualityList, mDefinitionSelectIndex).show(getSupportFragmentManager(), "pd");
                    }
                    break;
                case -133:
                    // After a third-party player reports back, the common receivers are rebuilt;
                    // if the activity is paused, that player is told to stay paused.
                    addCommonReceiver(true);
                    if (mParsePause) {
                        mReceiverGroup.getGroupValue().putBoolean("third_player_pause", true);
                        mReceiverGroup.getGroupValue().putBoolean("third_player_start", false);
                    }
                    bundle.getIntegerArrayList("third_player_definitions");
                    break;
                // Both -155 and -106 move to the next online part, but only when a part list is
                // loaded.
                case -155:
                    if (!CollectionUtils.isListEmpty(mVideoPartList)) {
                        switchOnlineVideo();
                    }
                    break;
                case -106:
                    if (!CollectionUtils.isListEmpty(mVideoPartList)) {
                        switchOnlineVideo();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Cached dialog instances that the click listener reuses while their fragment tag is still
     * attached to the fragment manager.
     */
    RalsavoPartsDialogFragment partsDialogFragment = null;
    V3TitbitDialogFragment titbitDialogFragment = null;
    RalsavoVideoBriefDialogFragment videoBriefDialogFragment = null;
    RalsavoVarityTrailerDialogFragment trailerDialogFragment = null;
    RalsavoShareDialog shareDialog = null;
    /**
     * Handles the detail header clicks. Each dialog case shows the cached fragment if its tag is
     * still attached, or builds a new one and adds it under that tag.
     */
    View.OnClickListener listener = v -> {
        switch (v.getId()) {
            case R.id.constraint_video_share:
            case R.id.iv_video_share: {
                if (mVideoPlayBean != null) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    // Both the cached field and the attached tag must exist; if the fragment was
                    // dismissed and removed, a new instance is created from the current title.
                    if (shareDialog != null && getSupportFragmentManager().findFragmentByTag("shareDialog") != null) {
                        transaction.show(shareDialog);
                    } else {
                        shareDialog = RalsavoShareDialog.Companion.getInstance(mVideoPlayBean);
                        transaction.add(shareDialog, "shareDialog");
                    }
                    // Committing with state loss allowed and running pending transactions right
                    // away lets a fast second tap find the tag; nothing is committed while
                    // finishing.
                    if (!isFinishing()) {
                        transaction.commitAllowingStateLoss();
                        getSupportFragmentManager().executePendingTransactions();
                    }
                }
            }
            break;
            case R.id.iv_video_episode:{
                if(!isFinishing() && mVideoPlayBean != null){
                    // The source popup lists every source weight of the title and marks the
                    // current index.
                    new SourceRelationPop(this, mVideoPlayBean.sourceWeights, mCurrentSourceIndex, true).showPopupWindow(v);
                }
            }
            break;
            case R.id.constraint_video_favor:
            case R.id.iv_video_favor: {
                favorVideo();
            }
            break;
            case R.id.constraint_infomation:
                // Sends the introduction analytics event before the dialog is shown or created.
                if (mVideoPlayBean != null && !isFinishing()) {
                    UmengEvent.onVideoIntroducation(mContext, mVideoPlayBean.name, mVideoCategoryId);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    if (videoBriefDialogFragment != null && getSupportFragmentManager().findFragmentByTag("videoBriefDialogFragment") != null) {
                        transaction.show(videoBriefDialogFragment);
                    } else {
                        videoBriefDialogFragment = RalsavoVideoBriefDialogFragment.VideoBriefObj.INSTANCE.getInstance(mVideoPlayBean);
                        transaction.add(videoBriefDialogFragment, "videoBriefDialogFragment");
                    }
                    if (!isFinishing()) {
                        transaction.commitAllowingStateLoss();
                        getSupportFragmentManager().executePendingTransactions();
                    }
                }
                break;
            case R.id.iv_video_more_titbit:
                // The titbit dialog opens only when titbits are loaded and receives the current
                // selection position.
                if (!CollectionUtils.isListEmpty(mTitbitList)) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    if (titbitDialogFragment != null && getSupportFragmentManager().findFragmentByTag("titbitDialogFragment") != null) {
                        transaction.show(titbitDialogFragment);
                    } else {
                        // The dialog is built from the current source and list at first open; a
                        // reused instance keeps the data it was built with.
                        titbitDialogFragment = V3TitbitDialogFragment.VideoBriefObj.INSTANCE.getInstance(mVideoId, mCurrentSourceWeight, mTitbitList, mCurrentTitbitPosition);
                        transaction.add(titbitDialogFragment, "titbitDialogFragment");
                    }
                    if (!isFinishing()) {
                        transaction.commitAllowingStateLoss();
                        getSupportFragmentManager().executePendingTransactions();
                    }
                }
                break;
            case R.id.iv_video_more_trailer:
                if (!CollectionUtils.isListEmpty(mTrailerList)) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    if (trailerDialogFragment != null && getSupportFragmentManager().findFragmentByTag("trailerDialogFragment") != null) {
                        transaction.show(trailerDialogFragment);
                    } else {
                        // The trailer dialog also receives the current page and finish state, so
                        // it can keep paging where the screen stopped.
                        trailerDialogFragment = RalsavoVarityTrailerDialogFragment.VideoBriefObj.INSTANCE.getInstance(mVideoId, mCurrentSourceWeight, mTrailerList, mCurrentTrailerPosition, mTrailerPage, mTrailerFinish);
                        transaction.add(trailerDialogFragment, "trailerDialogFragment");
                    }
                    if (!isFinishing()) {
                        transaction.commitAllowingStateLoss();
                        getSupportFragmentManager().executePendingTransactions();
                    }
                }
                break;
        }
    };


    /**
     * Inflates the bottom detail layout as a header of the recommendation grid, so the whole page
     * scrolls as one RecyclerView with the grid below the header.
     */
    private void initView() {
        UmengEvent.commonStatistics("detail_user_show", "show");
        UmengEvent.quickViewStatistics(UmengEvent.ParamType.SHOW, "影片详情页");
        mVideoPlayerView = findViewById(R.id.video_player_view);
        View view = View.inflate(this, R.layout.ac_player_bottom, null);
        mRcySource = view.findViewById(R.id.rcy_sources);
        mVipProductIv = view.findViewById(R.id.ivGotoMall);
        mIvMallSlide = view.findViewById(R.id.ivMallSlide);
        mViewClickRegion = view.findViewById(R.id.viewClickRegion);
        mVipSourceImageView = view.findViewById(R.id.iv_source_icon);
        mVipDescTextView = view.findViewById(R.id.tv_product_desc);
        mVipPriceTextView = view.findViewById(R.id.tv_product_price);
        mVipProductIv.setOnClickListener(listener);
        mIvVideoSource = view.findViewById(R.id.iv_video_source);
        mPlayerBottomMenu = view.findViewById(R.id.constraint_bottom_menu);
        mPlayerBottomMenu.setOnClickListener(listener);
        mTvVideoSourceName = view.findViewById(R.id.tv_video_source_name);
        mIvVideoFavor = findViewById(R.id.iv_video_favor);
        mCtVideoFavor = (view.findViewById(R.id.constraint_video_favor));
        mCtVideoFavor.setOnClickListener(listener);
        mIvVideoDownload = view.findViewById(R.id.iv_video_download);
        mConstraintVideoDownload = view.findViewById(R.id.constraint_video_download);
        mConstraintVideoDownload.setOnClickListener(listener);
        View constraintShare = view.findViewById(R.id.constraint_video_share);
        if(MMKVManager.getInstance().getBoolean("simple_mode")){
            constraintShare.setVisibility(View.GONE);
        }
        constraintShare.setOnClickListener(listener);
        mSourcWeightConstraint = view.findViewById(R.id.iv_video_episode);
        mIvVideoFavor.setOnClickListener(listener);
        findViewById(R.id.iv_video_share).setOnClickListener(listener);
        mTvVideoTitle = view.findViewById(R.id.tv_video_title);
        mTvVideoType = view.findViewById(R.id.tv_video_type);
        if ((QuickGlobApplication.getInstance().isOppoDevice() && Build.VERSION.SDK_INT >= 29)
                || MMKVManager.getInstance().getBoolean("key_children_mode_switcher")) {
            view.findViewById(R.id.constraint_video_download).setVisibility(View.GONE);
        }
        mTvVideoNewEpisode = view.findViewById(R.id.tv_video_new_episode);
        mVideoInfomation = view.findViewById(R.id.constraint_infomation);
        mIvVideoTrailer = view.findViewById(R.id.iv_video_trailer);
        mRecyclerViewVideoEpisode = view.findViewById(R.id.recycler_view_video_episode);
        mRecyclerViewVideoTrailer = view.findViewById(R.id.recycler_view_video_trailer);
        view.findViewById(R.id.iv_video_more_titbit).setOnClickListener(listener);
        view.findViewById(R.id.iv_video_more_trailer).setOnClickListener(listener);
        view.findViewById(R.id.tv_video_new_episode).setOnClickListener(listener);
        mVideoInfomation.setOnClickListener(listener);
        mSourcWeightConstraint.setOnClickListener(listener);
        // 中广告
        mNativeAdContainer = view.findViewById(R.id.mid_ad_container);

        mRecyclerViewVideoTitbit = view.findViewById(R.id.recycler_view_video_titbit);
        mConstraintEpisode = (view.findViewById(R.id.constraint_video_episode));
        mConstraintTrailer = (view.findViewById(R.id.constraint_video_trailer));
        mConstraintTitbit = (view.findViewById(R.id.constraint_video_titbit));
        mConstraintRecommend = (view.findViewById(R.id.constraint_video_recommend));
        mTvBrief = (view.findViewById(R.id.iv_video_brief));
        // Removing an existing decoration first stops spacing from doubling if initView ever runs
        // on the same RecyclerView again.
        if (mRecyclerViewVideoRecommend.getItemDecorationCount() > 0) {
            mRecyclerViewVideoRecommend.removeItemDecorationAt(0);
        }
        mRecyclerViewVideoRecommend.addItemDecoration(new QuickRecommendItemDecoration(DimenConstant.RECYCLER_ITEM_SPACE, 0, 1));
        // Recommendations show in three columns; nested scrolling is off, so the grid scrolls as
        // one list.
        mRecyclerViewVideoRecommend.setLayoutManager(new GridLayoutManager(mContext, 3));

        mRecyclerViewVideoRecommend.setNestedScrollingEnabled(false);
        mRecommendListAdapter = new QuickVideoListClassifyAdapter(this, "信息流_推荐_列表", "");
        // The inflated detail view becomes the header here; every view found from view above lives
        // inside this header.
        mRecommendListAdapter.addHeaderView(view);

        mRecyclerViewVideoRecommend.setAdapter(mRecommendListAdapter);
        // Load-more paging is attached only when the gIsPpPage flag is off; with the flag on, the
        // grid shows just the first page.
        if(!Constant.INSTANCE.getGIsPpPage()){
            mRecommendListAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> loadRecommendVideoList(mVideoId));
        }

        // The ad helper starts tracking ad exposure in the grid; onPause and onResume switch the
        // ad state through changeCsjAdState, and onDestroy calls tryDestroy on the adapter.
        AdHelper.Companion.checkRVAdExposure(mRecyclerViewVideoRecommend);

        // Episodes scroll horizontally; trailers and titbits are vertical lists with 10dp item
        // spacing.
        mVideoEpisodeLayoutManager = new WrapContentLinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        mRecyclerViewVideoEpisode.setLayoutManager(mVideoEpisodeLayoutManager);
        mVideoTrailerLayoutManager = new WrapContentLinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mRecyclerViewVideoTrailer.setLayoutManager(mVideoTrailerLayoutManager);
        mRecyclerViewVideoTrailer.addItemDecoration(new QuickSourceItemDecoration(ResourceUtils.dip2px(this, 10), 0, 0, 0, 1, 0, false));
        mVideoTitbitLayoutManager = new WrapContentLinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mRecyclerViewVideoTitbit.setLayoutManager(mVideoTitbitLayoutManager);
        mRecyclerViewVideoTitbit.addItemDecoration(new QuickSourceItemDecoration(ResourceUtils.dip2px(this, 10), 0, 0, 0, 1, 0, false));
        mQuickTitbitListAdapter = new QuickTitbitListAdapter(R.layout.v3_item_titblit_trailer, mTitbitList);
        mRecyclerViewVideoTitbit.setAdapter(mQuickTitbitListAdapter);

        handleRecyclerListener();
        // The retry button re-runs startup requests and location through BootOpt, then repeats the
        // three loaders once that work finishes.
        mVideoPlayEmptyView.getTvRetry().setOnClickListener(v -> {
            BootOpt.INSTANCE.startRequestAndLocation(()->{
                stopVideo();
                loadVideoDetailInfo(mVideoId);
                loadRecommendVideoList(mVideoId);
                loadVideoMidAd();
                return null;
            });
        });

        // The retry button is forced visible here so the empty view always offers it.
        mVideoPlayEmptyView.getTvRetry().setVisibility(View.VISIBLE);
        mTvVideoTitle.getPaint().setFakeBoldText(true);
        ((TextView) view.findViewById(R.id.tv_video_episode)).getPaint().setFakeBoldText(true);
        ((TextView) view.findViewById(R.id.tv_video_trailer)).getPaint().setFakeBoldText(true);
        ((TextView) view.findViewById(R.id.tv_video_titbit)).getPaint().setFakeBoldText(true);
        ((TextView) view.findViewById(R.id.tvRelativeRecommend)).getPaint().setFakeBoldText(true);

    }

    /**
     * Wires the titbit and recommendation item clicks; must run after both adapters exist in
     * initView.
     */
    private void handleRecyclerListener() {
        // A titbit tap clears episode and trailer selection first, so only one list shows a
        // selection, and sets autoOpenHtml so the loaded part opens the web page.
        mQuickTitbitListAdapter.setOnItemClickListener((adapter, view, currentTitbitPosition) -> {
            if (mVideoQuickEpisodeAdapter != null) {
                mVideoQuickEpisodeAdapter.setVideoPart(null);
                mVideoQuickEpisodeAdapter.setSelectIndex(-1);
            }
            if (mTrailerAdapter != null) {
                mTrailerAdapter.setTrailer(null);
                mTrailerAdapter.setSelectIndex(-1);
            }
            mPriorityMode = false;
            autoOpenHtml = true;
            mCurrentTitbitPosition = currentTitbitPosition;
            mQuickTitbitListAdapter.setSelectIndex(mCurrentTitbitPosition);
            loadVideoPartInfo(mTitbitList.get(mCurrentTitbitPosition));
        });
        // A recommendation tap has three outcomes: open a mini app, open the official browser
        // activity, or reload this screen in place with the new title.
        mRecommendListAdapter.setLisener(new OnRecommendClickListener() {
            @Override
            public void onRecommendClick(QuickVideoPlayBean videoPlayBean) {
                // The tags on the detail and source containers are cleared before the new title
                // loads.
                findViewById(R.id.rl_video_detail).setTag("");
                findViewById(R.id.fl_video_source).setTag("");
                UmengEvent.setPlaySource("detail_recommend"); //详情页——相关推荐
                mLocation = "相关推荐";
                //如果是小程序，拉起指定小程序即可
                if (LogicUtil.INSTANCE.isPPMiniApp(videoPlayBean)) {
                    // Passes true as the last argument when the tapped title's category is 3.
                    LogicUtil.INSTANCE.gotoPp(mContext, videoPlayBean.id, mLocation, videoPlayBean.categoryId == 3);
                    return;
                }
                //PP官方APP之PPTV逻辑
                if (QuickVideoPlayBean.isPPOfficcal(videoPlayBean)) {
                    // This route leaves the current screen as it is and starts another activity
                    // with its own enter and exit animations.
                    Intent intent = new Intent(QuickVideoPlayerActivity.this, QuickVideoBrowserPptvActivity.class);
                    intent.putExtra("isVip", LogicUtil.INSTANCE.judgeIsVip(videoPlayBean.sourceIdFlagArray));
                    intent.putExtra("video_bean", videoPlayBean);
                    intent.putExtra("play_place", mLocation);
                    startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(QuickVideoPlayerActivity.this,
                            R.anim.v3_bottomview_anim_enter, R.anim.v3_bottom_window_anim_exit).toBundle());
                    return;
                }
                UmengEvent.onRecommendVideoPlay(mContext, videoPlayBean.name, videoPlayBean.categoryId);
                // For an in-place reload the grid scrolls back to the header, and the same
                // per-title fields as in onNewIntent are reset before the loaders run.
                mRecyclerViewVideoRecommend.scrollToPosition(0);
                mCurrentDuration = 0;
                mCurrentEpisodeNum = 1;
                mOfflineEpisodeIndex = 0;
                mCurrentSourceIndex = 0;
                mDefinitionSelectIndex = 0;
                isDifitionInit = false;
                mOfflineMode = false;
                mPriorityMode = false;
                mRecommendPage = 0;
                mEposidePage = 0;
                mTrailerPage = 0;
                mTrailerLoading = false;
                mAdIndex = 0;
                mCurrentAdLocation = 2;
                locationPointer = 0;
                if (mQuickTitbitListAdapter != null) {
                    mTitbitList.clear();
                    mQuickTitbitListAdapter.getData().clear();
                    mQuickTitbitListAdapter.notifyDataSetChanged();
                }
                if (mTrailerAdapter != null) {
                    mTrailerList.clear();
                    mTrailerAdapter.getData().clear();
                    mTrailerAdapter.notifyDataSetChanged();
                }
                if (mVideoQuickEpisodeAdapter != null) {
                    if (mVideoQuickEpisodeAdapter.getData() != null) {
                        mVideoQuickEpisodeAdapter.getData().clear();
                        mVideoQuickEpisodeAdapter.notifyDataSetChanged();
                    }
                }
                mCurrentVideoPart = null;
                autoOpenHtml = false;
                mEposideFinish = false;
                mEposideLoading = false;
                mTrailerFinish = false;
                if (!CollectionUtils.isListEmpty(mRelativeRecommendList)) {
                    mRelativeRecommendList.clear();
                }
                mConstraintTrailer.setVisibility(View.GONE);
                mConstraintTitbit.setVisibility(View.GONE);
                mConstraintTitbit.setTag("");
                mReceiverGroup.getGroupValue().putString("player_definition_name", "高清");
                stopVideo();

                // The id comes from the tapped bean; mVideoId is not set here and is presumably
                // updated by the detail loader.
                String videoId = videoPlayBean.id;
                loadVideoDetailInfo(videoId);
                loadRecommendVideoList(videoId);
                loadVideoMidAd();
            }
        });
    }

    /**
     * Raw player events: timer ticks copy position and duration into the receiver group for the
     * covers, and play completion moves to the next part.
     */
    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case OnPlayerEventListener.PLAYER_EVENT_ON_TIMER_UPDATE:
                if (null != mVideoPlayerView) {
                    mReceiverGroup.getGroupValue().putInt("current_play_position", mVideoPlayerView.getCurrentPosition());
                    mReceiverGroup.getGroupValue().putInt("total_play_position", mVideoPlayerView.getDuration());
                }
                break;
            // Auto-advance only happens while a part list is loaded; an empty list leaves playback
            // ended.
            case OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE:
                if (!CollectionUtils.isListEmpty(mVideoPartList)) {
                    switchOnlineVideo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles a part chosen in a dialog: records it, moves the selection highlight to the matching
     * list, then scrolls the episode row to it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoPartChooseEvent(QuickVideoPartChooseEvent videoPartChooseEvent) { //标签选择回调
        try {
            // -1 means no real choice was made, so nothing changes.
            if (videoPartChooseEvent.selectIndex == -1) {
                return;
            }
            // Parsing seq throws on a non-numeric value; the catch below then drops the whole
            // event without changing the current part.
            mCurrentEpisodeNum = Integer.parseInt(videoPartChooseEvent.videoPart.getSeq());
            mCurrentVideoPart = videoPartChooseEvent.videoPart;

            // For flag 3 parts in categories 7 and 26 the trailer list is searched by id. Example:
            // a trailer id 42 matches part id "42" through String.valueOf.
            if (mCurrentVideoPart.getFlag() == 3 && (mVideoPlayBean.categoryId == 7 || mVideoPlayBean.categoryId == 26)) {
                mVideoQuickEpisodeAdapter.setVideoPart(null);
                for (int i = 0; i < mTrailerList.size(); i++) {
                    if (String.valueOf(mTrailerList.get(i).getId()).equals(mCurrentVideoPart.getId())) {
                        mCurrentTrailerPosition = i;
                        mTrailerAdapter.setSelectIndex(mCurrentTrailerPosition);
                        mRecyclerViewVideoTrailer.scrollToPosition(mCurrentTrailerPosition);
                        break;
                    }
                }
            } else if (mCurrentVideoPart.getFlag() == 4) {
                // Flag 4 parts highlight through the titbit adapter by object, with the index
                // cleared to -1; episode and trailer selections are cleared.
                if (mQuickTitbitListAdapter != null) {
                    mQuickTitbitListAdapter.setTitbit(mCurrentVideoPart);
                    mQuickTitbitListAdapter.setSelectIndex(-1);
                }
                mTrailerAdapter.setTrailer(null);
                mTrailerAdapter.setSelectIndex(-1);
                if (mVideoQuickEpisodeAdapter != null) {
                    mVideoQuickEpisodeAdapter.setVideoPart(null);
                    mVideoQuickEpisodeAdapter.setSelectIndex(-1);
                }
            } else {
                // Any other flag counts as an episode, so trailer and titbit selections are
                // cleared.
                mVideoQuickEpisodeAdapter.setVideoPart(mCurrentVideoPart);
                if (mTrailerAdapter != null) {
                    mTrailerAdapter.setTrailer(null);
                    mTrailerAdapter.setSelectIndex(-1);
                }
                if (mQuickTitbitListAdapter != null) {
                    mQuickTitbitListAdapter.setTitbit(null);
                    mQuickTitbitListAdapter.setSelectIndex(-1);
                }
            }
            // The scroll is posted to the UI thread and uses the index within the adapter's data;
            // if the part is not in the episode adapter, no scroll happens.
            List<QuickVideoPart> videoPartList = mVideoQuickEpisodeAdapter.getData();
            for (int i = 0; i < videoPartList.size(); i++) {
                if (videoPartList.get(i).getId().equals(mCurrentVideoPart.getId())) {
                    int position = i;
                    QuickVideoPlayerActivity.this.runOnUiThread(() -> moveToPosition(mVideoEpisodeLayoutManager, mRecyclerViewVideoEpisode, position));
                    return;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Scrolls so item n becomes visible, using the visible range of the layout manager.
     */
    protected void moveToPosition(LinearLayoutManager manager, RecyclerView mRecyclerView, int n) {
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();

        // Example: with visible items 3 to 8, n = 2 scrolls to position 2; n = 5 takes child 5 - 3
        // = 2 and scrolls by its top offset; n = 10 scrolls to position 10.
        if (n <= firstItem) {
            mRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            // Child indexes count from the first visible item, so n - firstItem maps the adapter
            // position onto getChildAt.
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            mRecyclerView.scrollToPosition(n);
        }
    }

    /**
     * Turns network changes into receiver flags for the covers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetChangeEvent(QuickNetChangedEvent quickNetChangedEvent) {
        switch (quickNetChangedEvent.netType) {
            // Type 1 hides the mobile network notice.
            case 1:
                mReceiverGroup.getGroupValue().putBoolean("4g_network_show", false);
                break;
            // Type 0 shows the notice and also pauses the third-party player; any other type
            // changes nothing.
            case 0:
                mReceiverGroup.getGroupValue().putBoolean("4g_network_show", true);
                mReceiverGroup.getGroupValue().putBoolean("third_player_pause", true);
                break;
            default:
                break;
        }
    }

    /**
     * Two origins: with fromWhere set, the source is matched by id; without it, the event's
     * selectIndex is used directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchSourceWeightEvent(QuickSourceWeightEvent sourceEvent) { //线路选择回调
        // Same source id means no switch. If the id is not found in the list, mCurrentSourceIndex
        // keeps its old value but the switch still uses the event's source.
        if (sourceEvent.fromWhere != null) {
            if (mCurrentSourceWeight.getId() != sourceEvent.mSourceWeight.getId()) {
                for(int i=0;i<mVideoPlayBean.sourceWeights.size();i++){
                    if(mVideoPlayBean.sourceWeights.get(i).getId() == sourceEvent.mSourceWeight.getId()){
                        mCurrentSourceIndex = i;
                        break;
                    }
                }
                switchSource(false, mCurrentSourceIndex, sourceEvent.mSourceWeight);
            }
        } else if (sourceEvent.selectIndex != mCurrentSourceIndex) {
            // Switches from a list pick and opens the web page automatically (autoOpenHtml =
            // true); the analytics event reads mCurrentSourceWeight after the switch, so it logs
            // the new source name.
            switchSource(true, sourceEvent.selectIndex, sourceEvent.mSourceWeight);
            UmengEvent.onVideoSwitchSource(mContext, mCurrentSourceWeight.getName(), mVideoPlayBean.name, mVideoCategoryId);
        }
    }

    /**
     * Resets playback and all paging for a new source, then rebuilds the source, part list and
     * product region through the inherited update methods.
     */
    @Override
    protected void switchSource(boolean autoOpenHtml, int index, QuickSourceWeight sourceWeight) {
        // The parser reset and stopVideo come first so no callback from the old source can play
        // into the new one.
        VideoParser.reset();
        stopVideo();
        addCommonReceiver(false);
        mOfflineMode = false;
        mPriorityMode = false;
        mTrailerPage = 0;
        mTrailerLoading = false;
        mTrailerFinish = false;
        mTrailerList.clear();
        mEposidePage = 0;
        isDifitionInit = false;
        // onSourceWeightChanging is set to true here and not cleared in this method.
        onSourceWeightChanging = true;
        mEposideFinish = false;
        mEposideLoading = false;
        this.autoOpenHtml = autoOpenHtml;
        mVideoPartList.clear();
        if (mVideoQuickEpisodeAdapter != null) {
            if (mVideoQuickEpisodeAdapter.getData() != null) {
                mVideoQuickEpisodeAdapter.getData().clear();
                mVideoQuickEpisodeAdapter.notifyDataSetChanged();
            }
        }
        mConstraintTrailer.setVisibility(View.GONE);
        mConstraintTitbit.setVisibility(View.GONE);
        mTitbitList.clear();
        // The index and weight must be assigned before updateSourceWeight and the update calls
        // that follow.
        mCurrentVideoPart = null;//切换线路时，当前视频链接置空
        mCurrentSourceIndex = index;
        mCurrentSourceWeight = sourceWeight;
        mConstraintTitbit.setTag("");

        // Order matters: the source UI is rebuilt, then the parts for the new source, then the
        // product region.
        updateSourceWeight();
        updateVideoPartData();
        processProductRegion();
    }

    /**
     * Merges a page of episodes loaded elsewhere into the row; direction 0x02 appends, any other
     * value prepends.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEpisodeLoadedEvent(QuickEpisodeLoadedEvent episodeLoadedEvent) {
        mEposidePage = episodeLoadedEvent.mEposidePage;
        mEposideFinish = episodeLoadedEvent.mEposideFinish;
        // addData at mVideoPartList.size() adds at the end; afterwards mVideoPartList points to
        // the adapter's data list, so both see the same list.
        if (episodeLoadedEvent.direction == 0X02) {
            mVideoQuickEpisodeAdapter.addData(mVideoPartList.size(), episodeLoadedEvent.videoPartList);
            mVideoPartList = mVideoQuickEpisodeAdapter.getData();
        } else {
            mVideoQuickEpisodeAdapter.addData(0, episodeLoadedEvent.videoPartList);
            mVideoPartList = mVideoQuickEpisodeAdapter.getData();
        }
    }

    /**
     * Trailer pages are appended; the adapter gets the whole list again through setList.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrailerLoadedEvent(QuickTrailerLoadedEvent trailerLoadedEvent) {
        mTrailerPage = trailerLoadedEvent.mPage;
        mTrailerFinish = trailerLoadedEvent.mFinish;
        mTrailerList.addAll(trailerLoadedEvent.mTrailerList);
        mTrailerAdapter.setList(mTrailerList);
    }

    /**
     * Updates the episode row from an outside list; circle-episode categories merge a page at one
     * end, other categories replace the list only when the new one is longer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVideoPartList(QuickEpisodeListUpdateEvent episodeEvent) {
        if (null == mVideoQuickEpisodeAdapter) return;
        // Reads mVideoPlayBean without a null check, so it expects the title detail to be loaded
        // first.
        if (QuickVideoPlayBean.isCircleEpisode(mVideoPlayBean.categoryId)) {
            mVideoPartList = mVideoQuickEpisodeAdapter.getData();
            QuickVideoPart videoPart = null;
            for (int i = 0; i < mVideoPartList.size(); i++) {
                // Only the event's first seq is checked; if it already exists the page counts as a
                // duplicate and is ignored.
                if (episodeEvent.videoPart.get(0).getSeq().equals(mVideoPartList.get(i).getSeq())) {
                    videoPart = mVideoPartList.get(i);
                    break;
                }
            }
            if (videoPart != null) return;
            // Example: loaded seqs 5 to 10 give last 10; a page starting at 11 is appended, one
            // starting at 1 is inserted at the front. An empty list uses MIN_VALUE, so any page is
            // appended.
            int first = Integer.parseInt(episodeEvent.videoPart.get(0).getSeq());
            int last = mVideoPartList.size() == 0 ? Integer.MIN_VALUE : Integer.parseInt(mVideoPartList.get(mVideoPartList.size() - 1).getSeq());
            if (first > last)
                mVideoPartList.addAll(episodeEvent.videoPart);
            else
                mVideoPartList.addAll(0, episodeEvent.videoPart);
            mVideoQuickEpisodeAdapter.setList(mVideoPartList);
        } else {
            // Example: 20 loaded parts and an event with 20 parts is ignored; 30 replaces the
            // list, updates the page and refreshes the new-episode label.
            if (episodeEvent.videoPart.size() <= mVideoPartList.size()) return;
            mEposidePage = episodeEvent.currentPage;
            mVideoPartList.clear();
            mVideoPartList.addAll(episodeEvent.videoPart);
            mVideoQuickEpisodeAdapter.setList(mVideoPartList);
            mTvVideoNewEpisode.setText(getEpisodText(mVideoPartList));
        }
    }

    /**
     * A part picked from an episode list: it becomes current, the selection moves, the other lists
     * are cleared, and switchVideo plays it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectEpisodeListEvent(QuickEpisodeListEvent episodeEvent) {
        mCurrentVideoPart = episodeEvent.videoPart;
        UmengEvent.player_part_selecte(mContext, mVideoCategoryId, mVideoPlayBean != null ? mVideoPlayBean.name : "", episodeEvent.location);
        // parserInt is used here instead of Integer.parseInt, so a bad seq does not throw in this
        // handler.
        mCurrentEpisodeNum = Util.parserInt(mCurrentVideoPart.getSeq());

        List<QuickVideoPart> episodes = mVideoQuickEpisodeAdapter.getData();
        int partNum = Util.parserInt(mCurrentVideoPart.getSeq());
        // With a circle category, more than 6 parts and exactly 6 shown, a part strictly between
        // the seqs at indexes 1 and 3 is selected at index 2. Example: shown 10 to 15, part 12
        // gives index 2.
        if (QuickVideoPlayBean.isCircleEpisode(mVideoCategoryId) && mVideoPartList.size() > 6 && episodes.size() == 6 && partNum > Util.parserInt(episodes.get(1).getSeq()) && partNum < Util.parserInt(episodes.get(3).getSeq())) {
            mVideoQuickEpisodeAdapter.setSelectIndex(2);
        } else {
            mVideoQuickEpisodeAdapter.setVideoPart(mCurrentVideoPart);
        }
        mVideoQuickEpisodeAdapter.notifyDataSetChanged();
        mRecyclerViewVideoEpisode.scrollToPosition(episodeEvent.pos);

        if (mTrailerAdapter != null) {
            mTrailerAdapter.setTrailer(null);
            mTrailerAdapter.setSelectIndex(-1);
        }
        if (mQuickTitbitListAdapter != null) {
            mQuickTitbitListAdapter.setTitbit(null);
            mQuickTitbitListAdapter.setSelectIndex(-1);
        }
        // Playback runs last, after every adapter shows the new selection.
        switchVideo(mCurrentVideoPart);
    }

    /**
     * Repeat picks of the already selected titbit are ignored, so reselecting does not reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectTitbitListEvent(QuickTitbitSelectEvent titbitSelectEvent) {
        if (mQuickTitbitListAdapter.getSelectIndex() != titbitSelectEvent.position) {
            UmengEvent.player_part_selecte(mContext, mVideoCategoryId, mVideoPlayBean != null ? mVideoPlayBean.name : "", titbitSelectEvent.location);
            if (mVideoQuickEpisodeAdapter != null) {
                mVideoQuickEpisodeAdapter.setVideoPart(null);
                mVideoQuickEpisodeAdapter.setSelectIndex(-1);
            }
            if (mTrailerAdapter != null) {
                mTrailerAdapter.setTrailer(null);
                mTrailerAdapter.setSelectIndex(-1);
            }
            mQuickTitbitListAdapter.setSelectIndex(titbitSelectEvent.position);
            mRecyclerViewVideoTitbit.scrollToPosition(titbitSelectEvent.position);
            mCurrentTitbitPosition = titbitSelectEvent.position;
            mPriorityMode = false;
            autoOpenHtml = true;

            // autoOpenHtml is set just before loading, so the loaded titbit opens the web page
            // without a second tap.
            loadVideoPartInfo(mTitbitList.get(mCurrentTitbitPosition));
        }

    }

    /**
     * Same pattern as titbits: repeat picks are ignored, other selections are cleared, then the
     * trailer details load and open automatically.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectTrailerListEvent(QuickTrailerSelectEvent trailerSelectEvent) {

        if (mTrailerAdapter.getSelectIndex() != trailerSelectEvent.position) {
            UmengEvent.player_part_selecte(mContext, mVideoCategoryId, mVideoPlayBean != null ? mVideoPlayBean.name : "", trailerSelectEvent.location);
            if (mVideoQuickEpisodeAdapter != null) {
                mVideoQuickEpisodeAdapter.setVideoPart(null);
                mVideoQuickEpisodeAdapter.setSelectIndex(-1);
            }
            if (mQuickTitbitListAdapter != null) {
                mQuickTitbitListAdapter.setSelectIndex(-1);
            }
            mTrailerAdapter.setSelectIndex(trailerSelectEvent.position);
            mRecyclerViewVideoTrailer.scrollToPosition(trailerSelectEvent.position);
            mCurrentTrailerPosition = trailerSelectEvent.position;
            mPriorityMode = false;
            autoOpenHtml = true;
            // The index comes from the event and is used on mTrailerList directly, so it must be
            // within the loaded trailer list.
            loadTrailerInfo(mTrailerList.get(mCurrentTrailerPosition));
        }
    }

    /**
     * Offline episodes are played by index; choosing the current index again does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectEpisodeListOfflineEvent(QuickEpisodeListOfflineEvent episodeEvent) {
        if (mOfflineEpisodeIndex != episodeEvent.position) {
            mOfflineEpisodeIndex = episodeEvent.position;
            switchVideo(mOfflineEpisodeIndex);
        }
    }


    /**
     * Pauses ads and marks both pause flags; the player is paused only while it is visible and the
     * ending-ad finish view is gone.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pauseAd();
        mParsePause = true;
        isActivityPaused = true;
        if (mVideoPlayerView.getVisibility() == View.VISIBLE && mIvTiepianFinish.getVisibility() == View.GONE) {
            if (mVideoPlayerView.isInPlaybackState()) {
                mVideoPlayerView.pause();
            }
            // For these four source ids the third-party player is also told to pause and not
            // start.
            if(mCurrentSourceWeight !=  null && (mCurrentSourceWeight.getId() == 67 || mCurrentSourceWeight.getId() == 39 || mCurrentSourceWeight.getId() == 85 || mCurrentSourceWeight.getId() == 45)){
                mReceiverGroup.getGroupValue().putBoolean("third_player_pause", true);
                mReceiverGroup.getGroupValue().putBoolean("third_player_start", false);
            }
        }
        // A package name stored under this tag by setFlagCheckPullPlayer triggers the pull-refusal
        // check, posted so it runs after the current frame.
        if(ObjectUtils.isNotEmpty(mIvAdFinish.getTag(301989887))){
            mIvAdFinish.post(() -> {
                LogicUtil.INSTANCE.checkPullPlayerRefused(mIvAdFinish);
            });
        }
    }

    /**
     * Stores the package name that onPause later reads to run the pull-refusal check.
     */
    public void setFlagCheckPullPlayer(String packageName){
        mIvAdFinish.setTag(301989887, packageName);
    }

    /**
     * Opens the web page for the current part without pulling the third-party player.
     */
    public void playHtmlOnPullRefused(){
        actionHtml(mCurrentVideoPart, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeAd();
        // Clearing the map lets the same web URL launch again after the user returns from the
        // browser.
        playingHtmlMap.clear();
        mParsePause = false;
        isActivityPaused = false;
        // The return half-interstitial appears once after the first web launch; isIgnore then
        // blocks it on later resumes.
        if (isEnteredHtml && !isIgnore) {
            Log.i("TogetherAd", "进入详情页,返回时展示半插屏广告");
            isIgnore = true;
            QuickGlobApplication.getInstance().showPlaybackHalfInstAd("native_video_return", new LinearLayout(this));
        }
        // Both Wi-Fi branches call resumeVideo(false), so playback resumes only when the user had
        // not paused, the player is visible, the receiver group exists and no error cover shows.
        if (!isPlayerPaused && mVideoPlayerView.getVisibility() == View.VISIBLE && NetworkUtils.isWifiConnected() && mReceiverGroup != null && !mReceiverGroup.getGroupValue().getBoolean("error_cover_show")) {
            resumeVideo(false);
        } else if (!isPlayerPaused && mVideoPlayerView.getVisibility() == View.VISIBLE && !NetworkUtils.isWifiConnected() && mReceiverGroup != null && !mReceiverGroup.getGroupValue().getBoolean("error_cover_show")) {
            resumeVideo(false);
        }
    }

    /**
     * Switches the ads in the recommendation grid on and off together with the activity's resume
     * and pause.
     */
    private void resumeAd() {
        AdHelper.Companion.changeCsjAdState(mRecyclerViewVideoRecommend, true);
    }

    private void pauseAd() {
        AdHelper.Companion.changeCsjAdState(mRecyclerViewVideoRecommend, false);
    }

    /**
     * Called from onDestroy so the grid's ads are released with the adapter.
     */
    private void destroyAd() {
        AdHelper.Companion.tryDestroy(mRecommendListAdapter);
    }

    /**
     * Sends the favourite changes collected in this session as one event, then either leaves
     * landscape or goes back.
     */
    private void processExit() {
        // Each id keeps only its last action. Example: add then remove of the same id ends as
        // false, so it goes only into the delete list.
        if (!CollectionUtils.isMapEmpty(favorOperationMap)) {
            ArrayList<String> addArray = new ArrayList<>();
            ArrayList<String> delArray = new ArrayList<>();
            for (String key : favorOperationMap.keySet()) {
                if (favorOperationMap.get(key)) {
                    addArray.add(key);
                } else {
                    delArray.add(key);
                }
            }
            EventBus.getDefault().post(new QuickFavorChangedEvent(addArray, delArray));
        }

        // If the receiver group is missing or the gesture flag is on, the back press is consumed
        // with no action.
        if (mReceiverGroup != null && !mReceiverGroup.getGroupValue().getBoolean("key_player_gesture_enable")) {
            // In landscape, back first unlocks and stops the orientation helper and forces
            // portrait; only a portrait back press leaves the screen.
            if (mLandscape) {
                is_screen_lock = false;
                if (instance != null) {
                    instance.setLock(is_screen_lock);
                    instance.stop();
                }
                mReceiverGroup.getGroupValue().putBoolean("key_lock_set", false);
                QuickVideoPlayerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Every back press, from a key or the buttons, goes through processExit and its favourite
     * event and landscape handling.
     */
    @Override
    public void onBackPressed() {
        processExit();
    }

    /**
     * Real orientation changes land here; the layout, menu visibility and the covers' isLandscape
     * flag change together.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById(R.id.llCollectShare).setVisibility(View.GONE);
            // In landscape the collect/share row and bottom menu are hidden. Portrait restores both.
            mLandscape = true;
            updateVideoAspect(mLandscape);
            mPlayerBottomMenu.setVisibility(View.GONE);
        } else {
            findViewById(R.id.llCollectShare).setVisibility(View.VISIBLE);
            mPlayerBottomMenu.setVisibility(View.VISIBLE);
            mLandscape = false;
            updateVideoAspect(mLandscape);
            // Returning to portrait removes any system UI listener and asks the covers to toggle
            // their controls.
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
            mReceiverGroup.getGroupValue().putBoolean("key_toggle_control", true);
        }
        mReceiverGroup.getGroupValue().putBoolean("isLandscape", mLandscape);
    }

    /**
     * super runs first, then the parser, countdown, report, ads and player are released in that
     * order.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        VideoParser.release();
        stopCountDown();
        report();
        destroyAd();
        releaseVideo();
        // The return half-interstitial shows on exit only when no web page was opened and the
        // app-wide flag allows it; the flag is set to true again afterwards.
        if (!isEnteredHtml && QuickGlobApplication.getInstance().needShowPlaybackInst) {
            QuickGlobApplication.getInstance().showPlaybackHalfInstAd("native_video_return", new LinearLayout(this));
        }
        EventBus.getDefault().unregister(this);
        // Reset after the ad check so the next detail screen starts with the flag on.
        QuickGlobApplication.getInstance().needShowPlaybackInst = true;
    }


    /**
     * Both back buttons go through onBackPressed, so they follow the processExit rules.
     */
    @OnClick({R.id.btnBack, R.id.btnBackFull})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.btnBackFull:
                onBackPressed();
                break;
        }
    }

    /**
     * Last favourite action per video id in this session; created on first use and read by
     * processExit.
     */
    private Map<String, Boolean> favorOperationMap;

    /**
     * Toggles the favourite in the local service and keeps the icon, the cover flag and the
     * session map in step; does nothing offline or before detail loads.
     */
    private void favorVideo() {
        if (mVideoPlayBean == null || mOfflineMode) {
            return;
        }
        // Lookup and delete use mVideoId, while add uses mVideoPlayBean.id, so the two ids are
        // expected to match.
        if (VideoFavorService.getInstance(mContext).isVideoFavor(mVideoId)) {
            showToastShort("取消收藏成功");
            mIvVideoFavor.setSelected(false);
            VideoFavorService.getInstance(mContext).favorVideoDel(mVideoId);

            if (null == favorOperationMap) favorOperationMap = new HashMap<>();
            favorOperationMap.put(mVideoId, false);
            UmengEvent.favor(mContext, "MineWacthList_Delete", mVideoPlayBean, mVideoCategoryId);
            mReceiverGroup.getGroupValue().putBoolean("video_favor_state", false);

        } else {
            showToastShort("收藏成功");
            mIvVideoFavor.setSelected(true);
            mReceiverGroup.getGroupValue().putBoolean("video_favor_state", true);
            VideoFavorService.getInstance(mContext).favorVideoAdd(mVideoPlayBean.id);

            if (null == favorOperationMap) favorOperationMap = new HashMap<>();
            favorOperationMap.put(mVideoPlayBean.id, true);
            UmengEvent.favor(mContext, "MineWacthList_Add", mVideoPlayBean, mVideoCategoryId);
        }
    }

    /**
     * Allows one refetch of the part's link info. Example: playHtml passes 1 on the first empty
     * URL and refetches; the next empty URL passes 2 and counts as exhausted.
     */
    private void processRetry(int times) {
        boolean exhausted;
        if (times >= 2)
            exhausted = true;
        else
            exhausted = false;

        // dirtyDataDiscovered is always told whether retries have run out, before any request
        // starts.
        dirtyDataDiscovered(exhausted);

        if (!exhausted) {
            Api.getVideoLinkInfo(String.format(ProtocolAddress.VIDEO_LINK_INFO, mCurrentVideoPart.getId()),
                    new Api.CommonCallback<QuickVideoPart>() {
                        @Override
                        public void onSuccess(QuickVideoPart s) {
                            // A fetched part takes the current source and becomes current, then
                            // goes back through playHtml, which can retry again.
                            if (s != null) {
                                s.setSourceWeight(mCurrentSourceWeight);
                                mCurrentVideoPart = s;
                                playHtml(s);
                            } else {
                                showToastShort("数据加载失败，请稍后再试");
                            }
                        }

                        @Override
                        public void onError(String errMsg) {
                            showToastShort("网络错误，请检查网络设置");
                        }
                    });
        }
    }

    /**
     * The last pull dialog created; a fragment left under its tag is removed before a new one is
     * added.
     */
    private RalsavoPullAppDialog pullAppDialog;

    /**
     * isFromOrder is passed to the dialog; installed state comes from the current source, and the
     * dialog's callback opens the app market for that source.
     */
    private void showPullDialog(boolean isFromOrder){
        boolean isInstalled = LogicUtil.INSTANCE.isAppInstalled(mCurrentSourceWeight);
        if (pullAppDialog != null){
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("pull_app_dialog");
            if(fragment != null)
                getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        // A new instance is built on every call, so the dialog always reflects the current source
        // and install state.
        pullAppDialog = RalsavoPullAppDialog.Companion.getInstance(view -> {
            LogicUtil.INSTANCE.goToMarket(QuickVideoPlayerActivity.this, mCurrentSourceWeight);
        }, mCurrentSourceWeight, isInstalled, isFromOrder);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(pullAppDialog, "pull_app_dialog");
        transaction.show(pullAppDialog);
        if(!isFinishing()){
            transaction.commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    /**
     * Web URLs already launched since the last onResume; used to stop repeat launches of the same
     * page.
     */
    protected Map<String, String> playingHtmlMap = new HashMap<>();
    /**
     * All play paths end here; the ad logic runs first and the callback decides between retry,
     * mini app, pull dialog and the web page.
     */
    @Override
    public void playHtml(QuickVideoPart videoPart) {


        processAdLogic(() -> {
            if(videoPart == null) return null;
            // A URL already in the map is skipped, so double taps before the browser opens start
            // it only once.
            if (playingHtmlMap.containsKey(videoPart.getWebUrl()))
                return null;
            QuickSourceWeight sourceWeight = videoPart.getSourceWeight();
            boolean exhausted;
            // Exhausted here means the data cannot be trusted: missing title, part or source, or a
            // part whose source differs from the current one.
            if (mVideoPlayBean == null || videoPart == null || mCurrentSourceWeight == null
                    || ((sourceWeight != null) && (mCurrentSourceWeight.getId() != sourceWeight.getId())))
                exhausted = true;
            else
                exhausted = false;

            dirtyDataDiscovered(exhausted);
            if (!exhausted) {
                // A part with neither a web URL nor an SDK URL triggers a refetch instead of
                // playback.
                if (CollectionUtils.isEmpty(videoPart.getWebUrl()) && ObjectUtils.isEmpty(videoPart.getSdkUrl())) {
                    processRetry(++reloadPartInfoTimes);
                    return null;
                }

                // For mini-app sources, category 3 titles first go through the payment check and
                // stop there for non-members when the movie check applies.
                if (LogicUtil.INSTANCE.checkGotoMiniApp(mCurrentSourceWeight.getId())) {//PP的 小程序点击，判断点波的播放链接
                    if (mVideoPlayBean.categoryId == 3) {
                        if (LogicUtil.INSTANCE.checkMiniAppMovie(mVideoPlayBean) && !LogicUtil.INSTANCE.isPPVIPMember()) {
                            //电影依然要检测收费逻辑
                            LogicUtil.INSTANCE.showPayDlg(mContext, mVideoPlayBean.id, "", true);
                            return null;
                        }
                    }
                    //小程序的模式则都是直接操作的
                    if (mVideoPlayBean != null && mCurrentVideoPart != null) {
                        UmengEvent.video_play_times(mContext, mVideoPlayBean, mLocation, mCurrentSourceWeight, mCurrentVideoPart.getFlag());
                    }
                    // The ad id is used once for the mini-app jump and then cleared.
                    LogicUtil.INSTANCE.gotoPpPageImpl(mCurrentSourceWeight, mCurrentVideoPart.getSdkUrl(), mAdId);
                    mAdId = "";
                } else {//非小程序情况下的正常操作
                    // The first web launch sets isEnteredHtml; a later launch sets isIgnore, which
                    // blocks the return ad in onResume.
                    if (isEnteredHtml) {
                        isIgnore = true;
                    } else {
                        isEnteredHtml = true;
                    }
                    // The pull dialog needs both the stored isGotoApp switch, true by default, and
                    // a config match for this source and part; otherwise the web page opens.
                    boolean isGotoApp = MMKVManager.getInstance().getBoolean("isGotoApp", true);
                    boolean checkPullOnly = LogicUtil.INSTANCE.checkPullByConfig(mCurrentSourceWeight, mCurrentVideoPart);
                    if (isGotoApp && checkPullOnly) {
                        showPullDialog(false);
                    } else {
                        actionHtml(videoPart);
                    }
                }
            }
            return null;
        });
    }

    /**
     * 跳转第三方网页播放
     */
    private void actionHtml(QuickVideoPart videoPart) {
        // Always asks the browser activity to pull the third-party player.
        actionHtml(videoPart, true);
    }

    /**
     * 带是否拉起的Flag的操作
     * @param videoPart 要播放的视频链接
     * @param needPull3Player 是否拉起第三方播放器
     */
    private void actionHtml(QuickVideoPart videoPart, boolean needPull3Player){
        // The browser activity gets the title, source, index, part and full part list; two cases
        // add a list and a position for in-page switching.
        UmengEvent.sourceWeightPlayCount(mCurrentSourceWeight);
        Intent intent = new Intent();
        intent.putExtra("needPull3Player", needPull3Player);
        intent.putExtra("video_bean", mVideoPlayBean);
        intent.putExtra("source_weight", videoPart.getSourceWeight());
        intent.putExtra("source_weight_index", mCurrentSourceIndex);
        intent.putExtra("video_part", videoPart);

        // Category 3 with flag 3 sends the part list and the current part's index; if the part is
        // not found, no position is added.
        if (mVideoPlayBean.categoryId == 3 && mCurrentVideoPart.getFlag() == 3) {
            //电影预告片
            Bundle bundle = new Bundle();
            bundle.putSerializable("mTitbits", (Serializable) mVideoPartList);
            for (int i = 0; i < mVideoPartList.size(); i++) {
                if (mVideoPartList.get(i).getId().equals(mCurrentVideoPart.getId())) {
                    bundle.putInt("position", i);
                    break;
                }
            }
            intent.putExtras(bundle);
        } else if (mVideoPlayBean.categoryId != 3 && mCurrentVideoPart.getFlag() == 4) {
            // Outside category 3, a flag 4 part sends the titbit list and the stored titbit
            // position.
            Bundle bundle = new Bundle();
            bundle.putSerializable("mTitbits", (Serializable) mTitbitList);
            bundle.putInt("position", mCurrentTitbitPosition);
            intent.putExtras(bundle);
        }
        intent.putExtra("parts_list", (Serializable) mVideoPartList);
        intent.setClass(this, QuickVideoBrowserActivity.class);

        // The actual start happens in the confirm callback, so counting the play and opening the
        // browser only happen if the dialog proceeds.
        LogicUtil.INSTANCE.showGotoDlgOnUI("第三方网页", mCurrentSourceWeight, () -> {
            if (mVideoPlayBean != null && mCurrentVideoPart != null) {
                UmengEvent.video_play_times(mContext, mVideoPlayBean, mLocation, mCurrentSourceWeight, mCurrentVideoPart.getFlag());
            }
            startActivityForResult(intent, RQ_PLAY_HTML);
            return null;
        });

        // The URL is recorded right after the dialog is requested, not only after confirmation, so
        // it is blocked until the next onResume either way.
        playingHtmlMap.put(videoPart.getWebUrl(), videoPart.getWebUrl());

        overridePendingTransition(R.anim.v3_in_from_right, R.anim.v3_out_to_left);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.v3_bottom_window_anim_exit);
        // finish can be called more than once; the flag makes sure stopVideo runs only on the
        // first call.
        if (!mIsFinish) {
            stopVideo();
            mIsFinish = true;
        }
    }

    /**
     * Launches the area player for a result, optionally gated by a reward ad for the
     * vertical-screen slot.
     */
    public static void actionVideoPlayerForResult(FragmentActivity context, String videoId,
                                                  int historySourceId, String location, int requestCode) {
        LinkedHashMap<String, Integer> vPlayConfig = AdConfigUtil.INSTANCE.prepareAdConfig("native_video_verticalscreen");
        // An empty ad config hides the play button, and because of the latch in setIsShowPlayBtn
        // it stays hidden for the rest of the process.
        setIsShowPlayBtn(ObjectUtils.isEmpty(vPlayConfig));

        // Compliance or an empty config opens the screen at once; otherwise it opens only after a
        // reward or when isEnterDetail allows it.
        if (LogicUtil.INSTANCE.checkAdCompliance() || ObjectUtils.isEmpty(vPlayConfig)) {
            actionVideoPlayerForResultImpl(context, videoId, historySourceId, location, requestCode);
        }else {
            // The reward callback gets a boxed value that is cast to boolean; if the ad fails
            // without reward and details_enter is not 0, nothing opens.
            QuickGlobApplication.getInstance().showRewardAd("native_video_verticalscreen", new LinearLayout(context), isReward -> {
                if ((boolean) isReward || isEnterDetail()) {
                    actionVideoPlayerForResultImpl(context, videoId, historySourceId, location, requestCode);
                }
            });
        }
    }

    public static void actionVideoPlayerForResultImpl(FragmentActivity context, String videoId,
                                                  int historySourceId, String location, int requestCode) {
        if (context == null)
            return;
        UmengEvent.customModuleClickcount();
        // This result route always targets VideoPlayerAreaActivity, whatever the compliance flags
        // say.
        Intent intent = new Intent(context, VideoPlayerAreaActivity.class);
        intent.putExtra("videoId", videoId);
        intent.putExtra("historySourceId", historySourceId);
        intent.putExtra("play_place", location);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Same reward-ad gate as the result variant, but it opens through actionVideoPlayerImpl with
     * the pre-roll ad enabled.
     */
    public static void actionVideoPlayer(Context context, String videoId, String location) {
        LinkedHashMap<String, Integer> vPlayConfig = AdConfigUtil.INSTANCE.prepareAdConfig("native_video_verticalscreen");
        setIsShowPlayBtn(ObjectUtils.isEmpty(vPlayConfig));

        if (LogicUtil.INSTANCE.checkAdCompliance() || ObjectUtils.isEmpty(vPlayConfig)) {
            actionVideoPlayerImpl(context, videoId, location, true);
        } else {
            QuickGlobApplication.getInstance().showRewardAd("native_video_verticalscreen", new LinearLayout(context), isReward -> {
                if ((boolean) isReward || isEnterDetail() ) {
                    actionVideoPlayerImpl(context, videoId, location, true);
                }
            });
        }
    }

    /**
     * Entry is allowed without a reward when details_enter in the stored scheme reads 0.
     */
    private static boolean isEnterDetail(){
        Object adScheme = GsonUtils.fromJson(MMKVManager.getInstance().getString(Constant.AD_SHOW_SCHEME_V3), Object.class);
        return JU.i(adScheme , "details_enter") == 0;
    }

    /**
     * Picks the detail activity, passes the id, place and pre-ad flag, and starts it with the
     * bottom-sheet animations.
     */
    public static void actionVideoPlayerImpl(Context context, String videoId, String location, Boolean isShowPreAd) { // 进入视频详情页
        if (context == null) return;
        UmengEvent.customModuleClickcount();
        LogicUtil.INSTANCE.getAdConfigBean();
        // Compliance is true for either named channel, the pop-window check, or area prevention
        // without the no_drama flag.
        boolean compliance = LogicUtil.INSTANCE.isHonorChannel() || LogicUtil.INSTANCE.isVivoChannel() ||
                LogicUtil.INSTANCE.isGotoPlayAndPopWindow()
                || (MMKVManager.getInstance().getBoolean("AREA_PREVENT", false) && !MMKVManager.getInstance().getBoolean("no_drama", false));
        boolean traPlayAnalysis = (MMKVManager.getInstance().getBoolean(Constant.CFG_TRA_PLAY_ANALYSIS));
        Intent intent;
        // The play-analysis flag overrides compliance and always opens this activity.
        if (traPlayAnalysis) {
            intent = new Intent(context, QuickVideoPlayerActivity.class);
        } else {
            if(compliance) {
                intent = new Intent(context, VideoPlayerAreaActivity.class);
            }else {
                intent = new Intent(context, QuickVideoPlayerActivity.class);
            }
        }

        intent.putExtra("videoId", videoId);
        intent.putExtra("play_place", location);
        intent.putExtra("isShowPreAd", isShowPreAd);
        context.startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(context,
                R.anim.v3_bottomview_anim_enter, R.anim.v3_bottom_window_anim_exit).toBundle());
    }

    /**
     * Returning from a web play started with RQ_PLAY_HTML shows the mall notice for the current
     * source; other codes only reach super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RQ_PLAY_HTML:
                LogicUtil.INSTANCE.showMallNoticeDlg(mContext, mCurrentSourceWeight);
                break;
        }
    }

    /**
     * Once set to true it stays true; later calls with false are ignored.
     */
    public static void setIsShowPlayBtn(boolean isHide) {
        if (mIsHidePlayBtn) {
            return;
        }
        mIsHidePlayBtn = isHide;
    }

    /**
     * The button is also hidden whenever children mode is on, whatever the static flag says.
     */
    public static boolean isHidePlayBtn() {
        return mIsHidePlayBtn || MMKVManager.getInstance().getBoolean("key_children_mode_switcher");
    }

    /**
     * Light status bar text, to match the black status bar colour below.
     */
    @Override
    protected boolean isStatusBarDarkFont() {
        return false;
    }

    /**
     * Black status bar behind the player area.
     */
    @Override
    protected int getStatusBarColor() {
        return android.R.color.black;
    }
}
