package cn.ralsavo.android.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;

/** Spinner over the video while a link is being prepared ("loading_cover_show") or the player buffers. */
public class RalsavoVideoLoadingCover extends BaseCover {

    public RalsavoVideoLoadingCover(Context context) {
        super(context);
    }

    @Override
    protected View onCreateCoverView(Context context) {
        FrameLayout root = new FrameLayout(context);
        root.addView(new ProgressBar(context), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.setVisibility(View.GONE);
        return root;
    }

    private final IReceiverGroup.OnGroupValueUpdateListener mListener = new IReceiverGroup.OnGroupValueUpdateListener() {
        @Override
        public String[] filterKeys() {
            return new String[]{"loading_cover_show"};
        }

        @Override
        public void onValueUpdate(String key, Object value) {
            setCoverVisibility(Boolean.TRUE.equals(value) ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        getGroupValue().registerOnGroupValueUpdateListener(mListener);
    }

    @Override
    public void onReceiverUnBind() {
        super.onReceiverUnBind();
        getGroupValue().unregisterOnGroupValueUpdateListener(mListener);
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_START:
                setCoverVisibility(View.VISIBLE);
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_END:
            case OnPlayerEventListener.PLAYER_EVENT_ON_PREPARED:
            case OnPlayerEventListener.PLAYER_EVENT_ON_START:
            case OnPlayerEventListener.PLAYER_EVENT_ON_STOP:
                setCoverVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
        setCoverVisibility(View.GONE);
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
    }
}
