// Replacement for PlayerBase: base of the app's group value keys.
package com.kk.taurus.playerbase.assist;

public interface InterKey {
}
