/*
 * Runs the video detail and playback screen: a video id drives three loads (detail info, a
 * mid-page ad and a paged recommendation list), and the results fill a single scrolling list whose
 * header holds the description, episodes, trailers and titbits. Player covers send event codes
 * into mVideoEventHandler, the player itself reports through onPlayerEvent, and dialogs post
 * selection and paging events that the EventBus subscribers apply to the shared current-part,
 * source and list state. Playing a part mostly leaves this screen: playHtml runs a chain of gates
 * and then opens a mini-app page, a pull-app dialog, or the web browser activity for result
 * through actionHtml. Covers and this activity share flags through the receiver group's group
 * value, so keys written here are read by covers and the reverse. Switching video or source first
 * clears paging, selection and list state, then reloads, so responses land in empty lists.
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
import cn.ralsavo.android.activity.player.VideoPlayerAreaOtherActivity;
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
import cn.ralsavo.android.dialogfragment.VideoBrief2DialogFragment;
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
import com.blankj.utilcode.util.StringUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.kk.taurus.playerbase.assist.OnVideoViewEventHandler;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.kk.taurus.playerbase.widget.BaseVideoView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频播放页
 */

@SuppressLint("SourceLockedOrientationActivity")
public class VideoPlayerAreaActivity extends VideoPlayerAreaOtherActivity implements OnPlayerEventListener {
    /**
     * Request code for the web browser activity started in actionHtml; onActivityResult matches it
     * and then shows the mall notice dialog for the current source.
     */
    public static final int               RQ_PLAY_HTML         = 1001;

    /**
     * Set by finish so that stopVideo runs at most once, however many times finish is called.
     */
    private       boolean                            mIsFinish           = false;

