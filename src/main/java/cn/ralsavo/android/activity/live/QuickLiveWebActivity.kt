/*
 * Shows a channel's third-party web source in an in-app WebView, or hands its URL to an outside
 * app when the source or playbill asks for that. startPlay takes the entry at mCurrentSourceIndex,
 * derives a play mode and user agent from it, creates the WebView once through initWebView,
 * applies the autoplay setting and loads the URL. The WebViewClient filters each navigation
 * through LogicUtil and overrideUrl and keeps the title, link and back button in step, while the
 * WebChromeClient moves fullscreen video into a separate container and flips the orientation.
 * Lifecycle callbacks are forwarded to the WebView, and destroyWeb releases it so the next
 * startPlay builds a new one.
 */
package cn.ralsavo.android.activity.live

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import cn.ralsavo.android.R
import cn.ralsavo.android.common.GlideUtil
import cn.ralsavo.android.common.Logger
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.ProjectionUtils
import cn.ralsavo.android.common.QuickGlobApplication
import cn.ralsavo.android.common.QuickLiveUtils
import cn.ralsavo.android.dialogfragment.RalsavoOkCancelDialog
import cn.ralsavo.android.enum_.RalsavoPlayerType
import cn.ralsavo.android.widget.QuickWebToolButton

import com.blankj.utilcode.util.DeviceUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

/**
 * 第三方网页播放
 */
abstract class QuickLiveWebActivity : QuickLiveRequestActivity() {
    /**
     * Null before the first startPlay and again after destroyWeb; every use goes through a safe
     * call, so refresh, back and lifecycle events do nothing while no WebView exists.
     */
    private var mNativeWebView: WebView? = null
    /**
     * Mode derived from the current source's user agent on each startPlay: 1 default, 2 iPad, 3
     * PC.
     */
    protected var playMode = 1
    /**
     * Any value other than -1 overrides playMode when startPlay picks the user agent.
     */
    protected var userPlayMode = -1

