/*
 * Renders one feed ad object into a caller-supplied container. showNative drops anything that is
 * not a TTFeedAd or that lacks a title or images. It then inflates the layout into the container
 * and stores its super_parent frame in rootView. It fills text, icon and action button, and
 * switches the picture or video areas on imageMode. Finally it registers clickable and creative
 * views with the ad object. Every view getter searches from rootView, so they only return views
 * after showNative has set it, and subclasses can swap in a different layout by overriding the
 * getters.
 */
package com.welbevia.ads.gromore.view

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.welbevia.ads.core.TogetherAd
import com.welbevia.ads.core.custom.native_.BaseNativeView
import com.welbevia.ads.core.listener.NativeViewListener
import com.welbevia.extend.ad.R

/**
 * Base renderer for the aggregated feed ads; when mOnClose is null the close button is hidden,
 * otherwise tapping it passes the provider type back to the caller.
 */
abstract class BaseNativeViewGromore(
    private val mOnClose: ((adProviderType: String) -> Unit)? = null
) : BaseNativeView() {

    /**
     * Holds the super_parent frame of the last inflated layout; it stays null until showNative
     * runs, and every findViewById-based getter below returns null until then.
     */
    var rootView: View? = null

    /**
     * Only this and getAdLogoRes are read by the shown code; the view getters further down look up
     * fixed ids directly, so overriding an Int getter such as getTitleRes does not change which
     * view gets filled.
     */
    open fun getLayoutRes(): Int {
        return R.layout.layout_native_view_gromore
    }

    open fun getAdLogoRes(): Int {
        return R.id.gromore_ad_logo
    }

    open fun getTitleRes(): Int {
        return R.id.gromore_tv_title
    }

    open fun getDescRes(): Int {
        return R.id.gromore_tv_desc
    }

    open fun getSourceRes(): Int {
        return R.id.gromore_tv_source
    }

    open fun getIconRes(): Int {
        return R.id.gromore_img_logo
    }

    open fun getMainImageRes_1(): Int {
        return R.id.gromore_img_poster1
    }

    open fun getVideoRes(): Int {
        return R.id.gromore_video_container
    }

    /**
     * These getters search rootView on every call instead of caching, so after a re-inflate they
     * return the views of the new layout.
     */
    open fun getImageContainer(): ViewGroup? {
        return rootView?.findViewById<ViewGroup>(R.id.gromore_img_container)
    }

    open fun getActionRes(): Int {
        return R.id.gromore_btn_action
    }

    open fun getTitleTextView(): TextView? {
        return rootView?.findViewById(R.id.gromore_tv_title)
    }

    open fun getDescTextView(): TextView? {
        return rootView?.findViewById(R.id.gromore_tv_desc)
    }

    open fun getSourceTextView(): TextView? {
        return rootView?.findViewById(R.id.gromore_tv_source)
    }

    open fun getIconImageView(): ImageView? {
        return rootView?.findViewById(R.id.gromore_img_logo)
    }

    open fun getMainImageView_1(): ImageView? {
        return rootView?.findViewById(R.id.gromore_img_poster1)
    }

    open fun getMainImageView_2(): ImageView? {
        return rootView?.findViewById(R.id.gromore_img_poster2)
    }

    open fun getMainImageView_3(): ImageView? {
        return rootView?.findViewById(R.id.gromore_img_poster3)
    }

    open fun getVideoContainer(): ViewGroup? {
        return rootView?.findViewById<ViewGroup>(R.id.gromore_video_container)
    }

    open fun getActionButton(): Button? {
        return rootView?.findViewById(R.id.gromore_btn_action)
    }

    open fun getCloseButton(): View? {
        return rootView?.findViewById(R.id.gromore_btn_close)
    }

    /**
     * Builds the list passed as clickable views: rootView is always first and must be non-null
     * here, followed by each optional view that the current layout contains.
     */
    open fun getClickableViews(): List<View> {
        val clickViewList = ArrayList<View>()
        clickViewList.add(rootView!!)
        if (getTitleTextView() != null) {
            clickViewList.add(getTitleTextView()!!)
        }
        if (getDescTextView() != null) {
            clickViewList.add(getDescTextView()!!)
        }
        if (getVideoContainer() != null) {
            clickViewList.add(getVideoContainer()!!)
        }
        if (getImageContainer() != null) {
            clickViewList.add(getImageContainer()!!)
        }
        if (getMainImageView_1() != null) {
            clickViewList.add(getMainImageView_1()!!)
        }
        if (getMainImageView_2() != null) {
            clickViewList.add(getMainImageView_2()!!)
        }
        if (getMainImageView_3() != null) {
            clickViewList.add(getMainImageView_3()!!)
        }
        return clickViewList
    }

    /**
     * The action button, when present, is the only creative view, so the SDK treats taps on it
     * separately from taps on the clickable views.
     */
    open fun getCreativeViews(): List<View> {
        val creativeViewList = ArrayList<View>()
        if (getActionButton() != null) {
            creativeViewList.add(getActionButton()!!)
        }
        return creativeViewList
    }

    /**
     * Each call clears the container and re-inflates, so a container holds at most one ad rendered
     * by this method at a time.
     */
    override fun showNative(
        activity: Activity,
        adProviderType: String,
        adObject: Any,
        container: ViewGroup,
        listener: NativeViewListener?
    ) {
        // Other ad types are ignored silently, and the container is left as it was.
        if (adObject !is TTFeedAd) {
            return
        }
        val nativeAdData: TTFeedAd = adObject
        // An ad without a title or without any image is not shown: the container is emptied and
        // collapsed to GONE so it takes no space.
        if (TextUtils.isEmpty(nativeAdData.title)
            || nativeAdData.imageList == null
            || nativeAdData.imageList.isEmpty()
        ) {
            container.removeAllViews()
            container.visibility = View.GONE
            return
        }
        container.removeAllViews()
        container.visibility = View.VISIBLE

        // Inflating with the container as root attaches the layout and returns the container
        // itself, so the super_parent frame has to be looked up inside it.
        rootView = View.inflate(container.context, getLayoutRes(), container)?.findViewById<FrameLayout>(R.id.super_parent)
        getCloseButton()?.visibility = if (mOnClose == null) View.GONE else View.VISIBLE
        getCloseButton()?.setOnClickListener {
            mOnClose?.invoke(adProviderType)
        }

        // Empty or null texts become an empty string so a reused view never keeps text from an
        // earlier ad.
        getDescTextView()?.text = if (TextUtils.isEmpty(nativeAdData.description)) "" else nativeAdData.description
        getSourceTextView()?.text = if (TextUtils.isEmpty(nativeAdData.source)) "" else nativeAdData.source
        getTitleTextView()?.text = if (TextUtils.isEmpty(nativeAdData.title)) "" else nativeAdData.title
        // The icon is only requested when a URL exists; if no global image loader is set, nothing
        // is loaded.
        if (getIconImageView() != null && !nativeAdData.icon?.imageUrl.isNullOrEmpty()) {
            TogetherAd.mImageLoader?.loadImage(container.context, getIconImageView()!!, nativeAdData.icon.imageUrl)
        }
        if (getActionButton() != null) {
            getActionButton()?.text = getActionBtnText(nativeAdData)
        }
        // First logo check; it runs again from onAdShow once the SDK reports the impression.
        checkAdLogoShow(container, adObject)

        // Visibility of the image container, video container and the three picture views is set in
        // every branch, so the result does not depend on the state the layout was inflated with.
        when (nativeAdData.imageMode) {
            2, 3, 16 -> {  //单图
                getImageContainer()?.visibility = View.VISIBLE
                getVideoContainer()?.visibility = View.GONE
                getMainImageView_1()?.visibility = View.VISIBLE
                getMainImageView_2()?.visibility = View.GONE
                getMainImageView_3()?.visibility = View.GONE
                if(!nativeAdData.imageList.isNullOrEmpty()) {
                    if (getMainImageView_1() != null) {
                        TogetherAd.mImageLoader?.loadImage(
                            container.context,
                            getMainImageView_1()!!,
                            nativeAdData.imageList[0].imageUrl
                        )
                    }
                }
            }

            4 -> {   //三图
                getImageContainer()?.visibility = View.VISIBLE
                getVideoContainer()?.visibility = View.GONE
                getMainImageView_1()?.visibility = View.VISIBLE
                getMainImageView_2()?.visibility = View.VISIBLE
                getMainImageView_3()?.visibility = View.VISIBLE
                // The title and image check above has already returned when imageList is null, so
                // this check never ends the method.
                if (nativeAdData.imageList == null) {
                    return
                }
                if (nativeAdData.imageList.isNotEmpty()
                    && nativeAdData.imageList[0] != null
                ) {
                    if (getMainImageView_1() != null) {
                        TogetherAd.mImageLoader?.loadImage(
                            container.context,
                            getMainImageView_1()!!,
                            nativeAdData.imageList[0].imageUrl
                        )
                    }
                }
                // Each slot is loaded only when its index exists: with two images, for example,
                // poster1 and poster2 load while poster3 stays visible but empty.
                if (nativeAdData.imageList.isNotEmpty()
                    && nativeAdData.imageList.size > 1
                    && nativeAdData.imageList[1] != null
                ) {
                    if (getMainImageView_2() != null) {
                        TogetherAd.mImageLoader?.loadImage(
                            container.context,
                            getMainImageView_2()!!,
                            nativeAdData.imageList[1].imageUrl
                        )
                    }
                }
                if (nativeAdData.imageList.isNotEmpty() && nativeAdData.imageList.size > 2) {
                    if (getMainImageView_3() != null) {
                        TogetherAd.mImageLoader?.loadImage(
                            container.context,
                            getMainImageView_3()!!,
                            nativeAdData.imageList[2].imageUrl
                        )
                    }
                }
            }

            5, 15 ->{  //视频
                getImageContainer()?.visibility = View.GONE
                getVideoContainer()?.visibility = View.VISIBLE
                getMainImageView_1()?.visibility = View.GONE
                getMainImageView_2()?.visibility = View.GONE
                getMainImageView_3()?.visibility = View.GONE
                // A view can only have one parent, so the SDK's video view is detached from any
                // earlier parent before being placed in the video container.
                nativeAdData.adView?.let { videoView ->
                    (videoView.parent as? ViewGroup)?.removeView(videoView)
                    getVideoContainer()?.removeAllViews()
                    getVideoContainer()?.addView(videoView)
                }
                nativeAdData.setVideoAdListener(object : TTFeedAd.VideoAdListener {
                    override fun onVideoLoad(ad: TTFeedAd?) {
                    }

                    override fun onVideoError(errorCode: Int, extraCode: Int) {

                    }

                    override fun onVideoAdStartPlay(ad: TTFeedAd?) {

                    }

                    override fun onVideoAdPaused(ad: TTFeedAd?) {

                    }

                    override fun onVideoAdContinuePlay(ad: TTFeedAd?) {

                    }

                    override fun onProgressUpdate(current: Long, duration: Long) {

                    }

                    override fun onVideoAdComplete(ad: TTFeedAd?) {

                    }

                })

                nativeAdData.setDownloadListener(object : TTAppDownloadListener {
                    override fun onIdle() {

                    }

                    override fun onDownloadActive(
                        totalBytes: Long,
                        currBytes: Long,
                        fileName: String?,
                        appName: String?
                    ) {

                    }

                    override fun onDownloadPaused(
                        totalBytes: Long,
                        currBytes: Long,
                        fileName: String?,
                        appName: String?
                    ) {

                    }

                    override fun onDownloadFailed(
                        totalBytes: Long,
                        currBytes: Long,
                        fileName: String?,
                        appName: String?
                    ) {

                    }

                    override fun onDownloadFinished(
                        totalBytes: Long,
                        fileName: String?,
                        appName: String?
                    ) {

                    }

                    override fun onInstalled(fileName: String?, appName: String?) {

                    }

                })
            }
        }

        // Hands the root, clickable views and creative views to the SDK, which handles click and
        // impression tracking on them.
        adObject.registerViewForInteraction(
            rootView as ViewGroup,
            getClickableViews(),
            getCreativeViews(),
            object : TTNativeAd.AdInteractionListener {
                override fun onAdClicked(view: View?, ad: TTNativeAd?) {
                }

                override fun onAdCreativeClick(view: View?, ad: TTNativeAd?) {
                }

                // The shown ad is passed in, so the logo is chosen again from the same mediation
                // data.
                override fun onAdShow(ad: TTNativeAd?) {
                    checkAdLogoShow(container, ad)
                }

            })
    }

    /**
     * Chooses the logo from the name of the network that served the ad; when the mediation
     * manager, its show data or the name is null, the method returns without changing any logo.
     */
    open fun checkAdLogoShow(container: ViewGroup, adObject: TTNativeAd?) {
        val sdkName = adObject?.mediationManager?.showEcpm?.sdkName ?: return
        val adLogoView = rootView?.findViewById<View>(getAdLogoRes())
        // For example "gdt" on a container tagged "mid" adds the bottom logo layout, "gdt" with
        // any other tag sets the gdt mipmap on the layout's logo, and any other network name gets
        // the csj mipmap.
        when ( adObject?.mediationManager?.showEcpm?.sdkName) {
            "gdt" -> {//展示的是广点通的广告，需要添加logo
                // The tag is read from the container under the gromore_ad_tag key, so the caller
                // decides where the logo goes by tagging its container before showing the ad.
                when (container.getTag(R.id.gromore_ad_tag)) {
                    "preMovie" -> {//视频开始前，logo在上方
                        addGdtLogo(container, R.layout.layout_native_view_logo_gdt_top)
                    }
                    "mid" -> {//视频中插，在下方
                        addGdtLogo(container, R.layout.layout_native_view_logo_gdt_bottom)
                    }
                    else->{//其他情况，就正常展示
                        adLogoView?.setBackgroundResource(R.mipmap.ic_ad_logo_gdt)
                    }
                }
            }
            else -> {//其他来源，直接设置布局中的logo
                adLogoView?.setBackgroundResource(R.mipmap.ic_ad_logo_csj)
            }
        }
    }

    /**
     * Adds the logo to the container beside the ad layout, not inside rootView; each call appends
     * one more view, and the method is reached from both showNative and onAdShow.
     */
    private fun addGdtLogo(container: ViewGroup, layout: Int) {
        // Inflating with a null root leaves the logo inside its own freshly inflated parent.
        val logoView = View.inflate(container.context, layout, null)?.findViewById<View>(R.id.gromore_ad_logo)
        val p = logoView?.parent
        if (p is ViewGroup) {
            // Removing it from that parent first keeps addView from throwing for a child that
            // already has a parent.
            p.removeAllViews()
        }
        container.addView(logoView)
    }

    /**
     * The button label comes from the ad's interaction type: 4 gives the download label, 5 gives
     * the call label, and every other value gives the view-details label.
     */
    open fun getActionBtnText(ad: TTFeedAd): String {
        return when (ad.interactionType) {
            4 -> {//下载广告
                "下载"
            }
            5 -> {//拨打电话广告
                "立即拨打"
            }
            else -> {
                "查看详情"
            }
        }
    }
}