    //事件派发器
    private final OnVideoViewEventHandler            mVideoEventHandler  = new OnVideoViewEventHandler() {
        // super runs the library's default handling first; the switch below only adds behaviour
        // for the codes it lists, and any other code gets only that default handling.
        @Override
        public void onAssistHandle(BaseVideoView assist, int eventCode, Bundle bundle) {
            super.onAssistHandle(assist, eventCode, bundle);
            switch (eventCode) {
                // Branches on whether the cover sent a bundle: with one it loads the mid-video ad,
                // without one it shows an interstitial, marks the player as user-paused and
                // reports the pause. The try/catch keeps an ad or reporting failure from leaving
                // the handler.
                case -66001:
                    try {
                        if (bundle != null) {
                            loadMiddleVideoAd();
                        } else {
                            showInterstitialAds();
                            // onResume reads isPlayerPaused and will not auto-resume a player the
                            // user paused here.
                            isPlayerPaused = true;

                            UmengEvent.onVideoPause(mContext, mLandscape, mVideoCategoryId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // Clears the user-pause flag; the start time is stamped only while it is still
                // zero, so later resumes keep the time of the first start.
                case -66003:
                    isPlayerPaused = false;
                    if (0 == mLongVideoStartPlayTime) {
                        mLongVideoStartPlayTime = System.currentTimeMillis();
                    }

                    break;

                // Logs and reports a play click, allows the part-switch prompt again, and starts
                // loading the pre-roll ad through loadAdTiePian.
                case -203:
                    showSwitchPart = true;
                    Log.e("PlayerDebug", "点击播放");
                    UmengEvent.commonStatistics("play_button_click", "click");
                    //开始播放贴片广告
                    loadAdTiePian();
                    break;

                // The click is reported only when it is not caused by a part change. When the
                // "key_children_mode_switcher" flag is stored as true, the part plays directly
                // with no entrance check.
                case -202:
                    if (!isPartChanging) {
                        UmengEvent.commonStatistics("play_button_click", "click");
                    }
                    if (MMKVManager.getInstance().getBoolean("key_children_mode_switcher")) {
                        UmengEvent.webPlayClickCount(mContext, "长视频详情", mVideoPlayBean != null ? mVideoPlayBean.name : "");
                        playHtml(mCurrentVideoPart);
                    } else {
                        // Without mVideoPlayBean or a source weight it plays directly.
                        Object isFreeObj = mVideoPlayBean == null || CollectionUtils.isListEmpty(mVideoPlayBean.sourceWeights)
                                ? null : GsonUtils.fromJson(mVideoPlayBean.sourceWeights.get(0).getBigVipEntrance(), Object.class);
                        // The first source's big-VIP entrance JSON is the gate. Example:
                        // sourceWeights[0] has an empty entrance, so isFreeObj is empty and the
                        // part plays at once, whatever the current source index is.
                        if (ObjectUtils.isEmpty(isFreeObj)) {
                            UmengEvent.webPlayClickCount(mContext, "长视频详情", mVideoPlayBean != null ? mVideoPlayBean.name : "");
                            playHtml(mCurrentVideoPart);
                        } else {
                            UmengEvent.webPlayClickCount(mContext, "长视频详情", mVideoPlayBean != null ? mVideoPlayBean.name : "");
                            // The current source's own entrance is parsed separately, so a bean
                            // whose first source has an entrance while the current one has none
                            // falls into the branch below.
                            Object object = GsonUtils.fromJson(mVideoPlayBean.sourceWeights.get(mCurrentSourceIndex).getBigVipEntrance(), Object.class);
                            if (ObjectUtils.isEmpty(object)) {
                               // With no entrance on the current source, the part plays only when
                               // the stored "isDangerous" flag is true or isGotoPlayAndPopWindow
                               // allows it; otherwise the click does nothing further.
                               if (MMKVManager.getInstance().getBoolean("isDangerous") || LogicUtil.INSTANCE.isGotoPlayAndPopWindow()) {
                                   playHtml(mCurrentVideoPart);
                               }
                            } else {
                                // During a part change the flag is cleared first, so only one mall
                                // recommendation dialog appears per change; playing waits for that
                                // dialog's callback.
                                if (isPartChanging) {
                                    isPartChanging = false;
                                    LogicUtil.INSTANCE.showMallRecommendDlg(VideoPlayerAreaActivity.this, object, "影视详情页播放按钮", () -> {
                                        playHtml(mCurrentVideoPart);
                                        // Returns null to satisfy the callback's return type; the
                                        // callback's only effect is playHtml.
                                        return null;
                                    });
                                } else {
                                    playHtml(mCurrentVideoPart);
                                }
                            }
                            UmengEvent.commonStatistics("shop_goods_details_play_button_click", "click", "click");
                        }
                    }
                    break;

                // Asks parseVideo to resolve a playable address for the current part.
                case -200:
                    parseVideo(mCurrentVideoPart);
                    break;
                case -104:
                    // In native multi-window mode (API 24 and up) the screen is not rotated: the
                    // landscape flag is toggled, the player layout is resized, and covers are told
                    // through "isLandscape".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
                        //原生分屏模式下切换横竖屏显示
                        mLandscape = !mLandscape;
                        updateVideoAspect(mLandscape);
                        mReceiverGroup.getGroupValue().putBoolean("isLandscape", mLandscape);
                    } else {
                        // The screen-switch helper is created lazily from the application context
                        // on the first toggle, so instance stays null until then and other callers
                        // check it.
                        if (instance == null)
                            instance = ScreenSwitchUtils.init(QuickGlobApplication.getInstance());
                        // 启动
                        instance.start(mContext);
                        // 切换横竖屏
                        instance.toggleScreen();
                    }
                    break;
                case -100:
                    // In multi-window mode this only returns the layout to portrait; otherwise it
                    // copies the lock state from the bundle, when there is one, into the helper
                    // and goes through onBackPressed, which exits full screen or leaves the page.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
                        //原生分屏模式下退出横屏显示
                        mLandscape = false;
                        updateVideoAspect(mLandscape);
                        mReceiverGroup.getGroupValue().putBoolean("isLandscape", mLandscape);
                    } else {
                        if (bundle != null) {
                            is_screen_lock = bundle.getBoolean("lock_back");
                            if (null != instance) {
                                instance.setLock(is_screen_lock);
                            }
                        }
                        onBackPressed();
                    }
                    break;
                case -177:
                    // The full-screen parts dialog opens only when parts are loaded, the page is
                    // online and the episode adapter exists; "key_player_state" is set to false
                    // first so covers see the player as covered. The dialog is half the app screen
                    // width wide.
                    if (!Kits.Empty.check(mVideoPartList) && !mOfflineMode) {
                        if (null != mVideoQuickEpisodeAdapter) {
                            mReceiverGroup.getGroupValue().putBoolean("key_player_state", false);
                            RalsavoPartsDialogFragment.VideoPartListFragmentObj.getInstance(mCurrentVideoPart, mCurrentSourceWeight, mVideoPlayBean, "dialog_from_full_player",
                                    false, false, mVideoPartList, R.color.color_60_0000, R.drawable.v3_shape_4c000_15, R.drawable.v3_selector_color_fb8c00_fff, R.drawable
                                            .v3_shape_4c000_circle, R.drawable.v3_shape_4c000_8, -1,
                                    ScreenUtils.getAppScreenWidth() / 2).show(getSupportFragmentManager(), "pe");
                        }
                    }
                    break;
                case -166:
                    // The definition dialog opens only when qualities are loaded and marks the
                    // current one with mDefinitionSelectIndex.
                    if (!Kits.Empty.check(mVideoQualityList)) {
                        mReceiverGroup.getGroupValue().putBoolean("key_player_state", false);
                        RalsavoPlayerDefinitionDialog.PlayerDefinitionObj.getInstance(mVideoQualityList, mDefinitionSelectIndex).show(getSupportFragmentManager(), "pd");
                    }
                    break;
                case -188:
                    favorVideo();
                    break;
                case -199:
                    // The error report needs both a loaded bean and a link id; either missing
                    // leaves the event ignored.
                    if (mVideoPlayBean != null && !TextUtils.isEmpty(mVideoLinkId)) {
                        mReceiverGroup.getGroupValue().putBoolean("key_player_state", false);
                        RalsavoReportErrorDialog.ReportErrorObj.INSTANCE.getInstance(mVideoPlayBean.name, "2", mVideoLinkId, mVideoCategoryId).show(getSupportFragmentManager(), "rm");
                    }
                    break;
                // Both codes go to switchOnlineVideo, the same path onPlayerEvent takes, and only
                // once parts are loaded.
                case -155:
                case -106:
                    if (!CollectionUtils.isListEmpty(mVideoPartList)) {
                        switchOnlineVideo();
                    }
                    break;
                case -122:
                    // The lock state from the bundle is passed to the screen-switch helper, if
                    // created, so its rotation follows the on-screen lock.
                    UmengEvent.lock_screen(mContext, mVideoCategoryId);

                    is_screen_lock = bundle.getBoolean("lock_back");
                    if (null != instance) {
                        instance.setLock(is_screen_lock);
                    }
                    break;
                case -111:
                    // Stops the player; the view can still be null before initView has run.
                    if (mVideoPlayerView != null) {
                        mVideoPlayerView.stop();
                    }
                    break;
                case -133:
                    // Adds the common receivers back; if the activity was paused during parsing,
                    // covers are told to hold the external player paused rather than start it.
                    addCommonReceiver(true);

                    if (mParsePause) {
                        mReceiverGroup.getGroupValue().putBoolean("third_player_pause", true);
                        mReceiverGroup.getGroupValue().putBoolean("third_player_start", false);
                    }
                    ArrayList<Integer> definitionIntegers = bundle.getIntegerArrayList("third_player_definitions");
                    break;
            }
        }
    };
    /**
     * Dialog fragments cached by the click listener; each is reused only while the fragment
     * manager still holds its tag, otherwise a new one is built.
     */
    RalsavoPartsDialogFragment           partsDialogFragment             = null;
    V3TitbitDialogFragment               titbitDialogFragment            = null;
    RalsavoVideoBriefDialogFragment      videoBriefDialogFragment        = null;
    VideoBrief2DialogFragment videoBrief2DialogFragment = null;
    RalsavoVarityTrailerDialogFragment   trailerDialogFragment           = null;
    RalsavoShareDialog                   shareDialog                     = null;

    /**
     * Screen-rotation helper, created on the first orientation toggle; back handling and lock
     * events check it for null.
     */
    ScreenSwitchUtils instance;
    //长视频解析播放，播放地址对应播放页面链接
    protected Map<String, String> playingHtmlMap = new HashMap<>();
    /**
     * Becomes true on the first playHtml that reaches the web path; onResume and onDestroy read it
     * to decide on the half-interstitial ad.
     */
    private   boolean             isEnteredHtml;
    /**
     * Once true, onResume skips the half-interstitial; set on a second web entry or on the first
     * resume after one.
     */
    private   boolean             isIgnore;
    /**
     * The current pull-app dialog; showPullDialog removes the earlier one by tag before creating a
     * new one.
     */
    private RalsavoPullAppDialog pullAppDialog;
    /**
     * Created on the first favor toggle; holds the last action per video id, true for added and
     * false for removed, and processExit posts it as one event.
     */
    private Map<String, Boolean> favorOperationMap;

    @Override
    protected int getLayoutId() {
        // The keep-screen-on flag is added here as a side effect, so it is set whenever the layout
        // id is requested.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.activity_video_area_play;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reuses this activity for another video: pending countdown, ad and part-change flags are
        // reset before anything else.
        super.onNewIntent(intent);
        stopCountDown();

        isFirstEnter = true;
        isNoAd = false;

        String location = intent.getStringExtra("play_place");
        mOfflineMode = false;
        showSwitchPart = true;
        isPartChanging = false;
        mPriorityMode = false;

        boolean isPurchase = intent.getBooleanExtra("isBuyVip", false);
        // The purchase dialog is handled before the video id check, so it still shows when the new
        // intent carries no id.
        if (isPurchase) {
            showPullDialog(true);
        }

        String videoId = intent.getStringExtra("videoId");
        // Without an id the current video stays loaded, though the flags above are already reset.
        if (CollectionUtils.isEmpty(videoId)) {
            return;
        }
        mLocation = location;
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
        autoOpenHtml = false;
        // One chained assignment clears all four trailer and episode paging flags.
        mTrailerFinish = mTrailerLoading = mEposideLoading = mEposideFinish = false;

        // Lists and adapters are emptied before the new loads start, so their responses do not mix
        // with the old video's items.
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
        if (null != mVideoQuickEpisodeAdapter) {
            mVideoQuickEpisodeAdapter.getData().clear();
            mVideoQuickEpisodeAdapter.notifyDataSetChanged();
        }
        if (!CollectionUtils.isListEmpty(mRelativeRecommendList)) {
            mRelativeRecommendList.clear();
        }

        // Covers show the default definition label again until definitions for the new video are
        // read.
        mReceiverGroup.getGroupValue().putString("player_definition_name", "高清");
        VideoParser.reset();

        // Playback is stopped and the common receivers are added again before the three loads for
        // the new id start.
        stopVideo();
        addCommonReceiver(false);
        loadVideoDetailInfo(videoId);
        loadVideoMidAd();
        loadRecommendVideoList(videoId);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the id and entry point are saved; onRestoreInstanceState and initData read them
        // back under the same keys.
        outState.putString("videoId", mVideoId);
        outState.putString("play_place", mLocation);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mVideoId = savedInstanceState.getString("videoId");
        mLocation = savedInstanceState.getString("play_place");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //日志上报
        LogsEnterReportUtils.INSTANCE.report("20000");

        // Registered here and unregistered in onDestroy; the @Subscribe methods below receive
        // nothing before this line.
        EventBus.getDefault().register(this);
        // A fresh start reads the entry point and history source from the intent (history defaults
        // to -1); a recreation reads the entry point and id from the saved state instead.
        if (null == savedInstanceState) {
            mLocation = getIntent().getStringExtra("play_place");
            mHistorySourceId = getIntent().getIntExtra("historySourceId", -1);
        } else {
            mLocation = savedInstanceState.getString("play_place");
            mVideoId = savedInstanceState.getString("videoId");
        }
        // isShowPreAd defaults to true, so ads are hidden on first show only when a caller passes
        // false, as actionVideoPlayer(context, id, place, false) does.
        mIsFirstHideAllAd = !getIntent().getBooleanExtra("isShowPreAd", true);

        // Falls back to the intent id when none was restored.
        if (CollectionUtils.isEmpty(mVideoId)) {
            mVideoId = getIntent().getStringExtra("videoId");
        }

        mOfflineMode = false;

        // initView must run before initVideoPlayer because it assigns mVideoPlayerView, which
        // initVideoPlayer then configures.
        initView();
        initVideoPlayer();
        showLoadingView(true);

        // A null id is passed on as an empty string for the detail request.
        loadVideoDetailInfo(ObjectUtils.getOrDefault(mVideoId, ""));
        loadVideoMidAd();
        loadRecommendVideoList(mVideoId);

        LogicUtil.INSTANCE.clearSearchResultMap();

        // Seeds the stored mall click count to 2 when it is absent or zero; any other value is
        // left alone.
        int mallCnt = MMKVManager.getInstance().getInt("mall_click_count", 0);
        if (0 == mallCnt) {
            MMKVManager.getInstance().putInt("mall_click_count", 2);
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
    }


    private void initVideoPlayer() {
        // This activity receives player events and mVideoEventHandler receives cover events; a new
        // receiver group holds the web cover and loading cover, and its group value is the shared
        // state the covers read.
        mVideoPlayerView.setOnPlayerEventListener(this);
        mVideoPlayerView.setEventHandler(mVideoEventHandler);
        mReceiverGroup = new ReceiverGroup();
        mReceiverGroup.addReceiver("web_player_cover", new VideoWebCover(mContext));
        mReceiverGroup.addReceiver("loading_cover", new RalsavoVideoLoadingCover(mContext));
        // Starting values for the covers: network source, top controller and lock control enabled.
        mReceiverGroup.getGroupValue().putBoolean("network_resource", true);
        mReceiverGroup.getGroupValue().putBoolean("controller_top_enable", true);
        mReceiverGroup.getGroupValue().putBoolean("controller_lock_enable", true);
        mVideoPlayerView.setReceiverGroup(mReceiverGroup);

        // Common receivers are added only after the group is attached to the view.
        addCommonReceiver(true);
    }

    /**
     * 根据横竖屏调整播放器状态
     *
     * @param landscape 是否为横屏
     */
    @SuppressLint("SourceLockedOrientationActivity")
    protected void updateVideoAspect(boolean landscape) {
        // The ad finish button is shown only in portrait.
        mIvAdFinish.setVisibility(landscape ? View.GONE : View.VISIBLE);

        if (null != mVideoPlayerView) {
            ViewGroup.LayoutParams params = mVideoPlayerView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (landscape) {
                // The episode button in landscape is shown for every category except
                // mVideoCategoryId 3.
                mReceiverGroup.getGroupValue().putBoolean("key_video_player_episode_state", 3 != mVideoCategoryId);

                if (null != mCurrentVideoPart && null != mVideoPlayBean && !CollectionUtils.isListEmpty(mVideoPartList)) {
                    for (int i = 0; i < mVideoPartList.size(); i++) {
                        // Finds the current part by id; "no_show_next_play" is set true when it is
                        // not the last loaded part or its index is below the source's part count.
                        // Example: 10 parts loaded, current at index 9, part size 20, so 9 < 20
                        // sets it. This branch never sets it false, so the last written value
                        // stays.
                        if (mCurrentVideoPart.getId().equals(mVideoPartList.get(i).getId())
                                && (i < mVideoPartList.size() - 1 || i < mCurrentSourceWeight.getPartSize())) {
                            mReceiverGroup.getGroupValue().putBoolean("no_show_next_play", true);
                            break;
                        }
                    }
                }

                // Landscape fills the screen and hides the system bars with a transparent
                // navigation bar.
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;

                ImmersionBar.with(this).fitsSystemWindows(false).navigationBarColor(R.color.transparent).hideBar(BarHide.FLAG_HIDE_BAR).init();
            } else {
                mReceiverGroup.getGroupValue().putBoolean("key_video_player_episode_state", false);
                mReceiverGroup.getGroupValue().putBoolean("no_show_next_play", false);
                // Portrait height keeps 16:9 from screen width, in integer maths: a width of 1080
                // gives 1080 * 9 / 16 = 607.
                params.height = ScreenUtils.getScreenWidth() * 9 / 16;
                ImmersionBar.with(this).fitsSystemWindows(false).navigationBarColor(R.color.index_tab_bg).hideBar(BarHide.FLAG_SHOW_BAR).init();
            }

            mVideoPlayerView.setLayoutParams(params);
            // The status bar spacer is hidden in landscape and shown in portrait.
            Util.setViewGone(findViewById(R.id.viewStatusBar), landscape);
        }
    }

    private void initView() {
        // Reports the page show to analytics before binding views.
        UmengEvent.commonStatistics("detail_user_show", "show");
        UmengEvent.quickViewStatistics(UmengEvent.ParamType.SHOW, "影片详情页");

        mVideoPlayerView = findViewById(R.id.video_player_view);

        mIvVideoFavor = findViewById(R.id.iv_video_favor);
        mIvVideoFavor.setOnClickListener(listener);

        View ivShare = findViewById(R.id.ivShare);
        ivShare.setOnClickListener(listener);

        // The header is inflated with no parent and becomes the header of the recommendation
        // adapter below, so details, episodes, trailers, titbits and recommendations scroll as one
        // list.
        View headerView = View.inflate(this, R.layout.activity_video_play_area_bottom, null);
        mRcySource = headerView.findViewById(R.id.rcy_sources);

        // In simple mode the share button is hidden.
        if (MMKVManager.getInstance().getBoolean("simple_mode")) {
            ivShare.setVisibility(View.GONE);
        }

        headerView.findViewById(R.id.tv_descript_more).setOnClickListener(listener);
        mTvVideoTitle = headerView.findViewById(R.id.tv_video_title);
        mTvVideoType = headerView.findViewById(R.id.tv_video_type);
        mIvVideoThumb = headerView.findViewById(R.id.iv_video_thumb);
        mTvVideoNewEpisode = headerView.findViewById(R.id.tv_video_new_episode);
        mTvVideoNewEpisode2 = headerView.findViewById(R.id.tv_video_new_episode2);
        mTvVideoNewEpisode2.setOnClickListener(listener);
        mTvVideoDescription = headerView.findViewById(R.id.tv_description);
        mRecyclerViewVideoEpisode = headerView.findViewById(R.id.recycler_view_video_episode);
        mRecyclerViewVideoTrailer = headerView.findViewById(R.id.recycler_view_video_trailer);
        mNativeAdContainer = headerView.findViewById(R.id.mid_ad_container);
        mRecyclerViewVideoTitbit = headerView.findViewById(R.id.recycler_view_video_titbit);

        mConstraintEpisode = headerView.findViewById(R.id.constraint_video_episode);
        mConstraintTrailer = headerView.findViewById(R.id.constraint_video_trailer);
        mConstraintTitbit = headerView.findViewById(R.id.constraint_video_titbit);
        mConstraintRecommend = headerView.findViewById(R.id.constraint_video_recommend);

        // Removes an existing decoration first so spacing is not added twice if this runs again.
        if (mRecyclerViewVideoRecommend.getItemDecorationCount() > 0) {
            mRecyclerViewVideoRecommend.removeItemDecorationAt(0);
        }
        mRecyclerViewVideoRecommend.addItemDecoration(new QuickRecommendItemDecoration(DimenConstant.RECYCLER_ITEM_SPACE, DimenConstant.RECYCLER_EDGE_SPACE, 1));
        // Recommendations are shown in a grid of 3 columns.
        mRecyclerViewVideoRecommend.setLayoutManager(new GridLayoutManager(mContext, 3));
        mRecyclerViewVideoRecommend.setNestedScrollingEnabled(false);

        mRecommendListAdapter = new QuickVideoListClassifyAdapter(this, "信息流_推荐_列表", "");
        mRecommendListAdapter.addHeaderView(headerView);
        mRecyclerViewVideoRecommend.setAdapter(mRecommendListAdapter);
        // Each load-more asks for the next recommendation page for the current mVideoId; the page
        // counter is reset to 0 whenever the video changes.
        mRecommendListAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> loadRecommendVideoList(mVideoId));

        // Lets the ad helper watch the recommendation list for ad items coming into view.
        AdHelper.Companion.checkRVAdExposure(mRecyclerViewVideoRecommend);

        // Episodes scroll horizontally; trailers and titbits scroll vertically with a 10dp item
        // spacing.
        mVideoEpisodeLayoutManager = new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerViewVideoEpisode.setLayoutManager(mVideoEpisodeLayoutManager);

        mVideoTrailerLayoutManager = new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerViewVideoTrailer.setLayoutManager(mVideoTrailerLayoutManager);
        mRecyclerViewVideoTrailer.addItemDecoration(new QuickSourceItemDecoration(ResourceUtils.dip2px(this, 10), 0, 0, 0, LinearLayoutManager.VERTICAL, 0, false));

        mVideoTitbitLayoutManager = new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerViewVideoTitbit.setLayoutManager(mVideoTitbitLayoutManager);
        mRecyclerViewVideoTitbit.addItemDecoration(new QuickSourceItemDecoration(ResourceUtils.dip2px(this, 10), 0, 0, 0, LinearLayoutManager.VERTICAL, 0, false));

        mQuickTitbitListAdapter = new QuickTitbitListAdapter(R.layout.v3_item_titblit_trailer, mTitbitList);
        mRecyclerViewVideoTitbit.setAdapter(mQuickTitbitListAdapter);
        handleRecyclerListener();

        // Retry waits for BootOpt's request-and-location start, then stops playback and reloads
        // detail, recommendations and mid ad for the same id; the lambda returns null to fit the
        // callback type.
        mVideoPlayEmptyView.getTvRetry().setOnClickListener(v -> BootOpt.INSTANCE.startRequestAndLocation(() -> {
            stopVideo();
            this.loadVideoDetailInfo(mVideoId);
            this.loadRecommendVideoList(mVideoId);
            this.loadVideoMidAd();
            return null;
        }));

        mVideoPlayEmptyView.getTvRetry().setVisibility(View.VISIBLE);
        // Section titles are drawn bold through the paint rather than through a typeface.
        mTvVideoTitle.getPaint().setFakeBoldText(true);
        ((TextView) headerView.findViewById(R.id.tv_video_episode)).getPaint().setFakeBoldText(true);
        ((TextView) headerView.findViewById(R.id.tv_video_trailer)).getPaint().setFakeBoldText(true);
        ((TextView) headerView.findViewById(R.id.tv_video_titbit)).getPaint().setFakeBoldText(true);
        ((TextView) headerView.findViewById(R.id.tv_video_recommend)).getPaint().setFakeBoldText(true);
    }

    private void handleRecyclerListener() {
        // A titbit click clears the episode and trailer selection, sets autoOpenHtml so the loaded
        // part opens at once, and loads the titbit's part info.
        mQuickTitbitListAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (null != mVideoQuickEpisodeAdapter) {
                mVideoQuickEpisodeAdapter.setVideoPart(null);
                mVideoQuickEpisodeAdapter.setSelectIndex(-1);
            }
            if (null != mTrailerAdapter) {
                mTrailerAdapter.setTrailer(null);
                mTrailerAdapter.setSelectIndex(-1);
            }

            mPriorityMode = false;
            autoOpenHtml = true;

            mCurrentTitbitPosition = position;
            mQuickTitbitListAdapter.setSelectIndex(mCurrentTitbitPosition);

            loadVideoPartInfo(mTitbitList.get(mCurrentTitbitPosition));
        });

