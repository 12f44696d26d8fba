/*
 * A playerbase cover built in code: a black frame with a dimmed thumbnail and a centered column
 * holding the play button and the part switch. It changes only through three group values, which
 * it listens to while bound. It talks back only by sending receiver events, and it ignores player,
 * error and receiver events. The whole cover starts hidden and the part switch starts gone.
 */
package cn.ralsavo.android.cover;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;

import cn.ralsavo.android.R;
import cn.ralsavo.android.common.GlideUtil;

/**
 * Poster of a video that plays in the source's web page: the thumbnail ("key_web_thumb") with a play button
 * (sends -203) and, when "falsity_switch_part_show", a button that moves to another part (sends -106).
 * Shown by "falsity_cover_show".
 */
public class FalsityCover extends BaseCover {
    private ImageView mThumb;
    private TextView mSwitchPart;

    public FalsityCover(Context context) {
        super(context);
    }

    @Override
    protected View onCreateCoverView(Context context) {
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        mThumb = new ImageView(context);
        mThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // At 0.8 alpha the black background dims the picture.
        mThumb.setAlpha(0.8f);
        root.addView(mThumb, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        LinearLayout center = new LinearLayout(context);
        center.setOrientation(LinearLayout.VERTICAL);
        center.setGravity(Gravity.CENTER);
        ImageView play = new ImageView(context);
        play.setImageResource(android.R.drawable.ic_media_play);
        // The click only sends -203 through notifyReceiverEvent; the cover does not start playback
        // itself.
        play.setOnClickListener(v -> notifyReceiverEvent(-203, null));
        center.addView(play);
        mSwitchPart = new TextView(context);
        mSwitchPart.setText("换一集");
        mSwitchPart.setTextColor(Color.WHITE);
        mSwitchPart.setVisibility(View.GONE);
        mSwitchPart.setOnClickListener(v -> notifyReceiverEvent(-106, null));
        center.addView(mSwitchPart);
        root.addView(center, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Hidden until "falsity_cover_show" becomes true.
        root.setVisibility(View.GONE);
        return root;
    }

    private final IReceiverGroup.OnGroupValueUpdateListener mListener = new IReceiverGroup.OnGroupValueUpdateListener() {
        @Override
        public String[] filterKeys() {
            // Only these keys reach onValueUpdate.
            return new String[]{"falsity_cover_show", "falsity_switch_part_show", "key_web_thumb"};
        }

        @Override
        public void onValueUpdate(String key, Object value) {
            switch (key) {
                case "falsity_cover_show":
                    // Boolean.TRUE.equals turns null, and anything other than true, into GONE.
                    setCoverVisibility(Boolean.TRUE.equals(value) ? View.VISIBLE : View.GONE);
                    break;
                case "falsity_switch_part_show":
                    mSwitchPart.setVisibility(Boolean.TRUE.equals(value) ? View.VISIBLE : View.GONE);
                    break;
                case "key_web_thumb":
                    // The value must be a String or null; null or "" shows the placeholder instead
                    // of loading an image.
                    String thumb = (String) value;
                    if (thumb == null || thumb.isEmpty()) mThumb.setImageResource(R.drawable.v3_icon_placeholder);
                    else GlideUtil.loadImg(getContext(), mThumb, thumb);
                    break;
            }
        }
    };

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        // The listener is registered on bind and removed on unbind, so an unbound cover no longer
        // reacts to group values.
        getGroupValue().registerOnGroupValueUpdateListener(mListener);
    }

    @Override
    public void onReceiverUnBind() {
        super.onReceiverUnBind();
        getGroupValue().unregisterOnGroupValueUpdateListener(mListener);
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
    }
}
