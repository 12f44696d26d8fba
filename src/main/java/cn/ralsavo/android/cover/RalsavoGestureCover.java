package cn.ralsavo.android.cover;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.BaseCover;

import java.util.Locale;

/**
 * Touch gestures over the video: a tap shows or hides the controls ("key_toggle_control"), a double tap pauses or
 * resumes, a sideways drag seeks, an up/down drag changes brightness (left half) or volume (right half). While the
 * screen is locked ("key_lock_set") only the tap works.
 */
public class RalsavoGestureCover extends BaseCover {
    private TextView mHint;
    private int mPosition, mDuration, mSeekTo = -1;
    private boolean mPlaying;
    private boolean mHorizontal, mDecided;
    private float mStartVolume, mStartBrightness;

    public RalsavoGestureCover(Context context) {
        super(context);
    }

    @Override
    protected View onCreateCoverView(Context context) {
        FrameLayout root = new FrameLayout(context);
        mHint = new TextView(context);
        mHint.setTextColor(Color.WHITE);
        mHint.setBackgroundColor(Color.parseColor("#99000000"));
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        mHint.setPadding(pad, pad, pad, pad);
        mHint.setVisibility(View.GONE);
        root.addView(mHint, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mDecided = false;
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                getGroupValue().putBoolean("key_toggle_control", !getGroupValue().getBoolean("key_toggle_control"));
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (locked()) return false;
                if (mPlaying) requestPause(null);
                else requestResume(null);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (locked() || e1 == null) return false;
                float totalX = e2.getX() - e1.getX(), totalY = e1.getY() - e2.getY();
                if (!mDecided) {
                    mDecided = true;
                    mHorizontal = Math.abs(totalX) > Math.abs(totalY);
                    mStartVolume = volume();
                    mStartBrightness = brightness();
                }
                View v = getView();
                if (mHorizontal) {
                    if (mDuration <= 0) return false;
                    mSeekTo = Math.max(0, Math.min(mDuration, mPosition + (int) (totalX / v.getWidth() * Math.min(mDuration, 300000))));
                    hint(time(mSeekTo) + " / " + time(mDuration));
                } else if (e1.getX() < v.getWidth() / 2f) {
                    float b = Math.max(0.01f, Math.min(1f, mStartBrightness + totalY / v.getHeight()));
                    if (getContext() instanceof Activity) {
                        WindowManager.LayoutParams lp = ((Activity) getContext()).getWindow().getAttributes();
                        lp.screenBrightness = b;
                        ((Activity) getContext()).getWindow().setAttributes(lp);
                    }
                    hint("亮度 " + (int) (b * 100) + "%");
                } else {
                    AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                    int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    int vol = Math.round(Math.max(0f, Math.min(1f, mStartVolume + totalY / v.getHeight())) * max);
                    am.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
                    hint("音量 " + (max == 0 ? 0 : vol * 100 / max) + "%");
                }
                return true;
            }
        });
        root.setOnTouchListener((v, e) -> {
            boolean handled = detector.onTouchEvent(e);
            if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                mHint.setVisibility(View.GONE);
                if (mSeekTo >= 0) {
                    Bundle b = new Bundle();
                    b.putInt("int_data", mSeekTo);
                    requestSeek(b);
                    mSeekTo = -1;
                }
            }
            return handled;
        });
        return root;
    }

    private boolean locked() {
        return getGroupValue().getBoolean("key_lock_set");
    }

    private float volume() {
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return max == 0 ? 0 : am.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) max;
    }

    private float brightness() {
        if (getContext() instanceof Activity) {
            float b = ((Activity) getContext()).getWindow().getAttributes().screenBrightness;
            if (b >= 0) return b;
        }
        return 0.5f;
    }

    private void hint(String text) {
        mHint.setText(text);
        mHint.setVisibility(View.VISIBLE);
    }

    static String time(int ms) {
        int s = ms / 1000;
        return s >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case OnPlayerEventListener.PLAYER_EVENT_ON_TIMER_UPDATE:
                mPosition = bundle.getInt("int_arg1");
                mDuration = bundle.getInt("int_arg2");
                mPlaying = true;
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_START:
            case OnPlayerEventListener.PLAYER_EVENT_ON_RESUME:
                mPlaying = true;
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_PAUSE:
            case OnPlayerEventListener.PLAYER_EVENT_ON_STOP:
            case OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE:
                mPlaying = false;
                break;
        }
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
        mPlaying = false;
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
    }
}
