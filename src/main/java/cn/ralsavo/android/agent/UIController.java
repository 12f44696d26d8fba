/*
 * Hands the activity to AgentWeb's base UI controller unchanged, adding no behaviour of its own.
 */
package cn.ralsavo.android.agent;

import android.app.Activity;

import com.just.agentweb.AgentWebUIControllerImplBase;

/**
 * The browser's AgentWeb UI controller: AgentWeb's error page and open-other-app prompt, shown over the given activity.
 */
public class UIController extends AgentWebUIControllerImplBase {
    public UIController(Activity activity) {
        super(activity);
    }
}
