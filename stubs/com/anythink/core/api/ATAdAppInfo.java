// Stand-in for TopOn's ATAdAppInfo: the app details of a download ad.
package com.anythink.core.api;

public abstract class ATAdAppInfo {
    public abstract String getAppName();

    public abstract String getPublisher();

    public abstract String getAppPackageName();

    public abstract long getAppSize();

    public abstract String getAppVersion();

    public abstract String getDownloadCount();

    public abstract String getAppPrivacyUrl();

    public abstract String getAppPermissonUrl();

    public abstract String getFunctionUrl();
}
