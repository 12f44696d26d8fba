/*
 * Process-wide singleton that starts the BeiZi SDK once and turns a loss code into the reason
 * string.
 */
package com.anythink.custom.adapter;

import android.content.Context;

import com.beizi.fusion.BeiZis;

/**
 * Starts the BeiZi SDK once for the BeiZi adapters and gives the loss reason sent with a lost bid.
 */
public class BeiZiATInitManager {
    private static final BeiZiATInitManager INSTANCE = new BeiZiATInitManager();
    private boolean inited;

    public static BeiZiATInitManager getInstance() {
        return INSTANCE;
    }

    /**
     * synchronized together with the flag makes concurrent first calls run BeiZis.init only once;
     * passing the application context keeps no activity alive.
     */
    public synchronized void initSDK(Context context, String appId) {
        if (!inited) {
            BeiZis.init(context.getApplicationContext(), appId);
            inited = true;
        }
    }

    public String getLossReason(String lossCode) {
        // A null code becomes an empty string; any other code is returned unchanged.
        return lossCode == null ? "" : lossCode;
    }
}
