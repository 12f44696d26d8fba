package cn.ralsavo.android.cover;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.taurus.playerbase.assist.InterEvent;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;

/** Shown when the video ends ("complete_cover_show" too): replay, or the next episode (-155) when there is one ("is_has_next"). */
public class RalsavoCompleteCover extends BaseCover {
    private TextView mNext;

    public RalsavoCompleteCover(Context context) {
        super(context);
    }

    @Override
    protected View onCreateCoverView(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.parseColor("#99000000"));
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        TextView replay = new TextView(context);
        replay.setText("重播");
        replay.setOnClickListener(v -> {
            setCoverVisibility(View.GONE);
            notifyReceiverEvent(InterEvent.EVENT_CODE_REQUEST_REPLAY, null);
        });
        mNext = new TextView(context);
        mNext.setText("下一集");
        mNext.setVisibility(View.GONE);
        mNext.setOnClickListener(v -> {
            setCoverVisibility(View.GONE);
            notifyReceiverEvent(-155, null);
        });
        for (TextView b : new TextView[]{replay, mNext}) {
            b.setTextColor(Color.WHITE);
            b.setPadding(pad, pad, pad, pad);
            root.addView(b);
        }
        root.setVisibility(View.GONE);
        return root;
    }

    private final IReceiverGroup.OnGroupValueUpdateListener mListener = new IReceiverGroup.OnGroupValueUpdateListener() {
        @Override
        public String[] filterKeys() {
            return new String[]{"complete_cover_show", "is_has_next"};
        }

        @Override
        public void onValueUpdate(String key, Object value) {
            boolean on = Boolean.TRUE.equals(value);
            if ("complete_cover_show".equals(key)) setCoverVisibility(on ? View.VISIBLE : View.GONE);
            else mNext.setVisibility(on ? View.VISIBLE : View.GONE);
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
        if (eventCode == OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE) {
            setCoverVisibility(View.VISIBLE);
        } else if (eventCode == OnPlayerEventListener.PLAYER_EVENT_ON_START) {
            setCoverVisibility(View.GONE);
        }
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
    }
}
