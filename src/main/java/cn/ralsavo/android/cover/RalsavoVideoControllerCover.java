package cn.ralsavo.android.cover;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;

/**
 * Player controls. Top: back (-100), favourite (-188, "video_favor_state"). Bottom: play/pause, position and seek
 * bar, next episode (-155, shown by "no_show_next_play"), episodes (-177, "key_video_player_episode_state"),
 * definition (-166, "player_definition_name", full screen only), full screen (-104). Side: screen lock (-122 with
 * "lock_back", full screen only). The bars show on "key_toggle_control" and hide after five seconds.
 * Unless noAd (VIP, children mode or an ad-free source), playback pauses once at the middle of the video for the
 * mid-roll ad (pause request with a bundle).
 */
public class RalsavoVideoControllerCover extends BaseCover {
    private static final int HIDE_DELAY = 5000;
    private final boolean mNoAd;
    private boolean mLandscape, mLocked, mPlaying, mMidAdDone, mTracking;
    private View mTop, mBottom;
    private ImageView mPlay, mFavor, mLock;
    private TextView mPosition, mDuration, mNext, mEpisodes, mDefinition, mFullScreen;
    private SeekBar mSeek;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mHide = () -> getGroupValue().putBoolean("key_toggle_control", false);

    public RalsavoVideoControllerCover(Context context, boolean noAd, boolean landscape, boolean lock) {
        super(context);
        mNoAd = noAd;
        mLandscape = landscape;
        mLocked = lock;
    }

    private TextView text(Context c, String s, int code) {
        TextView t = new TextView(c);
        t.setText(s);
        t.setTextColor(Color.WHITE);
        int pad = (int) (8 * c.getResources().getDisplayMetrics().density);
        t.setPadding(pad, pad, pad, pad);
        if (code != 0) t.setOnClickListener(v -> notifyReceiverEvent(code, null));
        return t;
    }

    private ImageView icon(Context c, int res) {
        ImageView i = new ImageView(c);
        i.setImageResource(res);
        int pad = (int) (8 * c.getResources().getDisplayMetrics().density);
        i.setPadding(pad, pad, pad, pad);
        return i;
    }

