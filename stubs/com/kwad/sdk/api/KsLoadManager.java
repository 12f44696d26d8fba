// Stand-in for the Kuaishou SDK's load manager: a feed page is an empty page.
package com.kwad.sdk.api;

public class KsLoadManager {
    public KsFeedPage loadFeedPage(KsScene scene) {
        return new KsFeedPage();
    }
}
