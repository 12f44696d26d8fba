// Stand-in for the Meishu ads SDK's TopOn init manager: keeps the switches it is given; it loads no ads.
package com.meishu.sdk.platform.topon;

import com.meishu.sdk.core.MSAdConfig;

public class TopOnInitManager {
    private static final TopOnInitManager INSTANCE = new TopOnInitManager();
    private boolean oaid = true, installBroadcast = true, bootId = true;
    private MSAdConfig.CustomController controller;

    public static TopOnInitManager getInstance() {
        return INSTANCE;
    }

    public void setEnableOaid(boolean b) { oaid = b; }

    public void setEnableInstallBroadcast(boolean b) { installBroadcast = b; }

    public void setEnableBootId(boolean b) { bootId = b; }

    public void setCustomController(MSAdConfig.CustomController c) { controller = c; }
}
