// Stand-in for the maker's TogetherAd-style ad framework (com.welbevia): no ad network answers, every request ends in the failure callbacks.
package com.welbevia.extend.ad;

public enum AdProviderType {
    GDT("gdt"), KS("ks"), GROMORE("gromore"), TOPON("topon");

    private final String type;

    AdProviderType(String type) { this.type = type; }

    public String getType() { return type; }
}
