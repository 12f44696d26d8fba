// Replacement for PlayerBase BaseVideoView: a FrameLayout playing a DataSource with android.media.MediaPlayer on a
// TextureView, the covers of its ReceiverGroup laid over it; player events go to the listener and every receiver,
// receiver events to the event handler.
package com.kk.taurus.playerbase.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kk.taurus.playerbase.assist.OnVideoViewEventHandler;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.IReceiver;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;

public class BaseVideoView extends FrameLayout {
    private static final int IDLE = 0, PREPARING = 1, PREPARED = 2, STARTED = 3, PAUSED = 4, STOPPED = 5, COMPLETED = 6, ERROR = -1;

    private final FrameLayout coverContainer;
    private final TextureView render;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private Surface surface;
    private int state = IDLE;
    private int startPosition;
    private boolean startWhenPrepared;
    private int bufferPercent;
    private DataSource dataSource;
    private ReceiverGroup group;
    private OnVideoViewEventHandler eventHandler;
    private OnPlayerEventListener playerListener;

    private final OnReceiverEventListener receiverEvents = (code, bundle) -> {
        if (eventHandler != null) eventHandler.onAssistHandle(this, code, bundle);
    };

    private final IReceiverGroup.OnReceiverGroupChangeListener groupChange = new IReceiverGroup.OnReceiverGroupChangeListener() {
        @Override public void onReceiverAdd(String key, IReceiver r) { attach(r); }
        @Override public void onReceiverRemove(String key, IReceiver r) { detach(r); }
    };

    private final Runnable timer = new Runnable() {
        @Override public void run() {
            if (state == STARTED) {
                Bundle b = new Bundle();
                b.putInt("int_arg1", getCurrentPosition());
                b.putInt("int_arg2", getDuration());
                b.putInt("int_arg3", bufferPercent);
                dispatchPlayer(OnPlayerEventListener.PLAYER_EVENT_ON_TIMER_UPDATE, b);
                handler.postDelayed(this, 1000);
            }
        }
    };

    public BaseVideoView(Context context) { this(context, null); }

