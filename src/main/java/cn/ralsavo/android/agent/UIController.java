package cn.ralsavo.android.agent;

import android.app.Activity;

import com.just.agentweb.AgentWebUIControllerImplBase;

/** The browser's AgentWeb UI: the standard error page over the WebView and the prompt before opening another app. */
public class UIController extends AgentWebUIControllerImplBase {

    public UIController(Activity activity) {
        super(activity);
    }
}
