// Replacement for AgentWeb (com.just.agentweb): asked before a page's action that needs permissions (true = stop it).
package com.just.agentweb;

public interface PermissionInterceptor {
    boolean intercept(String url, String[] permissions, String action);
}
