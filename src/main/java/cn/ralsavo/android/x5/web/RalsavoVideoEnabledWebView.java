/*
 * WebView subclass with the two standard constructors, one for code and one for layout inflation.
 * It adds no behaviour and serves as the type that RalsavoVideoEnabledWebChromeClient takes.
 */
package cn.ralsavo.android.x5.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** WebView of the web players; its HTML5 videos go full screen through RalsavoVideoEnabledWebChromeClient. */
public class RalsavoVideoEnabledWebView extends WebView {

    public RalsavoVideoEnabledWebView(Context context) {
        super(context);
    }

    public RalsavoVideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
