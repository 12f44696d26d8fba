// Stand-in for the maker's TogetherAd-style ad framework (com.welbevia): no ad network answers, every request ends in the failure callbacks.
package com.welbevia.extend.ad.bean;

/** How a position picks its provider: by priority or in proportion to the weights. */
public enum AdConfigDispatch {
    Priority("priority"), Proportion("proportion");

    private final String type;

    AdConfigDispatch(String type) { this.type = type; }

    public String getType() { return type; }
}