    /**
     * The back button goes through onBackPressed, so it steps back through web history before
     * leaving the activity; refresh spins the icon even when there is no WebView to reload.
     */
    override fun initData(savedInstanceState: Bundle?) {
        findViewById<ImageView?>(R.id.mIvRefresh)?.setOnClickListener {
            startAnimatorRefreshBtn()
            mNativeWebView?.reload()
        }
        findViewById<QuickWebToolButton?>(R.id.mBtnBack)?.setOnClickListener {
            onBackPressed()
        }
        super.initData(savedInstanceState)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging is switched off on every call, before the early return that keeps
            // the existing WebView, its page and its history.
            WebView.setWebContentsDebuggingEnabled(false)
        }
        if (mNativeWebView != null) return
        initNativeWebView()
    }


    @SuppressLint("SetJavaScriptEnabled")
    private fun initNativeWebView() {
        mNativeWebView = WebView(mContext)
        // The container is emptied first, so a WebView rebuilt after destroyWeb never sits beside
        // the old one.
        findViewById<FrameLayout?>(R.id.mContainerWebView)?.removeAllViews()
        findViewById<FrameLayout?>(R.id.mContainerWebView)?.addView(mNativeWebView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        mNativeWebView?.apply {
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {

                    // A URL matched by LogicUtil is dropped outright; any other URL that
                    // overrideUrl does not claim is loaded by the WebView itself.
                    if (LogicUtil.isHtmlIntercept(url)) return true
                    return if (overrideUrl(url)) {
                        true
                    } else {
                        super.shouldOverrideUrlLoading(view, url)
                    }
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    runOnUiThread {
                        refreshTitleAndLink(view?.title, url)
                        url?.apply {
                            // On every finished load of a URL containing "huya.com", the bundled
                            // huya.js asset is run in the page through a javascript: URL.
                            if (url.isNotEmpty() && url.contains("huya.com")) {
                                val mJs = ProjectionUtils.loadAssert(mContext, "huya.js")
                                view?.loadUrl("javascript:" + mJs)
                            }
                        }
                    }
                    super.onPageFinished(view, url)
                }

                override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                    super.doUpdateVisitedHistory(view, url, isReload)

                    // Back-button state is re-evaluated on each history change, including reloads.
                    refreshBackBtnState()
                }
            }

            webChromeClient = object : WebChromeClient() {
                var mCustomView: View? = null
                var mCustomViewCallback: CustomViewCallback? = null
                override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                    // Only one custom view is shown at a time; a second request is declined at
                    // once through its own callback.
                    if (mCustomView != null) {
                        callback.onCustomViewHidden()
                        return
                    }

                    mCustomView = view
                    mCustomView?.visibility = View.VISIBLE
                    mCustomViewCallback = callback
                    this@QuickLiveWebActivity.findViewById<FrameLayout>(R.id.mFlFullScreenContainer).addView(mCustomView)
                    this@QuickLiveWebActivity.findViewById<FrameLayout>(R.id.mFlFullScreenContainer).visibility = View.VISIBLE
                    this@QuickLiveWebActivity.findViewById<FrameLayout>(R.id.mFlFullScreenContainer).bringToFront()
                    // fullScreen flips whatever the orientation is, so a portrait screen turns
                    // landscape on show and back to portrait on hide.
                    fullScreen()
                }

                override fun onHideCustomView() {
                    mCustomView?.visibility = View.GONE
                    mCustomView?.apply {
                        this@QuickLiveWebActivity.findViewById<FrameLayout>(R.id.mFlFullScreenContainer).removeView(this)
                    }
                    mCustomView = null
                    this@QuickLiveWebActivity.findViewById<FrameLayout>(R.id.mFlFullScreenContainer).visibility = View.GONE
                    // An exception from the page's callback is ignored so the orientation still
                    // flips back.
                    try {
                        mCustomViewCallback?.onCustomViewHidden()
                    } catch (e: Exception) {
                    }
                    fullScreen()
                }

                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    startAnimationProgress(newProgress)
                    super.onProgressChanged(view, newProgress)
                }

                override fun onReceivedTitle(view: android.webkit.WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    refreshTitleAndLink(title, view?.url)
                }

            }
        }

        // These settings are applied once per WebView; the per-source user agent and autoplay rule
        // are applied in startPlay instead.
        mNativeWebView?.settings?.apply {
            cacheMode = WebSettings.LOAD_NO_CACHE
            javaScriptCanOpenWindowsAutomatically = true //允许JS自动打开窗口
            useWideViewPort = true //将图片调整到适合webview的大小
            loadWithOverviewMode = true //缩放至屏幕的大小

            setDisplayZoomControls(false)
            setSupportMultipleWindows(true)
            setJavaScriptEnabled(true)
            setJavaScriptCanOpenWindowsAutomatically(true)
            setBuiltInZoomControls(true)
            setSupportZoom(true)
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            setLoadWithOverviewMode(true)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                CookieManager.getInstance().setAcceptThirdPartyCookies(mNativeWebView, true)
            }
            pluginState = WebSettings.PluginState.ON
            domStorageEnabled = true
            allowFileAccess = true
            savePassword = true

            saveFormData = true
            databaseEnabled = true
            setAppCacheEnabled(true)
        }


    }

    protected fun startPlay() {
        // Nothing happens when the list is null or the index is out of range.
        val link = mWebSourceList?.getOrNull(mCurrentSourceIndex)
        link?.apply {
            playMode = getPositionFromOtherUA(link.userAgent)
            val ua = getUAFromPosition(if (userPlayMode != -1) userPlayMode else playMode)
            // A source without a URL stops here, after playMode has already been updated.
            val url = link.url ?: return
            LogicUtil.showGotoDlgOnUI("第三方网页", link.sourceName, null)
            refreshTitleAndLink(mGetChannelBean?.name, url)
            findViewById<QuickWebToolButton?>(R.id.mBtnChangeSource)?.imageView?.apply {
                GlideUtil.loadCircleImg(mContext, QuickLiveUtils.domainToUrl(link.sourceImage), this, true)
            }

            val external = getCurrentPlaybill()?.external == 1
            // External playbills and OUTWEB sources get an error view and a destroyed WebView, and
            // the URL goes to whatever app handles ACTION_VIEW.
            if (external || link.getPlayer() == RalsavoPlayerType.OUTWEB.playerType) {

                showErrorInfo("点击跳转至浏览器播放", R.drawable.v3_icon_net_error, "跳转", true)
                destroyWeb()
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                return
            }
            findViewById<FrameLayout>(R.id.mContainerWebView).visibility = View.VISIBLE
            hideErrorInfo()
            // initWebView must come first, because refreshWebSetting does nothing while
            // mNativeWebView is null.
            initWebView()
            refreshWebSetting()
            val extraHeaders: MutableMap<String, String?> = HashMap()
            // The Referer sent is the page's own URL.
            extraHeaders["Referer"] = url
            mNativeWebView?.apply {
                // Passing true also clears the disk cache, so each source starts from a fresh
                // load.
                clearCache(true)
                // Mode 1 yields an empty UA, so the WebView's default UA string is restored.
                if (!TextUtils.isEmpty(ua)) {
                    settings.userAgentString = ua
                } else {
                    settings.userAgentString = null
                }
                loadUrl(url, extraHeaders)
            }
        }

    }

    /**
     * 1=默认,2=ipad,3=pc
     */
    private fun getPositionFromOtherUA(userAgent: String?): Int {
        // Worked mapping: null or empty gives 2 on a tablet and 1 otherwise; a UA with "Mobile"
        // and "iPhone" gives 1; one with "Mobile" but no "iPhone", such as an iPad or Android
        // phone string, gives 2; one without "Mobile" gives 3.
        val mUA: String = userAgent ?: ""
        return when {
            mUA.isNullOrEmpty() -> if (DeviceUtils.isTablet()) 2 else 1
            else -> {
                if (mUA.contains("Mobile")) {
                    if (mUA.contains("iPhone")) 1 else 2
                } else {
                    3
                }
            }
        }
    }

    private fun fullScreen() {
        // Any orientation other than portrait, including undefined, is treated as landscape and
        // becomes portrait.
        requestedOrientation = if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    private fun startAnimationProgress(newProgress: Int) {
        if (findViewById<ProgressBar?>(R.id.mProgressBar) == null) return
        // Progress moving backwards means a new load started; the bar is reset to 0 and the call
        // repeats once, since 0 is never above a non-negative value. Example: bar at 100, new
        // value 10, then reset to 0 and animate to 10.
        if (findViewById<ProgressBar>(R.id.mProgressBar).progress > newProgress) {
            findViewById<ProgressBar>(R.id.mProgressBar).progress = 0
            startAnimationProgress(newProgress)
            return
        }
        if (newProgress == 100) {
            // A repeated 100 is ignored so the fade-out does not run twice.
            if (findViewById<ProgressBar?>(R.id.mProgressBar)?.progress == 100) return

            val progressAnimator = ObjectAnimator.ofInt(findViewById<ProgressBar>(R.id.mProgressBar), "progress", newProgress).apply { duration = 500 }
            val alphaAnimator = ObjectAnimator.ofFloat(findViewById<ProgressBar>(R.id.mProgressBar), "alpha", 1.0f, 0.0f).apply { duration = 500 }
            val animatorSet = AnimatorSet()
            // The bar animates to 100 over 500 ms and then fades out over another 500 ms.
            animatorSet.play(progressAnimator).before(alphaAnimator)
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(p0: Animator) {
                }

                override fun onAnimationEnd(p0: Animator) {
                    // Hiding the bar and restoring alpha to 1 lets the next load show it fully
                    // opaque again.
                    findViewById<ProgressBar?>(R.id.mProgressBar)?.visibility = View.GONE
                    findViewById<ProgressBar?>(R.id.mProgressBar)?.alpha = 1.0f
                }

                override fun onAnimationCancel(p0: Animator) {
                }

                override fun onAnimationStart(p0: Animator) {

                }

            })
            animatorSet.start()


        } else {
            // Below 100 the bar is made visible and animated from its current value to the new one
            // over 500 ms.
            findViewById<ProgressBar?>(R.id.mProgressBar)?.visibility = View.VISIBLE
            ObjectAnimator.ofInt(findViewById<ProgressBar>(R.id.mProgressBar), "progress", newProgress).setDuration(500).apply { start() }

        }


    }

    private fun refreshWebSetting() {
        val link = mWebSourceList?.getOrNull(mCurrentSourceIndex) ?: return
        // Only autoPlay == 1 lets media start without a user gesture; every other value, null
        // included, requires one.
        val autoPlay = link.autoPlay == 1
        mNativeWebView?.settings?.mediaPlaybackRequiresUserGesture = !autoPlay
    }

    /**
     * A null title or URL leaves the existing text alone; the link row becomes visible on the
     * first non-null URL. The work is posted with runOnUiThread so callers on any thread can use
     * it.
     */
    private fun refreshTitleAndLink(title: String?, url: String?) {
        runOnUiThread {
            if (title != null) {
                findViewById<TextView?>(R.id.mTvTitle)?.setText(title)
            }
            if (url != null) {
                findViewById<TextView?>(R.id.mTvLink)?.visibility = View.VISIBLE
                findViewById<TextView?>(R.id.mTvLink)?.setText(url)
            }
        }

    }

    private fun refreshBackBtnState() {
        // The button is disabled while there is no WebView or no history to go back to.
        findViewById<QuickWebToolButton?>(R.id.mBtnBack)?.setCustomEnabled(mNativeWebView?.canGoBack() ?: false)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Landscape hides the status bar and portrait restores it; returning to portrait also
        // re-applies the autoplay rule for the current source.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            refreshWebSetting()
        }
    }

    override fun onBackPressed() {

        if (mNativeWebView?.canGoBack() == true) {
            mNativeWebView?.goBack()
        } else
            super.onBackPressed()
    }


    override fun onResume() {
        super.onResume()
        // The WebView is resumed and paused together with the activity.
        mNativeWebView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mNativeWebView?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyWeb()

    }

    /**
     * The WebView is destroyed and dropped but stays in its container until initNativeWebView
     * clears it.
     */
    private fun destroyWeb() {
        mNativeWebView?.destroy()
        mNativeWebView = null
    }

    private fun startAnimatorRefreshBtn() {
        // One linear 360° spin over 500 ms, purely visual feedback for reload.
        val rotationY = ObjectAnimator.ofFloat(findViewById<ImageView?>(R.id.mIvRefresh), "rotation", 0f, 360f).setDuration(500)
        rotationY.interpolator = LinearInterpolator()
        rotationY.start()
    }

    protected open fun overrideUrl(url: String?): Boolean {
        return if (url?.let { it.toLowerCase().startsWith("http://") || it.toLowerCase().startsWith("https://") } == true
                && url?.contains(".apk") != true) {
            false
        } else run {
            // With the global flag set, claimed URLs are swallowed without any prompt; this return
            // leaves overrideUrl, not only the run block.
            if (QuickGlobApplication.getInstance().isShiledPopWindow) {
                return true
            }
            val goUrlServiceIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            goUrlServiceIntent.addCategory(Intent.CATEGORY_BROWSABLE)
            // The prompt appears only when some app can handle the URL; otherwise the navigation
            // is still swallowed without notice.
            if (goUrlServiceIntent.resolveActivity(packageManager) != null) {
                try {
                    val msg = "网页请求打开 " + "第三方应用" + "，确定打开？"
                    val sm: RalsavoOkCancelDialog = RalsavoOkCancelDialog.getInstance(msg) {
                        startActivity(goUrlServiceIntent)
                    }
                    sm.show(supportFragmentManager, "sm")
                    // The prompt dismisses itself after 3000 ms unless the activity has been
                    // destroyed by then.
                    Observable.timer(3000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                        .subscribe { if (!isDestroyed) sm.dismissAllowingStateLoss() }
                } catch (e: Exception) {
                    Logger.ee(javaClass.simpleName, "dismissAllowingStateLoss:" + e.message)
                }
            }
            true
        }

    }

    /**
     * 1=默认,2=ipad,3=pc
     */
    private fun getUAFromPosition(position: Int): String {
        // Mode 1 and any unknown value give an empty string, which startPlay turns into the
        // default user agent; 2 gives an iPad Safari string and 3 a desktop Windows Chrome string.
        var tmp = ""
        when (position) {
            1 -> {
                tmp = ""
            }
            2 -> {
                tmp = "Mozilla/5.0 (iPad; U; CPU OS 5_0 like Mac OS X; en-us) AppleWebKit/534.46 (KHTML, like Gecko) Version/5.1 Mobile/9A334 Safari/7534.48.3"
            }
            3 -> {
                tmp = "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/49.0.2623.87 Safari/537.36"
            }
        }
        return tmp
    }

}
