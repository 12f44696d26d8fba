// Replacement for AgentWeb: applies settings to the WebView and gives its WebSettings.
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

public interface IAgentWebSettings {
    IAgentWebSettings toSetting(WebView webView);
    WebSettings getWebSettings();
}