        // A recommended video opens in one of three ways: a mini app, a separate browser activity
        // for official sources, or in place on this page after a full state reset.
        mRecommendListAdapter.setLisener(bean -> {
            // Tags on the favor view and the embopr view are cleared before any branch.
            findViewById(R.id.iv_video_favor).setTag("");
            findViewById(R.id.embopr).setTag("");
            UmengEvent.setPlaySource("detail_recommend");
            mLocation = "相关推荐";
            if (LogicUtil.INSTANCE.isPPMiniApp(bean)) {
                LogicUtil.INSTANCE.gotoPp(mContext, bean.id, mLocation, bean.categoryId == 3);
            } else if (QuickVideoPlayBean.isPPOfficcal(bean)) {
                Intent intent = new Intent(this, QuickVideoBrowserPptvActivity.class);
                intent.putExtra("isVip", LogicUtil.INSTANCE.judgeIsVip(bean.sourceIdFlagArray));
                intent.putExtra("video_bean", bean);
                intent.putExtra("play_place", mLocation);
                startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(this, R.anim.v3_bottomview_anim_enter, R.anim.v3_bottom_window_anim_exit).toBundle());
            } else {
                UmengEvent.onRecommendVideoPlay(mContext, bean.name, bean.categoryId);
                // Scrolls to the top so the header of the new video is visible.
                mRecyclerViewVideoRecommend.scrollToPosition(0);
                // Resets the same playback, paging and list state that onNewIntent resets, so old
                // episodes, trailers and titbits are gone before the new loads fill them.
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
                if (null != mVideoQuickEpisodeAdapter && null != mVideoQuickEpisodeAdapter.getData()) {
                    mVideoQuickEpisodeAdapter.getData().clear();
                    mVideoQuickEpisodeAdapter.notifyDataSetChanged();
                }
                mCurrentVideoPart = null;
                autoOpenHtml = false;
                mTrailerFinish = mEposideFinish = mTrailerLoading = mEposideLoading = false;

                if (!CollectionUtils.isListEmpty(mRelativeRecommendList)) {
                    mRelativeRecommendList.clear();
                }

                mConstraintTrailer.setVisibility(View.GONE);
                mConstraintTitbit.setVisibility(View.GONE);
                mConstraintTitbit.setTag("");
                mReceiverGroup.getGroupValue().putString("player_definition_name", "高清");
                stopVideo();

                // The id is taken from the clicked bean, not mVideoId, for all three loads.
                final String videoId = bean.id;
                loadVideoDetailInfo(videoId);
                loadRecommendVideoList(videoId);
                loadVideoMidAd();
            }
        });
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            // Copies the current position and duration into group values so covers can show
            // progress.
            case -99019:
                if (null != mVideoPlayerView) {
                    mReceiverGroup.getGroupValue().putInt("current_play_position", mVideoPlayerView.getCurrentPosition());
                    mReceiverGroup.getGroupValue().putInt("total_play_position", mVideoPlayerView.getDuration());
                }
                break;
            case -99016:
                // Same online switch as the cover codes -155 and -106, and only once parts are
                // loaded.
                if (!CollectionUtils.isListEmpty(mVideoPartList)) {
                    switchOnlineVideo();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoPartChooseEvent(QuickVideoPartChooseEvent videoPartChooseEvent) {
        try {
            // An index of -1 means no selection and is ignored.
            if (videoPartChooseEvent.selectIndex == -1) {
                return;
            }
            // The episode number comes from the part's seq; a non-numeric seq throws, and the
            // catch below skips every later step.
            mCurrentEpisodeNum = Integer.parseInt(videoPartChooseEvent.videoPart.getSeq());
            mCurrentVideoPart = videoPartChooseEvent.videoPart;
            // A part with flag 3 in categories 7 or 26 is treated as a trailer: the episode
            // selection is cleared and the trailer with the same id, compared as strings, is
            // selected and scrolled to.
            if (videoPartChooseEvent.videoPart.getFlag() == 3
                    && (mVideoPlayBean.categoryId == 7 || mVideoPlayBean.categoryId == 26)) {

                mVideoQuickEpisodeAdapter.setVideoPart(null);
                for (int i = 0; i < mTrailerList.size(); i++) {
                    if (String.valueOf(mTrailerList.get(i).getId()).equals(mCurrentVideoPart.getId())) {
                        mCurrentTrailerPosition = i;
                        mTrailerAdapter.setSelectIndex(mCurrentTrailerPosition);
                        mRecyclerViewVideoTrailer.scrollToPosition(mCurrentTrailerPosition);
                        break;
                    }
                }
            } else {
                // A flag 4 part is a titbit: it is set on the titbit adapter with no index, and
                // the trailer and episode selections are cleared.
                if (mCurrentVideoPart.getFlag() == 4) {
                    if (null != mQuickTitbitListAdapter) {
                        mQuickTitbitListAdapter.setTitbit(mCurrentVideoPart);
                        mQuickTitbitListAdapter.setSelectIndex(-1);
                    }
                    mTrailerAdapter.setTrailer(null);
                    mTrailerAdapter.setSelectIndex(-1);

                    if (null != mVideoQuickEpisodeAdapter) {
                        mVideoQuickEpisodeAdapter.setVideoPart(null);
                        mVideoQuickEpisodeAdapter.setSelectIndex(-1);
                    }
                } else {
                    // Any other part is set as the episode selection, and trailer and titbit
                    // selections are cleared.
                    mVideoQuickEpisodeAdapter.setVideoPart(mCurrentVideoPart);
                    if (null != mTrailerAdapter) {
                        mTrailerAdapter.setTrailer(null);
                        mTrailerAdapter.setSelectIndex(-1);
                    }
                    if (null != mQuickTitbitListAdapter) {
                        mQuickTitbitListAdapter.setTitbit(null);
                        mQuickTitbitListAdapter.setSelectIndex(-1);
                    }
                }
            }

            //处理播放位置
            List<QuickVideoPart> episodes = mVideoQuickEpisodeAdapter.getData();
            // Scrolls the episode list to the part with the same id; the index is copied into a
            // final local so the lambda can capture it.
            for (int i = 0; i < episodes.size(); i++) {
                if (episodes.get(i).getId().equals(mCurrentVideoPart.getId())) {
                    int position = i;
                    runOnUiThread(() -> moveToPosition(mVideoEpisodeLayoutManager, mRecyclerViewVideoEpisode, position));
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void moveToPosition(LinearLayoutManager manager, RecyclerView mRecyclerView, int n) {
        // Three cases by visible range: before the first visible item or after the last,
        // scrollToPosition is used; inside it, the list is scrolled by the child's top offset.
        // getChildAt counts from the first visible item, so first 3 and n 5 uses child 2.
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            mRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            mRecyclerView.scrollToPosition(n);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetChangeEvent(QuickNetChangedEvent quickNetChangedEvent) {
        // Type 0 shows the "4g_network_show" notice and pauses the external player; type 1 hides
        // the notice; any other type changes nothing.
        switch (quickNetChangedEvent.netType) {
            case 0:
                mReceiverGroup.getGroupValue().putBoolean("4g_network_show", true);
                mReceiverGroup.getGroupValue().putBoolean("third_player_pause", true);
                break;
            case 1:
                mReceiverGroup.getGroupValue().putBoolean("4g_network_show", false);
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchSourceWeightEvent(QuickSourceWeightEvent sourceEvent) {
        // With fromWhere set, the source is matched by id against the bean's list; if no id
        // matches, mCurrentSourceIndex keeps its old value. The switch does not auto-play.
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
        } else {
            // Without fromWhere the event's index is used directly and the new source auto-plays;
            // the report runs after the switch, so it carries the new source's name.
            if (sourceEvent.selectIndex != mCurrentSourceIndex) {
                switchSource(true, sourceEvent.selectIndex, sourceEvent.mSourceWeight);
                UmengEvent.onVideoSwitchSource(mContext, mCurrentSourceWeight.getName(), mVideoPlayBean.name, mVideoCategoryId);
            }
        }

    }

    /**
     * 内容源选中
     */
    @Override
    protected void switchSource(boolean play, int sourceIndex, QuickSourceWeight sourceWeight) {
        // The parser is reset and playback stopped before any state changes, so results for the
        // old source are not applied to the new one.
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
        // Marks a source change in progress and clears episode paging so episodes load again from
        // the start.
        onSourceWeightChanging = true;
        mEposideLoading = mEposideFinish = false;
        // autoOpenHtml follows play, so the new source's first part opens at once only when the
        // switch came with play set to true.
        autoOpenHtml = play;
        mVideoPartList.clear();
        if (null != mVideoQuickEpisodeAdapter && null != mVideoQuickEpisodeAdapter.getData()) {
            mVideoQuickEpisodeAdapter.getData().clear();
            mVideoQuickEpisodeAdapter.notifyDataSetChanged();
        }
        mConstraintTrailer.setVisibility(View.GONE);
        mConstraintTitbit.setVisibility(View.GONE);

        mTitbitList.clear();
        mCurrentVideoPart = null;
        // The new index and weight are set before updateSourceWeight and updateVideoPartData run.
        mCurrentSourceIndex = sourceIndex;
        mCurrentSourceWeight = sourceWeight;
        mConstraintTitbit.setTag("");

        updateSourceWeight();
        updateVideoPartData();
        // The bounds check keeps an index from an event from reading past the bean's source list.
        if (mCurrentSourceIndex < mVideoPlayBean.sourceWeights.size()) {
            mTvVideoNewEpisode.setText(mVideoPlayBean.videoPartUpdateInfo((mCurrentSourceIndex)));
            // When a release date is present, it goes before the update text, joined by one space.
            if (!StringUtils.isEmpty(mVideoPlayBean.releaseDate)) {
                mTvVideoNewEpisode2.setText(mVideoPlayBean.releaseDate + " " + mVideoPlayBean.videoPartUpdateInfo((mCurrentSourceIndex)));
            } else {
                mTvVideoNewEpisode2.setText(mVideoPlayBean.videoPartUpdateInfo((mCurrentSourceIndex)));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEpisodeLoadedEvent(QuickEpisodeLoadedEvent episodeLoadedEvent) {
        // Paging state comes from the event, which the episode dialogs post after loading a page.
        this.mEposidePage = episodeLoadedEvent.mEposidePage;
        this.mEposideFinish = episodeLoadedEvent.mEposideFinish;

        // Direction 2 appends the page at the end; any other direction inserts it at index 0.
        // mVideoPartList then refers to the adapter's own list, so both share one list.
        if (episodeLoadedEvent.direction == 2) {
            mVideoQuickEpisodeAdapter.addData(mVideoPartList.size(), episodeLoadedEvent.videoPartList);
            mVideoPartList = mVideoQuickEpisodeAdapter.getData();
        } else {
            mVideoQuickEpisodeAdapter.addData(0, episodeLoadedEvent.videoPartList);
            mVideoPartList = mVideoQuickEpisodeAdapter.getData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrailerLoadedEvent(QuickTrailerLoadedEvent trailerLoadedEvent) {
        // Trailer pages are appended to mTrailerList and the whole list is handed to the adapter
        // again.
        this.mTrailerPage = trailerLoadedEvent.mPage;
        this.mTrailerFinish = trailerLoadedEvent.mFinish;
        this.mTrailerList.addAll(trailerLoadedEvent.mTrailerList);
        mTrailerAdapter.setList(mTrailerList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVideoPartList(QuickEpisodeListUpdateEvent episodeEvent) {
        if (null == mVideoQuickEpisodeAdapter) {
            return;
        }

        // For circular-episode categories a page is merged by seq: it is skipped if its first seq
        // is already present, appended if that seq is above the last loaded seq, and put in front
        // otherwise.
        if (QuickVideoPlayBean.isCircleEpisode(mVideoPlayBean.categoryId)) {
            mVideoPartList = mVideoQuickEpisodeAdapter.getData();
            QuickVideoPart videoPart = null;
            for (int i = 0; i < mVideoPartList.size(); i++) {
                if (episodeEvent.videoPart.get(0).getSeq().equals(mVideoPartList.get(i).getSeq())) {
                    videoPart = mVideoPartList.get(i);
                    break;
                }
            }

            if (null != videoPart) {
                return;
            }

            // An empty list compares against Integer.MIN_VALUE, so any page is appended. Example:
            // loaded seqs 1 to 6 and an event starting at 7 gives 7 > 6 and is appended; one
            // starting at 1 already matched above and returned.
            if (Integer.parseInt(episodeEvent.videoPart.get(0).getSeq()) > (mVideoPartList.size() == 0 ? Integer.MIN_VALUE : Integer.parseInt(mVideoPartList.get(mVideoPartList.size() - 1).getSeq()))) {
                mVideoPartList.addAll(episodeEvent.videoPart);
            } else {
                mVideoPartList.addAll(0, episodeEvent.videoPart);
            }
            mVideoQuickEpisodeAdapter.setList(mVideoPartList);
        } else {
            // For other categories the event replaces the list only when it has more items.
            // Example: 20 loaded and an event with 30 replaces them and refreshes the episode
            // text; an event with 20 or fewer is ignored.
            if (episodeEvent.videoPart.size() <= mVideoPartList.size()) {
                return;
            }
            mEposidePage = episodeEvent.currentPage;
            mVideoPartList.clear();
            mVideoPartList.addAll(episodeEvent.videoPart);
            mVideoQuickEpisodeAdapter.setList(mVideoPartList);

            mTvVideoNewEpisode.setText(getEpisodText(mVideoPartList));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectEpisodeListEvent(QuickEpisodeListEvent episodeEvent) {
        mCurrentVideoPart = episodeEvent.videoPart;
        //Umeng 选集
        UmengEvent.player_part_selecte(mContext, mVideoCategoryId, mVideoPlayBean != null ? mVideoPlayBean.name : "", episodeEvent.location);

        // Util.parserInt turns the seq into the current episode number.
        mCurrentEpisodeNum = Util.parserInt(mCurrentVideoPart.getSeq());
        List<QuickVideoPart> quickVideoParts = mVideoQuickEpisodeAdapter.getData();
        int currentPartId = Util.parserInt(mCurrentVideoPart.getSeq());
        // For circular episodes with more than 6 parts while the adapter shows exactly 6, a seq
        // strictly between those at index 1 and 3 selects index 2. Example: shown seqs 10 to 15
        // and current 12 gives 11 < 12 < 13, so index 2. Otherwise the part itself is matched.
        if (QuickVideoPlayBean.isCircleEpisode(mVideoCategoryId) && mVideoPartList.size() > 6 && quickVideoParts.size() == 6 && currentPartId > Util.parserInt(quickVideoParts.get(1).getSeq()) && currentPartId < Util.parserInt(quickVideoParts.get(3).getSeq())) {
            mVideoQuickEpisodeAdapter.setSelectIndex(2);
        } else {
            mVideoQuickEpisodeAdapter.setVideoPart(mCurrentVideoPart);
        }

        // Redraws, scrolls to the event position, clears trailer and titbit selection, then
        // switches playback to the chosen part.
        mVideoQuickEpisodeAdapter.notifyDataSetChanged();
        mRecyclerViewVideoEpisode.scrollToPosition(episodeEvent.pos);

        if (null != mTrailerAdapter) {
            mTrailerAdapter.setTrailer(null);
            mTrailerAdapter.setSelectIndex(-1);
        }
        if (null != mQuickTitbitListAdapter) {
            mQuickTitbitListAdapter.setTitbit(null);
            mQuickTitbitListAdapter.setSelectIndex(-1);
        }

        switchVideo(mCurrentVideoPart);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectTitbitListEvent(QuickTitbitSelectEvent titbitSelectEvent) {
        // Selecting the titbit that is already selected does nothing.
        if (mQuickTitbitListAdapter.getSelectIndex() != titbitSelectEvent.position) {
            //Umeng 选择花絮
            UmengEvent.player_part_selecte(mContext, mVideoCategoryId, mVideoPlayBean != null ? mVideoPlayBean.name : "", titbitSelectEvent.location);

            if (null != mVideoQuickEpisodeAdapter) {
                mVideoQuickEpisodeAdapter.setVideoPart(null);
                mVideoQuickEpisodeAdapter.setSelectIndex(-1);
            }

            if (null != mTrailerAdapter) {
                mTrailerAdapter.setTrailer(null);
                mTrailerAdapter.setSelectIndex(-1);
            }
            mQuickTitbitListAdapter.setSelectIndex(titbitSelectEvent.position);
            mRecyclerViewVideoTitbit.scrollToPosition(titbitSelectEvent.position);

            mCurrentTitbitPosition = titbitSelectEvent.position;
            mPriorityMode = false;
            // autoOpenHtml makes the loaded titbit part open as soon as its info arrives.
            autoOpenHtml = true;
            loadVideoPartInfo(mTitbitList.get(mCurrentTitbitPosition));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectTrailerListEvent(QuickTrailerSelectEvent trailerSelectEvent) {
        // Selecting the trailer that is already selected does nothing; otherwise episode and
        // titbit selection are cleared and the trailer info is loaded to open at once.
        if (mTrailerAdapter.getSelectIndex() != trailerSelectEvent.position) {
            //Umeng 选择预告片
            UmengEvent.player_part_selecte(mContext, mVideoCategoryId, mVideoPlayBean != null ? mVideoPlayBean.name : "", trailerSelectEvent.location);

            if (null != mVideoQuickEpisodeAdapter) {
                mVideoQuickEpisodeAdapter.setVideoPart(null);
                mVideoQuickEpisodeAdapter.setSelectIndex(-1);
            }

            if (null != mQuickTitbitListAdapter) {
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectEpisodeListOfflineEvent(QuickEpisodeListOfflineEvent episodeEvent) {
        // Offline episodes switch by index, and only when the index changes.
        if (mOfflineEpisodeIndex != episodeEvent.position) {
            mOfflineEpisodeIndex = episodeEvent.position;
            switchVideo(mOfflineEpisodeIndex);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ads are paused and mParsePause is set so later parse results know the page is in the
        // background.
        pauseAd();
        mParsePause = true;
        isActivityPaused = true;

        // Playback is paused only when the player is visible and the pre-roll finish button is
        // hidden; for sources with ids 67, 39, 85 or 45 covers are also told to hold the external
        // player paused.
        if (View.VISIBLE == mVideoPlayerView.getVisibility() && View.GONE == mIvTiepianFinish.getVisibility()) {
            if (mVideoPlayerView.isInPlaybackState()) {
                mVideoPlayerView.pause();
            }
            if (null != mCurrentSourceWeight && (mCurrentSourceWeight.getId() == 67 || mCurrentSourceWeight.getId() == 39 || mCurrentSourceWeight.getId() == 85 || mCurrentSourceWeight.getId() == 45)) {
                mReceiverGroup.getGroupValue().putBoolean("third_player_pause", true);
                mReceiverGroup.getGroupValue().putBoolean("third_player_start", false);
            }
        }
        // If setFlagCheckPullPlayer stored a package under this tag key, the check for a refused
        // external player is posted to the view's queue rather than run in onPause.
        if (ObjectUtils.isNotEmpty(mIvAdFinish.getTag(301989887))) {
            mIvAdFinish.post(() -> {
                LogicUtil.INSTANCE.checkPullPlayerRefused(mIvAdFinish);
            });
        }
    }

    /**
     * 记录拉起的第三方播放器包名
     *
     * @param packagePull 包名
     */
    public void setFlagCheckPullPlayer(String packagePull) {
        // The package is stored on mIvAdFinish under the same tag key that onPause reads.
        mIvAdFinish.setTag(301989887, packagePull);
    }

    /**
     * 点击拉起的第三方播放器取消时，播放内网
     */
    public void playHtmlOnPullRefused() {
        // Opens the web page with needPull3Player false, so the browser does not try the external
        // player again.
        actionHtml(mCurrentVideoPart, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeAd();
        // Clearing the map lets playHtml open the same URL again after returning.
        playingHtmlMap.clear();

        mParsePause = false;
        isActivityPaused = false;
        // The half-interstitial is shown at most once after a web page was entered, because
        // isIgnore is set true here.
        if (isEnteredHtml && !isIgnore) {
            Log.i("TogetherAd", "进入详情页,返回时展示半插屏广告");
            isIgnore = true;
            QuickGlobApplication.getInstance().showPlaybackHalfInstAd("native_video_return", new LinearLayout(this));
        }

        // Both network branches use the same check: playback resumes only when the user did not
        // pause, the player is visible and no error cover is shown.
        if (NetworkUtils.isWifiConnected() && !isPlayerPaused && View.VISIBLE == mVideoPlayerView.getVisibility()) {
            if (mReceiverGroup != null && !mReceiverGroup.getGroupValue().getBoolean("error_cover_show"))
                resumeVideo(false);
        } else if (!NetworkUtils.isWifiConnected() && !isPlayerPaused && View.VISIBLE == mVideoPlayerView.getVisibility()) {
            if (mReceiverGroup != null && !mReceiverGroup.getGroupValue().getBoolean("error_cover_show"))
                resumeVideo(false);
        }
    }

    private void resumeAd() {
        // Turns the ad state of the recommendation list on on resume; pauseAd turns it off on
        // pause.
        AdHelper.Companion.changeCsjAdState(mRecyclerViewVideoRecommend, true);
    }

    private void pauseAd() {
        AdHelper.Companion.changeCsjAdState(mRecyclerViewVideoRecommend, false);
    }

    private void destroyAd() {
        // Releases ad items held by the recommendation adapter on destroy.
        AdHelper.Companion.tryDestroy(mRecommendListAdapter);
    }


    /**
     * One click handler for the page's buttons; the bean is read once into b for the whole switch.
     */
    View.OnClickListener listener = v -> {
        QuickVideoPlayBean b = mVideoPlayBean;
        switch (v.getId()) {
            case R.id.ivShare:
                if (b != null) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    // A dialog is reused only while its fragment is still attached under its tag;
                    // otherwise a new one is built and added. Committing with state loss and then
                    // executing pending transactions shows it at once even late in the lifecycle.
                    if (null == shareDialog || null == getSupportFragmentManager().findFragmentByTag("shareDialog")) {
                        shareDialog = RalsavoShareDialog.Companion.getInstance(b);
                        ft.add(shareDialog, "shareDialog");
                    } else {
                        ft.show(shareDialog);
                    }

                    if (!isFinishing()) {
                        ft.commitAllowingStateLoss();
                        getSupportFragmentManager().executePendingTransactions();
                    }
                }
                break;
            case R.id.iv_video_favor:
                favorVideo();
                break;
            case R.id.tv_descript_more:
                // The description dialog needs a loaded bean and a page that is not finishing.
                if (b != null && !isFinishing()) {
                    UmengEvent.onVideoIntroducation(mContext, b.name, mVideoCategoryId);
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    if (null == videoBriefDialogFragment || null == getSupportFragmentManager().findFragmentByTag("videoBriefDialogFragment")) {
                        videoBriefDialogFragment = RalsavoVideoBriefDialogFragment.VideoBriefObj.INSTANCE.getInstance(b);
                        ft.add(videoBriefDialogFragment, "videoBriefDialogFragment");
                    } else {
                        ft.show(videoBriefDialogFragment);
                    }

                    if (!isFinishing()) {
                        ft.commitAllowingStateLoss();
                        getSupportFragmentManager().executePendingTransactions();
                    }
                }
                break;
            case R.id.tv_video_new_episode2:
                if (b != null ) {
                    UmengEvent.onVideoIntroducation(mContext, b.name, mVideoCategoryId);
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    if (null == videoBrief2DialogFragment || null == getSupportFragmentManager().findFragmentByTag("videoBrief2DialogFragment")) {
                        videoBrief2DialogFragment = VideoBrief2DialogFragment.VideoBriefObj.INSTANCE.getInstance(b);
                        ft.add(videoBrief2DialogFragment, "videoBrief2DialogFragment");
                    } else {
                        ft.show(videoBrief2DialogFragment);
                    }

                    if (!isFinishing()) {
                        ft.commitAllowingStateLoss();
                        getSupportFragmentManager().executePendingTransactions();
                    }
                }
                // 不中断，继续处理花絮弹窗
            case R.id.iv_video_more_titbit:
                // The titbit dialog opens only when titbits are loaded and starts at the current
                // titbit position.
                if (!CollectionUtils.isListEmpty(mTitbitList)) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    if (null == titbitDialogFragment || null == getSupportFragmentManager().findFragmentByTag("titbitDialogFragment")) {
                        titbitDialogFragment = V3TitbitDialogFragment.VideoBriefObj.INSTANCE.getInstance(mVideoId, mCurrentSourceWeight, mTitbitList, mCurrentTitbitPosition);
                        ft.add(titbitDialogFragment, "titbitDialogFragment");
                    } else {
                        ft.show(titbitDialogFragment);
                    }

                    if (!isFinishing()) {
                        ft.commitAllowingStateLoss();
                        getSupportFragmentManager().executePendingTransactions();
                    }
                }
                break;
            case R.id.iv_source:
                // The return ends the whole click handler, not just this case.
                if (isFinishing() || null == mVideoPlayBean) {
                    return;
                }

                // The source popup marks the current source index.
                SourceRelationPop sourceRelationPop = new SourceRelationPop(this, mVideoPlayBean.sourceWeights, mCurrentSourceIndex, true);
                sourceRelationPop.showPopupWindow(v);
                break;
            case R.id.iv_video_more_trailer:
                // The trailer dialog gets the current trailer list, position and paging state, so
                // it can go on loading where the page stopped.
                if (!CollectionUtils.isListEmpty(mTrailerList)) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    if (null == trailerDialogFragment || null == getSupportFragmentManager().findFragmentByTag("trailerDialogFragment")) {
                        trailerDialogFragment = RalsavoVarityTrailerDialogFragment.VideoBriefObj.INSTANCE.getInstance(mVideoId, mCurrentSourceWeight, mTrailerList, mCurrentTrailerPosition, mTrailerPage, mTrailerFinish);
                        ft.add(trailerDialogFragment, "trailerDialogFragment");
                    } else {
                        ft.show(trailerDialogFragment);
                    }

                    if (!isFinishing()) {
                        ft.commitAllowingStateLoss();
                        getSupportFragmentManager().executePendingTransactions();
                    }
                }
                break;
        }
    };

    private void processExit() {
        // Every favor change made on this page is split into add and remove id lists and posted as
        // one event.
        if (!CollectionUtils.isMapEmpty(favorOperationMap)) {
            ArrayList<String> removeList = new ArrayList<>();
            ArrayList<String> addList = new ArrayList<>();
            Iterator<String> iterator = favorOperationMap.keySet().iterator();
            while (iterator.hasNext()) {
                String id = iterator.next();
                if (favorOperationMap.get(id)) {
                    addList.add(id);
                } else {
                    removeList.add(id);
                }
            }

            EventBus.getDefault().post(new QuickFavorChangedEvent(addList, removeList));
        }

        // When the receiver group is missing or the gesture flag is set, back does nothing here.
        if (null == mReceiverGroup || mReceiverGroup.getGroupValue().getBoolean("key_player_gesture_enable")) {
            return;
        }

        // In landscape, back unlocks and stops the rotation helper and forces portrait instead of
        // leaving; only in portrait does it leave the page.
        if (mLandscape) {
            is_screen_lock = false;
            if (null != instance) {
                instance.setLock(is_screen_lock);
                instance.stop();
            }
            mReceiverGroup.getGroupValue().putBoolean("key_lock_set", false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // All back paths, including both back buttons and cover codes, go through processExit.
        processExit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the collect and share row; portrait shows it, clears the system UI
        // listener and sets "key_toggle_control" for covers. Both publish the result through
        // "isLandscape".
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById(R.id.llCollectShare).setVisibility(View.GONE);
            mLandscape = true;
            updateVideoAspect(true);
        } else {
            findViewById(R.id.llCollectShare).setVisibility(View.VISIBLE);
            mLandscape = false;
            updateVideoAspect(false);
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
            mReceiverGroup.getGroupValue().putBoolean("key_toggle_control", true);
        }

        mReceiverGroup.getGroupValue().putBoolean("isLandscape", mLandscape);
    }

    @Override
    protected void onDestroy() {
        // Releases the parser, stops the countdown, sends the report, releases ads and video, in
        // that order.
        super.onDestroy();
        VideoParser.release();
        stopCountDown();
        report();
        destroyAd();

        releaseVideo();
        // If no web page was entered and the app flag asks for it, the half-interstitial is shown
        // on leaving; the flag is set back to true afterwards.
        if (!isEnteredHtml && QuickGlobApplication.getInstance().needShowPlaybackInst) {
            QuickGlobApplication.getInstance().showPlaybackHalfInstAd("native_video_return", new LinearLayout(this));
        }

        // Unregisters from EventBus to match the registration in initData.
        EventBus.getDefault().unregister(this);

        QuickGlobApplication.getInstance().needShowPlaybackInst = true;
    }

    @OnClick({R.id.top_back, R.id.img_back})
    public void onViewClicked(View view) {
        // Both back buttons take the same path as the system back key.
        switch (view.getId()) {
            case R.id.top_back:
            case R.id.img_back:
                onBackPressed();
                break;
        }
    }

    private void favorVideo() {
        // Favoring needs a loaded bean and online mode; otherwise the click does nothing.
        if (mVideoPlayBean == null || mOfflineMode) {
            return;
        }

        // The current state is read by mVideoId; removal uses mVideoId, while adding uses the
        // bean's id.
        if (VideoFavorService.getInstance(mContext).isVideoFavor(mVideoId)) {
            showToastShort("取消收藏成功");
            mIvVideoFavor.setSelected(false);

            VideoFavorService.getInstance(mContext).favorVideoDel(mVideoId);

            if (null == favorOperationMap) {
                favorOperationMap = new HashMap<>();
            }
            // Only the last action per id is kept, so removing and adding again in one visit posts
            // a single add.
            favorOperationMap.put(mVideoId, false);

            UmengEvent.favor(mContext, "MineWacthList_Delete", mVideoPlayBean, mVideoCategoryId);

            // "video_favor_state" keeps the cover's favor icon in step with the page button.
            mReceiverGroup.getGroupValue().putBoolean("video_favor_state", false);
        } else {
            showToastShort("收藏成功");
            mIvVideoFavor.setSelected(true);
            mReceiverGroup.getGroupValue().putBoolean("video_favor_state", true);

            VideoFavorService.getInstance(mContext).favorVideoAdd(mVideoPlayBean.id);

            if (null == favorOperationMap) {
                favorOperationMap = new HashMap<>();
            }
            favorOperationMap.put(mVideoPlayBean.id, true);
            UmengEvent.favor(mContext, "MineWacthList_Add", mVideoPlayBean, mVideoCategoryId);
        }
    }


    private void processRetry(int retry) {
        // Retries stop at the second call. Example: playHtml passes ++reloadPartInfoTimes, so the
        // first call gets 1 and fetches, the second gets 2 and stops.
        boolean stopRetry = retry >= 2;
        dirtyDataDiscovered(stopRetry);
        if (stopRetry) {
            return;
        }

        // The fetched part takes the current source weight before it becomes mCurrentVideoPart,
        // and playHtml runs again, so an empty result can lead to another retry.
        Api.getVideoLinkInfo(String.format(ProtocolAddress.VIDEO_LINK_INFO, mCurrentVideoPart.getId()), new Api.CommonCallback<QuickVideoPart>() {
            @Override
            public void onSuccess(QuickVideoPart data) {
                if (null != data) {
                    data.setSourceWeight(mCurrentSourceWeight);
                    mCurrentVideoPart = data;

                    playHtml(data);
                } else {
                    showToastShort("数据加载失败，请稍后再试");
                }
            }

            @Override
            public void onError(String message) {
                showToastShort("网络错误，请检查网络设置");
            }
        });
    }

    private void showPullDialog(boolean fromOrder) {
        // Whether the source's app is installed decides which form the dialog shows.
        boolean isDownload = LogicUtil.INSTANCE.isAppInstalled(mCurrentSourceWeight);

        // A dialog still attached under the tag is removed before the new one is added, so only
        // one is present.
        if (null != pullAppDialog) {
            Fragment fragmentById = getSupportFragmentManager().findFragmentByTag("pull_app_dialog");
            if (null != fragmentById) {
                getSupportFragmentManager().beginTransaction().remove(fragmentById).commitAllowingStateLoss();
            }
        }


        // The dialog's action opens the market page for the current source.
        pullAppDialog = RalsavoPullAppDialog.Companion.getInstance(v -> LogicUtil.INSTANCE.goToMarket(this, mCurrentSourceWeight), mCurrentSourceWeight, isDownload, fromOrder);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(pullAppDialog, "pull_app_dialog");
        ft.show(pullAppDialog);
        if (!isFinishing()) {
            ft.commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    @Override
    public void playHtml(QuickVideoPart part) {
        // Gates run in order: the global play check, null part, a URL already opened since the
        // last resume, data consistency, missing URLs, mini-app sources, the pull dialog, and only
        // then the web page.
        if (!LogicUtil.INSTANCE.isGotoPlayAndPopWindow()) {
            return;
        }
        if (part == null) {
            return;
        }

        if (playingHtmlMap.containsKey(part.getWebUrl())) {
            return;
        }

        // stopRetry is true when the bean or current source is missing, or the part has its own
        // source weight with a different id. Example: a part from source 5 while source 7 is
        // current.
        boolean stopRetry = null == mVideoPlayBean || part == null || null == mCurrentSourceWeight
                || !(null == part.getSourceWeight() || mCurrentSourceWeight.getId() == part.getSourceWeight().getId());

        dirtyDataDiscovered(stopRetry);
        if (stopRetry) {
            return;
        }
        // A part with neither a web URL nor an SDK URL is fetched again through processRetry with
        // the retry count increased.
        if (CollectionUtils.isEmpty(part.getWebUrl()) && ObjectUtils.isEmpty(part.getSdkUrl())) {
            processRetry(++reloadPartInfoTimes);
            return;
        }

        if (LogicUtil.INSTANCE.checkGotoMiniApp(mCurrentSourceWeight.getId())) {
            // For mini-app sources, a category 3 movie needing membership for a non-member shows
            // the pay dialog; otherwise play is reported, the page opens with the SDK URL and
            // mAdId, and mAdId is cleared so it is used once.
            if (mVideoPlayBean.categoryId == 3 && LogicUtil.INSTANCE.checkMiniAppMovie(mVideoPlayBean) && !LogicUtil.INSTANCE.isPPVIPMember()) {
                LogicUtil.INSTANCE.showPayDlg(mContext, mVideoPlayBean.id, "", true);
            } else {
                if (mVideoPlayBean != null && mCurrentVideoPart != null) {
                    UmengEvent.video_play_times(mContext, mVideoPlayBean, mLocation, mCurrentSourceWeight, mCurrentVideoPart.getFlag());
                }
                LogicUtil.INSTANCE.gotoPpPageImpl(mCurrentSourceWeight, mCurrentVideoPart.getSdkUrl(), mAdId);
                mAdId = "";
            }
            return;
        }

        // The first web entry sets isEnteredHtml; later entries set isIgnore, which stops onResume
        // from showing the half-interstitial.
        if (!isEnteredHtml) {
            isEnteredHtml = true;
        } else {
            isIgnore = true;
        }

        // The stored "isGotoApp" flag defaults to true, so the pull dialog shows whenever the
        // config asks for a pull unless the flag is stored as false.
        boolean poptip = MMKVManager.getInstance().getBoolean("isGotoApp", true);
        boolean isPull = LogicUtil.INSTANCE.checkPullByConfig(mCurrentSourceWeight, mCurrentVideoPart);
        if (poptip && isPull) {
            showPullDialog(false);
            return;
        }
        actionHtml(part);
    }

    /**
     * 开启 WebActivity 播放第三方 H5，需要拉起第三方播放器
     */
    private void actionHtml(QuickVideoPart part) {
        // Defaults to letting the browser pull the external player.
        actionHtml(part, true);
    }

    /**
     * 开启 WebActivity 播放第三方 H5
     *
     * @param needPull3Player 是否需要拉起第三方播放器
     */
    private void actionHtml(QuickVideoPart part, boolean needPull3Player) {
        // Counts one play for the current source, then builds the browser intent with the bean,
        // the part's source weight, the source index and the part.
        UmengEvent.sourceWeightPlayCount(mCurrentSourceWeight);
        Intent htmlResponse = new Intent();
        htmlResponse.putExtra("needPull3Player", needPull3Player);
        htmlResponse.putExtra("video_bean", mVideoPlayBean);
        htmlResponse.putExtra("source_weight", part.getSourceWeight());
        htmlResponse.putExtra("source_weight_index", mCurrentSourceIndex);
        htmlResponse.putExtra("video_part", part);
        // For category 3 with a flag 3 part, the whole parts list is sent as "mTitbits" with the
        // matching index; if no id matches, no position is put. For other categories a flag 4 part
        // sends the titbit list and the current titbit position.
        if (mVideoPlayBean.categoryId == 3 && mCurrentVideoPart.getFlag() == 3) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("mTitbits", (Serializable) mVideoPartList);

            for (int i = 0; i < mVideoPartList.size(); i++) {
                if (mVideoPartList.get(i).getId().equals(mCurrentVideoPart.getId())) {
                    bundle.putInt("position", i);
                    break;
                }
            }
            htmlResponse.putExtras(bundle);
        } else if (mVideoPlayBean.categoryId != 3 && mCurrentVideoPart.getFlag() == 4) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("mTitbits", (Serializable) mTitbitList);
            bundle.putInt("position", mCurrentTitbitPosition);
            htmlResponse.putExtras(bundle);
        }

        htmlResponse.putExtra("parts_list", (Serializable) mVideoPartList);

        htmlResponse.setClass(this, QuickVideoBrowserActivity.class);

        // The browser starts only from the confirmation dialog's callback, but the URL is recorded
        // right away, so further playHtml calls for it return early until onResume clears the map.
        LogicUtil.INSTANCE.showGotoDlgOnUI("第三方网页", mCurrentSourceWeight, () -> {
            if (mVideoPlayBean != null && mCurrentVideoPart != null) {
                UmengEvent.video_play_times(mContext, mVideoPlayBean, mLocation, mCurrentSourceWeight, mCurrentVideoPart.getFlag());
            }
            startActivityForResult(htmlResponse, RQ_PLAY_HTML);
            return null;
        });


        playingHtmlMap.put(part.getWebUrl(), part.getWebUrl());

        overridePendingTransition(R.anim.v3_in_from_right, R.anim.v3_out_to_left);
    }

    @Override
    public void finish() {
        // The exit animation replaces the default; playback is stopped only on the first call.
        super.finish();
        overridePendingTransition(0, R.anim.v3_bottom_window_anim_exit);
        if (!mIsFinish) {
            stopVideo();
            mIsFinish = true;
        }
    }

    /**
     * 打开视频播放页
     *
     * @param activity        上下文
     * @param videoId         视频ID
     * @param historySourceId 历史播放源ID
     * @param playPlace       播放入口
     */
    public static void actionVideoPlayerForResult(FragmentActivity activity, String videoId, int historySourceId, String playPlace, int requestCode) {
        // A null activity is ignored; otherwise the click is reported, ad config is requested, and
        // the page starts for result with the history source id that initData reads.
        if (activity == null) {
            return;
        }

        //自定义模块点击上报
        UmengEvent.customModuleClickcount();

        LogicUtil.INSTANCE.getAdConfigBean();

        Intent intent = new Intent(activity, VideoPlayerAreaActivity.class);

        intent.putExtra("videoId", videoId);
        intent.putExtra("historySourceId", historySourceId);
        intent.putExtra("play_place", playPlace);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开视频播放页
     *
     * @param activity  上下文
     * @param videoId   视频ID
     * @param playPlace 播放入口
     */
    public static void actionVideoPlayer(Context activity, String videoId, String playPlace) {
        // Defaults isShowPreAd to true, so ads show on first display.
        actionVideoPlayer(activity, videoId, playPlace, true);
    }

    /**
     * 打开视频播放页
     *
     * @param activity  上下文
     * @param videoId   视频ID
     * @param playPlace 播放入口
     */
    public static void actionVideoPlayer(Context activity, String videoId, String playPlace, Boolean isShowPreAd) {
        // Starts without a history source, so initData reads the default -1, and uses the bottom
        // enter and exit animations.
        if (activity == null) {
            return;
        }

        //自定义模块点击上报
        UmengEvent.customModuleClickcount();

        LogicUtil.INSTANCE.getAdConfigBean();

        Intent intent = new Intent(activity, VideoPlayerAreaActivity.class);
        intent.putExtra("videoId", videoId);
        intent.putExtra("play_place", playPlace);
        intent.putExtra("isShowPreAd", isShowPreAd);
        activity.startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.v3_bottomview_anim_enter, R.anim.v3_bottom_window_anim_exit).toBundle());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the web browser activity shows the mall notice for the current
        // source.
        if (requestCode == RQ_PLAY_HTML) {
            LogicUtil.INSTANCE.showMallNoticeDlg(mContext, mCurrentSourceWeight);
        }
    }

    @Override
    protected int getStatusBarColor() {
        // Black status bar with light icons, set through the two overrides below.
        return android.R.color.black;
    }

    @Override
    protected boolean isStatusBarDarkFont() {
        return false;
    }


    /**
     * Callback type that receives a clicked recommended video's bean.
     */
    public interface OnRecommendClickListener {
        void onRecommendClick(QuickVideoPlayBean beanNew);
    }
}
