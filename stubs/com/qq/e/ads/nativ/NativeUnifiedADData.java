// Stand-in for the Tencent GDT ads SDK's self-render ad data (the stand-in never loads an ad, so none exists).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public interface NativeUnifiedADData {
    String getTitle();

    String getImgUrl();

    int getAdPatternType();

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickableViews);

    void setNativeAdEventListener(NativeADEventListener listener);

    void bindMediaView(MediaView mediaView, VideoOption option, Object mediaListener);

    void startVideo();

    void pauseVideo();

    void resumeVideo();

    void resume();

    void destroy();
}
