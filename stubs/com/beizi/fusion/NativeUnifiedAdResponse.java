// Stand-in for BeiZi's loaded self-render ad (the stand-in never loads one).
package com.beizi.fusion;

import android.view.View;
import android.view.ViewGroup;

import com.beizi.fusion.model.UnifiedAdDownloadAppInfo;

import java.util.List;

public interface NativeUnifiedAdResponse {
    String getTitle();

    String getDescription();

    String getImageUrl();

    String getIconUrl();

    String getActionText();

    UnifiedAdDownloadAppInfo getDownloadAppInfo();

    ViewGroup getViewContainer();

    void registerViewForInteraction(List<View> clickViews);
}
