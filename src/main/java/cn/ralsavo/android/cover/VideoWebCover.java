/*
 * Draws a web-video cover made of a dimmed thumbnail, a play icon with a prompt text, and a back
 * button. The cover is driven by receiver-group values. onReceiverBind binds the views and then
 * registers a listener for five keys. Updates to those keys set the thumbnail, show or hide the
 * cover or the play button, change the prompt text, or send receiver event -202. Taps send event
 * -202 with a "from" bundle, or event -100. The cover hides itself whenever it is attached to or
 * detached from a window. onReceiverUnBind undoes the bind steps in reverse order.
 */
package cn.ralsavo.android.cover;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.ralsavo.android.R;
import cn.ralsavo.android.common.CollectionUtils;
import cn.ralsavo.android.common.GlideUtil;

import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;

public class VideoWebCover extends BaseCover {

    @BindView(R.id.iv_web_thumb_cover)
    AppCompatImageView mIvWebThumb;

    @BindView(R.id.iv_web_play_cover)
    AppCompatImageView mIvWebPlay;

    @BindView(R.id.tv_web_play_cover)
    AppCompatTextView mTvWebPlay;
    /**
     * Set in onReceiverBind and released in onReceiverUnBind, so those two calls must come in
     * pairs.
     */
    private Unbinder unbinder;

    /**
     * Kept for Glide image loads and resource lookups in setPlayBtn.
     */
    private Activity mActivity;

    public VideoWebCover(Activity context) {
        super(context);
        mActivity = context;
    }

    @Override
    protected View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.v3_cover_web_play, null);
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        // Views are bound before the listener is registered, because onValueUpdate writes to
        // mIvWebThumb and mTvWebPlay.
        unbinder = ButterKnife.bind(this, getView());
        // A fixed 0.8 alpha dims the thumbnail behind the play prompt.
        mIvWebThumb.setAlpha(0.8f);
        getGroupValue().registerOnGroupValueUpdateListener(mOnGroupValueUpdateListener);
    }

    @Override
    protected void onCoverAttachedToWindow() {
        super.onCoverAttachedToWindow();
        // The cover starts hidden. It becomes visible only when web_play_cover_show arrives as
        // true.
        setWebPlayCoverState(false);
    }

    @Override
    protected void onCoverDetachedToWindow() {
        super.onCoverDetachedToWindow();
        setWebPlayCoverState(false);
    }

    @Override
    public void onReceiverUnBind() {
        super.onReceiverUnBind();
        // The listener is unregistered before the views are unbound, so no value update can touch
        // a field that unbind has set to null.
        getGroupValue().unregisterOnGroupValueUpdateListener(mOnGroupValueUpdateListener);
        unbinder.unbind();
    }

    @OnClick({R.id.iv_web_play_cover, R.id.back_icon})
    public void onViewClick(View view) {
        // Both bound ids are handled. Any other id falls through and does nothing.
        switch (view.getId()) {
            case R.id.iv_web_play_cover:
                //点击播放
                Bundle bundle = new Bundle();
                bundle.putString("from", "playBtn");
                // The "from" entry set to "playBtn" marks a tap. The web_play_auto path sends the
                // same event code with a null bundle instead.
                notifyReceiverEvent(-202, bundle);
                break;
            case R.id.back_icon:
                // The back tap sends event -100 with no bundle.
                notifyReceiverEvent(-100, null);
                break;
        }
    }

    /**
     * This cover reacts only to group values and clicks, so it ignores player, receiver and error
     * events.
     */
    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {

    }

    /**
     * GONE rather than INVISIBLE, so a hidden cover also takes no layout space.
     */
    public void setWebPlayCoverState(boolean isShow) {
        setCoverVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void setPlayBtn(boolean show) {
        mIvWebPlay.setVisibility(show?View.VISIBLE:View.GONE);
        mTvWebPlay.setVisibility(show?View.VISIBLE:View.GONE);
        // The text colour is reset to white on every call, whether show is true or false.
        mTvWebPlay.setTextColor(mActivity.getResources().getColor(R.color.white));
    }

    private IReceiverGroup.OnGroupValueUpdateListener mOnGroupValueUpdateListener = new IReceiverGroup.OnGroupValueUpdateListener() {
        @Override
        public String[] filterKeys() {
            // Only these keys reach onValueUpdate. The trailing comma is legal in a Java array
            // initializer.
            return new String[]{
                    "key_web_thumb",
                    "web_play_cover_show",
                    "web_play_button_show",
                    "web_play_auto",
                    "4g_network_show",

            };
        }

        @Override
        public void onValueUpdate(String key, Object value) {
            switch (key) {
                case "key_web_thumb":
                    // The value must be a String. When CollectionUtils.isEmpty reports it empty,
                    // the placeholder drawable is shown instead of starting a Glide load.
                    String thumb = (String) value;
                    if (CollectionUtils.isEmpty(thumb)) {
                        mIvWebThumb.setImageResource(R.drawable.v3_icon_placeholder);
                    } else {
                        GlideUtil.loadImg(mActivity, mIvWebThumb, thumb);
                    }
                    break;
                case "web_play_cover_show":
                    // The value must be a non-null Boolean, because the cast unboxes it.
                    setWebPlayCoverState((boolean) value);
                    break;
                case "web_play_auto":
                    // Only true sends event -202. False sends nothing, so it does not undo an
                    // earlier auto-play.
                    if ((boolean) value) {
                        notifyReceiverEvent(-202, null);
                    }


                    break;
                case "4g_network_show":
                    // True and false each pick one of two fixed prompt texts for mTvWebPlay.
                    if ((Boolean) value==true){
                        mTvWebPlay.setText("当前处于非wifi网络下，是否继续播放");
                    }else {
                        mTvWebPlay.setText("点击播放");
                    }
                    break;

                case "web_play_button_show":
                    // Shows or hides the play icon and its text together.
                    setPlayBtn((boolean) value);
                    break;

            }
        }
    };

}