    public BaseVideoView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public BaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(0xFF000000);
        render = new TextureView(context);
        render.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override public void onSurfaceTextureAvailable(SurfaceTexture st, int w, int h) {
                surface = new Surface(st);
                if (player != null) player.setSurface(surface);
            }
            @Override public void onSurfaceTextureSizeChanged(SurfaceTexture st, int w, int h) { }
            @Override public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                if (player != null) player.setSurface(null);
                surface = null;
                return true;
            }
            @Override public void onSurfaceTextureUpdated(SurfaceTexture st) { }
        });
        // The TextureView always fills the whole view, so the video is stretched to the view's
        // shape; PlayerBase's render sizes itself to keep the video's aspect ratio.
        addView(render, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        coverContainer = new FrameLayout(context);
        addView(coverContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setReceiverGroup(ReceiverGroup receiverGroup) {
        if (group != null) {
            group.removeOnReceiverGroupChangeListener(groupChange);
            for (IReceiver r : group.receivers()) detach(r);
        }
        group = receiverGroup;
        if (group != null) {
            for (IReceiver r : group.receivers()) attach(r);
            group.addOnReceiverGroupChangeListener(groupChange);
        }
    }

    private void attach(IReceiver r) {
        r.bindReceiverEventListener(receiverEvents);
        if (r instanceof BaseCover) coverContainer.addView(((BaseCover) r).getView(),
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void detach(IReceiver r) {
        r.bindReceiverEventListener(null);
        if (r instanceof BaseCover) coverContainer.removeView(((BaseCover) r).getView());
    }

    public void setEventHandler(OnVideoViewEventHandler handler) { eventHandler = handler; }

    public void setOnPlayerEventListener(OnPlayerEventListener listener) { playerListener = listener; }

    /**
     * No event is sent when a source is set; PlayerBase dispatches PLAYER_EVENT_ON_DATA_SOURCE_SET
     * to the receivers and listener at this point.
     */
    public void setDataSource(DataSource source) {
        release();
        dataSource = source;
        state = IDLE;
    }

    public void start() { start(0); }

    public void start(int msc) {
        if (dataSource == null) return;
        if (state == PAUSED || state == PREPARED) {
            if (msc > 0) player.seekTo(msc);
            player.start();
            setState(STARTED, OnPlayerEventListener.PLAYER_EVENT_ON_START);
            return;
        }
        release();
        startPosition = msc;
        startWhenPrepared = true;
        open();
    }

    private void open() {
        player = new MediaPlayer();
        try {
            String data = dataSource.getData();
            if (data == null) throw new IllegalArgumentException("no data");
            player.setDataSource(getContext(), Uri.parse(data), dataSource.getExtra());
            if (surface != null) player.setSurface(surface);
            player.setOnPreparedListener(mp -> {
                state = PREPARED;
                dispatchPlayer(OnPlayerEventListener.PLAYER_EVENT_ON_PREPARED, null);
                if (startWhenPrepared) {
                    if (startPosition > 0) mp.seekTo(startPosition);
                    mp.start();
                    setState(STARTED, OnPlayerEventListener.PLAYER_EVENT_ON_START);
                }
            });
            player.setOnCompletionListener(mp -> setState(COMPLETED, OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE));
            player.setOnBufferingUpdateListener((mp, percent) -> bufferPercent = percent);
            player.setOnInfoListener((mp, what, extra) -> {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) dispatchPlayer(OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_START, null);
                else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) dispatchPlayer(OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_END, null);
                return false;
            });
            player.setOnErrorListener((mp, what, extra) -> {
                error(what, extra);
                return true;
            });
            state = PREPARING;
            player.prepareAsync();
        } catch (Exception e) {
            error(0, 0);
        }
    }

    private void error(int what, int extra) {
        state = ERROR;
        Bundle b = new Bundle();
        b.putInt("int_arg1", what);
        b.putInt("int_arg2", extra);
        if (group != null) for (IReceiver r : group.receivers()) r.onErrorEvent(-88011, b);
    }

    private void setState(int s, int event) {
        state = s;
        handler.removeCallbacks(timer);
        if (s == STARTED) handler.postDelayed(timer, 1000);
        dispatchPlayer(event, null);
    }

    private void dispatchPlayer(int code, Bundle bundle) {
        if (group != null) for (IReceiver r : group.receivers()) r.onPlayerEvent(code, bundle);
        if (playerListener != null) playerListener.onPlayerEvent(code, bundle);
    }

    public void pause() {
        if (player != null && state == STARTED) {
            player.pause();
            setState(PAUSED, OnPlayerEventListener.PLAYER_EVENT_ON_PAUSE);
        }
        startWhenPrepared = false;
    }

    public void resume() {
        if (player != null && state == PAUSED) {
            player.start();
            setState(STARTED, OnPlayerEventListener.PLAYER_EVENT_ON_RESUME);
        } else if (state == PREPARING) {
            startWhenPrepared = true;
        }
    }

    public void seekTo(int msc) {
        // No seek events are sent here; PlayerBase's video view dispatches PLAYER_EVENT_ON_SEEK_TO
        // and, once the seek is done, PLAYER_EVENT_ON_SEEK_COMPLETE.
        if (isInPlaybackState()) player.seekTo(msc);
        else startPosition = msc;
    }

    public void rePlay(int msc) {
        if (dataSource != null) start(msc);
    }

    public void stop() {
        if (player != null && isInPlaybackState()) {
            player.stop();
            setState(STOPPED, OnPlayerEventListener.PLAYER_EVENT_ON_STOP);
        }
        // Unlike PlayerBase, whose stop keeps the player for a later start, this stub also
        // releases the MediaPlayer, so the next start prepares the source again from scratch.
        release();
    }

    public void stopPlayback() {
        release();
        handler.removeCallbacks(timer);
        setReceiverGroup(null);
        state = IDLE;
    }

    private void release() {
        if (player != null) {
            try {
                player.release();
            } catch (Exception ignored) {
            }
            player = null;
        }
        if (state != ERROR) state = IDLE;
    }

    public boolean isPlaying() { return player != null && state == STARTED; }

    public boolean isInPlaybackState() {
        return player != null && (state == PREPARED || state == STARTED || state == PAUSED || state == COMPLETED);
    }

    public int getCurrentPosition() { return isInPlaybackState() ? player.getCurrentPosition() : 0; }

    public int getDuration() { return isInPlaybackState() ? player.getDuration() : 0; }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(timer);
    }
}