    @Override
    protected View onCreateCoverView(Context context) {
        FrameLayout root = new FrameLayout(context);
        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setBackgroundColor(Color.parseColor("#66000000"));
        TextView back = text(context, "‹", 0);
        back.setTextSize(24f);
        back.setOnClickListener(v -> {
            Bundle b = new Bundle();
            b.putBoolean("lock_back", false);
            notifyReceiverEvent(-100, b);
        });
        top.addView(back);
        top.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        mFavor = icon(context, android.R.drawable.btn_star_big_off);
        mFavor.setOnClickListener(v -> notifyReceiverEvent(-188, null));
        top.addView(mFavor);
        mTop = top;
        root.addView(top, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setBackgroundColor(Color.parseColor("#66000000"));
        mPlay = icon(context, android.R.drawable.ic_media_play);
        mPlay.setOnClickListener(v -> {
            if (mPlaying) requestPause(null);
            else requestResume(null);
        });
        bottom.addView(mPlay);
        mPosition = text(context, "00:00", 0);
        bottom.addView(mPosition);
        mSeek = new SeekBar(context);
        mSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
                if (fromUser) mPosition.setText(RalsavoGestureCover.time(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar s) {
                mTracking = true;
                mHandler.removeCallbacks(mHide);
            }

            @Override
            public void onStopTrackingTouch(SeekBar s) {
                mTracking = false;
                Bundle b = new Bundle();
                b.putInt("int_data", s.getProgress());
                requestSeek(b);
                mHandler.postDelayed(mHide, HIDE_DELAY);
            }
        });
        bottom.addView(mSeek, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        mDuration = text(context, "00:00", 0);
        bottom.addView(mDuration);
        mNext = text(context, "下一集", -155);
        mEpisodes = text(context, "选集", -177);
        mDefinition = text(context, "高清", -166);
        mFullScreen = text(context, "全屏", -104);
        for (View v : new View[]{mNext, mEpisodes, mDefinition, mFullScreen}) bottom.addView(v);
        mBottom = bottom;
        root.addView(bottom, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mLock = icon(context, android.R.drawable.ic_lock_idle_lock);
        mLock.setOnClickListener(v -> setLocked(!mLocked, true));
        root.addView(mLock, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        mNext.setVisibility(View.GONE);
        mEpisodes.setVisibility(View.GONE);
        return root;
    }

    private void setLocked(boolean locked, boolean notify) {
        mLocked = locked;
        mLock.setImageResource(locked ? android.R.drawable.ic_lock_lock : android.R.drawable.ic_lock_idle_lock);
        if (getGroupValue().getBoolean("key_lock_set") != locked) getGroupValue().putBoolean("key_lock_set", locked);
        if (notify) {
            Bundle b = new Bundle();
            b.putBoolean("lock_back", locked);
            notifyReceiverEvent(-122, b);
        }
        showControls(true);
    }

    private void showControls(boolean show) {
        boolean bars = show && !mLocked;
        mTop.setVisibility(bars && getGroupValue().getBoolean("controller_top_enable") ? View.VISIBLE : View.GONE);
        mBottom.setVisibility(bars ? View.VISIBLE : View.GONE);
        mLock.setVisibility(show && mLandscape && getGroupValue().getBoolean("controller_lock_enable") ? View.VISIBLE : View.GONE);
        mDefinition.setVisibility(mLandscape ? View.VISIBLE : View.GONE);
        mFullScreen.setText(mLandscape ? "退出全屏" : "全屏");
        mHandler.removeCallbacks(mHide);
        if (show) mHandler.postDelayed(mHide, HIDE_DELAY);
    }

    private final IReceiverGroup.OnGroupValueUpdateListener mListener = new IReceiverGroup.OnGroupValueUpdateListener() {
        @Override
        public String[] filterKeys() {
            return new String[]{"key_toggle_control", "key_player_state", "key_lock_set", "isLandscape", "video_favor_state",
                    "no_show_next_play", "key_video_player_episode_state", "player_definition_name",
                    "current_play_position", "total_play_position"};
        }

        @Override
        public void onValueUpdate(String key, Object value) {
            boolean on = Boolean.TRUE.equals(value);
            switch (key) {
                case "key_toggle_control":
                    showControls(on);
                    break;
                case "key_player_state":
                    if (!on) getGroupValue().putBoolean("key_toggle_control", false);
                    break;
                case "key_lock_set":
                    if (on != mLocked) setLocked(on, false);
                    break;
                case "isLandscape":
                    mLandscape = on;
                    showControls(mBottom.getVisibility() == View.VISIBLE);
                    break;
                case "video_favor_state":
                    mFavor.setImageResource(on ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
                    break;
                case "no_show_next_play":
                    mNext.setVisibility(on ? View.VISIBLE : View.GONE);
                    break;
                case "key_video_player_episode_state":
                    mEpisodes.setVisibility(on ? View.VISIBLE : View.GONE);
                    break;
                case "player_definition_name":
                    mDefinition.setText(String.valueOf(value));
                    break;
                case "current_play_position":
                    if (!mTracking && value instanceof Integer) updateProgress((Integer) value, mSeek.getMax());
                    break;
                case "total_play_position":
                    if (value instanceof Integer) updateProgress(mSeek.getProgress(), (Integer) value);
                    break;
            }
        }
    };

    private void updateProgress(int position, int duration) {
        mSeek.setMax(Math.max(duration, 0));
        mSeek.setProgress(position);
        mPosition.setText(RalsavoGestureCover.time(position));
        mDuration.setText(RalsavoGestureCover.time(duration));
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        getGroupValue().registerOnGroupValueUpdateListener(mListener);
        setLocked(mLocked, false);
    }

    @Override
    public void onReceiverUnBind() {
        super.onReceiverUnBind();
        mHandler.removeCallbacksAndMessages(null);
        getGroupValue().unregisterOnGroupValueUpdateListener(mListener);
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case OnPlayerEventListener.PLAYER_EVENT_ON_TIMER_UPDATE:
                int position = bundle.getInt("int_arg1"), duration = bundle.getInt("int_arg2");
                if (!mTracking) updateProgress(position, duration);
                if (!mNoAd && !mMidAdDone && duration > 0 && position >= duration / 2) {
                    mMidAdDone = true;
                    Bundle b = new Bundle();
                    b.putBoolean("mid_ad", true);
                    requestPause(b);
                }
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_START:
                mMidAdDone = false;
            case OnPlayerEventListener.PLAYER_EVENT_ON_RESUME:
                mPlaying = true;
                mPlay.setImageResource(android.R.drawable.ic_media_pause);
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_PAUSE:
            case OnPlayerEventListener.PLAYER_EVENT_ON_STOP:
            case OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE:
                mPlaying = false;
                mPlay.setImageResource(android.R.drawable.ic_media_play);
                break;
        }
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
        mPlaying = false;
        mPlay.setImageResource(android.R.drawable.ic_media_play);
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
    }
}
