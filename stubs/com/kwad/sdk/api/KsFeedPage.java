// Stand-in for the Kuaishou SDK's feed page: an empty androidx Fragment; it reports no page events.
package com.kwad.sdk.api;

import androidx.fragment.app.Fragment;

public class KsFeedPage implements KsContentPage {
    private final Fragment fragment = new Fragment();

    /**
     * The listener is dropped and the fragment stays empty, unlike the Kuaishou SDK, whose page
     * shows a feed and reports page events.
     */
    public void setPageListener(KsContentPage.PageListener listener) {}

    public Fragment getFragment() {
        return fragment;
    }
}
