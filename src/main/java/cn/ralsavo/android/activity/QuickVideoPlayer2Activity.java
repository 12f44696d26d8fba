/*
 * Drives a long-video detail page: an embedded player, a source picker, episode, trailer and
 * extra-clip lists, and a recommendation grid whose header holds all the detail views. Playback
 * requests from the player covers arrive as codes in mVideoEventHandler, and playerbase events
 * arrive in onPlayerEvent. Most of them end in playHtml, which either opens a web page, hands off
 * to an outside app or does nothing, depending on configuration gates. EventBus subscribers,
 * registered in initData and unregistered in onDestroy, keep the list contents and the selection
 * highlight of the three adapters in step. State is shared through inherited fields and through
 * the group values of mReceiverGroup, which the covers read. onNewIntent, a recommendation click
 * and switchSource each clear paging and selection state before reloading.
 */
package cn.ralsavo.android.activity;

import android.annotation.SuppressLint;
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
import cn.ralsavo.android.activity.player.QuickVideoPlayerOther2Activity;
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
import cn.ralsavo.android.common.DimenConstant;
import cn.ralsavo.android.common.Kits;
import cn.ralsavo.android.common.LogicUtil;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuickVideoPlayer2Activity extends QuickVideoPlayerOther2Activity implements OnPlayerEventListener {
    /**
     * Set on the first finish call so that stopVideo runs once even if finish is called again.
     */
    private boolean mIsFinish = false;

    // Handles events raised by the player covers
    private final OnVideoViewEventHandler mVideoEventHandler = new OnVideoViewEventHandler() {
        // Lets the base handler act first, then branches on the cover's event code; codes not
        // listed fall through to default and do nothing here.
        @Override
        public void onAssistHandle(BaseVideoView assist, int eventCode, Bundle bundle) {
            super.onAssistHandle(assist, eventCode, bundle);
            switch (eventCode) {
                // Clears the paused flag and stamps the play start time only while it is still
                // zero, so later events with this code keep the first timestamp.
                case -66003:
                    isPlayerPaused = false;
                    if (mLongVideoStartPlayTime == 0L) {
                        mLongVideoStartPlayTime = System.currentTimeMillis();
                    }
                    break;
                // A non-null bundle only triggers loadMiddleVideoAd; a null bundle shows an
                // interstitial, marks the player paused and logs the pause. Any exception from
                // either path is printed and swallowed, so the handler keeps serving later events.
                case -66001:
                    try {
                        if (bundle != null) {
                            loadMiddleVideoAd();
                        } else {
                            showInterstitialAds();
                            isPlayerPaused = true;
                            UmengEvent.onVideoPause(mContext, mLandscape, mVideoCategoryId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Re-enables the part-switch display and loads the video ad with false before
                // anything plays.
                case -203:
                    showSwitchPart = true;
                    UmengEvent.commonStatistics("play_button_click", "click");
                    loadVideoAd(false);
                    break;
                // Picks how the current part is played. Children mode and a missing or empty
                // entrance on the first source both go straight to playHtml. Otherwise the
                // entrance of the current source index decides. For example, with sources [A with
                // entrance, B without] and mCurrentSourceIndex 1, the guard passes on A, then B's
                // empty entrance leads to the flag check below.
                case -202: {
                    // The click is only counted when the play was not started by a part change, so
                    // a part switch doesn't inflate the count.
                    if (!isPartChanging) {
                        UmengEvent.commonStatistics("play_button_click", "click");
                    }
                    String videoName = mVideoPlayBean != null ? mVideoPlayBean.name : "";
                    if (MMKVManager.getInstance().getBoolean("key_children_mode_switcher")) {
                        UmengEvent.webPlayClickCount(mContext, "\u957f\u89c6\u9891\u8be6\u60c5", videoName);
                        playHtml(mCurrentVideoPart);
                        break;
                    }
                    if (mVideoPlayBean == null || CollectionUtils.isListEmpty(mVideoPlayBean.sourceWeights)
                            || ObjectUtils.isEmpty(GsonUtils.fromJson(mVideoPlayBean.sourceWeights.get(0).getBigVipEntrance(), Object.class))) {
                        UmengEvent.webPlayClickCount(mContext, "\u957f\u89c6\u9891\u8be6\u60c5", videoName);
                        playHtml(mCurrentVideoPart);
                        break;
                    }
                    UmengEvent.webPlayClickCount(mContext, "\u957f\u89c6\u9891\u8be6\u60c5", videoName);
                    // Parses the stored entrance JSON into a generic object; ObjectUtils.isEmpty
                    // treats a null parse result as empty too.
                    Object vipEntrance = GsonUtils.fromJson(mVideoPlayBean.sourceWeights.get(mCurrentSourceIndex).getBigVipEntrance(), Object.class);
                    if (ObjectUtils.isEmpty(vipEntrance)) {
                        // With no entrance, playHtml runs only under either flag; with both flags
                        // off nothing starts from this branch.
                        if (MMKVManager.getInstance().getBoolean("isDangerous")
                                || LogicUtil.INSTANCE.isGotoPlayAndPopWindow()) {
                            playHtml(mCurrentVideoPart);
                        }
                    } else if (isPartChanging) {
                        isPartChanging = false;
                        LogicUtil.INSTANCE.showMallRecommendDlg(QuickVideoPlayer2Activity.this, vipEntrance,
                                "\u5f71\u89c6\u8be6\u60c5\u9875\u64ad\u653e\u6309\u94ae", () -> {
                                    playHtml(mCurrentVideoPart);
                                    return null;
                                });
                    } else {
                        playHtml(mCurrentVideoPart);
                    }
                    // Logged for every path that passes the guards above, including the path where
                    // nothing is played.
                    UmengEvent.commonStatistics("shop_goods_details_play_button_click", "click", "click");
                    break;
                }
                case -200:
                    parseVideo(mCurrentVideoPart);
                    break;
                // Needs both the bean and a link id. key_player_state is set to false in the
                // shared group before the dialog opens, as in the other dialog branches.
                case -199:
                    if (mVideoPlayBean != null && !TextUtils.isEmpty(mVideoLinkId)) {
                        mReceiverGroup.getGroupValue().putBoolean("key_player_state", false);
                        RalsavoReportErrorDialog.ReportErrorObj.INSTANCE.getInstance(mVideoPlayBean.name, "2",
                                mVideoLinkId, mVideoCategoryId)
                                .show(getSupportFragmentManager(), "rm");
                    }
                    break;
                case -188:
                    favorVideo();
                    break;
                // Only offered online with a loaded part list and an episode adapter. The dialog
                // width is half the app screen width, for example 540 px on a 1080 px screen.
                case -177:
                    if (!Kits.Empty.check(mVideoPartList) && !mOfflineMode && mVideoQuickEpisodeAdapter != null) {
                        mReceiverGroup.getGroupValue().putBoolean("key_player_state", false);
                        RalsavoPartsDialogFragment.VideoPartListFragmentObj.getInstance(mCurrentVideoPart,
                                mCurrentSourceWeight, mVideoPlayBean, "dialog_from_full_player", false, false,
                                mVideoPartList, R.color.color_60_0000,
                                R.drawable.v3_shape_4c000_15,
                                R.drawable.v3_selector_color_fb8c00_fff,
                                R.drawable.v3_shape_4c000_circle,
                                R.drawable.v3_shape_4c000_8, -1, ScreenUtils.getAppScreenWidth() / 2)
                                .show(getSupportFragmentManager(), "pe");
                    }
                    break;
                case -166:
                    // The definition dialog receives the list and mDefinitionSelectIndex, so it
                    // opens on the current choice.
                    if (!Kits.Empty.check(mVideoQualityList)) {
                        mReceiverGroup.getGroupValue().putBoolean("key_player_state", false);
                        RalsavoPlayerDefinitionDialog.PlayerDefinitionObj.getInstance(mVideoQualityList,
                                mDefinitionSelectIndex)
                                .show(getSupportFragmentManager(), "pd");
                    }
                    break;
                // Both this code and the one further down move on through switchOnlineVideo, and
                // only when parts are loaded.
                case -155:
                    if (!CollectionUtils.isListEmpty(mVideoPartList)) {
                        switchOnlineVideo();
                    }
                    break;
                // Restores the common receivers. If the activity paused while parsing (mParsePause
                // is set in onPause), the third player is told to stay paused. This branch reads
                // the bundle without a null check, so the sender must supply one.
                case -133:
                    addCommonReceiver(true);
                    if (mParsePause) {
                        mReceiverGroup.getGroupValue().putBoolean("third_player_pause", true);
                        mReceiverGroup.getGroupValue().putBoolean("third_player_start", false);
                    }
                    bundle.getIntegerArrayList("third_player_definitions");
                    break;
                // Copies the lock state from the bundle's lock_back key into is_screen_lock and
                // into the orientation helper, if it exists. The bundle is read without a null
                // check here.
                case -122:
                    UmengEvent.lock_screen(mContext, mVideoCategoryId);
                    is_screen_lock = bundle.getBoolean("lock_back");
                    if (instance != null) {
                        instance.setLock(is_screen_lock);
                    }
                    break;
                case -111:
                    if (mVideoPlayerView != null) {
                        mVideoPlayerView.stop();
                    }
                    break;
                case -106:
                    if (!CollectionUtils.isListEmpty(mVideoPartList)) {
                        switchOnlineVideo();
                    }
                    break;
                // In multi-window mode on API 24 and later, this only flips mLandscape, resizes
                // the view and mirrors the flag for the covers. Otherwise the orientation helper
                // is created on first use with the application instance, then started and toggled.
                case -104:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
                        mLandscape = !mLandscape;
                        updateVideoAspect(mLandscape);
                        mReceiverGroup.getGroupValue().putBoolean("isLandscape", mLandscape);
                        break;
                    }
                    if (instance == null) {
                        instance = ScreenSwitchUtils.init(QuickGlobApplication.getInstance());
                    }
                    instance.start(mContext);
                    instance.toggleScreen();
                    break;
                // In multi-window mode this only forces the portrait layout and does not leave the
                // page. Otherwise it syncs the lock from the bundle when one is given, then goes
                // through onBackPressed, which in landscape returns to portrait instead of
                // closing.
                case -100:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
                        mLandscape = false;
                        updateVideoAspect(false);
                        mReceiverGroup.getGroupValue().putBoolean("isLandscape", false);
                        break;
                    }
                    if (bundle != null) {
                        is_screen_lock = bundle.getBoolean("lock_back");
                        if (instance != null) {
                            instance.setLock(is_screen_lock);
                        }
                    }
                    onBackPressed();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Adds FLAG_KEEP_SCREEN_ON to the window as a side effect of supplying the layout, so the
     * screen stays on while this page is shown.
     */
    @Override
    protected int getLayoutId() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.ac_video_play;
    }

    /**
     * Reuses this instance for a new video. The countdown stop and the mode flag resets run even
     * when the intent has no videoId, in which case the current video stays loaded. With an id,
     * every counter, page, list and adapter is cleared, the parser and player are stopped and the
     * receivers reset, and only then are details, the mid ad and recommendations requested for the
     * new id.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        stopCountDown();
        String place = intent.getStringExtra("play_place");
        mOfflineMode = false;
        showSwitchPart = true;
        isPartChanging = false;
        mPriorityMode = false;
        // Runs before the id check, so a purchase return shows the pull dialog even when no new
        // video is given.
        if (intent.getBooleanExtra("isBuyVip", false)) {
            showPullDialog(true);
        }
        String videoId = intent.getStringExtra("videoId");
        if (CollectionUtils.isEmpty(videoId)) {
            return;
        }
        mLocation = place;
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
        // The ad location is reset to 2, the same value the recommendation click path uses.
        mCurrentAdLocation = 2;
        locationPointer = 0;
        autoOpenHtml = false;
        mEposideFinish = false;
        mTrailerFinish = false;
        mTrailerLoading = false;
        mEposideLoading = false;
        // The part list is cleared before the adapters, so the next detail load starts from an
        // empty episode list.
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
        // Resets the shown definition name to the same default label the recommendation click path
        // writes.
        mReceiverGroup.getGroupValue().putString("player_definition_name", "高清");
        VideoParser.reset();
        stopVideo();
        addCommonReceiver(false);
        loadVideoDetailInfo(videoId);
        loadVideoMidAd();
        loadRecommendVideoList(videoId);
    }

    /**
     * Saves the id and place so a recreated activity reloads the same video; initData reads the
     * same keys from the saved bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("videoId", mVideoId);
        outState.putString("play_place", mLocation);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mVideoId = savedInstanceState.getString("videoId");
        mLocation = savedInstanceState.getString("play_place");
    }

    /**
     * Registers on the EventBus first, so events posted while the page loads are delivered. A
     * fresh start takes place and history source from the intent; a restore takes place and id
     * from the saved bundle. An absent isShowPreAd extra counts as true, which leaves
     * mIsFirstHideAllAd false. initView must run before initVideoPlayer, because it assigns
     * mVideoPlayerView.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        if (savedInstanceState == null) {
            mLocation = getIntent().getStringExtra("play_place");
            mHistorySourceId = getIntent().getIntExtra("historySourceId", -1);
        } else {
            mLocation = savedInstanceState.getString("play_place");
            mVideoId = savedInstanceState.getString("videoId");
        }
        mIsFirstHideAllAd = !getIntent().getBooleanExtra("isShowPreAd", true);
        // Falls back to the intent id only when the saved bundle had none, so a restored id wins
        // over the intent's.
        if (CollectionUtils.isEmpty(mVideoId)) {
            mVideoId = getIntent().getStringExtra("videoId");
        }
        mOfflineMode = false;
        initView();
        initVideoPlayer();
        showLoadingView(true);
        // getOrDefault turns a null id into an empty string for the detail request, while the
        // recommendation request gets mVideoId as it is.
        loadVideoDetailInfo(ObjectUtils.getOrDefault(mVideoId, ""));
        loadVideoMidAd();
        loadRecommendVideoList(mVideoId);
        LogicUtil.INSTANCE.clearSearchResultMap();
        // An unset count reads as 0 and is raised to 2; any stored nonzero value is left alone.
        if (MMKVManager.getInstance().getInt("mall_click_count", 0) == 0) {
            MMKVManager.getInstance().putInt("mall_click_count", 2);
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
    }

    /**
     * Routes player events to this activity and cover events to mVideoEventHandler. It then builds
     * a fresh ReceiverGroup holding the web and loading covers plus three starting flags.
     * addCommonReceiver(true) runs after the group is attached to the view.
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
        addCommonReceiver(true);
    }

    /**
     * Hides the ad-finish icon in landscape and shows it in portrait. Landscape fills the screen,
     * enables the episode control except for category 3, and hides the system bars. Portrait uses
     * a 16:9 height with integer division, for example 1080 * 9 / 16 = 607 px, and restores the
     * bars. The status bar spacer view is hidden in landscape and shown in portrait.
     */
    protected void updateVideoAspect(boolean isLandscape) {
        mIvAdFinish.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
        if (mVideoPlayerView != null) {
            ViewGroup.LayoutParams layoutParams = mVideoPlayerView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (isLandscape) {
                if (mVideoCategoryId != 3) {
                    mReceiverGroup.getGroupValue().putBoolean("key_video_player_episode_state", true);
                } else {
                    mReceiverGroup.getGroupValue().putBoolean("key_video_player_episode_state", false);
                }
                // Sets no_show_next_play when the current part is in the list and something
                // follows it. With 10 loaded parts and the current one at index 9, the first test
                // fails (9 < 9), so the flag is set only when getPartSize() is above 9. This loop
                // never sets the flag back to false; only the portrait branch does.
                if (mCurrentVideoPart != null && mVideoPlayBean != null && !CollectionUtils.isListEmpty(mVideoPartList)) {
                    for (int i = 0; i < mVideoPartList.size(); i++) {
                        if (mCurrentVideoPart.getId().equals(mVideoPartList.get(i).getId())
                                && (i < mVideoPartList.size() - 1 || i < mCurrentSourceWeight.getPartSize())) {
                            mReceiverGroup.getGroupValue().putBoolean("no_show_next_play", true);
                            break;
                        }
                    }
                }
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                ImmersionBar.with(this).fitsSystemWindows(false)
                        .navigationBarColor(R.color.transparent)
                        .hideBar(BarHide.FLAG_HIDE_BAR)
                        .init();
            } else {
                mReceiverGroup.getGroupValue().putBoolean("key_video_player_episode_state", false);
                mReceiverGroup.getGroupValue().putBoolean("no_show_next_play", false);
                layoutParams.height = ScreenUtils.getScreenWidth() * 9 / 16;
                ImmersionBar.with(this).fitsSystemWindows(false)
                        .navigationBarColor(R.color.index_tab_bg)
                        .hideBar(BarHide.FLAG_SHOW_BAR)
                        .init();
            }
            mVideoPlayerView.setLayoutParams(layoutParams);
            Util.setViewGone(findViewById(R.id.viewStatusBar), isLandscape);
        }
    }

    /**
     * Orientation helper, created on first use in the rotate branch of the cover handler; every
     * other use checks it for null.
     */
    ScreenSwitchUtils instance;

    /**
     * Inflates the bottom layout once and adds it as the header of the recommendation adapter, so
     * all detail views scroll with the recommendation grid. Most views come from that header, but
     * the favor icon and the share icon come from the activity layout. Share is hidden in simple
     * mode, and download is hidden on a specific device family at API 29 and later, or in children
     * mode.
     */
    private void initView() {
        UmengEvent.commonStatistics("detail_user_show", "show");
        UmengEvent.quickViewStatistics(UmengEvent.ParamType.SHOW, "\u5f71\u7247\u8be6\u60c5\u9875");
        mVideoPlayerView = findViewById(R.id.pbv);
        @SuppressLint("InflateParams") View bottomView = View.inflate(this, R.layout.ac_player_bottom, null);
        mRcySource = bottomView.findViewById(R.id.rcy_sources);
        // 获取商品信息
        mVipProductIv = bottomView.findViewById(R.id.ivGotoMall);
        mIvMallSlide = bottomView.findViewById(R.id.ivMallSlide);
        mViewClickRegion = bottomView.findViewById(R.id.viewClickRegion);
        mVipSourceImageView = bottomView.findViewById(R.id.iv_source_icon);
        mVipDescTextView = bottomView.findViewById(R.id.tv_product_desc);
        mVipPriceTextView = bottomView.findViewById(R.id.tv_product_price);
        mVipProductIv.setOnClickListener(listener);
        mIvVideoSource = bottomView.findViewById(R.id.iv_video_source);
        mPlayerBottomMenu = bottomView.findViewById(R.id.constraint_bottom_menu);
        mPlayerBottomMenu.setOnClickListener(listener);
        mTvVideoSourceName = bottomView.findViewById(R.id.tv_video_source_name);
        mIvVideoFavor = findViewById(R.id.iv_video_favor);
        mCtVideoFavor = bottomView.findViewById(R.id.constraint_video_favor);
        mCtVideoFavor.setOnClickListener(listener);
        mIvVideoDownload = bottomView.findViewById(R.id.iv_video_download);
        mConstraintVideoDownload = bottomView.findViewById(R.id.constraint_video_download);
        mConstraintVideoDownload.setOnClickListener(listener);
        View shareView = bottomView.findViewById(R.id.constraint_video_share);
        if (MMKVManager.getInstance().getBoolean("simple_mode")) {
            shareView.setVisibility(View.GONE);
        }
        shareView.setOnClickListener(listener);
        mSourcWeightConstraint = bottomView.findViewById(R.id.constraint_source_weight);
        mIvVideoFavor.setOnClickListener(listener);
        findViewById(R.id.iv_video_share).setOnClickListener(listener);
        mTvVideoTitle = bottomView.findViewById(R.id.tv_video_title);
        mTvVideoType = bottomView.findViewById(R.id.tv_video_type);
        if ((QuickGlobApplication.getInstance().isOppoDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                || MMKVManager.getInstance().getBoolean("key_children_mode_switcher")) {
            bottomView.findViewById(R.id.constraint_video_download).setVisibility(View.GONE);
        }
        mTvVideoNewEpisode = bottomView.findViewById(R.id.tv_video_new_episode);
        mVideoInfomation = bottomView.findViewById(R.id.constraint_infomation);
        mIvVideoTrailer = bottomView.findViewById(R.id.iv_video_trailer);
        mRecyclerViewVideoEpisode = bottomView.findViewById(R.id.recycler_view_video_episode);
        mRecyclerViewVideoTrailer = bottomView.findViewById(R.id.recycler_view_video_trailer);
        bottomView.findViewById(R.id.iv_video_more_titbit).setOnClickListener(listener);
        bottomView.findViewById(R.id.iv_video_more_trailer).setOnClickListener(listener);
        bottomView.findViewById(R.id.tv_video_new_episode).setOnClickListener(listener);
        mVideoInfomation.setOnClickListener(listener);
        mSourcWeightConstraint.setOnClickListener(listener);
        mNativeAdContainer = bottomView.findViewById(R.id.mid_ad_container);
        mRecyclerViewVideoTitbit = bottomView.findViewById(R.id.recycler_view_video_titbit);
        mConstraintEpisode = bottomView.findViewById(R.id.constraint_video_episode);
        mConstraintTrailer = bottomView.findViewById(R.id.constraint_video_trailer);
        mConstraintTitbit = bottomView.findViewById(R.id.constraint_video_titbit);
        mConstraintRecommend = bottomView.findViewById(R.id.constraint_video_recommend);
        mTvBrief = bottomView.findViewById(R.id.iv_video_brief);
        // Removes an earlier decoration before adding one, so running this again doesn't stack
        // spacing. The grid has three columns and nested scrolling turned off, and load-more
        // requests the next recommendations for mVideoId.
        if (mRecyclerViewVideoRecommend.getItemDecorationCount() > 0) {
            mRecyclerViewVideoRecommend.removeItemDecorationAt(0);
        }
        mRecyclerViewVideoRecommend.addItemDecoration(new QuickRecommendItemDecoration(DimenConstant.RECYCLER_ITEM_SPACE, 0, 1));
        mRecyclerViewVideoRecommend.setLayoutManager(new GridLayoutManager(mContext, 3));
        mRecyclerViewVideoRecommend.setNestedScrollingEnabled(false);
        mRecommendListAdapter = new QuickVideoListClassifyAdapter(this, "\u4fe1\u606f\u6d41_\u63a8\u8350_\u5217\u8868", "");
        mRecommendListAdapter.addHeaderView(bottomView);
        mRecyclerViewVideoRecommend.setAdapter(mRecommendListAdapter);
        mRecommendListAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> loadRecommendVideoList(mVideoId));
        AdHelper.Companion.checkRVAdExposure(mRecyclerViewVideoRecommend);
        // The episode list scrolls horizontally; trailers and extra clips scroll vertically, with
        // 10 dp spacing from QuickSourceItemDecoration.
        mVideoEpisodeLayoutManager = new WrapContentLinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        mRecyclerViewVideoEpisode.setLayoutManager(mVideoEpisodeLayoutManager);
        mVideoTrailerLayoutManager = new WrapContentLinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mRecyclerViewVideoTrailer.setLayoutManager(mVideoTrailerLayoutManager);
        mRecyclerViewVideoTrailer.addItemDecoration(new QuickSourceItemDecoration(ResourceUtils
                .dip2px(this, 10), 0, 0, 0,
                1, 0, false));
        mVideoTitbitLayoutManager = new WrapContentLinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mRecyclerViewVideoTitbit.setLayoutManager(mVideoTitbitLayoutManager);
        mRecyclerViewVideoTitbit.addItemDecoration(new QuickSourceItemDecoration(ResourceUtils
                .dip2px(this, 10), 0, 0, 0, 1, 0, false));
        mQuickTitbitListAdapter = new QuickTitbitListAdapter(R.layout.v3_item_titblit_trailer, mTitbitList);
        mRecyclerViewVideoTitbit.setAdapter(mQuickTitbitListAdapter);
        handleRecyclerListener();
        // Retry waits for startRequestAndLocation, then stops playback and reloads details,
        // recommendations and the mid ad for the same id. The Kotlin-style callback returns null.
        mVideoPlayEmptyView.getTvRetry().setOnClickListener(v -> BootOpt.INSTANCE.startRequestAndLocation(() -> {
            stopVideo();
            loadVideoDetailInfo(mVideoId);
            loadRecommendVideoList(mVideoId);
            loadVideoMidAd();
            return null;
        }));
        mVideoPlayEmptyView.getTvRetry().setVisibility(View.VISIBLE);
        mTvVideoTitle.getPaint().setFakeBoldText(true);
        ((TextView) bottomView.findViewById(R.id.tv_video_episode)).getPaint().setFakeBoldText(true);
        ((TextView) bottomView.findViewById(R.id.tv_video_trailer)).getPaint().setFakeBoldText(true);
        ((TextView) bottomView.findViewById(R.id.tv_video_titbit)).getPaint().setFakeBoldText(true);
        ((TextView) bottomView.findViewById(R.id.tvRelativeRecommend)).getPaint().setFakeBoldText(true);
    }

    /**
     * Wires the extra-clip list and the recommendation grid. A clip tap clears the episode and
     * trailer highlights, turns off priority mode and sets autoOpenHtml, so the part loaded for
     * that clip is opened automatically.
     */
    private void handleRecyclerListener() {
        mQuickTitbitListAdapter.setOnItemClickListener((adapter, view, position) -> {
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
            mCurrentTitbitPosition = position;
            mQuickTitbitListAdapter.setSelectIndex(mCurrentTitbitPosition);
            loadVideoPartInfo(mTitbitList.get(mCurrentTitbitPosition));
        });
        // A recommended item takes one of three routes: a mini-app hand-off, a separate browser
        // activity carrying a VIP flag and the place, or reloading this page in place. The
        // in-place route resets the same counters and adapters as onNewIntent, but it does not
        // clear mVideoPartList, call VideoParser.reset or call addCommonReceiver(false).
        mRecommendListAdapter.setLisener(videoPlayBean -> {
            findViewById(R.id.iv_video_trailer).setTag("");
            findViewById(R.id.tv_video_titbit).setTag("");
            UmengEvent.setPlaySource("detail_recommend");
            mLocation = "相关推荐";
            if (LogicUtil.INSTANCE.isPPMiniApp(videoPlayBean)) {
                LogicUtil.INSTANCE.gotoPp(mContext, videoPlayBean.id, mLocation, videoPlayBean.categoryId == 3);
            } else if (QuickVideoPlayBean.isPPOfficcal(videoPlayBean)) {
                Intent intent = new Intent(QuickVideoPlayer2Activity.this, QuickVideoBrowserPptvActivity.class);
                boolean isVip = LogicUtil.INSTANCE.judgeIsVip(videoPlayBean.sourceIdFlagArray);
                intent.putExtra("isVip", isVip);
                intent.putExtra("video_bean", videoPlayBean);
                intent.putExtra("play_place", mLocation);
                startActivity(intent, ActivityOptionsCompat.
                        makeCustomAnimation(QuickVideoPlayer2Activity.this, R.anim.v3_bottomview_anim_enter, R.anim.v3_bottom_window_anim_exit).toBundle());
            } else {
                UmengEvent.onRecommendVideoPlay(mContext, videoPlayBean.name, videoPlayBean.categoryId);
                // Jumps back to position 0, the header that holds the player and detail views,
                // before the new video loads.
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
                if (mVideoQuickEpisodeAdapter != null && mVideoQuickEpisodeAdapter.getData() != null) {
                    mVideoQuickEpisodeAdapter.getData().clear();
                    mVideoQuickEpisodeAdapter.notifyDataSetChanged();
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
                String videoId = videoPlayBean.id;
                loadVideoDetailInfo(videoId);
                loadRecommendVideoList(videoId);
                loadVideoMidAd();
            }
        });
    }

    /**
     * Code -99019 copies the position and duration into the group values for the covers; code
     * -99016 moves on through switchOnlineVideo when parts are loaded. Other codes are ignored.
     */
    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case -99019:
                if (mVideoPlayerView != null) {
                    mReceiverGroup.getGroupValue().putInt("current_play_position", mVideoPlayerView.getCurrentPosition());
                    mReceiverGroup.getGroupValue().putInt("total_play_position", mVideoPlayerView.getDuration());
                }
                break;
            case -99016:
                if (!CollectionUtils.isListEmpty(mVideoPartList)) {
                    switchOnlineVideo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Ignores selectIndex -1. The sequence is parsed before mCurrentVideoPart is assigned, so a
     * non-numeric sequence throws into the catch and leaves the current part unchanged. Flag 3 in
     * category 7 or 26 highlights the matching trailer, flag 4 highlights the clip, and anything
     * else highlights the episode; the other two lists are cleared in each case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoPartChooseEvent(final QuickVideoPartChooseEvent videoPartChooseEvent) {
        try {
            if (videoPartChooseEvent.selectIndex == -1) {
                return;
            }
            mCurrentEpisodeNum = Integer.parseInt(videoPartChooseEvent.videoPart.getSeq());
            mCurrentVideoPart = videoPartChooseEvent.videoPart;
            if (mCurrentVideoPart.getFlag() == 3 && (mVideoPlayBean.categoryId == 7 || mVideoPlayBean.categoryId == 26)) {
                mVideoQuickEpisodeAdapter.setVideoPart(null);
                for (int j = 0; j < mTrailerList.size(); j++) {
                    // Trailer ids are compared through String.valueOf, because the part id is a
                    // string and the trailer id may not be.
                    if (String.valueOf(mTrailerList.get(j).getId()).equals(mCurrentVideoPart.getId())) {
                        mCurrentTrailerPosition = j;
                        mTrailerAdapter.setSelectIndex(mCurrentTrailerPosition);
                        mRecyclerViewVideoTrailer.scrollToPosition(mCurrentTrailerPosition);
                        break;
                    }
                }
            } else if (mCurrentVideoPart.getFlag() == 4) {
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
            // Scrolls the episode list to the part with the same id, if it is present; otherwise
            // there is no scroll.
            List<QuickVideoPart> quickVideoPartList = mVideoQuickEpisodeAdapter.getData();
            for (int i = 0; i < quickVideoPartList.size(); i++) {
                if (quickVideoPartList.get(i).getId().equals(mCurrentVideoPart.getId())) {
                    int finalI = i;
                    // The subscriber already runs on the main thread, so runOnUiThread calls
                    // moveToPosition right away.
                    runOnUiThread(() -> moveToPosition(mVideoEpisodeLayoutManager, mRecyclerViewVideoEpisode, finalI));
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses between a jump and a smooth offset using the visible range. For example, with items
     * 3 to 7 visible: n = 2 or n = 9 uses scrollToPosition, and n = 5 reads child 5 - 3 = 2 and
     * scrolls by its top. A position that is already visible needs a child view, which is why the
     * second case indexes from firstItem.
     */
    protected void moveToPosition(LinearLayoutManager mLinearLayoutManager, RecyclerView mRecyclerView, int n) {
        //先从RecyclerView的LayoutManager中获取第一项和最后一项的Position
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
        //然后区分情况
        if (n <= firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            mRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            //当要置顶的项已经在屏幕上显示时
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            mRecyclerView.scrollToPosition(n);
        }
    }

    /**
     * Net type 0 shows the mobile-network hint and pauses the third player, 1 hides the hint, and
     * any other value changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetChangeEvent(QuickNetChangedEvent quickNetChangedEvent) {
        switch (quickNetChangedEvent.netType) {
            case 0:
                mReceiverGroup.getGroupValue().putBoolean("4g_network_show", true);
                mReceiverGroup.getGroupValue().putBoolean("third_player_pause", true);
                break;
            case 1:
                mReceiverGroup.getGroupValue().putBoolean("4g_network_show", false);
                break;
            default:
                break;
        }
    }

    /**
     * Events with fromWhere look up the source by id and switch without auto-opening; the switch
     * is skipped when the id is already current. If no id matches, mCurrentSourceIndex keeps its
     * old value. Events without fromWhere switch by index, only on a change, and log after
     * switchSource, so the log gets the new source's name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchSourceWeightEvent(QuickSourceWeightEvent sourceEvent) {
        if (sourceEvent.fromWhere != null) {
            if (mCurrentSourceWeight.getId() != sourceEvent.mSourceWeight.getId()) {
                for (int i = 0; i < mVideoPlayBean.sourceWeights.size(); i++) {
                    if (mVideoPlayBean.sourceWeights.get(i).getId() == sourceEvent.mSourceWeight.getId()) {
                        mCurrentSourceIndex = i;
                        break;
                    }
                }
                switchSource(false, mCurrentSourceIndex, sourceEvent.mSourceWeight);
            }
        } else if (sourceEvent.selectIndex != mCurrentSourceIndex) {
            switchSource(true, sourceEvent.selectIndex, sourceEvent.mSourceWeight);
            UmengEvent.onVideoSwitchSource(mContext, mCurrentSourceWeight.getName(), mVideoPlayBean.name, mVideoCategoryId);
        }
    }

    /**
     * Stops the parser and player, clears trailer, episode and clip state, then sets the new index
     * and weight before updateSourceWeight, updateVideoPartData and processProductRegion run.
     * autoOpenHtml follows autoStart, so only index-based picks open a part by themselves.
     */
    @Override
    protected void switchSource(boolean autoStart, int selectIndex, QuickSourceWeight sourceWeight) {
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
        onSourceWeightChanging = true;
        mEposideFinish = false;
        mEposideLoading = false;
        autoOpenHtml = autoStart;
        mVideoPartList.clear();
        if (mVideoQuickEpisodeAdapter != null && mVideoQuickEpisodeAdapter.getData() != null) {
            mVideoQuickEpisodeAdapter.getData().clear();
            mVideoQuickEpisodeAdapter.notifyDataSetChanged();
        }
        mConstraintTrailer.setVisibility(View.GONE);
        mConstraintTitbit.setVisibility(View.GONE);
        mTitbitList.clear();
        mCurrentVideoPart = null;
        mCurrentSourceIndex = selectIndex;
        mCurrentSourceWeight = sourceWeight;
        mConstraintTitbit.setTag("");
        updateSourceWeight();
        updateVideoPartData();
        processProductRegion();
    }

    /**
     * Direction 2 inserts at the end of the current list and any other value inserts at index 0.
     * For example, with 20 parts and 10 new ones, direction 2 inserts at 20. mVideoPartList is
     * then pointed at the adapter's own data, so both refer to one list afterwards.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEpisodeLoadedEvent(QuickEpisodeLoadedEvent episodeLoadedEvent) {
        mEposidePage = episodeLoadedEvent.mEposidePage;
        mEposideFinish = episodeLoadedEvent.mEposideFinish;
        if (episodeLoadedEvent.direction == 2) {
            mVideoQuickEpisodeAdapter.addData(mVideoPartList.size(), episodeLoadedEvent.videoPartList);
            mVideoPartList = mVideoQuickEpisodeAdapter.getData();
        } else {
            mVideoQuickEpisodeAdapter.addData(0, episodeLoadedEvent.videoPartList);
            mVideoPartList = mVideoQuickEpisodeAdapter.getData();
        }
    }

    /**
     * Appends the page to the stored trailers and hands the whole list to the adapter; the page
     * number and finished flag are kept for the trailer dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrailerLoadedEvent(QuickTrailerLoadedEvent trailerLoadedEvent) {
        mTrailerPage = trailerLoadedEvent.mPage;
        mTrailerFinish = trailerLoadedEvent.mFinish;
        mTrailerList.addAll(trailerLoadedEvent.mTrailerList);
        mTrailerAdapter.setList(mTrailerList);
    }

    /**
     * Returns early with no adapter. The event's list must be non-empty, because its first element
     * is read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVideoPartList(QuickEpisodeListUpdateEvent episodeEvent) {
        if (mVideoQuickEpisodeAdapter == null) {
            return;
        }
        // Circle-episode categories merge by sequence number. A first sequence that is already
        // present drops the whole event. A larger first sequence appends and a smaller one
        // prepends: with 5..10 loaded, 11 appends and 1 prepends. An empty list compares against
        // Integer.MIN_VALUE, so anything appends.
        if (QuickVideoPlayBean.isCircleEpisode(mVideoPlayBean.categoryId)) {
            mVideoPartList = mVideoQuickEpisodeAdapter.getData();
            QuickVideoPart duplicatePart = null;
            for (int i = 0; i < mVideoPartList.size(); i++) {
                if (episodeEvent.videoPart.get(0).getSeq().equals(mVideoPartList.get(i).getSeq())) {
                    duplicatePart = mVideoPartList.get(i);
                    break;
                }
            }
            if (duplicatePart != null) {
                return;
            }
            if (Integer.parseInt(episodeEvent.videoPart.get(0).getSeq()) > (mVideoPartList.size()==0 ? Integer.MIN_VALUE :Integer.parseInt(mVideoPartList.get(mVideoPartList.size() - 1).getSeq())) ) {
                mVideoPartList.addAll(episodeEvent.videoPart);
            } else {
                mVideoPartList.addAll(0, episodeEvent.videoPart);
            }
            mVideoQuickEpisodeAdapter.setList(mVideoPartList);
            return;
        }
        // Other categories accept only a longer list and replace the whole list. For example, with
        // 30 parts held, an event with 30 is ignored and one with 40 replaces the list and updates
        // the page and the new-episode text.
        if (episodeEvent.videoPart.size() <= mVideoPartList.size()) {
            return;
        }
        mEposidePage = episodeEvent.currentPage;
        mVideoPartList.clear();
        mVideoPartList.addAll(episodeEvent.videoPart);
        mVideoQuickEpisodeAdapter.setList(mVideoPartList);
        mTvVideoNewEpisode.setText(getEpisodText(mVideoPartList));
    }

    /**
     * Plays the chosen episode and fixes the highlight. For circle categories with more than 6
     * parts in total and exactly 6 shown, a sequence strictly between the 2nd and 4th shown items
     * selects index 2. For example, with 10..15 shown, 12 selects index 2 while 11 or 13 fall back
     * to setVideoPart. Trailer and clip highlights are cleared before switchVideo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectEpisodeListEvent(QuickEpisodeListEvent episodeEvent) {
        mCurrentVideoPart = episodeEvent.videoPart;
        UmengEvent.player_part_selecte(mContext, mVideoCategoryId, mVideoPlayBean != null ? mVideoPlayBean.name : "", episodeEvent.location);
        mCurrentEpisodeNum = Util.parserInt(mCurrentVideoPart.getSeq());
        List<QuickVideoPart> results = mVideoQuickEpisodeAdapter.getData();
        int selectedVideoPartSequence = Util.parserInt(mCurrentVideoPart.getSeq());
        if (QuickVideoPlayBean.isCircleEpisode(mVideoCategoryId)
                && mVideoPartList.size() > 6 && results.size() == 6) {
            int circleEpisodeVideoPartListSize = results.size();
            // With exactly 6 results these ternaries always pick indexes 1 and 3; the other
            // branches cover shorter lists.
            int headPartSequence = Util.parserInt(results.get(circleEpisodeVideoPartListSize > 2?1:0).getSeq());
            int middlePartSequence = Util.parserInt(results.get(circleEpisodeVideoPartListSize > 3?3:circleEpisodeVideoPartListSize - 1).getSeq());
            if (selectedVideoPartSequence > headPartSequence
                    && selectedVideoPartSequence < middlePartSequence) {
                mVideoQuickEpisodeAdapter.setSelectIndex(2);
            } else {
                mVideoQuickEpisodeAdapter.setVideoPart(mCurrentVideoPart);
            }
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
        switchVideo(mCurrentVideoPart);
    }

    /**
     * Re-selecting the highlighted clip does nothing. A new position clears the episode and
     * trailer highlights, scrolls to the clip and loads its part with autoOpenHtml set, so it
     * opens once loaded.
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
            loadVideoPartInfo(mTitbitList.get(mCurrentTitbitPosition));
        }
    }

    /**
     * Same flow as the clip handler, for trailers. The clip adapter here only loses its index; its
     * stored clip is not cleared.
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
            loadTrailerInfo(mTrailerList.get(mCurrentTrailerPosition));
        }
    }

    /**
     * Offline episodes switch by position and only on a change of index.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectEpisodeListOfflineEvent(QuickEpisodeListOfflineEvent episodeEvent) {
        if (mOfflineEpisodeIndex != episodeEvent.position) {
            mOfflineEpisodeIndex = episodeEvent.position;
            switchVideo(mOfflineEpisodeIndex);
        }
    }

    /**
     * Pauses ads and marks the parse and activity paused. The player is paused only while it is
     * visible and the tiepian-finish view is gone. For four listed source ids the third player is
     * also flagged paused. A pending pull-check flag then runs checkPullPlayerRefused on a post to
     * the view's queue.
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
            if (mCurrentSourceWeight != null && (mCurrentSourceWeight.getId() == 67 || mCurrentSourceWeight.getId() == 39 || mCurrentSourceWeight.getId() == 85 || mCurrentSourceWeight.getId() == 45)) {
                mReceiverGroup.getGroupValue().putBoolean("third_player_pause", true);
                mReceiverGroup.getGroupValue().putBoolean("third_player_start", false);
            }
        }
        // This tag key is written only by setFlagCheckPullPlayer in this class.
        if (ObjectUtils.isNotEmpty(mIvAdFinish.getTag(301989887))) {
            mIvAdFinish.post(() -> LogicUtil.INSTANCE.checkPullPlayerRefused(mIvAdFinish));
        }
    }

    public void setFlagCheckPullPlayer(String flag) {
        mIvAdFinish.setTag(301989887, flag);
    }

    /**
     * Opens the web page with needPull3Player false.
     */
    public void playHtmlOnPullRefused() {
        actionHtml(mCurrentVideoPart, false);
    }

    /**
     * Clears playingHtmlMap, so a URL opened earlier can be played again after the user comes
     * back. The half-interstitial shows on the first return after a web page is entered, and
     * isIgnore stops it from repeating. The two resume branches differ only in the Wi-Fi test, so
     * playback resumes with or without Wi-Fi when not paused, visible and not showing the error
     * cover.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumeAd();
        playingHtmlMap.clear();
        mParsePause = false;
        isActivityPaused = false;
        if (isEnteredHtml && !isIgnore) {
            Log.i("TogetherAd", "进入详情页,返回时展示半插屏广告");
            isIgnore = true;
            QuickGlobApplication.getInstance().showPlaybackHalfInstAd("native_video_return", new LinearLayout(this));
        }
        if (!isPlayerPaused && mVideoPlayerView.getVisibility() == View.VISIBLE &&
                NetworkUtils.isWifiConnected() && mReceiverGroup != null &&
                !mReceiverGroup.getGroupValue().getBoolean("error_cover_show")) {
            resumeVideo(false);
        } else if (!isPlayerPaused && mVideoPlayerView.getVisibility() == View.VISIBLE &&
                !NetworkUtils.isWifiConnected() && mReceiverGroup != null &&
                !mReceiverGroup.getGroupValue().getBoolean("error_cover_show")) {
            resumeVideo(false);
        }
    }

    private void resumeAd() {
        AdHelper.Companion.changeCsjAdState(mRecyclerViewVideoRecommend, true);
    }

    private void pauseAd() {
        AdHelper.Companion.changeCsjAdState(mRecyclerViewVideoRecommend, false);
    }

    private void destroyAd() {
        AdHelper.Companion.tryDestroy(mRecommendListAdapter);
    }

    /**
     * Posts one QuickFavorChangedEvent that splits the touched ids by their last value, only when
     * any were recorded. When gestures are not enabled, landscape unlocks and stops the
     * orientation helper and forces portrait, and portrait closes through the framework back
     * handler. With gestures enabled, nothing happens after the event is posted.
     */
    private void processExit() {
        if (!CollectionUtils.isMapEmpty(favorOperationMap)) {
            List<String> favorList = new ArrayList<>();
            List<String> cancelList = new ArrayList<>();
            for (String id : favorOperationMap.keySet()) {
                // Values are unboxed; favorVideo only ever stores true or false, so none are null.
                if (favorOperationMap.get(id)) {
                    favorList.add(id);
                } else {
                    cancelList.add(id);
                }
            }
            EventBus.getDefault().post(new QuickFavorChangedEvent(favorList, cancelList));
        }
        if (mReceiverGroup != null && !mReceiverGroup.getGroupValue().getBoolean("key_player_gesture_enable")) {
            if (mLandscape) {
                is_screen_lock = false;
                if (instance != null) {
                    instance.setLock(is_screen_lock);
                    instance.stop();
                }
                mReceiverGroup.getGroupValue().putBoolean("key_lock_set", false);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Shows the restart dialog once, on the first portrait back press when none of the four gates
     * is set; restart_detail_back_show then records that it was shown. needShowPlaybackInst is off
     * while the dialog is up. The first callback turns it back on and exits, and the second
     * restarts the app. Every other case exits through processExit.
     */
    @Override
    public void onBackPressed() {
        if (! mLandscape
                && !MMKVManager.getInstance().getBoolean("restart_detail_back_show", false)
                && !MMKVManager.getInstance().getBoolean("no_drama", false)
                && ! LogicUtil.INSTANCE.isGotoPlayAndPopWindow()
                && ! MMKVManager.getInstance().getBoolean("simple_mode", false)
        ) {
            MMKVManager.getInstance().putBoolean("restart_detail_back_show", true);
            QuickGlobApplication.getInstance().needShowPlaybackInst = false;
            LogicUtil.INSTANCE.showRebootDlg(QuickVideoPlayer2Activity.this, "restart_detail_back_",
                    () -> {
                        QuickGlobApplication.getInstance().needShowPlaybackInst = true;
                        Map<String, String> rbData = new HashMap<>();
                        rbData.put("click","我再看看");
                        UmengEvent.commonStatistics("restart_detail_back_click",rbData);
                        processExit();
                        return null;
                    },
                    () -> {
                        QuickGlobApplication.getInstance().restartApp();
                        Map<String, String> rbData = new HashMap<>();
                        rbData.put("click","重启解决");
                        UmengEvent.commonStatistics("restart_detail_back_click",rbData);
                        return null;
                    });
        } else {
            processExit();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the collect/share row and bottom menu. Portrait shows them, drops the
        // system UI listener and asks the covers to toggle the controls. Either way isLandscape is
        // mirrored into the group values.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById(R.id.llCollectShare).setVisibility(View.GONE);
            mLandscape = true;
            updateVideoAspect(mLandscape);
            mPlayerBottomMenu.setVisibility(View.GONE);
        } else {
            findViewById(R.id.llCollectShare).setVisibility(View.VISIBLE);
            mPlayerBottomMenu.setVisibility(View.VISIBLE);
            mLandscape = false;
            updateVideoAspect(mLandscape);
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
            mReceiverGroup.getGroupValue().putBoolean("key_toggle_control", true);
        }
        mReceiverGroup.getGroupValue().putBoolean("isLandscape", mLandscape);
    }

    /**
     * Releases the parser, countdown, ads and player, and sends the report. The exit
     * half-interstitial shows only when no web page was entered and the flag allows it. The
     * EventBus unregister matches the register in initData, and the flag is set back to true for
     * the next page.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        VideoParser.release();
        stopCountDown();
        report();
        destroyAd();
        releaseVideo();
        if (!isEnteredHtml && QuickGlobApplication.getInstance().needShowPlaybackInst) {
            QuickGlobApplication.getInstance().showPlaybackHalfInstAd("native_video_return", new LinearLayout(this));
        }
        EventBus.getDefault().unregister(this);
        QuickGlobApplication.getInstance().needShowPlaybackInst = true;
    }

    @OnClick({R.id.iv_video_share, R.id.iv_video_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_video_back:
                onBackPressed();
                break;
            case R.id.iv_video_share:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing with no bean or in offline mode. The current stored state decides whether to
     * remove or add, and the icon and the covers' video_favor_state follow. Removal uses mVideoId
     * and addition uses the bean's id. The map is created on first use, and each toggle overwrites
     * the id's entry, so toggling twice leaves the last state for processExit to report.
     */
    private void favorVideo() {
        if (mVideoPlayBean == null || mOfflineMode) {
            return;
        }
        if (VideoFavorService.getInstance(mContext).isVideoFavor(mVideoId)) {
            showToastShort("取消收藏成功");
            mIvVideoFavor.setSelected(false);
            VideoFavorService.getInstance(mContext).favorVideoDel(mVideoId);
            if (favorOperationMap == null) {
                favorOperationMap = new HashMap<>();
            }
            favorOperationMap.put(mVideoId, false);
            UmengEvent.favor(mContext, "MineWacthList_Delete", mVideoPlayBean, mVideoCategoryId);
            mReceiverGroup.getGroupValue().putBoolean("video_favor_state", false);
        } else {
            showToastShort("收藏成功");
            mIvVideoFavor.setSelected(true);
            mReceiverGroup.getGroupValue().putBoolean("video_favor_state", true);
            VideoFavorService.getInstance(mContext).favorVideoAdd(mVideoPlayBean.id);
            if (favorOperationMap == null) {
                favorOperationMap = new HashMap<>();
            }
            favorOperationMap.put(mVideoPlayBean.id, true);
            UmengEvent.favor(mContext, "MineWacthList_Add", mVideoPlayBean, mVideoCategoryId);
        }
    }

    /**
     * dirtyDataDiscovered is told on every call whether retries are used up. The caller
     * pre-increments its counter, so the first empty URL passes 1 and retries, and the second
     * passes 2 and stops. A successful reply gets the current source weight attached and goes back
     * through playHtml, which can return here if the URLs are still empty.
     */
    private void processRetry(int retryTimes) {
        boolean canRetry = retryTimes < 2;
        dirtyDataDiscovered(!canRetry);
        if (!canRetry) {
            return;
        }
        String videoPartInfoApi = String.format(ProtocolAddress.VIDEO_LINK_INFO, mCurrentVideoPart.getId());
        Api.getVideoLinkInfo(videoPartInfoApi, new Api.CommonCallback<QuickVideoPart>() {
            @Override
            public void onSuccess(QuickVideoPart response) {
                if (response != null) {
                    response.setSourceWeight(mCurrentSourceWeight);
                    mCurrentVideoPart = response;
                    playHtml(mCurrentVideoPart);
                } else {
                    showToastShort("数据加载失败，请稍后再试");
                }
            }

            @Override
            public void onError(String s) {
                showToastShort("网络错误，请检查网络设置");
            }
        });
    }

    /**
     * Removes any attached dialog with the same tag before adding a new one, so only one pull
     * dialog exists. Committing with state loss and executing at once shows it immediately, and
     * neither happens while finishing. Its button opens the market entry for the current source.
     */
    private void showPullDialog(boolean isFromPurchase) {
        boolean isAppInstall = LogicUtil.INSTANCE.isAppInstalled(mCurrentSourceWeight);
        if (pullAppDialog != null) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("pull_app_dialog");
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
        pullAppDialog = RalsavoPullAppDialog.Companion.getInstance(v -> LogicUtil.INSTANCE.goToMarket(QuickVideoPlayer2Activity.this, mCurrentSourceWeight), mCurrentSourceWeight, isAppInstall, isFromPurchase);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(pullAppDialog, "pull_app_dialog");
        fragmentTransaction.show(pullAppDialog);
        if (!isFinishing()) {
            fragmentTransaction.commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    /**
     * Web URLs already launched since the last onResume; playHtml skips any URL found here, and
     * onResume clears it.
     */
    protected Map<String, String> playingHtmlMap = new HashMap<>();

    /**
     * Gates run in order: the global play switch, a null part, an already-launched URL, then a
     * source check. The source check fails when the bean or current source is null, or when the
     * part's weight id differs from the current source. Parts with neither web nor SDK URL go to
     * processRetry. Mini-app sources leave through a pay dialog or a page hand-off. Everything
     * else opens the pull dialog or the web page.
     */
    @Override
    public void playHtml(QuickVideoPart part) {
        if (!LogicUtil.INSTANCE.isGotoPlayAndPopWindow()) {
            return;
        }
        if (part == null) {
            return;
        }
        if (playingHtmlMap.containsKey(part.getWebUrl())) { // 正在播放该节目，继续返回，暂不触发重复播放
            return;
        }
        QuickSourceWeight targetSourceWeight = part.getSourceWeight();
        boolean abNormalVideoSourceWeight = mVideoPlayBean == null ||
                (part == null) || mCurrentSourceWeight == null ||
                (targetSourceWeight != null && !(mCurrentSourceWeight.getId() == targetSourceWeight.getId()));
        dirtyDataDiscovered(abNormalVideoSourceWeight);
        if (abNormalVideoSourceWeight) {
            return;
        }
        if (CollectionUtils.isEmpty(part.getWebUrl()) && ObjectUtils.isEmpty(part.getSdkUrl())) {
            processRetry(++reloadPartInfoTimes);
            return;
        }
        if (LogicUtil.INSTANCE.checkGotoMiniApp(mCurrentSourceWeight.getId())) {
            // A category-3 movie on the mini-app route shows the pay dialog instead of playing
            // when the user is not a member.
            if (mVideoPlayBean.categoryId == 3 && LogicUtil.INSTANCE.checkMiniAppMovie(mVideoPlayBean)
                    && !LogicUtil.INSTANCE.isPPVIPMember()) {
                LogicUtil.INSTANCE.showPayDlg(mContext, mVideoPlayBean.id, "",true);
                return;
            }
            if (mVideoPlayBean != null && mCurrentVideoPart != null) {
                UmengEvent.video_play_times(mContext, mVideoPlayBean, mLocation, mCurrentSourceWeight, mCurrentVideoPart.getFlag());
            }
            // mAdId is passed once, then cleared, so the next hand-off does not reuse it.
            LogicUtil.INSTANCE.gotoPpPageImpl(mCurrentSourceWeight, mCurrentVideoPart.getSdkUrl(),mAdId);
            mAdId = "";
            return;
        }
        // The first launch sets isEnteredHtml, which onResume and onDestroy read; later launches
        // set isIgnore, so the return half-interstitial stays off.
        if (!isEnteredHtml) {
            isEnteredHtml = true;
        } else {
            isIgnore = true;
        }
        // Both the stored switch (default true) and the per-source config must agree before the
        // pull dialog replaces the web page.
        boolean gotoPull = MMKVManager.getInstance().getBoolean("isGotoApp", true);
        boolean isGotoPull = LogicUtil.INSTANCE.checkPullByConfig(mCurrentSourceWeight, mCurrentVideoPart);
        if (gotoPull && isGotoPull) {
            showPullDialog(false);
        } else {
            actionHtml(part);
        }
    }

    /**
     * Default path: asks the web page to pull the third-party player.
     */
    private void actionHtml(QuickVideoPart part) {
        actionHtml(part, true);
    }

    /**
     * Builds the browser intent from the current bean, the part's own source weight, the source
     * index and the part list. For category 3 with flag 3, the episode list is passed as mTitbits,
     * with position set only if the current id is found. For other categories with flag 4, the
     * clip list and mCurrentTitbitPosition are passed. The cast to Serializable requires
     * serializable list types.
     */
    private void actionHtml(QuickVideoPart part, boolean isNeedPull) {
        UmengEvent.sourceWeightPlayCount(mCurrentSourceWeight);
        Intent intent = new Intent();
        intent.putExtra("needPull3Player", isNeedPull);
        intent.putExtra("video_bean", mVideoPlayBean);
        intent.putExtra("source_weight", part.getSourceWeight());
        intent.putExtra("source_weight_index", mCurrentSourceIndex);
        intent.putExtra("video_part", part);
        if (mVideoPlayBean.categoryId == 3 && mCurrentVideoPart.getFlag() == 3) {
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
            Bundle bundle = new Bundle();
            bundle.putSerializable("mTitbits", (Serializable) mTitbitList);
            bundle.putInt("position", mCurrentTitbitPosition);
            intent.putExtras(bundle);
        }
        intent.putExtra("parts_list", (Serializable) mVideoPartList);
        intent.setClass(this, QuickVideoBrowserActivity.class);
        // The activity starts only from the dialog's callback, but the URL is recorded right
        // after, so repeat taps return early in playHtml until onResume clears the map.
        LogicUtil.INSTANCE.showGotoDlgOnUI("第三方网页",mCurrentSourceWeight,() -> {
            if (mVideoPlayBean != null && mCurrentVideoPart != null) {
                UmengEvent.video_play_times(mContext, mVideoPlayBean, mLocation, mCurrentSourceWeight, mCurrentVideoPart.getFlag());
            }
            startActivityForResult(intent, 1001);
            return null;
        });
        playingHtmlMap.put(part.getWebUrl(), part.getWebUrl());
        overridePendingTransition(R.anim.v3_in_from_right, R.anim.v3_out_to_left);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.v3_bottom_window_anim_exit);
        if (!mIsFinish) {
            stopVideo();
            mIsFinish = true;
        }
    }

    /**
     * A null activity is ignored. historySourceId is read only on a fresh start, in initData.
     */
    public static void actionVideoPlayerForResult(FragmentActivity activity, String videoId, int historySourceWeightId, String palce, int requestCode) {
        if (activity == null) {
            return;
        }
        UmengEvent.customModuleClickcount();
        Intent intent = new Intent(activity, QuickVideoPlayer2Activity.class);
        intent.putExtra("videoId", videoId);
        intent.putExtra("historySourceId", historySourceWeightId);
        intent.putExtra("play_place", palce);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Defaults isShowPreAd to true, which leaves mIsFirstHideAllAd false in initData.
     */
    public static void actionVideoPlayer(Context context, String videoId, String place) {
        actionVideoPlayer(context, videoId, place, true);
    }

    /**
     * isshowPreAd is unboxed for putExtra, so it must not be null.
     */
    public static void actionVideoPlayer(Context context, String videoId, String place, Boolean isshowPreAd) {
        if (context == null) {
            return;
        }
        UmengEvent.customModuleClickcount();
        Intent intent = new Intent(context, QuickVideoPlayer2Activity.class);
        intent.putExtra("videoId", videoId);
        intent.putExtra("play_place", place);
        intent.putExtra("isShowPreAd", isshowPreAd);
        context.startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(context, R.anim.v3_bottomview_anim_enter, R.anim.v3_bottom_window_anim_exit).toBundle());
    }

    /**
     * Request code for the web page; actionHtml passes the same value 1001, and onActivityResult
     * matches on it.
     */
    public static final int RQ_PLAY_HTML = 1001;

    /**
     * Any return from the web page shows the mall notice for the current source, whatever the
     * result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RQ_PLAY_HTML) {
            LogicUtil.INSTANCE.showMallNoticeDlg(mContext,mCurrentSourceWeight);
        }
    }

    @Override
    public void enterPlayMode(boolean fromAD) {

    }

    /**
     * Light status bar icons on a black bar.
     */
    @Override
    protected boolean isStatusBarDarkFont() {
        return false;
    }

    @Override
    protected int getStatusBarColor() {
        return android.R.color.black;
    }

    @Override
    public void loadAdTiePian() {

    }

    /**
     * Last favor action per video id, true for added and false for removed; created on first use
     * and reported by processExit.
     */
    private Map<String, Boolean> favorOperationMap;
    /**
     * Set by the first playHtml launch; decides whether the half-interstitial shows on resume or
     * on destroy.
     */
    private boolean isEnteredHtml;

    /**
     * Once set, onResume no longer shows the return half-interstitial.
     */
    private boolean isIgnore;

    private RalsavoPullAppDialog pullAppDialog;

    /**
     * Dialog instances kept for reuse; a cached one is shown again only while the fragment manager
     * still holds its tag, otherwise a new one is added.
     */
    RalsavoPartsDialogFragment partsDialogFragment = null;
    V3TitbitDialogFragment titbitDialogFragment = null;
    RalsavoVideoBriefDialogFragment videoBriefDialogFragment = null;
    RalsavoVarityTrailerDialogFragment trailerDialogFragment = null;
    RalsavoShareDialog shareDialog = null;

    /**
     * Shared click handler for the header views and icons. Each dialog branch reuses its cached
     * fragment when attached, otherwise adds a new one, and commits and executes the transaction
     * only when not finishing.
     */
    View.OnClickListener listener = v -> {
        FragmentTransaction fragmentTransaction = null;
        switch (v.getId()) {
            case R.id.constraint_video_favor:
            case R.id.iv_video_favor:
                favorVideo();
                break;
            case R.id.constraint_video_share:
            case R.id.iv_video_share:
                if (mVideoPlayBean != null) {
                    fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    if (shareDialog != null && getSupportFragmentManager().findFragmentByTag("shareDialog") != null) {
                        fragmentTransaction.show(shareDialog);
                    } else {
                        shareDialog = RalsavoShareDialog.Companion.getInstance(mVideoPlayBean);
                        fragmentTransaction.add(shareDialog, "shareDialog");
                    }
                    if (!isFinishing()) {
                        fragmentTransaction.commitAllowingStateLoss();
                        getSupportFragmentManager().executePendingTransactions();
                    }
                }
                break;
            case R.id.constraint_source_weight:
                if (!isFinishing() && mVideoPlayBean != null) {
                    // The source popup gets all sources and the current index, so it can mark the
                    // active one.
                    new SourceRelationPop(QuickVideoPlayer2Activity.this, mVideoPlayBean.sourceWeights, mCurrentSourceIndex,true).showPopupWindow(v);
                }
                break;
            case R.id.constraint_infomation:
                if (mVideoPlayBean != null) {
                    // The return exits the lambda, so nothing is logged or shown while finishing.
                    if (isFinishing()) {
                        return;
                    }
                    UmengEvent.onVideoIntroducation(mContext, mVideoPlayBean.name, mVideoCategoryId);
                    fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    if (videoBriefDialogFragment != null && getSupportFragmentManager().findFragmentByTag("videoBriefDialogFragment") != null) {
                        fragmentTransaction.show(videoBriefDialogFragment);
                    } else {
                        videoBriefDialogFragment = RalsavoVideoBriefDialogFragment.VideoBriefObj.INSTANCE.getInstance(mVideoPlayBean);
                        fragmentTransaction.add(videoBriefDialogFragment, "videoBriefDialogFragment");
                    }
                    if (!isFinishing()) {
                        fragmentTransaction.commitAllowingStateLoss();
                        getSupportFragmentManager().executePendingTransactions();
                    }
                }
                break;
            case R.id.iv_video_more_titbit:
                if (!CollectionUtils.isListEmpty(mTitbitList)) {

                    fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    if (titbitDialogFragment != null && getSupportFragmentManager().findFragmentByTag("titbitDialogFragment") != null) {
                        fragmentTransaction.show(titbitDialogFragment);
                    } else {
                        // The clip dialog opens at mCurrentTitbitPosition with the current source
                        // weight.
                        titbitDialogFragment = V3TitbitDialogFragment.VideoBriefObj.INSTANCE.getInstance(mVideoId,mCurrentSourceWeight, mTitbitList, mCurrentTitbitPosition);
                        fragmentTransaction.add(titbitDialogFragment, "titbitDialogFragment");
                    }
                    if (!isFinishing()) {
                        fragmentTransaction.commitAllowingStateLoss();
                        getSupportFragmentManager().executePendingTransactions();
                    }

                }
                break;
            case R.id.iv_video_more_trailer:
                if (!CollectionUtils.isListEmpty(mTrailerList)) {

                    fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    if (trailerDialogFragment != null && getSupportFragmentManager().findFragmentByTag("trailerDialogFragment") != null) {
                        fragmentTransaction.show(trailerDialogFragment);
                    } else {
                        // Besides the list and position, the trailer dialog receives mTrailerPage
                        // and mTrailerFinish.
                        trailerDialogFragment = RalsavoVarityTrailerDialogFragment.VideoBriefObj.INSTANCE.getInstance(mVideoId,mCurrentSourceWeight, mTrailerList, mCurrentTrailerPosition,mTrailerPage,mTrailerFinish);
                        fragmentTransaction.add(trailerDialogFragment, "trailerDialogFragment");
                    }
                    if (!isFinishing()) {
                        fragmentTransaction.commitAllowingStateLoss();
                        getSupportFragmentManager().executePendingTransactions();
                    }

                }
                break;
            default:
                break;
        }
    };

    /**
     * Callback type with one method, which receives the clicked QuickVideoPlayBean.
     */
    public interface OnRecommendClickListener {
        void onRecommendClick(QuickVideoPlayBean item);
    }
}
