// Stand-in for TopOn's Kuaishou network controller hook.
package com.anythink.network.ks;

import com.kwad.sdk.api.KsCustomController;

public abstract class KSATCustomController {
    public abstract KsCustomController getKsCustomeController();
}
