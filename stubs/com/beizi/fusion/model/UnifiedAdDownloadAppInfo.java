// Stand-in for BeiZi's download-app details of an ad.
package com.beizi.fusion.model;

public interface UnifiedAdDownloadAppInfo {
    String getAppName();

    String getAppDeveloper();

    String getAppVersion();

    String getAppPrivacy();

    String getAppPermission();

    String getAppIntro();
}
