/*
 * Shows a small window that plays video through the shared AssistPlayer instance, with a title, a
 * play/pause button, a close button and a touch area. attachVideoContainer moves playback into the
 * window's frame and slides the window in. The play button then toggles pause and resume, using
 * its selected state to mean paused. Closing hides the window and posts a sticky event, while
 * touching the touch area hides it and hands control back to the listener.
 */
package cn.ralsavo.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import cn.ralsavo.android.R;
import cn.ralsavo.android.bean.event.QuickCloseWindowVideo;
import cn.ralsavo.android.common.AnimHelper;
import cn.ralsavo.android.fragment.find.player.AssistPlayer;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.kk.taurus.playerbase.receiver.GroupValue;

import org.greenrobot.eventbus.EventBus;

public class QuickWindowPlayerView extends FrameLayout implements View.OnClickListener {

    private FrameLayout mWindowContainer;
    private AppCompatTextView mTvTitle;
    private AppCompatImageView mWindowPlay;
    /**
     * Optional; when null, releasing a touch on the touch area does nothing.
     */
    private @Nullable
    OnResumeListListener resumeListListener;
    private View touchView;
    private RelativeLayout mRlWindowContainer;

    public QuickWindowPlayerView(@NonNull Context context) {
        this(context, null);
    }

    public QuickWindowPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickWindowPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View mRootView = LayoutInflater.from(context).inflate(R.layout.v3_layout_window_video, this);

        mWindowPlay = mRootView.findViewById(R.id.iv_window_play);
        AppCompatImageView mIvWindowClose = mRootView.findViewById(R.id.iv_window_close);
        mWindowContainer = mRootView.findViewById(R.id.windowContainer);
        mTvTitle = mRootView.findViewById(R.id.tv_window_title);
        touchView = mRootView.findViewById(R.id.touchView);
        mRlWindowContainer = mRootView.findViewById(R.id.rl_window_container);

        mIvWindowClose.setOnClickListener(this);
        mWindowPlay.setOnClickListener(this);
        // Returns false so the touch is not consumed and other handlers still receive it; the
        // window is hidden before the callback, so the listener finds it already gone.
        touchView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (resumeListListener != null) {
                    setVisibility(GONE);
                    resumeListListener.resumeWindowList();
                }
            }
            return false;
        });
    }


    public void attachVideoContainer(String title) {
        mTvTitle.setText(title);
        // Drops the receiver registered under this key from the shared group before playback moves
        // here, so that receiver no longer takes part in this playback.
        AssistPlayer.get().getReceiverGroup().removeReceiver("controller_cover");
        AssistPlayer.get().setAspectRatio();
        AssistPlayer.get().play(mWindowContainer, null);
        setVisibility(VISIBLE);
        // Unselected means playing, which is the state playVideo checks on the next tap.
        mWindowPlay.setSelected(false);
        startAnimator(mRlWindowContainer);
    }


    /**
     * Selected means paused. Pausing sets a pause flag in the shared group value; resuming sets
     * two start flags, one marking the start as done by hand, so receivers reading the group can
     * react.
     */
    public void playVideo() {
        GroupValue groupValue = AssistPlayer.get().getReceiverGroup().getGroupValue();
        if (!mWindowPlay.isSelected()) {
            AssistPlayer.get().pause();
            mWindowPlay.setSelected(true);
            groupValue.putBoolean("third_player_pause", true);
        } else {
            AssistPlayer.get().resume();
            groupValue.putBoolean("third_player_start", true);
            groupValue.putBoolean("key_third_player_start_by_hand", true);
            mWindowPlay.setSelected(false);
        }
    }


    public void closeWindow() {
        setVisibility(GONE);
        // Sticky, so a subscriber that registers after this post still receives the latest close
        // event.
        EventBus.getDefault().postSticky(new QuickCloseWindowVideo(true));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_window_close:
                closeWindow();
                break;
            case R.id.iv_window_play:
                playVideo();
                break;
            default:
                break;
        }
    }

    private void startAnimator(RelativeLayout relativeLayout) {
        // Offsets and sizes pass through dp2px so they scale with screen density.
        AnimHelper.doSlideBottomInWindow(this, relativeLayout
                , 0, -SizeUtils.dp2px(50), ScreenUtils.getScreenWidth(), SizeUtils.dp2px(148), 700);
    }

    public void setOnResumeListListener(@Nullable OnResumeListListener listListener) {
        this.resumeListListener = listListener;
    }

    public interface OnResumeListListener {
        void resumeWindowList();
    }
}
