/*
 * Keeps a single video view, created lazily on the application context, with one ReceiverGroup
 * attached at creation. play moves that view into the caller's container and optionally starts a
 * new source. pause and resume act on the same view and do nothing until the first play has
 * created it.
 */
package cn.ralsavo.android.fragment.find.player;

import android.view.ViewGroup;

import com.blankj.utilcode.util.Utils;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.kk.taurus.playerbase.widget.BaseVideoView;

/**
 * One player shared by the screens (e.g. the floating window): its video view moves into whichever container
 * plays it and keeps its playback and receivers.
 */
public class AssistPlayer {
    private static AssistPlayer sInstance;
    /**
     * Attached to the view when it is first built, so receivers added later through
     * getReceiverGroup act on the same player.
     */
    private final ReceiverGroup mReceiverGroup = new ReceiverGroup();
    private BaseVideoView mVideoView;

    public static synchronized AssistPlayer get() {
        if (sInstance == null) {
            sInstance = new AssistPlayer();
        }
        return sInstance;
    }

    private BaseVideoView videoView() {
        if (mVideoView == null) {
            // The application context lets the view outlive any single screen it is shown in.
            mVideoView = new BaseVideoView(Utils.getApp());
            mVideoView.setReceiverGroup(mReceiverGroup);
        }
        return mVideoView;
    }

    public ReceiverGroup getReceiverGroup() {
        return mReceiverGroup;
    }

    /** The video fills the container it is shown in. */
    public void setAspectRatio() {
        ViewGroup.LayoutParams lp = videoView().getLayoutParams();
        // Layout params exist only once play has added the view to a container; before that this
        // does nothing.
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoView().setLayoutParams(lp);
        }
    }

    /** Moves the player into the container; a data source starts it on that source, null goes on with the current one. */
    public void play(ViewGroup container, DataSource dataSource) {
        BaseVideoView view = videoView();
        // Skipped when the view already sits in this container, so repeated calls leave it in
        // place.
        if (view.getParent() != container) {
            // A view can have only one parent; addView throws IllegalStateException if it is still
            // attached elsewhere.
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (dataSource != null) {
            view.setDataSource(dataSource);
            view.start();
        }
    }

    public void pause() {
        if (mVideoView != null) mVideoView.pause();
    }

    public void resume() {
        if (mVideoView != null) mVideoView.resume();
    }
}
