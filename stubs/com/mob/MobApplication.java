// Stand-in for MobSDK's MobApplication: a plain Application that hands its context to MobSDK.
package com.mob;

import android.app.Application;

public class MobApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        MobSDK.context = this;
    }
}
