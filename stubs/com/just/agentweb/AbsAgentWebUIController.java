// Replacement for AgentWeb: the UI AgentWeb shows itself (error page for a failed main frame, asking before leaving for
// another app).
package com.just.agentweb;

import android.os.Handler;
import android.webkit.WebView;

public abstract class AbsAgentWebUIController {
    /** Shows the error page for the main frame. */
    public abstract void onMainFrameError(WebView view, int errorCode, String description, String failingUrl);

    /** Hides the error page again (the page loaded). */
    public abstract void onShowMainFrame();

    /** Asks whether to open url in another app; callback gets what = 1 for yes, 0 for no. */
    public abstract void onOpenPagePrompt(WebView view, String url, Handler.Callback callback);

    void bind(AgentWeb agentWeb) { }
}
