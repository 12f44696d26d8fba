// Stand-in for TopOn's BaseAd: base of the loaded-ad objects a custom adapter hands back.
package com.anythink.core.api;

public abstract class BaseAd {
}
