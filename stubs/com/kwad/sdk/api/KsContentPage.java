// Stand-in for the Kuaishou SDK's content page type and its page listener (the stand-in page reports no events).
package com.kwad.sdk.api;

public interface KsContentPage {
    interface PageListener {}
}
