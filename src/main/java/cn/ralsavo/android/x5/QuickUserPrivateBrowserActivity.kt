/*
 * Shows a web page in a bare activity built in code: a bar with a back arrow and title, an
 * optional address line, and a WebView taking the rest of the height. onCreate reads the extras,
 * builds the views, then loads the url. Back steps through the page history before leaving, and
 * onDestroy releases the WebView.
 */
package cn.ralsavo.android.x5

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ConvertUtils

/**
 * In-app browser of the agreement, privacy and banner pages: extras "url", "title" (the page's own title when
 * absent) and "display_url" (the address is shown under the title).
 */
open class QuickUserPrivateBrowserActivity : AppCompatActivity() {
    private lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing url becomes an empty string, which is still passed to loadUrl.
        val url = intent.getStringExtra("url") ?: ""
        // pad is 12dp converted to pixels and sets all spacing in the bar and the address line.
        val pad = ConvertUtils.dp2px(12f)
        val back = TextView(this).apply {
            text = "‹"
            textSize = 26f
            setPadding(pad, 0, pad, 0)
            setOnClickListener { onBackPressed() }
        }
        val title = TextView(this).apply {
            textSize = 17f
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(Color.BLACK)
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END
            text = intent.getStringExtra("title") ?: ""
        }
        val bar = LinearLayout(this).apply {
            gravity = Gravity.CENTER_VERTICAL
            // There is no left padding here because the back arrow carries pad on both of its
            // sides.
            setPadding(0, pad, pad, pad)
            addView(back)
            addView(title)
        }
        webView = WebView(this).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to another app.
            webViewClient = WebViewClient()
            webChromeClient = object : WebChromeClient() {
                override fun onReceivedTitle(view: WebView, t: String?) {
                    // A page title fills the bar only while no title extra was given, so a
                    // non-empty extra always wins.
                    if (title.text.isNullOrEmpty()) title.text = t
                }
            }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(bar)
            if (intent.getBooleanExtra("display_url", false)) {
                addView(TextView(context).apply {
                    text = url
                    textSize = 12f
                    setPadding(pad, 0, pad, pad / 2)
                })
            }
            // Height 0 with weight 1 makes the WebView take whatever height the bar and address
            // line leave.
            addView(webView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        })
        webView.loadUrl(url)
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }
}
