// Stand-in for the maker's TogetherAd-style ad framework (com.welbevia): no ad network answers, every request ends in the failure callbacks.
package com.welbevia.extend.ad.bean;

/** Slot kind of a position for one provider. */
public enum AdConfigType {
    Excitation("excitation"), Video("video"), Interstitial("interstitial"), NewInterstitial("new_interstitial");

    private final String type;

    AdConfigType(String type) { this.type = type; }

    public String getType() { return type; }
}
