// Stand-in for TopOn's Kuaishou network init manager: keeps the controller it is given.
package com.anythink.network.ks;

public class KSATInitManager {
    private static final KSATInitManager INSTANCE = new KSATInitManager();
    private KSATCustomController controller;

    public static KSATInitManager getInstance() {
        return INSTANCE;
    }

    public void setKSATCustomController(KSATCustomController c) {
        // Never read here, unlike the library, which hands it to SDK init.
        controller = c;
    }
}
