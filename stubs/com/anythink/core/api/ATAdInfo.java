// Stand-in for TopOn's ATAdInfo (the stand-in never shows an ad, so none is made).
package com.anythink.core.api;

public class ATAdInfo {
}
