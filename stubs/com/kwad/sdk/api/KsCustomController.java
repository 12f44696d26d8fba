// Stand-in for the Kuaishou SDK's privacy controller: the app overrides what it may read.
package com.kwad.sdk.api;

public abstract class KsCustomController {
    public boolean canReadInstalledPackages() {
        return true;
    }
}
