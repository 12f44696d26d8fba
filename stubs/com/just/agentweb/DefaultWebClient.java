// Replacement for AgentWeb: how links to other apps (non-http schemes) are opened.
package com.just.agentweb;

public class DefaultWebClient {
    public enum OpenOtherPageWays { DERECT, ASK, DISALLOW }
}
